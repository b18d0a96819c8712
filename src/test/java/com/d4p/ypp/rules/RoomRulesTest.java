/*
 * Opens seed user 1's live room as seed user 2 and publishes messages on the room's Redis channel,
 * named by its groupId. It then checks what ChatActivity shows: gift banners, the diamond count,
 * the member gallery and viewer count, a gift's voice, and hearts. tap gets the room's intent
 * through GetJsValue.audience, and watch opens it through LiveRoomTest.open. watch keeps the
 * controller in open and waits until the room's own loads are done. The After method pauses, stops
 * and destroys that controller, so every test must set open.
 */
package com.d4p.ypp.rules;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.entity.Users;
import com.d4p.ypp.jobs.LiveRoomTest;
import com.d4p.ypp.util.GetJsValue;
import com.d4p.ypp.util.JedisUtil;
import com.hyphenate.easeui.utils.SPFUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import redis.clients.jedis.Jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** ChatActivity's rules for what the room's Redis channel brings: combo gifts merged per sender and gift; the member list with the anchor first. */
@RunWith(AppRunner.class)
public class RoomRulesTest {
	/**
	 * Set by watch or directly by a test; leave tears it down after each test.
	 */
	private ActivityController<ChatActivity> open;

	@After
	public void leave() {
		open.pause().stop().destroy();
	}

