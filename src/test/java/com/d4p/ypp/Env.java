package com.d4p.ypp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.d4p.ypp.backend.Backend;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.SPFUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stub server, the main looper, starting screens as the app does. */
public final class Env {
	private Env() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and lets the app's network threads answer until the condition holds (10 s at most). */
	public static void waitFor(String what, BooleanSupplier condition) {
		Backend.base();
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Turns the device's background data on or off; while it is off the app's requests (Helper) fail at once, as with no network. */
	public static void backgroundData(boolean on) {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(on);
	}

	/** Moves the main looper's clock on, running what falls due (delays, countdowns). */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static JSONObject post(String path, String body) {
		try {
			return new JSONObject(Backend.post(path, body));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The server's record of a user, as findUserInfos answers it. */
	public static JSONObject user(String userId) {
		try {
			return post("userInfos/findUserInfos.do", "userId=" + userId).getJSONObject("result");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs this device in on the server with a seed account (password 123456) and keeps userId and huanxinCode as the app does. */
	public static String loginAs(String phone) {
		JSONObject answer = post("app/updatePhoneCode.do", "phoneNumber=" + phone + "&passWord=" + Helper.createMD5("123456")
				+ "&phoneCode=" + PublicMethod.getUUID(app()));
		try {
			SPFUtil.putValue(app(), "D4P", "userId", answer.getString("userId"));
			SPFUtil.putValue(app(), "D4P", "huanxinCode", answer.getString("huanxinCode"));
			return answer.getString("userId");
		} catch (Exception e) {
			throw new RuntimeException(answer.toString(), e);
		}
	}

	/** Registers a new account (password 123456) on the server and logs this device in with it, as loginAs does; the new userId. */
	public static String newUser(String phone, String nikName, String sex) {
		try {
			post("wp/userOperation.do", "method=smsValidate&phoneNumber=" + phone);
			post("app/registerAppUser.do", "phoneNumber=" + phone + "&smsCode=" + Backend.smsCode(phone) + "&passWord="
					+ Helper.createMD5("123456") + "&nikName=" + java.net.URLEncoder.encode(nikName, "UTF-8") + "&sex=" + java.net.URLEncoder.encode(sex, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return loginAs(phone);
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		Backend.base();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app(), screen));
	}

	/** The next activity the app started, by class name, or null. */
	public static String nextStarted() {
		Intent next = shadowOf(app()).getNextStartedActivity();
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}

	/** The message of the latest dialog shown (Helper's text and confirm dialogs), or "" if none shows. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.text);
		return text == null ? "" : text.getText().toString();
	}

	/** All texts shown in a view tree, one string. */
	public static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				all.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					all.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return all.toString();
	}
}
