/*
 * Tests the My screen and profile editing against the backend, with fresh users made by
 * Env.newUser. Helpers read a TextView's text, identify an ImageView's drawable by its resource
 * id, and simulate a pull-to-refresh. Another helper hands a finished child screen's result back
 * to its caller with receiveResult, since results are delivered by hand here. The editing test
 * goes through each field of UserInfoActivity using child screens and dialogs, then saves and
 * reads the stored user. The last test makes the server refuse by storing userId "0".
 */
package com.d4p.ypp.jobs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.home.CitySelectActivity;
import com.d4p.ypp.activity.main.MyActivity;
import com.d4p.ypp.activity.main.WebActivity;
import com.d4p.ypp.activity.my.AttestationActivity;
import com.d4p.ypp.activity.my.UserInfoActivity;
import com.d4p.ypp.activity.my.UserNameActivity;
import com.d4p.ypp.backend.Backend;
import com.d4p.ypp.util.HttpURl;
import com.hyphenate.easeui.utils.SPFUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile (data, grade icon, version, pull-to-refresh, its web pages), and editing it. */
@RunWith(AppRunner.class)
public class ProfileTest {

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int icon(android.app.Activity a, int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so icons can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Pulls the profile down by a finger and lets the delayed reload run. */
	public static void pull(MyActivity my) {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) my.findViewById(R.id.swipe_refresh);
		long t = SystemClock.uptimeMillis();
		// All four events carry time t, and the finger drags from y=20 to y=400, which must be far
		// enough for the refresh to start, as the next assertion checks.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		assertTrue(swipe.isRefreshing());
		// The layout tells its listener from the spinner's View.onAnimationEnd, which Robolectric's animation runner never calls.
		my.onRefresh();
		// The reload runs after a delay. Advancing 1000 ms runs it, and refreshing must then have
		// stopped.
		Env.advance(1000);
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void myProfileShowsMyDataRefreshesAndOpensItsPages() throws Exception {
		String me = Env.newUser("13600940001", "看客", "男");
		MyActivity my = Env.start(MyActivity.class);
		Env.waitFor("my data", () -> text(my, R.id.tv_username).equals("看客"));
		assertEquals(me, text(my, R.id.tv_number));
		// A new user must show a balance of 0, grade 1, the grade_qisi icon and the boy icon for
		// 男.
		assertEquals("0", text(my, R.id.tv_howmoney));
		assertEquals("1", text(my, R.id.tv_grade_number));
		assertEquals("1", text(my, R.id.tv_grade));
		assertEquals(R.drawable.grade_qisi, icon(my, R.id.iv_grade));
		assertEquals(R.drawable.boy, icon(my, R.id.iv_sex));
		assertEquals("版本号:1.0", text(my, R.id.text_version));

		// Changes sex and sign on the server behind the screen's back, so only the pull-to-refresh
		// can bring the new values onto the screen.
		Env.post("userInfos/updateUserDetails.do", "userId=" + me + "&sex=%E5%A5%B3&sign=%E5%91%A8%E6%9C%AB%E7%9C%8B%E7%94%B5%E5%BD%B1");
		pull(my);
		Env.waitFor("the reload", () -> text(my, R.id.tv_usermessage).equals("周末看电影"));
		assertEquals(R.drawable.girl, icon(my, R.id.iv_sex));

		// rows, pages and titles are parallel arrays: row i must open page i, and page i must
		// carry title i.
		int[] rows = { R.id.ll_me_jewel, R.id.ll_me_grade, R.id.ll_me_movie, R.id.ll_me_fit };
		String[] pages = { "indexmyInfoShouYi.w", "indexgrade.w", "indexmyInfoCinema.w", "indexsetting.w" };
		String[] titles = { "我的收益", "我的等级", "我的影片", "设置" };
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			Intent web = shadowOf(my).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			String url = web.getStringExtra("url");
			// The app builds each URL as HOST, page, userId and isWho=android, ending in a
			// trailing "&".
			assertEquals(HttpURl.HOST + pages[i] + "?userId=" + me + "&isWho=android&", url);
			WebActivity page = Env.start(WebActivity.class, web);
			assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			// Drops the first Backend.base().length() characters to get the path, so this holds
			// only if HttpURl.HOST starts with Backend.base().
			assertTrue(Backend.post(url.substring(Backend.base().length()), "").contains("<title>" + titles[i] + "</title>"));
		}
		my.findViewById(R.id.ll_me_attestation).performClick();
		assertEquals(AttestationActivity.class.getName(), Env.nextStarted());
	}

