/*
 * Drives WebActivity through Robolectric the way the app opens its web pages. Each test logs a
 * user in through Env and builds the page URL from HttpURl.HOST with that user's id. It checks
 * that the WebView loaded exactly that URL and takes the GetJsValue object registered as
 * "getJsValue". Tests then call that bridge as page script would, through JsCallAndroid with a
 * JSON tag or through methods such as anchor. They check the effects: finished activities, the IM
 * session, toasts, dialogs, wallet coins and the next activity started. The field web always holds
 * the activity from the latest open call.
 */
package com.d4p.ypp.jobs;

import android.content.Intent;
import android.webkit.WebView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.main.MainActivity;
import com.d4p.ypp.activity.main.MyActivity;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.activity.main.WebActivity;
import com.d4p.ypp.activity.main.WelcomeActivity;
import com.d4p.ypp.util.GetJsValue;
import com.d4p.ypp.util.HttpURl;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.SPFUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pages in WebActivity and what they ask of the app through window.getJsValue. */
@RunWith(AppRunner.class)
public class WebTest {
	/**
	 * Reassigned by every open call; tests read it afterwards to see whether the page's activity
	 * is finishing.
	 */
	private WebActivity web;

	/** Opens a page as the app does (HOST + page + query) and gives back the bridge the page sees. */
	private GetJsValue open(String page, String userId) {
		// The query ends with a trailing "&" after isWho=android, and the assertion below compares
		// the whole string, so the activity must load the "url" extra unchanged.
		String url = HttpURl.HOST + page + "?userId=" + userId + "&isWho=android&";
		web = Env.start(WebActivity.class, new Intent(Env.app(), WebActivity.class).putExtra("url", url));
		WebView view = web.findViewById(R.id.webview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		return (GetJsValue) shadowOf(view).getJavascriptInterface("getJsValue");
	}

	/**
	 * Builds the filmPay message a movie page sends: method "0" is the coin payment and "1" the
	 * Alipay one in the tests below, and the price is the string "35".
	 */
	private static String pay(String method, String userId) {
		return "{\"tag\":\"filmPay\",\"payMethod\":\"" + method + "\",\"userId\":\"" + userId
				+ "\",\"movieId\":\"m1\",\"movieName\":\"星际归途\",\"cityId\":\"0\",\"price\":\"35\"}";
	}

	@Test
	public void pageReadsUserAndCityThenCloses() {
		String me = Env.loginAs("13800000003");
		// The city is read from the "D4P" preferences, so it must be stored before the page asks
		// getCityId.
		SPFUtil.putValue(Env.app(), "D4P", "cityId", "510100");
		GetJsValue page = open("indexmyInfoCinema.w", me);
		assertEquals(me, page.getUserId());
		assertEquals("510100", page.getCityId());
		page.JsCallAndroid("{\"tag\":\"closeWeb\"}");
		assertTrue(web.isFinishing());
	}

	@Test
	public void settingsPageLogsOut() {
		String me = Env.loginAs("13800000003");
		MainActivity main = Env.start(MainActivity.class);
		MyActivity my = Env.start(MyActivity.class);
		// Waiting for the IM login first means logout has a current user to clear; without it, the
		// assertNull below would pass even if logout did nothing.
		Env.waitFor("the IM login", () -> me.equals(EMClient.getInstance().getCurrentUser()));
		open("indexsetting.w", me).JsCallAndroid("{\"tag\":\"logout\"}");
		assertNull(EMClient.getInstance().getCurrentUser());
		assertTrue(main.isFinishing());
		assertTrue(my.isFinishing());
		assertTrue(web.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), Env.nextStarted());
	}

	@Test
	public void filmPayWithCoins() throws Exception {
		String me = Env.newUser("13900002601", "影迷", "男");
		// Recharging makes an order and posting pay/notify marks it paid, as the payment service
		// would, so the wallet is credited before the page pays.
		String order = Env.post("userWallet/recharge.do", "userId=" + me + "&money=5").getString("orderId");
		Env.post("pay/notify", "out_trade_no=" + order);
		GetJsValue page = open("indexMovieDetail.w", me);
		page.JsCallAndroid(pay("0", me));
		Env.waitFor("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// One payment of 35 leaves 15, so the wallet held 50 after the recharge; the second
		// payment of 35 is more than 15, so it is refused and the balance stays.
		assertEquals(15, Env.user(me).getInt("coin"));
		page.JsCallAndroid(pay("0", me));
		Env.waitFor("the refusal", () -> "余额不足，请充值".equals(Env.dialogText()));
		assertEquals(15, Env.user(me).getInt("coin"));
	}

	@Test
	public void filmPayWithAlipayStaysUnpaid() {
		String me = Env.loginAs("13800000001");
		// The PayTask used here answers unpaid (6001) unless a test calls setAnswerPaid(true), so
		// the app shows its unpaid toast.
		open("indexCinemaList.w", me).JsCallAndroid(pay("1", me));
		Env.waitFor("the Alipay answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anchorOpensTheRoomAsAnchor() throws Exception {
		String me = Env.loginAs("13800000003");
		JSONObject stream = Env.post("wp/userOperation.do", "method=getPullJson&userId=" + me);
		// The stream json and groupId come from the server's getPullJson answer; anchor hands them
		// to ChatActivity as the extras checked below.
		open("indexmyInfoShouYi.w", me).anchor(stream.getString("json"), stream.getString("groupId"));
		Intent room = shadowOf(Env.app()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(stream.getString("json"), room.getStringExtra("stream_json_str"));
		assertEquals(stream.getString("groupId"), room.getStringExtra("userId"));
		// "1" marks the anchor role, and it is kept both in MyApp and in the "D4P" preferences.
		assertEquals("1", ((MyApp) Env.app()).getTagAnchorOrAudienceOrNormal());
		assertEquals("1", SPFUtil.getValue(Env.app(), "D4P", "tagAnchorOrAudienceOrNormal", ""));
	}
}
