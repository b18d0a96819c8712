/*
 * Tests the movie screen's two tabs, likes, detail pages and city choice against the running
 * backend reached through Env. Static helpers read a movie's like count from the server, find
 * ListView rows by their text, open the WebActivity the app started next, and send touch gestures.
 * openMovies cancels the user's likes on m1, m2 and m6 before each start, so the counts taken as
 * "before" begin from a known state. nextPage takes the next intent from the application-wide
 * queue, so it must be called once for each page the app opened.
 */
package com.d4p.ypp.jobs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.home.fragment.HotShowFragment;
import com.d4p.ypp.activity.home.fragment.SoonShowFragment;
import com.d4p.ypp.activity.main.MovieActivity;
import com.d4p.ypp.activity.main.MovieCitySelectActivity;
import com.d4p.ypp.activity.main.WebActivity;
import com.d4p.ypp.activity.main.WelcomeActivity;
import com.d4p.ypp.backend.Backend;
import com.d4p.ypp.entity.City;
import com.d4p.ypp.util.HttpURl;
import com.hyphenate.easeui.utils.SPFUtil;
import com.suse.contact.SideBar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Movies now showing and coming soon, like/unlike, detail and meet-up pages; cinemas by city. */
@RunWith(AppRunner.class)
public class MovieTest {

