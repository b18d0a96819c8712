/*
 * Checks the Find screen, reached from MainActivity by openFind. row builds any adapter row on
 * demand, find locates a row by its text, and friendIcon tells a friend row by the resource behind
 * its friend icon. The fans test makes user 100003 a stranger through the server, adds it from the
 * nearby list, and then checks that the same row opens a chat. The other tests open a meet-up's
 * web detail page, check that refreshing and remaking the page keeps three meet-ups, and open the
 * friends list from the messages tab.
 */
package com.d4p.ypp.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.find.fragment.MovieFilmFragment;
import com.d4p.ypp.activity.main.FilmChatActivity;
import com.d4p.ypp.activity.main.FindActivity;
import com.d4p.ypp.activity.main.MainActivity;
import com.d4p.ypp.activity.main.WebActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find — fans nearby (add friend, then chat), meet-ups and their detail page, the messages tab's friends-list button. */
@RunWith(AppRunner.class)
public class FindTest {

	static FindActivity openFind() {
		// The Find screen is started by the main screen's find button; the test checks that intent
		// and then starts FindActivity itself.
		MainActivity main = Env.start(MainActivity.class);
		main.findViewById(R.id.btn_main_find).performClick();
		assertEquals(FindActivity.class.getName(), Env.nextStarted());
		return Env.start(FindActivity.class);
	}

	/** The row of a list at adapter position (a pull-to-refresh list's header is position 0). */
	static View row(ListView list, int position) {
		// Building the row afresh with no view to reuse works for rows that are not laid out, but
		// clicks go to this copy rather than to the one shown on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The adapter position of the row showing text, or -1. */
	static int find(ListView list, String text) {
		// A missing adapter counts as "not found" (-1), so find can be polled before the list has
		// loaded.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (Env.texts(row(list, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static boolean friendIcon(ListView fans, int position) {
		// True only when the icon's drawable was made from the icon_haoyou resource.
		return shadowOf(((ImageView) row(fans, position).findViewById(R.id.iv_friends)).getDrawable()).getCreatedFromResId() == R.drawable.icon_haoyou;
	}

	@Test
	public void aFanNearbyIsAddedAsFriendThenOpensAChat() {
		String me = Env.loginAs("13800000001");
		// Blocking and unblocking ends a friendship: 电影迷 starts as a stranger.
		Env.post("huanXinFriend/addBlacklist.do", "userId=" + me + "&friendUserId=100003");
		Env.post("huanXinFriend/deleteBlacklist.do", "userId=" + me + "&friendUserId=100003");
		FindActivity find = openFind();
		find.findViewById(R.id.btn_find_moviefans).performClick();
		ListView fans = ((PullToRefreshListView) find.findViewById(R.id.listview_refresh)).getRefreshableView();
		// Both names must be past position 0, which is the pull-to-refresh header.
		Env.waitFor("the fans nearby", () -> find(fans, "阿飞") > 0 && find(fans, "电影迷") > 0);
		int far = find(fans, "电影迷");
		// The distance shown for 电影迷 is in km.
		assertTrue(Env.texts(row(fans, far)).contains("km"));
		assertFalse(friendIcon(fans, far));

		// Clicking a non-friend asks whether to add them as a friend, instead of opening a chat.
		fans.performItemClick(row(fans, far), far, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Env.texts(ask.getWindow().getDecorView()).contains("是否添加为好友？"));
		ask.findViewById(R.id.ok_btn).performClick();
		Env.waitFor("the friendship", () -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Env.post("huanXinFriend/findUserFriend.do", "userId=" + me).toString().contains("电影迷"));

		// After the reload, 电影迷 stays at the same position and now shows the friend icon.
		Env.waitFor("the list reloaded", () -> find(fans, "电影迷") == far && friendIcon(fans, far));
		// The same click on a row that is now a friend opens ChatActivity with that fan's userId
		// and nickname.
		fans.performItemClick(row(fans, far), far, 0);
		Intent chat = shadowOf(Env.app()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("100003", chat.getStringExtra("userId"));
		assertEquals("电影迷", chat.getStringExtra("nickname"));
	}

	@Test
	public void meetUpsListOpensTheirDetailPage() {
		Env.loginAs("13800000002");
		FindActivity find = openFind();
		ListView meetUps = (ListView) find.findViewById(R.id.lv_moviefilm);
		// The stub server offers three meet-ups.
		Env.waitFor("the meet-ups", () -> meetUps.getAdapter().getCount() == 3);
		View first = row(meetUps, 0);
		String texts = Env.texts(first);
		assertTrue(texts, texts.contains("小影") && texts.contains("成都太古里影城") && texts.contains("有人一起看星际归途吗？"));
		// Only the sign-up image is clicked; it opens WebActivity on the detail page for meet-up 1
		// with the viewer's userId.
		first.findViewById(R.id.iv_signup).performClick();
		Intent detail = shadowOf(Env.app()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
		WebActivity web = Env.start(WebActivity.class, detail);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("indexYueYingDetail.w?userId=100002&yaoyueId=1"));

		MovieFilmFragment film = HomeTest.page(find.getSupportFragmentManager(), MovieFilmFragment.class);
		// Calls the fragment's refresh directly, without a pull gesture.
		film.onRefresh();
		HomeTest.refreshTold(meetUps);
		// a new view of the page lists each meet-up once
		HomeTest.remake(film, R.id.lv_moviefilm);
		assertEquals(3, ((ListView) find.findViewById(R.id.lv_moviefilm)).getAdapter().getCount());
	}

	@Test
	public void messagesTabOpensTheFriendsList() {
		Env.loginAs("13800000002");
		FindActivity find = openFind();
		find.findViewById(R.id.btn_find_moviemerely).performClick();
		// The button is polled until it is shown, because the tab's content is not shown at the
		// moment of the click.
		Env.waitFor("the messages tab", () -> find.findViewById(R.id.btn_friends_list).isShown());
		find.findViewById(R.id.btn_friends_list).performClick();
		assertEquals(FilmChatActivity.class.getName(), Env.nextStarted());
	}
}
