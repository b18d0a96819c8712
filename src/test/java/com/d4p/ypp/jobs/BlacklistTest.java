/*
 * Blocks one user through the server and checks its effect on im/send. It then opens the blacklist
 * screen from FilmChatActivity, cancels one removal and confirms a second. Each step is checked
 * both on screen and in the server's blacklist.
 */
package com.d4p.ypp.jobs;

import android.app.Dialog;
import android.widget.ListView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.BlackListActivity;
import com.d4p.ypp.activity.main.FilmChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static com.d4p.ypp.jobs.ContactsTest.rows;
import static com.d4p.ypp.jobs.ContactsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The blacklist lists the blocked users; a row is removed, on the server too, only after the confirm. */
@RunWith(AppRunner.class)
public class BlacklistTest {

	static String blacklist(String me) {
		// Gives the server's blacklist as JSON text, so "[]" means that nobody is blocked.
		return Env.post("huanXinFriend/findBlacklistFriendList.do", "userId=" + me).optJSONArray("result").toString();
	}

	@Test
	public void aBlockedUserIsRemovedAfterTheConfirm() {
		String blocked = user("13950000061", "烦人");
		String me = user("13950000060", "拉黑者");
		Env.post("huanXinFriend/addBlacklist.do", "userId=" + me + "&friendUserId=" + blocked);
		String hey = "from=" + blocked + "&to=" + me + "&chatType=1&type=txt&body=hey";
		// While the sender is blocked, the stub server answers im/send with status "1"; after the
		// removal it answers "9999".
		assertEquals("1", Env.post("im/send", hey).optString("status"));
		FilmChatActivity screen = Env.start(FilmChatActivity.class);
		screen.findViewById(R.id.btn_black).performClick();
		assertEquals(BlackListActivity.class.getName(), Env.nextStarted());
		BlackListActivity black = Env.start(BlackListActivity.class);
		ListView list = ((PullToRefreshListView) black.findViewById(R.id.listview_refresh)).getRefreshableView();
		// One blocked user gives an adapter count of 3: the line below shows an empty row before
		// and after the user's row.
		Env.waitFor("the blacklist", () -> list.getAdapter().getCount() == 3);
		assertEquals(";烦人 暂无签名;;", rows(list, true));
		Env.advance(100);

		// Position 1 is the blocked user's row, because position 0 is the empty row before it.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Env.texts(confirm.getWindow().getDecorView()).contains("确定移除黑名单吗？"));
		confirm.findViewById(R.id.close_btn).performClick();
		// Advances the clock 500 ms after the cancel, so a removal request started by it would
		// have time to reach the server; the user is still listed.
		Env.advance(500);
		assertTrue(blacklist(me).contains("烦人"));

		list.performItemClick(list.getChildAt(1), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// After the confirm, the count drops to 2 and only the two empty rows remain.
		Env.waitFor("the row removed", () -> list.getAdapter().getCount() == 2);
		assertEquals("[]", blacklist(me));
		assertEquals("9999", Env.post("im/send", hey).optString("status"));
	}
}
