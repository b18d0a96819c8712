/*
 * Sets up a live room on the server and enters it as a viewer the way the app does, then checks
 * watching, chatting, closing, following, reporting and hearts. The public helpers are shared with
 * other tests: anchorGoesLive and enterRoom must run in that order, since the hot list must
 * already show the room's title. open measures the room's Redis subscriber count through listeners
 * before building the activity and waits for it to rise, so a test knows the activity is listening
 * before it publishes anything. hearts hooks the room's root view to count heart views as they are
 * added.
 */
package com.d4p.ypp.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.main.HomeActivity;
import com.d4p.ypp.activity.main.MainActivity;
import com.d4p.ypp.util.JedisUtil;
import com.hyphenate.chat.EMClient;
import com.pili.pldroid.player.widget.PLVideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import redis.clients.jedis.Jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A viewer taps a live channel, watches (player, members, anchor card, chat), follows, reports, sends hearts, leaves. */
@RunWith(AppRunner.class)
public class LiveRoomTest {

	/** Seed user 1 goes live on the server; the room's group id. */
	public static String anchorGoesLive() throws Exception {
		// The title here is the text enterRoom searches the hot list for.
		return HomeTest.goLive("100001", "夜话");
	}

	/** Logs seed user 2 in, taps the room in the home screen's hot list and opens the room as the app starts it. */
	public static ActivityController<ChatActivity> enterRoom(String room) throws Exception {
		String me = Env.loginAs("13800000002");
		Env.start(MainActivity.class).findViewById(R.id.btn_main_home).performClick();
		assertEquals(HomeActivity.class.getName(), Env.nextStarted());
		HomeActivity home = Env.start(HomeActivity.class);
		// The hot list is read only after the IM client reports this user as logged in.
		Env.waitFor("IM login", () -> me.equals(EMClient.getInstance().getCurrentUser()));
		ListView list = (ListView) home.findViewById(R.id.listview_refresh).findViewById(android.R.id.list);
		Env.waitFor("the hot list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The scan starts at row 2, so rows 0 and 1 are never checked for the title.
		int row = 2;
		while (!Env.texts(list.getAdapter().getView(row, null, list)).contains("夜话"))
			row++;
		View item = list.getAdapter().getView(row, null, list);
		list.performItemClick(item, row, 0);
		Intent[] next = new Intent[1];
		Env.waitFor("the room", () -> (next[0] = shadowOf(Env.app()).getNextStartedActivity()) != null);
		assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
		// The started intent must carry this room's group id in its "userId" extra.
		assertEquals(room, next[0].getStringExtra("userId"));
		ActivityController<ChatActivity> c = open(next[0]);
		TextView count = (TextView) c.get().findViewById(R.id.text_count_num);
		// One member, the viewer who just entered.
		Env.waitFor("the members", () -> count.getText().toString().equals("直播Live\n1"));
		return c;
	}

	/** Opens the room the app started as Android would, and waits until it listens on the room's Redis channel. */
	public static ActivityController<ChatActivity> open(Intent started) {
		String room = started.getStringExtra("userId");
		// The count is taken before the activity exists, so only a rise proves this activity
		// subscribed, even when other clients already listen on the channel.
		long listening = listeners(room);
		// setup() takes the activity through create, start and resume, as Android would when
		// launching it.
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, started).setup();
		Env.waitFor("the room's Redis channel", () -> listeners(room) > listening);
		return c;
	}

	/** How many clients listen on the room's Redis channel. */
	public static long listeners(String room) {
		// try-with-resources returns the Jedis connection when the count has been read.
		try (Jedis redis = JedisUtil.getJedis()) {
			// pubsubNumSub maps each channel to its subscriber count as a string; the room id is
			// also the channel name.
			return Long.parseLong(redis.pubsubNumSub(room).get(room));
		}
	}

