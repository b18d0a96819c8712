/*
 * Tests where WelcomeActivity sends the device and how the IM client is set up. With no stored
 * login, the welcome screen must start LoginActivity. After Env.loginAs, even with the stored
 * userId blanked, it must start MainActivity and store that user's id again.
 */
package com.d4p.ypp.jobs;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.activity.main.MainActivity;
import com.d4p.ypp.activity.main.WelcomeActivity;
import com.d4p.ypp.activity.my.LoginActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.utils.SPFUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The welcome screen asks isLogined for this device, then goes to MainActivity or LoginActivity. */
@RunWith(AppRunner.class)
public class StartTest {

	@Test
	public void aNewDeviceGoesToLogin() {
		Env.start(WelcomeActivity.class);
		Env.waitFor("the login screen", () -> LoginActivity.class.getName().equals(Env.nextStarted()));
	}

	@Test
	public void theImClientTakesTheAppsOptions() {
		// Auto-login and always-accept-invitations must both be off in the options the IM client
		// was set up with.
		EMOptions options = EMClient.getInstance().getOptions();
		assertFalse(options.getAutoLogin());
		assertFalse(options.getAcceptInvitationAlways());
	}

	@Test
	public void aLoggedInDeviceGoesToMainWithItsUser() {
		String userId = Env.loginAs("13800000002");
		// Blanking the stored userId shows that the welcome screen fetches it again rather than
		// relying on the stored value.
		SPFUtil.putValue(Env.app(), "D4P", "userId", "");
		Env.start(WelcomeActivity.class);
		Env.waitFor("the main screen", () -> MainActivity.class.getName().equals(Env.nextStarted()));
		assertEquals(userId, SPFUtil.getValue(Env.app(), "D4P", "userId", ""));
	}
}
