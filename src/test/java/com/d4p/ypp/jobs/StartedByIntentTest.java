/*
 * Starts two activities directly by intent. TestActivity must log the IM user out when it starts,
 * ignore the back key, and on OK finish itself and MainActivity, then open login.
 * SWCameraStreamingActivity gets the stream JSON the backend returns for user 100003. Its camera,
 * beauty and teardown actions are read back through the text GoLiveTest.camera() returns.
 */
package com.d4p.ypp.jobs;

import android.content.Intent;
import android.view.KeyEvent;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MainActivity;
import com.d4p.ypp.activity.main.TestActivity;
import com.d4p.ypp.activity.my.LoginActivity;
import com.d4p.ypp.activity.release_live.SWCameraStreamingActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** TestActivity (IM logout, back to login) and SWCameraStreamingActivity (flip, beauty, chat), each started by intent. */
@RunWith(AppRunner.class)
public class StartedByIntentTest {

	@Test
	public void testActivityLogsOutOfImAndGoesBackToLogin() {
		String me = Env.loginAs("13800000003");
		MainActivity main = Env.start(MainActivity.class);
		// Waiting for MainActivity's IM login makes the logout assertion below meaningful.
		Env.waitFor("IM login", () -> me.equals(EMClient.getInstance().getCurrentUser()));
		TestActivity test = Env.start(TestActivity.class);
		assertNull(EMClient.getInstance().getCurrentUser());
		// The back key is ignored: the screen must stay open.
		test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(test.isFinishing());
		test.findViewById(R.id.ok_btn).performClick();
		// OK must finish both MainActivity and TestActivity before login starts.
		assertTrue(main.isFinishing());
		assertTrue(test.isFinishing());
		assertEquals(LoginActivity.class.getName(), Env.nextStarted());
	}

	@Test
	public void cameraStreamingFlipsTogglesBeautyTellsAFailedChatLoginAndIsReleased() throws Exception {
		// The getPullJson answer is passed as the stream_json_str extra the streaming screen
		// reads.
		String json = Env.post("wp/userOperation.do", "method=getPullJson&userId=100003").getString("json");
		ActivityController<SWCameraStreamingActivity> c = Robolectric.buildActivity(SWCameraStreamingActivity.class,
				new Intent(Env.app(), SWCameraStreamingActivity.class).putExtra("stream_json_str", json)).setup();
		SWCameraStreamingActivity camera = c.get();
		Env.waitFor("streaming", () -> GoLiveTest.camera().startsWith("streaming to rtmp://127.0.0.1/ypp/100003?key="));
		camera.findViewById(R.id.btn_back).performClick();
		// Each btn_back press flips the camera: the first switches to the back camera with the
		// "dd" toast, the second switches back to the front camera.
		assertEquals("camera CAMERA_FACING_BACK", GoLiveTest.camera());
		assertEquals("dd", ShadowToast.getTextOfLatestToast());
		camera.findViewById(R.id.btn_back).performClick();
		assertEquals("camera CAMERA_FACING_FRONT", GoLiveTest.camera());
		camera.findViewById(R.id.btn_my).performClick();
		// btn_my turns the beauty filter off.
		Env.waitFor("beauty off", () -> GoLiveTest.camera().equals("filter VIDEO_FILTER_NONE"));
		// its fixed chat account is not on this server
		camera.findViewById(R.id.btn_send_message).performClick();
		Env.waitFor("the refused chat login", () -> "登录聊天服务器失败！".equals(ShadowToast.getTextOfLatestToast()));
		// Pausing, stopping and destroying the screen must release the streamer, which then
		// reports "destroyed".
		c.pause().stop().destroy();
		assertEquals("destroyed", GoLiveTest.camera());
	}
}