	/** The server's like count of a movie, as the list request answers it. */
	static int likes(String movieId, String isShow) {
		// Requests the first page of 20 movies for the given isShow ("1" for now showing and "2"
		// for coming soon, as the tests pass them) and returns the first row whose movieId
		// matches. A movie beyond those 20 rows ends in the AssertionError. JSON errors are
		// rethrown unchecked so the helper also works inside waitFor lambdas.
		try {
			JSONArray movies = Env.post("homepage/movieList.do", "pageIndex=1&pageSize=20&isShow=" + isShow).getJSONObject("data").getJSONArray("movietList");
			for (int i = 0; i < movies.length(); i++) {
				if (movies.getJSONObject(i).getString("movieId").equals(movieId)) {
					return movies.getJSONObject(i).getInt("likes");
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new AssertionError(movieId);
	}

	static ListView list(Fragment page, int id, String shows) {
		// The view with the given id holds an android.R.id.list ListView. The wait returns only
		// once some row shows the text, so callers read a filled list.
		ListView list = (ListView) page.getView().findViewById(id).findViewById(android.R.id.list);
		Env.waitFor(shows, () -> Env.texts(list).contains(shows));
		return list;
	}

	/** The row of the list showing that text, as laid out on screen. */
	static View row(ListView list, String text) {
		// Only the children laid out on screen are searched, not every adapter item, so a row
		// scrolled out of view counts as missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Env.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + Env.texts(list));
	}

	static void tapRow(ListView list, View row) {
		// getPositionForView maps the on-screen child back to its adapter position, which
		// performItemClick needs to reach the right item.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Likes the row's movie, then takes the like back: the count shown and the server's count follow. */
	static void likeAndUnlike(View row, int button, int count, String movieId, String isShow) {
		// Example: if the server reports 3 likes, the first click must show "4" at once and the
		// server must reach 4. The second click must show "3" and bring the server back to 3. The
		// shown count is checked before the server is polled.
		int before = likes(movieId, isShow);
		row.findViewById(button).performClick();
		assertEquals("" + (before + 1), ((TextView) row.findViewById(count)).getText().toString());
		Env.waitFor("the server to count the like", () -> likes(movieId, isShow) == before + 1);
		row.findViewById(button).performClick();
		assertEquals("" + before, ((TextView) row.findViewById(count)).getText().toString());
		Env.waitFor("the server to drop the like", () -> likes(movieId, isShow) == before);
	}

	/** Opens the web page the app started next, as Android would, and gives back the URL its WebView loaded. */
	static String nextPage() {
		// Reads the application's queue rather than one activity's, so a page started from any
		// screen or fragment is found.
		Intent next = shadowOf(Env.app()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		WebActivity web = Env.start(WebActivity.class, next);
		// Returns the URL the WebView was told to load, so tests can compare the app-built query
		// exactly.
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Drags a finger up from the bottom of the view, as a user pulls up for more. */
	static void pullUp(View view) {
		// The finger goes down 10 px above the bottom at x=100, makes 30 moves of 20 px each, and
		// lifts 610 px above the bottom. All events share downTime t, and their event times rise
		// by y ms.
		long t = SystemClock.uptimeMillis();
		int h = view.getHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h - 10, 0));
		for (int y = 20; y <= 600; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, h - 10 - y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, h - 610, 0));
		// Advancing the clock lets the load-more work that the gesture scheduled run.
		Env.advance(1000);
	}

	static MovieActivity openMovies(String me) {
		// These are the three movies the tests like, so cancelling them first clears likes left on
		// the server by an earlier run.
		for (String movie : Arrays.asList("m1", "m2", "m6")) {
			Env.post("likes/cancelLikeMovie.do", "userId=" + me + "&movieId=" + movie);
		}
		MovieActivity movies = Env.start(MovieActivity.class);
		// The loading dialog shown on start closes once the first load is done, so the lists can
		// be read after this wait.
		Env.waitFor("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
		return movies;
	}

	@Test
	public void nowShowingLikesAndOpensDetailAndMeetUpPages() throws Exception {
		String me = Env.loginAs("13800000002");
		MovieActivity movies = openMovies(me);
		// Fragment 0 is the now-showing page; index 1 becomes the coming-soon page after its tab
		// is selected.
		HotShowFragment nowShowing = (HotShowFragment) movies.getSupportFragmentManager().getFragments().get(0);
		ListView list = list(nowShowing, R.id.listview_refresh, "星际归途");
		// 雪山救援 is a coming-soon movie, so its absence here shows that the isShow filter works.
		assertFalse(Env.texts(list).contains("雪山救援"));
		View row = row(list, "星际归途");
		likeAndUnlike(row, R.id.ll_movie_zan, R.id.tv_movie_zan, "m1", "1");
		// each movie keeps its own like: liking one and then another likes both
		int first = likes("m1", "1"), second = likes("m2", "1");
		row.findViewById(R.id.ll_movie_zan).performClick();
		row(list, "长江之夏").findViewById(R.id.ll_movie_zan).performClick();
		Env.waitFor("both likes", () -> likes("m1", "1") == first + 1 && likes("m2", "1") == second + 1);

		tapRow(list, row);
		// cityId is empty because this test stores no city, and movieName must be UTF-8
		// percent-encoded.
		assertEquals(HttpURl.HOST + "indexMovieDetail.w?userId=" + me + "&movieId=m1&cityId=&isWho=android&movieName=" + URLEncoder.encode("星际归途", "UTF-8"), nextPage());
		row.findViewById(R.id.tv_startwith).performClick();
		assertEquals(HttpURl.HOST + "indexYueYing.w?userId=" + me + "&movieId=m1&cityId=&contextFlag=1&isWho=android&movieName=" + URLEncoder.encode("星际归途", "UTF-8")
				+ "&movieImage=" + Backend.base() + "img/movie1.png", nextPage());
		// the page reads a name with a percent sign as it is
		int hundred = FindTest.find(list, "100%心动");
		list.performItemClick(FindTest.row(list, hundred), hundred, 0);
		// getQueryParameter decodes the query, so it gives back "100%心动" only if the app encoded
		// the name, including its percent sign, when it built the URL.
		assertEquals("100%心动", Uri.parse(nextPage()).getQueryParameter("movieName"));

		// After the pull-to-refresh the list must contain the first movie again, which shows that
		// the reload refilled it.
		HomeTest.pullTold(nowShowing.getView().findViewById(R.id.listview_refresh));
		list(nowShowing, R.id.listview_refresh, "星际归途");
	}

	@Test
	public void closingMoviesWhileLoadingClosesTheLoadingDialog() {
		Env.loginAs("13800000002");
		// created and at once destroyed (turned or closed), before the two seconds' dismiss can run
		ActivityController<MovieActivity> c = Robolectric.buildActivity(MovieActivity.class).create();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		c.destroy();
		assertFalse(loading.isShowing());
	}

	@Test
	public void comingSoonLikesAndOpensDetailPage() throws Exception {
		String me = Env.loginAs("13800000002");
		MovieActivity movies = openMovies(me);
		((ViewGroup) movies.findViewById(R.id.pst_tab)).getChildAt(1).performClick();
		SoonShowFragment soon = (SoonShowFragment) movies.getSupportFragmentManager().getFragments().get(1);
		ListView list = list(soon, R.id.listview_soon_refresh, "雪山救援");
		assertFalse(Env.texts(list).contains("星际归途"));
		View row = row(list, "雪山救援");
		likeAndUnlike(row, R.id.ll_soon_zan, R.id.tv_soon_movie_zan, "m6", "2");

		tapRow(list, row);
		assertEquals(HttpURl.HOST + "indexMovieDetail.w?userId=" + me + "&movieId=m6&cityId=&isWho=android&movieName=" + URLEncoder.encode("雪山救援", "UTF-8"), nextPage());
	}

	@Test
	public void comingSoonOfflineHasNoMoreToPullUp() {
		Env.loginAs("13800000002");
		// A null active network makes the device look offline to the app.
		shadowOf((ConnectivityManager) Env.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MovieActivity movies = Env.start(MovieActivity.class);
		((ViewGroup) movies.findViewById(R.id.pst_tab)).getChildAt(1).performClick();
		SoonShowFragment soon = (SoonShowFragment) movies.getSupportFragmentManager().getFragments().get(1);
		// Lets the coming-soon page's startup work run before the pull, so the toast checked below
		// comes from the pull-up.
		Env.advance(1000);
		pullUp(soon.getView().findViewById(R.id.listview_soon_refresh));
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDevicesPositionPicksTheCityOfTheListAndPages() throws Exception {
		String me = Env.loginAs("13800000002");
		LocationManager lm = (LocationManager) Env.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// in Chengdu (14) and then in Shanghai (11): the movie each city shows and one it doesn't
		for (String[] at : new String[][] { { "30.66", "104.07", "14", "长江之夏", "午夜列车" }, { "31.23", "121.47", "11", "午夜列车", "长江之夏" } }) {
			// The test sets the GPS provider's last known location, then starts WelcomeActivity
			// and waits until it has stored the matching cityId under the "D4P" preferences.
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(Double.parseDouble(at[0]));
			here.setLongitude(Double.parseDouble(at[1]));
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
			Env.start(WelcomeActivity.class);
			Env.waitFor("the city", () -> at[2].equals(SPFUtil.getValue(Env.app(), "D4P", "cityId", "")));
			// MovieActivity is started again for each city, so the list and URLs must show the
			// cityId just stored.
			MovieActivity movies = openMovies(me);
			ListView list = list(movies.getSupportFragmentManager().getFragments().get(0), R.id.listview_refresh, "星际归途");
			assertTrue(HomeTest.listed(list).contains(at[3]));
			assertFalse(HomeTest.listed(list).contains(at[4]));
			tapRow(list, row(list, "星际归途"));
			assertEquals(HttpURl.HOST + "indexMovieDetail.w?userId=" + me + "&movieId=m1&cityId=" + at[2] + "&isWho=android&movieName=" + URLEncoder.encode("星际归途", "UTF-8"), nextPage());
			movies.findViewById(R.id.tv_nearby).performClick();
			// The delimiters on both sides keep a wrong id from matching by prefix; for example
			// "&cityId=1&" would not match a URL that carries cityId 14.
			assertTrue(nextPage().contains("&cityId=" + at[2] + "&"));
		}
	}

	@Test
	public void citiesSortedByPinyinWithSideBarOpenTheirCinemas() {
		String me = Env.loginAs("13800000002");
		// The stored "latitude,longitude" pair must reach the cinema URL as the separate longitude
		// and latitude parameters below.
		SPFUtil.putValue(Env.app(), "D4P", "location", "30.66,104.07");
		MovieActivity movies = Env.start(MovieActivity.class);
		movies.findViewById(R.id.tv_nearby).performClick();
		// %s is the cityId: empty before a city is picked, then "16" after 杭州 is chosen.
		String cinemas = HttpURl.HOST + "indexCinemaList.w?userId=" + me + "&cityId=%s&contextFlag=2&movieName=电影列表&longitude=104.07&latitude=30.66&isWho=android";
		assertEquals(String.format(cinemas, ""), nextPage());

		movies.findViewById(R.id.tv_city).performClick();
		Intent pick = shadowOf(Env.app()).getNextStartedActivity();
		assertEquals(MovieCitySelectActivity.class.getName(), pick.getComponent().getClassName());
		MovieCitySelectActivity cities = Env.start(MovieCitySelectActivity.class, pick);
		ListView list = (ListView) cities.findViewById(R.id.country_lvcountry);
		Env.waitFor("the cities", () -> list.getAdapter() != null);
		StringBuilder rows = new StringBuilder();
		int hangzhou = -1;
		// Each row is built through the adapter's getView, not only the visible children, so the
		// text covers the whole sorted list with its letter headers. hangzhou keeps the last index
		// whose city is 杭州, or -1 if there is none.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(Env.texts(list.getAdapter().getView(i, null, list)));
			hangzhou = "杭州".equals(((City) list.getAdapter().getItem(i)).getCityName()) ? i : hangzhou;
		}
		assertEquals(12, list.getAdapter().getCount());
		// each letter heads its first city only; where 重庆 and 长沙 go depends on pinyin4j's first reading of 重 and 长
		assertTrue(rows.toString(), rows.toString().startsWith("B\n北京\nC\n成都\n")
				&& rows.toString().contains("\nG\n广州\nH\n杭州\nN\n南京\nS\n上海\n深圳\nT\n天津\nW\n武汉\nX\n西安\n"));

		// Touching H must scroll so that 杭州 is the first visible row. The A touch that follows
		// must leave the list where it is.
		touch(cities.findViewById(R.id.sidebar), "H");
		int h = hangzhou;
		Env.waitFor("the list to jump to H", () -> list.getFirstVisiblePosition() == h);
		touch(cities.findViewById(R.id.sidebar), "A");
		assertEquals(h, list.getFirstVisiblePosition());

		// Picking a city must close the selection screen, and the cinema page then opens with
		// cityId 16.
		tapRow(list, row(list, "杭州"));
		assertTrue(cities.isFinishing());
		assertEquals(String.format(cinemas, "16"), nextPage());
	}

	/** A finger on the side bar's letter, then lifted. */
	static void touch(View bar, String letter) {
		// y is the middle of the letter's slot. For index i among n letters on a bar of height h,
		// y = (i + 0.5) * h / n; for example, index 2 of 20 letters on a 400 px bar gives 2.5 *
		// 400 / 20 = 50. The 0.5f makes the product a float, so the slot is not cut short by
		// integer division.
		float y = (Arrays.asList(SideBar.letters).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.letters.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		// Advancing the clock lets the scroll that the touch started finish before the caller
		// checks the list.
		Env.advance(100);
	}
}
