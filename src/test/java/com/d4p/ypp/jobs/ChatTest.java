/*
 * Checks private chat from the contacts list and a chat opened from the conversation list. logIn
 * waits until the IM client reports the user. send posts messages to the stub server as another
 * user, and say types and sends from the chat screen. open starts ChatActivity from the intent the
 * app launched and then advances the clock 100 ms. Messages are compared as text with
 * ContactsTest.rows, where incoming rows start with the sender's id and one's own start with "我".
 */
package com.d4p.ypp.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.main.FilmChatActivity;
import com.d4p.ypp.activity.main.MainActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.d4p.ypp.jobs.ContactsTest.befriend;
import static com.d4p.ypp.jobs.ContactsTest.contacts;
import static com.d4p.ypp.jobs.ContactsTest.rows;
import static com.d4p.ypp.jobs.ContactsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private chat (send, receive, title, "more" to blacklist), and opening a chat from the conversation list. */
@RunWith(AppRunner.class)
public class ChatTest {

	/** Logs the device in as the app does, then lets the main screen log in to IM. */
	static void logIn(String userId) {
		Env.start(MainActivity.class);
		// Later steps need the IM client to be logged in as this user, so the test waits for
		// EMClient's current user rather than for the screen.
		Env.waitFor("the IM login", () -> userId.equals(EMClient.getInstance().getCurrentUser()));
	}

	static void send(String from, String to, String chatType, String text) {
		// The body goes into the form as it is; both tests send private messages with chatType
		// "1".
		Env.post("im/send", "from=" + from + "&to=" + to + "&chatType=" + chatType + "&type=txt&body=" + text);
	}

	static ChatActivity open(Intent intent) {
		ChatActivity chat = Env.start(ChatActivity.class, intent);
		Env.advance(100);
		return chat;
	}

	static ListView messages(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.ease_message_list);
	}

	static void say(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.ease_edit_message)).setText(text);
		chat.findViewById(R.id.ease_btn_send).performClick();
	}

	@Test
	public void aPrivateChatSendsReceivesAndBlacklists() {
		String friend = user("13950000031", "聊友");
		String me = user("13950000030", "私聊者");
		befriend(me, friend);
		logIn(me);
		FilmChatActivity screen = Env.start(FilmChatActivity.class);
		// Waits for one friend, which is an adapter count of 3 with the rows before and after it.
		ListView friends = contacts(screen, 1);
		Env.advance(100);
		// Child 1 is the friend's row; child 0 is the empty row before it.
		friends.getChildAt(1).performClick();
		ChatActivity chat = open(shadowOf(Env.app()).getNextStartedActivity());
		assertEquals("聊友", ((TextView) chat.findViewById(R.id.ease_title)).getText().toString());

		// a reply the poll has not brought yet when I send: the chat keeps the server's order
		send(friend, me, "1", "hi");
		say(chat, "hello");
		// The friend's reply was posted before "hello" was sent, so it is listed first even though
		// the poll brings it later.
		Env.waitFor("both messages", () -> rows(messages(chat), true).equals(friend + " hi;我 hello;"));
		// The server's message list for the friend includes one from me, so say went through the
		// server and not only onto the screen.
		assertTrue(Env.post("im/messages", "user=" + friend + "&after=0").toString().contains("\"from\":\"" + me + "\""));

		// The title bar's right area opens the "more" dialog, whose blacklist item blocks the peer
		// and closes the chat.
		chat.findViewById(R.id.right_layout).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		more.findViewById(R.id.add_black_list).performClick();
		Env.waitFor("the blacklisting", () -> "成功添加黑名单".equals(ShadowToast.getTextOfLatestToast()) && chat.isFinishing());
		// The server's blacklist for me now holds the friend's nickname.
		assertTrue(Env.post("huanXinFriend/findBlacklistFriendList.do", "userId=" + me).toString().contains("聊友"));
	}

	@Test
	public void aConversationOpensItsChat() {
		String peer = user("13950000041", "来信人");
		String me = user("13950000040", "会话者");
		logIn(me);
		send(peer, me, "1", "evening");
		FilmChatActivity screen = Env.start(FilmChatActivity.class);
		screen.findViewById(R.id.btn_address_list2).performClick();
		ListView list = (ListView) screen.findViewById(R.id.ease_conversation_list);
		// The conversation row starts with the peer's id and ends with the last message text; the
		// test waits for both.
		Env.waitFor("the conversation", () -> rows(list, true).startsWith(peer + " ") && rows(list, true).endsWith("evening;"));
		Env.advance(100);
		// This list has no leading empty row, so the conversation is at position 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(Env.app()).getNextStartedActivity();
		assertEquals(peer, intent.getStringExtra("userId"));
		ChatActivity chat = open(intent);
		// The chat opened from the conversation shows the message received before the screen
		// opened.
		assertEquals(peer + " evening;", rows(messages(chat), true));
	}
}