	/** Counts the hearts the room adds from now on, in its one element. */
	public static int[] hearts(ChatActivity chat) {
		// A one-element array, so the listener can increment it and the caller sees each change as
		// it happens.
		int[] hearts = new int[1];
		((ViewGroup) chat.findViewById(R.id.id_root_view)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				// Only added TextViews showing a heart are counted; other views and removals are
				// ignored.
				if (child instanceof TextView && "♥".equals(((TextView) child).getText().toString()))
					hearts[0]++;
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		return hearts;
	}

	@Test
	public void aViewerWatchesAChannelChatsAndLeaves() throws Exception {
		String room = anchorGoesLive();
		ActivityController<ChatActivity> c = enterRoom(room);
		ChatActivity chat = c.get();
		PLVideoView video = (PLVideoView) chat.findViewById(R.id.VideoView);
		Env.waitFor("the stream", video::isPlaying);
		assertEquals("rtmp://127.0.0.1/ypp/100001", video.getVideoPath());
		assertEquals("影号：100001", ((TextView) chat.findViewById(R.id.text_account)).getText().toString());
		// Entering the room registers the viewer with the server's group member list.
		assertTrue(Env.post("huanXinGroup/findGroupUser.do", "groupId=" + room).getJSONArray("member").toString().contains("100002"));

		chat.findViewById(R.id.ima_head).performClick();
		// tapped before the card's user has loaded: nothing happens
		chat.findViewById(R.id.btn_add_friend).performClick();
		View card = chat.findViewById(R.id.btn_anchor_det);
		Env.waitFor("the anchor card", () -> Env.texts(card).contains("小影"));
		assertEquals(View.VISIBLE, card.getVisibility());
		card.performClick();

		Gallery gallery = (Gallery) chat.findViewById(R.id.gallery);
		// The gallery's first entry is the viewer, so the card switches to the viewer's own
		// profile and adding a friend is refused.
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		Env.waitFor("my card", () -> Env.texts(card).contains("阿飞"));
		chat.findViewById(R.id.btn_add_friend).performClick();
		assertEquals("不能添加自己", ShadowToast.getTextOfLatestToast());

		View talk = chat.chatFragment.getView();
		talk.findViewById(R.id.ease_btn_talk).performClick();
		((TextView) talk.findViewById(R.id.ease_edit_message)).setText("主播好");
		talk.findViewById(R.id.ease_btn_send).performClick();
		Env.waitFor("my message", () -> Env.texts(talk).contains("主播好"));
		// The anchor's message feed from the start contains the viewer's chat line.
		JSONObject seen = Env.post("im/messages", "user=100001&after=0");
		assertTrue(seen.toString().contains("主播好"));

		c.pause().stop().destroy();
		// Destroying the room removes the viewer from the server's member list.
		Env.waitFor("leaving", () -> !Env.post("huanXinGroup/findGroupUser.do", "groupId=" + room).toString().contains("100002"));
	}

	@Test
	public void theRoomClosesWhenTheLiveEndsAndAnOffAirRoomAsksToWait() throws Exception {
		String room = anchorGoesLive();
		ActivityController<ChatActivity> c = enterRoom(room);
		// Taking the anchor off air on the server is enough to make the open room finish itself.
		Env.post("channelList/updateOnline.do", "userId=100001&online=0");
		Env.waitFor("the room to close", () -> c.get().isFinishing());
		// Baseline for showing that the finished room unsubscribes once it is destroyed.
		long inRoom = listeners(room);
		c.pause().stop().destroy();
		Env.waitFor("the closed room to stop listening", () -> listeners(room) < inRoom);

		// The same intent reopens the now off-air room, which asks the user to wait.
		ChatActivity chat = open(c.get().getIntent()).get();
		Env.waitFor("the dialog", () -> Env.dialogText().equals("主播可能已结束，或重新进入！"));
		Dialog asked = ShadowDialog.getLatestDialog();
		// The close button does not leave; a new dialog with the same text takes its place, and
		// only ok finishes the room.
		asked.findViewById(R.id.close_btn).performClick();
		Env.waitFor("the dialog again", () -> ShadowDialog.getLatestDialog() != asked && Env.dialogText().equals("主播可能已结束，或重新进入！"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertTrue(chat.isFinishing());
	}

	@Test
	public void aViewerFollowsReportsAndSendsHearts() throws Exception {
		String room = anchorGoesLive();
		// The follow is removed first, so the room always starts unfollowed whatever earlier tests
		// did.
		Env.post("channellistAttention/deleteChannellistAttention.do", "zuserId=100001&guserId=100002");
		ActivityController<ChatActivity> c = enterRoom(room);
		ChatActivity chat = c.get();
		TextView follow = (TextView) chat.findViewById(R.id.btn_follows);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		Env.waitFor("following", () -> follow.getText().toString().equals("已关注"));
		assertTrue(Env.post("channellistAttention/flndChannellistAttention.do", "guserId=100002").toString().contains(room));
		follow.performClick();
		Env.waitFor("unfollowing", () -> follow.getText().toString().equals("关注"));
		assertFalse(Env.post("channellistAttention/flndChannellistAttention.do", "guserId=100002").toString().contains(room));

		// Praise count before the tap, to show that one tap adds exactly one on the server.
		int praise = Env.post("huanXinGroup/findGroupUser.do", "groupId=" + room).getInt("praise");
		int[] hearts = hearts(chat);
		chat.findViewById(R.id.container).performClick();
		// The tap adds its heart at once, before anything comes back; the second heart is the same
		// tap echoed through the Redis channel.
		assertEquals(1, hearts[0]);
		Env.waitFor("the heart from Redis", () -> hearts[0] == 2);
		assertEquals(praise + 1, Env.post("huanXinGroup/findGroupUser.do", "groupId=" + room).getInt("praise"));

		chat.findViewById(R.id.ima_head).performClick();
		chat.findViewById(R.id.btn_report).performClick();
		Env.waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful report hides the anchor card.
		assertEquals(View.GONE, chat.findViewById(R.id.btn_anchor_det).getVisibility());
		c.pause().stop().destroy();
	}
}
