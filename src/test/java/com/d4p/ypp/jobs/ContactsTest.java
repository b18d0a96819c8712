/*
 * Holds helpers shared with BlacklistTest and ChatTest, plus tests of the contacts screen in
 * FilmChatActivity. user registers a male test user, befriend adds friendships on the server, and
 * rows turns a list into text. contacts waits until the friends list holds the expected number of
 * friends, with one extra row before them and one after. The tests cover sorted letter sections,
 * the sidebar letter jump, pull to refresh, the add menu, adding a friend by id, and searching
 * friends to open a chat.
 */
package com.d4p.ypp.jobs;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.AddFriendsActivity;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.film_chat.NewGroupActivity;
import com.d4p.ypp.activity.film_chat.SearchActivity;
import com.d4p.ypp.activity.main.FilmChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.suse.contact.SideBar;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts and their menu, adding a friend by ID, searching friends and opening a chat. */
@RunWith(AppRunner.class)
public class ContactsTest {

	/** A user of these tests' own, registered on first use (the device is then logged in with it); its userId. */
	static String user(String phone, String nick) {
		// Every user made through this helper is given the gender "男".
		return Env.newUser(phone, nick, "男");
	}

	static void befriend(String me, String... others) {
		// One addUserFriend post per other user, in the order given; with no others nothing is
		// posted.
		for (String other : others) {
			Env.post("huanXinFriend/addUserFriend.do", "userId=" + me + "&friendUserId=" + other);
		}
	}

