package com.d4p.ypp.jobs;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The gift panel in a room, a single and a combo send with the balance, and the animations the room's Redis channel brings. */
@RunWith(AppRunner.class)
public class GiftTest {

	static void pick(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void aViewerSendsGiftsAndTheRoomShowsThem() throws Exception {
		String room = LiveRoomTest.anchorGoesLive();
		ActivityController<ChatActivity> c = LiveRoomTest.enterRoom(room);
		ChatActivity chat = c.get();
		int coins = Env.user("100002").getInt("coin");
		TextView money = (TextView) chat.findViewById(R.id.text_money);
		assertEquals("" + coins, money.getText().toString());
		View panel = chat.findViewById(R.id.layout_gift);
		GridView grid = (GridView) chat.findViewById(R.id.grid_gift);
		View send = chat.findViewById(R.id.btn_send);

		// The room loads its gifts as it opens (their count fixes the grid's height); a panel opened before keeps no gifts.
		Env.waitFor("the gifts to load", () -> grid.getLayoutParams().height > 0);
		chat.chatFragment.getView().findViewById(R.id.btn_gift).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		Env.waitFor("the gifts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		// the lock tile's view, recycled for a gift, shows the gift's price again
		View tile = grid.getAdapter().getView(0, grid.getAdapter().getView(8, null, grid), grid);
		assertEquals(View.VISIBLE, tile.findViewById(R.id.text_money).getVisibility());
		pick(grid, 8);
		send.performClick();
		assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());

		pick(grid, 4);
		send.performClick();
		Env.waitFor("the panel to close", () -> panel.getVisibility() == View.GONE);
		assertEquals("" + (coins - 100), money.getText().toString());
		assertEquals(coins - 100, Env.user("100002").getInt("coin"));
		View full = chat.findViewById(R.id.relative_gif);
		Env.waitFor("the full-screen gift", () -> Env.texts(full).contains("阿飞送一钻戒"));
		String diamonds = Env.user("100001").getString("brilliant");
		assertEquals(diamonds, ((TextView) chat.findViewById(R.id.text_shadow_drill)).getText().toString());

		chat.chatFragment.getView().findViewById(R.id.btn_gift).performClick();
		pick(grid, 0);
		// the lock tile can't be picked, so the flowers' combo mode stays
		pick(grid, 8);
		send.performClick();
		View combo = chat.findViewById(R.id.btn_continuity_send_gift);
		assertEquals(View.VISIBLE, combo.getVisibility());
		combo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Env.waitFor("the balance", () -> money.getText().toString().equals("" + (coins - 101)));
		assertEquals(View.VISIBLE, panel.getVisibility());
		View banner = chat.findViewById(R.id.animation_layout1);
		Env.waitFor("the combo banner", () -> banner.getVisibility() == View.VISIBLE && Env.texts(banner).contains("送一鲜花"));
		assertEquals(coins - 101, Env.user("100002").getInt("coin"));
		c.pause().stop().destroy();
	}
}