	/** Seed user 2 taps seed user 1's live room as a channel list does (GetJsValue.audience); the intent that opens it. */
	static Intent tap(String room) {
		Env.loginAs("13800000002");
		// A bare set-up Activity is enough for audience to start the room from.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		new GetJsValue(list).audience("rtmp://127.0.0.1/ypp/100001", room);
		// An array, so the wait's lambda can store the intent it finds.
		Intent[] next = new Intent[1];
		Env.waitFor("the room", () -> (next[0] = shadowOf(Env.app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Seed user 2 enters seed user 1's live room as a channel tap does. */
	ChatActivity watch(String room) {
		open = LiveRoomTest.open(tap(room));
		ChatActivity chat = open.get();
		// The room's own loads (the member list, the join and its Redis message) land before a test publishes, so none overwrites what it brings.
		Env.waitFor("the room's members", () -> ((Gallery) chat.findViewById(R.id.gallery)).getAdapter() != null
				&& Env.post("huanXinGroup/findGroupUser.do", "groupId=" + room).toString().contains("100002"));
		return chat;
	}

	static void publish(String room, String message) {
		// try-with-resources closes the connection after the single publish.
		try (Jedis redis = JedisUtil.getJedis()) {
			redis.publish(room, message);
		}
	}

	static void comboGift(String room, String sender, String gift) {
		// Combo tests send repeating "1" with count 1 and brilliant "7"; the full-screen test
		// below sends repeating "0".
		publish(room, "{\"tag\":\"showGiftAnimation\",\"json\":{\"giftId\":\"1\",\"giftName\":\"" + gift + "\",\"name\":\"" + sender
				+ "\",\"repeating\":\"1\",\"count\":1,\"brilliant\":\"7\",\"giftAnimationTime\":\"0\"}}");
	}

	static String text(ChatActivity chat, int id) {
		return ((TextView) chat.findViewById(id)).getText().toString();
	}

	@Test
	public void theSameSendersSameComboGiftIsMergedIntoOneBanner() throws Exception {
		String room = LiveRoomTest.anchorGoesLive();
		ChatActivity chat = watch(room);
		comboGift(room, "甲", "鲜花");
		comboGift(room, "甲", "鲜花");
		// Two messages with the same sender and the same gift land in one banner counting X2; the
		// second banner stays hidden.
		Env.waitFor("the banner counting to 2", () -> text(chat, R.id.text_animation1).equals("X2"));
		assertEquals("甲", text(chat, R.id.text_user_name1));
		assertEquals("送一鲜花", text(chat, R.id.text_gift_name1));
		assertNotEquals(View.VISIBLE, chat.findViewById(R.id.animation_layout2).getVisibility());
	}

	@Test
	public void anotherComboGiftOfTheSameSenderGetsItsOwnBanner() throws Exception {
		String room = LiveRoomTest.anchorGoesLive();
		ChatActivity chat = watch(room);
		comboGift(room, "甲", "鲜花");
		comboGift(room, "甲", "啤酒");
		// A different gift from the same sender gets the second banner, and the diamond text shows
		// the message's brilliant value, 7.
		Env.waitFor("the second banner", () -> text(chat, R.id.text_gift_name2).equals("送一啤酒"));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.animation_layout2).getVisibility());
		assertEquals("送一鲜花", text(chat, R.id.text_gift_name1));
		assertEquals("7", text(chat, R.id.text_shadow_drill));
	}

	@Test
	public void theMemberListShowsTheViewersWithTheAnchorApart() throws Exception {
		String room = LiveRoomTest.anchorGoesLive();
		ChatActivity chat = watch(room);
		Gallery gallery = (Gallery) chat.findViewById(R.id.gallery);
		Env.post("huanXinGroup/addGroupUser.do", "groupId=" + room + "&userId=100003");
		// Adding user 100003 gives two viewers: 100002 and 100003 appear in the gallery, while
		// anchor 100001 does not.
		Env.waitFor("two viewers", () -> text(chat, R.id.text_count_num).equals("直播Live\n2"));
		assertEquals("100002 100003 ", viewers(gallery));
		String diamonds = Env.user("100001").getString("brilliant");
		assertEquals(diamonds, text(chat, R.id.text_shadow_drill));
		// The anchor is kept first in the member list stored under "liveGroupUser" in the
		// preferences.
		assertEquals("100001", new JSONArray(SPFUtil.getValue(chat, "D4P", "liveGroupUser", "")).getJSONObject(0).getString("userId"));

		Env.post("huanXinGroup/deleteGroupUser.do", "userId=100003&groupId=" + room);
		Env.waitFor("one viewer", () -> text(chat, R.id.text_count_num).equals("直播Live\n1"));
		assertEquals("100002 ", viewers(gallery));
	}

	@Test
	public void aFullScreenGiftsVoicePlaysOnceAndIsReleased() throws Exception {
		String room = LiveRoomTest.anchorGoesLive();
		watch(room);
		String voice = "http://127.0.0.1/voice/ring.mp3";
		// Registers a 100 ms duration for the voice URL so the shadow player can prepare it;
		// advancing 200 ms passes its end, and the player must then be released (END).
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(100, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		publish(room, "{\"tag\":\"showGiftAnimation\",\"json\":{\"giftId\":\"5\",\"giftName\":\"钻戒\",\"name\":\"甲\",\"repeating\":\"0\",\"count\":1,"
				+ "\"brilliant\":\"7\",\"giftAnimationTime\":\"0\",\"giftVoice\":\"" + voice + "\"}}");
		Env.waitFor("the voice", () -> player[0] != null && shadowOf(player[0]).getState() == ShadowMediaPlayer.State.STARTED);
		Env.advance(200);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}

	@Test
	public void aHeartFromTheChannelShowsWhileTheMembersAreUnknown() throws Exception {
		String room = LiveRoomTest.anchorGoesLive();
		Intent tapped = tap(room);
		// no network: the member list never answers
		Env.backgroundData(false);
		open = LiveRoomTest.open(tapped);
		// hearts[0] counts the hearts the room shows; the member list never answers here, so a
		// heart must not wait for it.
		int[] hearts = LiveRoomTest.hearts(open.get());
		publish(room, "{\"tag\":\"showChannelDotPraise\",\"praise\":1}");
		Env.waitFor("the heart", () -> hearts[0] == 1);
	}

	/**
	 * Joins each gallery view's Users id, each followed by a space, so two viewers read "100002
	 * 100003 ".
	 */
	static String viewers(Gallery gallery) {
		String ids = "";
		for (int i = 0; i < gallery.getAdapter().getCount(); i++)
			ids += ((Users) gallery.getAdapter().getView(i, null, gallery).getTag()).getUserId() + " ";
		return ids;
	}
}