	/** Runs the child screen's answer back into the caller, as Android does when the child finishes. */
	static void answer(android.app.Activity caller, Intent request, android.app.Activity child) {
		// Checking that the child is finishing first makes sure it has really set its result
		// before that result is handed back.
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void editingMyProfileChangesMeOnTheServer() throws Exception {
		String me = Env.newUser("13600940002", "旧名", "男");
		Env.post("userInfos/updateUserDetails.do", "userId=" + me + "&sign=%E5%91%A8%E6%9C%AB%E7%9C%8B%E7%94%B5%E5%BD%B1");
		MyActivity my = Env.start(MyActivity.class);
		my.findViewById(R.id.iv_write).performClick();
		UserInfoActivity info = Env.start(UserInfoActivity.class, shadowOf(my).getNextStartedActivity());
		Env.waitFor("my details", () -> text(info, R.id.tv_name).equals("旧名"));
		assertEquals(me, text(info, R.id.tv_number));
		assertEquals("男", text(info, R.id.tv_sex));
		assertEquals("周末看电影", text(info, R.id.tv_sign));

		info.findViewById(R.id.rl_my_name).performClick();
		Intent ask = shadowOf(info).getNextStartedActivity();
		UserNameActivity name = Env.start(UserNameActivity.class, ask);
		((EditText) name.findViewById(R.id.et_user_name)).setText("  ");
		name.findViewById(R.id.btn_user_name_ok).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
		((EditText) name.findViewById(R.id.et_user_name)).setText("新名");
		name.findViewById(R.id.btn_user_name_ok).performClick();
		answer(info, ask, name);
		assertEquals("新名", text(info, R.id.tv_name));

		info.findViewById(R.id.rl_my_age).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at zero (MAY is 4), yet the label must read "1990-5-20", so the
		// screen shows the month plus one.
		date.updateDate(1990, Calendar.MAY, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// advance(0) runs the tasks already posted without moving the clock.
		Env.advance(0);
		assertEquals("1990-5-20", text(info, R.id.tv_age));

		info.findViewById(R.id.rl_my_sex).performClick();
		// Item 1 of the sex dialog must be 女生.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女生", text(info, R.id.tv_sex));

		info.findViewById(R.id.rl_my_address).performClick();
		ask = shadowOf(info).getNextStartedActivity();
		CitySelectActivity city = Env.start(CitySelectActivity.class, ask);
		ListView cities = (ListView) city.findViewById(R.id.lv_city_select);
		Env.waitFor("the cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 4);
		// Index 4 of the city list must be 成都, and the click goes through a row view built fresh
		// from the adapter.
		assertEquals("成都", cities.getAdapter().getItem(4));
		cities.performItemClick(cities.getAdapter().getView(4, null, cities), 4, 4);
		answer(info, ask, city);
		assertEquals("成都", text(info, R.id.tv_address));

		info.findViewById(R.id.rl_my_sign).performClick();
		AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(sign).getView()).setText("爱看科幻片");
		sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Env.advance(0);
		assertEquals("爱看科幻片", text(info, R.id.tv_sign));

		info.findViewById(R.id.tv_ok).performClick();
		// Saving finishes the screen first; the server record is then polled until it carries the
		// new name before each field is checked.
		Env.waitFor("the save", info::isFinishing);
		Env.waitFor("the server's change", () -> Env.user(me).toString().contains("新名"));
		JSONObject u = Env.user(me);
		assertEquals("1990-5-20", u.getString("newAge"));
		assertEquals("女生", u.getString("sex"));
		assertEquals("成都", u.getString("city"));
		assertEquals("爱看科幻片", u.getString("sign"));
	}

	@Test
	public void aProfileTheServerRefusesIsNotOfferedBlankNorClosedUnsaved() {
		String me = Env.newUser("13600940003", "留名", "男");
		// With userId "0" the details request fails, so the screen must close with a toast instead
		// of staying open with blank fields.
		SPFUtil.putValue(Env.app(), "D4P", "userId", "0");
		UserInfoActivity blank = Env.start(UserInfoActivity.class);
		Env.waitFor("the screen to close", blank::isFinishing);
		assertEquals("获取资料失败", ShadowToast.getTextOfLatestToast());

		SPFUtil.putValue(Env.app(), "D4P", "userId", me);
		UserInfoActivity info = Env.start(UserInfoActivity.class);
		Env.waitFor("my details", () -> text(info, R.id.tv_name).equals("留名"));
		// Switching to "0" only after the details have loaded makes just the save fail, and the
		// screen must stay open so the edits are kept.
		SPFUtil.putValue(Env.app(), "D4P", "userId", "0");
		info.findViewById(R.id.tv_ok).performClick();
		Env.waitFor("the refusal", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
	}
}
