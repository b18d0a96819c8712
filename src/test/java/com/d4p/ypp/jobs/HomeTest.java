package com.d4p.ypp.jobs;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.home.fragment.AttentionFragment;
import com.d4p.ypp.activity.home.fragment.HotFragment;
import com.d4p.ypp.activity.home.fragment.HotShowFragment;
import com.d4p.ypp.activity.home.fragment.LiveFragment;
import com.d4p.ypp.activity.home.fragment.MovieFragment;
import com.d4p.ypp.activity.home.fragment.NewFragment;
import com.d4p.ypp.activity.home.fragment.RecommendFragment;
import com.d4p.ypp.activity.home.fragment.SoonShowFragment;
import com.d4p.ypp.activity.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen's recommend page, live tabs (hot, star, newest, following) with banners and pull-to-refresh, and the movie tab. */
@RunWith(AppRunner.class)
public class HomeTest {

	/** An anchor goes live as the app's ReleaseLiveActivity and Anchor do (getPullJson, then updateOnline with the online flag); the room's group id. */
	static String goLive(String anchor, String title) throws Exception {
		String room = Env.post("wp/userOperation.do", "method=getPullJson&userId=" + anchor).getString("groupId");
		Env.post("channelList/updateOnline.do", "title=" + URLEncoder.encode(title, "UTF-8") + "&userId=" + anchor + "&online=1");
		return room;
	}

	static <T extends Fragment> T page(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static void tab(View strip, int position) {
		((ViewGroup) strip).getChildAt(position).performClick();
		Env.advance(1000);
	}

	/** Drags a finger down from the top of the view, as a user pulls to refresh, and lets the app go on. */
	static void pull(View view) {
		drag(view);
		Env.advance(1000);
	}

	/** Drags a finger down from the top of the view and lifts it: a pull-to-refresh list with rows calls its listener as the finger lifts. */
	static void drag(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 600; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Pulls the list to refresh; while the reload is on its way the list must have been told of each change to its rows, or its next layout throws. */
	static void pullTold(View refresh) {
		ListView list = (ListView) refresh.findViewById(android.R.id.list);
		drag(refresh);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		Env.advance(1000);
	}

	/** Runs the refresh the page put off for a second; right after it, the list must have been told of each change to its rows, or its next layout throws. */
	static void refreshTold(ListView list) {
		int[] counts = new int[2];
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			counts[0] = list.getAdapter().getCount();
			counts[1] = list.getCount();
		}, 1000);
		Env.advance(1000);
		assertEquals(counts[0], counts[1]);
	}

	/** The banner pager's dots, one a picture, made anew each time the banners load. */
	static ViewGroup dots(View page, int id) {
		return (ViewGroup) ((ViewGroup) page.findViewById(id)).getChildAt(1);
	}

	static int banners(View page, int id) {
		return dots(page, id).getChildCount();
	}

	/** The texts of every row of the page's lists, scrolled into view or not. */
	static String listed(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				all.append(Env.texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(listed(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** Takes the page's view down and makes it anew, as a pager or the back stack may, and waits for its list's first answer. */
	static void remake(Fragment page, int list) {
		page.getFragmentManager().beginTransaction().detach(page).commitNow();
		page.getFragmentManager().beginTransaction().attach(page).commitNow();
		View v = page.getView().findViewById(list);
		boolean[] answered = { false };
		((ListView) (v instanceof ListView ? v : v.findViewById(android.R.id.list))).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0] = true;
			}
		});
		Env.waitFor("the new view's list", () -> answered[0]);
	}

	static void shows(final String what, final Fragment page) {
		Env.waitFor(what + " in " + page.getClass().getSimpleName(), () -> listed(page.getView()).contains(what));
	}

	@Test
	public void recommendPageShowsLiveChannelsAndBannersAndRefreshes() throws Exception {
		goLive("100001", "推荐页直播");
		Env.loginAs("13800000002");
		HomeActivity home = Env.start(HomeActivity.class);
		RecommendFragment recommend = page(home.getSupportFragmentManager(), RecommendFragment.class);
		shows("推荐页直播", recommend);
		assertEquals(3, banners(recommend.getView(), R.id.vpi_recomment));

		goLive("100003", "刷新后出现");
		assertFalse(listed(recommend.getView()).contains("刷新后出现"));
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) recommend.getView().findViewById(R.id.recomment_refresh);
		pull(refresh);
		assertTrue(refresh.isRefreshing());
		// Robolectric draws nothing, so the spinner's settling animation never tells the widget to call its listener
		recommend.onRefresh();
		refreshTold((ListView) recommend.getView().findViewById(R.id.lv_movie_tv));
		shows("刷新后出现", recommend);
		assertEquals(3, banners(recommend.getView(), R.id.vpi_recomment));
	}

	@Test
	public void liveTabsListTheChannelsFollowingOnlyTheFollowed() throws Exception {
		goLive("100001", "常看的主播");
		String me = Env.loginAs("13800000002");
		Env.post("channellistAttention/addChannellistAttention.do", "zuserId=100001&guserId=" + me);
		HomeActivity home = Env.start(HomeActivity.class);
		tab(home.findViewById(R.id.pst_home), 1);
		LiveFragment live = page(home.getSupportFragmentManager(), LiveFragment.class);
		HotFragment hot = page(live.getChildFragmentManager(), HotFragment.class);
		shows("常看的主播", hot);
		assertEquals(3, banners(hot.getView(), R.id.vpi_hot_recomment));

		Env.post("channellistAttention/deleteChannellistAttention.do", "zuserId=100003&guserId=" + me);
		goLive("100003", "路过的主播");
		assertFalse(listed(hot.getView()).contains("路过的主播"));
		View dot = dots(hot.getView(), R.id.vpi_hot_recomment).getChildAt(0);
		pull(hot.getView().findViewById(R.id.listview_refresh));
		shows("路过的主播", hot);
		Env.waitFor("the banners' reload", () -> dots(hot.getView(), R.id.vpi_hot_recomment).getChildAt(0) != dot);
		assertEquals(3, banners(hot.getView(), R.id.vpi_hot_recomment));

		View strip = live.getView().findViewById(R.id.pst_fragment_tab);
		tab(strip, 1);
		shows("常看的主播", page(live.getChildFragmentManager(), RecommendFragment.class));
		tab(strip, 2);
		NewFragment newest = page(live.getChildFragmentManager(), NewFragment.class);
		shows("路过的主播", newest);
		pullTold(newest.getView().findViewById(R.id.listview_refresh));
		shows("路过的主播", newest);
		tab(strip, 3);
		AttentionFragment following = page(live.getChildFragmentManager(), AttentionFragment.class);
		shows("常看的主播", following);
		assertFalse(listed(following.getView()).contains("路过的主播"));
		pullTold(following.getView().findViewById(R.id.listview_refresh));
		shows("常看的主播", following);
		// a new view of the page lists each room once
		remake(following, R.id.listview_refresh);
		String rows = listed(following.getView());
		assertEquals(rows.indexOf("常看的主播"), rows.lastIndexOf("常看的主播"));
	}

	@Test
	public void movieTabListsNowShowingAndComingSoon() {
		Env.loginAs("13800000002");
		HomeActivity home = Env.start(HomeActivity.class);
		tab(home.findViewById(R.id.pst_home), 2);
		MovieFragment movies = page(home.getSupportFragmentManager(), MovieFragment.class);
		shows("星际归途", page(movies.getChildFragmentManager(), HotShowFragment.class));
		shows("雪山救援", page(movies.getChildFragmentManager(), SoonShowFragment.class));
	}
}
