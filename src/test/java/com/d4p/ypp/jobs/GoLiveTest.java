/*
 * Drives an anchor's whole go-live flow: from the main screen to the release screen, past the
 * share dialog, into the room the app starts, and back out, checking the server's newest-channel
 * list and the camera's log at each stage. The helpers only read state: withText walks a view
 * tree, camera reads Robolectric's captured log for one tag, and onAir reads the server's list.
 * The order matters: the viewer is added through the server only after the member count shows
 * zero. Closing is tried first with the dialog's close button, which must leave the room open, and
 * then with ok.
 */
package com.d4p.ypp.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.main.MainActivity;
import com.d4p.ypp.activity.main.ReleaseLiveActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Go live from ReleaseLiveActivity through the share sheet, then the anchor's room: camera, beauty, flip, viewers via Redis, close with confirm. */
@RunWith(AppRunner.class)
public class GoLiveTest {

	/**
	 * Depth-first search that returns the first TextView whose text equals the given text exactly,
	 * checking a view before its children, or null when nothing matches.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		// The instanceof test sits in the loop condition, so a plain view that did not match skips
		// the loop and falls through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The last thing the camera stand-in logged. */
	static String camera() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CameraStreamingManager");
		// Gives an empty string rather than throwing when nothing has been logged yet, so the
		// startsWith and equals checks inside the waits just fail until the first entry arrives.
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	/** The title of the room in the newest-channels list, null when it is not live. */
	static String onAir(String room) {
		JSONArray live = Env.post("homepage/myHomePage.do", "method=getNewestChannel").optJSONArray("okArray");
		// Only the first entry whose groupId matches is used; a room that is not in the list
		// yields null, which the final wait relies on.
		for (int i = 0; i < live.length(); i++)
			if (live.optJSONObject(i).optString("groupId").equals(room))
				return live.optJSONObject(i).optString("title");
		return null;
	}

	@Test
	public void anAnchorGoesLiveSeesViewersAndClosesAfterConfirming() throws Exception {
		Env.loginAs("13800000001");
		Env.start(MainActivity.class).findViewById(R.id.btn_main_live).performClick();
		assertEquals(ReleaseLiveActivity.class.getName(), Env.nextStarted());
		ReleaseLiveActivity release = Env.start(ReleaseLiveActivity.class);
		((TextView) release.findViewById(R.id.edit_live_title)).setText("开播啦");
		release.findViewById(R.id.btn_release_live).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// Dismisses the share dialog without sharing; the app starts the live room only after the
		// dialog is gone.
		withText(share.getWindow().getDecorView(), "暂不分享").performClick();
		assertFalse(share.isShowing());
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it took, because the lambda cannot
		// assign a local variable.
		Env.waitFor("the live room", () -> (next[0] = shadowOf(Env.app()).getNextStartedActivity()) != null);
		assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
		// The room's group id travels in the "userId" extra, the same extra LiveRoomTest.open
		// reads.
		String room = next[0].getStringExtra("userId");

		ActivityController<ChatActivity> c = LiveRoomTest.open(next[0]);
		ChatActivity chat = c.get();
		Env.waitFor("streaming", () -> camera().startsWith("streaming to rtmp://127.0.0.1/ypp/100001?key="));
		assertEquals("开播啦", onAir(room));
		TextView count = (TextView) chat.findViewById(R.id.text_count_num);
		Env.waitFor("the members", () -> count.getText().toString().equals("直播Live\n0"));

		View bar = chat.chatFragment.getView();
		// The anchor's own bar hides the gift button.
		assertEquals(View.GONE, bar.findViewById(R.id.btn_gift).getVisibility());
		// Each tap on the beauty button toggles the filter, so two taps go from off back to on.
		bar.findViewById(R.id.btn_beauty).performClick();
		Env.waitFor("beauty off", () -> camera().equals("filter VIDEO_FILTER_NONE"));
		bar.findViewById(R.id.btn_beauty).performClick();
		Env.waitFor("beauty on", () -> camera().equals("filter VIDEO_FILTER_BEAUTY"));
		bar.findViewById(R.id.btn_flip).performClick();
		assertEquals("camera CAMERA_FACING_BACK", camera());

		// A viewer joins through the server alone, with no second activity, so the count moves
		// from 0 to 1 and the gallery gains one entry.
		Env.post("huanXinGroup/addGroupUser.do", "groupId=" + room + "&userId=100002");
		Env.waitFor("the viewer", () -> count.getText().toString().equals("直播Live\n1"));
		assertEquals(1, ((Gallery) chat.findViewById(R.id.gallery)).getAdapter().getCount());

		bar.findViewById(R.id.btn_close).performClick();
		assertEquals("确定要关闭直播吗？", Env.dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
		assertFalse(chat.isFinishing());
		bar.findViewById(R.id.btn_close).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertTrue(chat.isFinishing());
		c.pause().stop().destroy();
		// Tearing the activity down is what releases the camera, so this check has to follow
		// destroy().
		assertEquals("destroyed", camera());
		Env.waitFor("off air", () -> onAir(room) == null);
	}
}