	static String friendsOnServer(String me) {
		return Env.post("huanXinFriend/findUserFriend.do", "userId=" + me).optJSONArray("result").toString();
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// x is fixed at 10 and both times are the same moment, so only the action and y matter.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	/** The rows on screen, or with all set every row of the adapter, as "texts;" each. */
	static String rows(ListView list, boolean all) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < (all ? list.getAdapter().getCount() : list.getChildCount()); i++) {
			// With all set, each row is built afresh by getView with no view to reuse, so rows
			// scrolled off screen count as well; without it, only the laid-out children are read.
			View row = all ? list.getAdapter().getView(i, null, list) : list.getChildAt(i);
			// Newlines become spaces and the text is trimmed, so an empty row adds just ";". For
			// example, the friends list begins with ";" for its empty first row.
			s.append(Env.texts(row).replace('\n', ' ').trim()).append(';');
		}
		return s.toString();
	}

	static ListView contacts(FilmChatActivity screen, int rows) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview_left)).getRefreshableView();
		// The extra 2 rows are the empty ones before and after the friends; for example, 3 friends
		// give a count of 5. The null check lets polling start before the list has an adapter.
		Env.waitFor("the friends", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	@Test
	public void friendsArePinyinSortedWithLetterJumpAndPullToRefresh() {
		String[] friends = { user("13950000001", "张三"), user("13950000002", "李四"), user("13950000003", "Amy"), user("13950000004", "王五") };
		String me = user("13950000000", "通讯录");
		befriend(me, friends[0], friends[1], friends[2]);
		FilmChatActivity screen = Env.start(FilmChatActivity.class);
		ListView list = contacts(screen, 3);
		// Friends are grouped under their initial letter, so Amy, 李四 and 张三 come under A, L and Z,
		// between the two empty rows.
		assertEquals(";A Amy;L 李四;Z 张三;;", rows(list, true));
		// 张三 is not among the laid-out children, so the sidebar jump below has to scroll to reach
		// it.
		assertFalse(rows(list, false).contains("张三"));

		View side = screen.findViewById(R.id.sidebar);
		// y is 25.5 slots down the sidebar, the middle of slot 25 counting from 0, which the
		// letter dialog shows as "Z".
		touch(side, MotionEvent.ACTION_DOWN, side.getHeight() * 25.5f / SideBar.letters.length);
		assertEquals("Z", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
		touch(side, MotionEvent.ACTION_UP, side.getHeight() * 25.5f / SideBar.letters.length);
		Env.advance(100);
		// After the touch ends and 100 ms pass, the Z section is among the laid-out rows.
		assertTrue(rows(list, false), rows(list, false).contains("Z 张三"));

		// 王五 is added only on the server, so the screen learns of it only through the refresh
		// below.
		befriend(me, friends[3]);
		// Touching near the top (slot A, as the next test shows) scrolls the list back to its
		// first row before the pull gesture.
		touch(side, MotionEvent.ACTION_DOWN, 1);
		touch(side, MotionEvent.ACTION_UP, 1);
		Env.advance(100);
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listview_left);
		// Down at y = 20, then moves to 40, 50 and 300, a downward pull of 280 px; the release at
		// 300 starts the refresh.
		for (int y : new int[] { 20, 40, 50, 300 }) {
			touch(pull, y == 20 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		}
		touch(pull, MotionEvent.ACTION_UP, 300);
		assertTrue(pull.isRefreshing());
		// 6 = four friends plus the two empty rows, and the refresh indicator must have stopped.
		Env.waitFor("the refreshed friends", () -> list.getAdapter().getCount() == 6 && !pull.isRefreshing());
		assertEquals(";A Amy;L 李四;W 王五;Z 张三;;", rows(list, true));
	}

	@Test
	public void aLetterTouchedBeforeAnyFriendIsListedLeavesTheListAlone() {
		user("13950000005", "独行");
		FilmChatActivity screen = Env.start(FilmChatActivity.class);
		View side = screen.findViewById(R.id.sidebar);
		// A user with no friends still gets the letter dialog from a touch at the top, and the
		// touch throws nothing.
		touch(side, MotionEvent.ACTION_DOWN, 1);
		assertEquals("A", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
		touch(side, MotionEvent.ACTION_UP, 1);
	}

	@Test
	public void theMenuOpensScanAddFriendAndNewGroup() {
		Env.loginAs("13800000003");
		FilmChatActivity screen = Env.start(FilmChatActivity.class);
		View menu = screen.findViewById(R.id.btn_d);
		Class<?>[] opened = { CaptureActivity.class, AddFriendsActivity.class, NewGroupActivity.class };
		int[] items = { R.id.btn_1, R.id.btn_2, R.id.btn_3 };
		for (int i = 0; i < 3; i++) {
			// The add button is pressed again on each pass, because clicking a menu item hides the
			// menu.
			screen.findViewById(R.id.btn_add).performClick();
			assertTrue(menu.isShown());
			screen.findViewById(items[i]).performClick();
			assertEquals(opened[i].getName(), Env.nextStarted());
			assertFalse(menu.isShown());
		}
	}

	@Test
	public void aFriendIsAddedByIdButNotWithAnEmptyId() {
		String friend = user("13950000011", "赵六");
		String me = user("13950000010", "加好友");
		FilmChatActivity screen = Env.start(FilmChatActivity.class);
		screen.findViewById(R.id.btn_new_friend).performClick();
		assertEquals(AddFriendsActivity.class.getName(), Env.nextStarted());
		AddFriendsActivity add = Env.start(AddFriendsActivity.class);
		assertEquals(me, ((TextView) add.findViewById(R.id.tv_id)).getText().toString());

		add.findViewById(R.id.btn_right).performClick();
		// An empty id is refused with a toast, and no friend appears on the server even after 500
		// ms.
		assertEquals("请输入对方账号", ShadowToast.getTextOfLatestToast());
		Env.advance(500);
		assertEquals("[]", friendsOnServer(me));

		((EditText) add.findViewById(R.id.et_find_friends)).setText(friend);
		add.findViewById(R.id.btn_right).performClick();
		Env.waitFor("the friend added", () -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()) && add.isFinishing());
		assertTrue(friendsOnServer(me).contains("赵六"));
	}

	@Test
	public void searchFindsFriendsByNicknameAndOpensAChat() {
		// These reuse the phones of the first test, so on a shared server the same two accounts
		// are returned.
		String zhangsan = user("13950000001", "张三"), lisi = user("13950000002", "李四");
		String me = user("13950000020", "搜索者");
		befriend(me, zhangsan, lisi);
		FilmChatActivity screen = Env.start(FilmChatActivity.class);
		// Waits for the two friends to load before opening search.
		contacts(screen, 2);
		screen.findViewById(R.id.btn_search).performClick();
		assertEquals(SearchActivity.class.getName(), Env.nextStarted());
		SearchActivity search = Env.start(SearchActivity.class);
		ListView results = (ListView) search.findViewById(R.id.listview);
		EditText query = (EditText) search.findViewById(R.id.edit_text);

		query.setText("王");
		// 王 matches none of my friends, so the result list is empty.
		assertEquals("", rows(results, true));
		query.setText("李");
		assertEquals("李四;", rows(results, true));
		Env.advance(100);
		// Results have no leading empty row, so 李四 is at position 0.
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent chat = shadowOf(Env.app()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(lisi, chat.getStringExtra("userId"));
		assertEquals("李四", chat.getStringExtra("nickname"));
		// Opening a chat passes the friend's userId and nickname in the intent, and the search
		// screen finishes.
		assertTrue(search.isFinishing());
	}
}
