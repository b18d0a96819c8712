/*
 * Drives the main screen under Robolectric from IM login to the section buttons. It first logs the
 * IM client out and signs a test user in through Env. It then lowers the installed versionName so
 * the screen shows an update offer, accepts the offer and checks the browser intent it starts.
 * Finally it taps each bottom button in turn and builds the section activity each one started.
 */
package com.d4p.ypp.jobs;

import android.app.Activity;
import android.content.Intent;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.FindActivity;
import com.d4p.ypp.activity.main.HomeActivity;
import com.d4p.ypp.activity.main.MainActivity;
import com.d4p.ypp.activity.main.MovieActivity;
import com.d4p.ypp.activity.main.MyActivity;
import com.d4p.ypp.activity.main.ReleaseLiveActivity;
import com.d4p.ypp.backend.Backend;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The main screen logs in to IM with the stored huanxinCode, offers a newer version, opens the five sections. */
@RunWith(AppRunner.class)
public class MainTest {

	@Test
	public void mainScreen() {
		// Logging out first means the wait for getCurrentUser below can only pass if MainActivity
		// itself logged in. The callbacks are empty because nothing here reads the outcome.
		EMClient.getInstance().logout(false, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		String me = Env.loginAs("13800000002");
		// Setting versionName to "0.9" before the screen starts is what makes the update dialog
		// with "有新版本可更新！" appear.
		shadowOf(Env.app().getPackageManager()).getInternalMutablePackageInfo(Env.app().getPackageName()).versionName = "0.9";
		MainActivity main = Env.start(MainActivity.class);
		Env.waitFor("the IM login", () -> me.equals(EMClient.getInstance().getCurrentUser()));
		Env.waitFor("the update offer", () -> "有新版本可更新！".equals(Env.dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees the next
		// activity started after the one before.
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Backend.base() + "web/download.html", download.getDataString());

		// buttons and sections are parallel arrays: buttons[i] must start sections[i], so a change
		// to one needs the same change to the other.
		int[] buttons = { R.id.btn_main_home, R.id.btn_main_movie, R.id.btn_main_live, R.id.btn_main_find, R.id.btn_main_my };
		Class<?>[] sections = { HomeActivity.class, MovieActivity.class, ReleaseLiveActivity.class, FindActivity.class, MyActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(sections[i].getName(), next.getComponent().getClassName());
			// setup runs create, start and resume with the captured intent; isFinishing false
			// shows the section did not close itself while starting.
			Activity section = Robolectric.buildActivity(sections[i].asSubclass(Activity.class), next).setup().get();
			assertFalse(section.isFinishing());
		}
	}
}
