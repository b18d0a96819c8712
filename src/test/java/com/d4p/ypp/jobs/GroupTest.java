/*
 * Checks group creation end to end with three fresh users: the owner befriends the other two, logs
 * in and walks the new-group screen through each check in turn, missing member, missing name and
 * missing description. The server must hold no group until all three pass. The group is then read
 * back from the server as the member, opened from the group list and chatted in, and the sent
 * message is checked to be addressed to the group id. The second test opens the screen with no
 * friends loaded and expects the same member check.
 */
package com.d4p.ypp.jobs;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.film_chat.GroupListActivity;
import com.d4p.ypp.activity.film_chat.NewGroupActivity;
import com.d4p.ypp.activity.main.FilmChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.d4p.ypp.jobs.ChatTest.logIn;
import static com.d4p.ypp.jobs.ChatTest.messages;
import static com.d4p.ypp.jobs.ChatTest.open;
import static com.d4p.ypp.jobs.ChatTest.say;
import static com.d4p.ypp.jobs.ContactsTest.befriend;
import static com.d4p.ypp.jobs.ContactsTest.contacts;
import static com.d4p.ypp.jobs.ContactsTest.rows;
import static com.d4p.ypp.jobs.ContactsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a group (pick friends, name, description, each checked), see it in the group list from IM, chat in it. */
@RunWith(AppRunner.class)
public class GroupTest {

	@Test
	public void aGroupIsCreatedListedAndChattedIn() {
		// user(phone, name) returns the new user's id, which is then used in server queries.
		String other = user("13950000052", "旁人"), member = user("13950000051", "阿群");
		String me = user("13950000050", "群主");
		befriend(me, other, member);
		logIn(me);
		FilmChatActivity screen = Env.start(FilmChatActivity.class);
		contacts(screen, 2);
		screen.findViewById(R.id.btn_add).performClick();
		screen.findViewById(R.id.btn_3).performClick();
		assertEquals(NewGroupActivity.class.getName(), Env.nextStarted());
		NewGroupActivity create = Env.start(NewGroupActivity.class);
		ListView friends = (ListView) create.findViewById(R.id.listview_left);
		EditText name = (EditText) create.findViewById(R.id.edit_group_name);
		EditText about = (EditText) create.findViewById(R.id.edit_group_detailed);
		// Both friends are listed, each after a letter, sorted by that letter; the owner does not
		// appear in the list.
		assertEquals("A 阿群;P 旁人;", rows(friends, true));

		create.findViewById(R.id.btn_right).performClick();
		assertEquals("请选择至少一个人", ShadowToast.getTextOfLatestToast());
		Env.advance(100);
		// the one picked is not the last row
		friends.getChildAt(0).performClick();
		create.findViewById(R.id.btn_right).performClick();
		// Name and description errors are shown on the fields themselves, while the member check
		// uses a toast.
		assertEquals("请输入群名字", name.getError().toString());
		name.setText("周末观影团");
		create.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入群介绍", about.getError().toString());
		// No failed attempt may have created a group on the server.
		assertEquals(0, Env.post("im/groups", "user=" + me).optJSONArray("groups").length());
		about.setText("每周六一起看电影");
		create.findViewById(R.id.btn_right).performClick();
		// Success shows a toast and finishes the screen; both must hold at the same time.
		Env.waitFor("the group created", () -> "创建成功".equals(ShadowToast.getTextOfLatestToast()) && create.isFinishing());
		// Querying as the member proves the picked friend was added to the group.
		JSONObject group = Env.post("im/groups", "user=" + member).optJSONArray("groups").optJSONObject(0);
		assertEquals("周末观影团", group.optString("groupName"));
		assertEquals("每周六一起看电影", group.optString("description"));

		screen.findViewById(R.id.btn_group).performClick();
		assertEquals(GroupListActivity.class.getName(), Env.nextStarted());
		GroupListActivity groups = Env.start(GroupListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.list_);
		Env.waitFor("the group list", () -> list.getAdapter() != null);
		// Spaces are removed from the row text before comparing.
		assertEquals("周末观影团;", rows(list, true).replace(" ", ""));
		Env.advance(100);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(Env.app()).getNextStartedActivity();
		// The group id is passed in the "userId" extra, the same one rooms use.
		assertEquals(group.optString("groupId"), intent.getStringExtra("userId"));
		ChatActivity chat = open(intent);
		assertEquals("周末观影团", ((TextView) chat.findViewById(R.id.ease_title)).getText().toString());
		say(chat, "hello");
		// The sender's own message is listed under its sender label.
		Env.waitFor("the group message", () -> rows(messages(chat), true).equals("我 hello;"));
		// The server's copy for the member must name the group id as its recipient.
		assertTrue(Env.post("im/messages", "user=" + member + "&after=0").toString().contains("\"to\":\"" + group.optString("groupId") + "\""));
	}

	@Test
	public void theNewGroupScreenOpensBeforeAnyFriendIsKnown() {
		// Started with no login and no friend data, the friend list is empty.
		NewGroupActivity create = Env.start(NewGroupActivity.class);
		assertEquals(0, ((ListView) create.findViewById(R.id.listview_left)).getAdapter().getCount());
		create.findViewById(R.id.btn_right).performClick();
		assertEquals("请选择至少一个人", ShadowToast.getTextOfLatestToast());
	}
}
