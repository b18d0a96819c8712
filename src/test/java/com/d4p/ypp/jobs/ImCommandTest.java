package com.d4p.ypp.jobs;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.activity.main.MainActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A command message sent to the logged-in user is toasted by MyApp's IM listener with its action. */
@RunWith(AppRunner.class)
public class ImCommandTest {

	@Test
	public void commandMessageIsToasted() {
		String me = Env.loginAs("13800000001");
		Env.start(MainActivity.class);
		Env.waitFor("the IM login", () -> me.equals(EMClient.getInstance().getCurrentUser()));
		assertEquals("9999", Env.post("im/send", "from=100002&to=" + me + "&chatType=1&type=cmd&body=refreshLive").optString("status"));
		Env.waitFor("the toast", () -> "refreshLive==".equals(ShadowToast.getTextOfLatestToast()));
	}
}
