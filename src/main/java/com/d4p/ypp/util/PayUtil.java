/*
 * Starts payments requested from a web page. zfbPay and ybPay hop to the main thread, URL-encode
 * the page's JSON into a form body with the user id, and post it to the Alipay or silver-coin
 * endpoint. zfbPay then hands the returned orderInfo to alipay, which runs the blocking PayTask on
 * a new thread and delivers the success flag back on the main thread. ybPay shows a success toast
 * once its request completes.
 */
package com.d4p.ypp.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.hyphenate.easeui.utils.RequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页 filmPay 的影片支付：支付宝（zfbPay）或银币（ybPay）。
 * 网页在 JS 线程调用，请求都放到主线程发出。alipay 也用于充值。
 */
public class PayUtil {

	/**
	 * 支付宝支付：先向服务器下单，再用返回的订单信息调起支付宝
	 */
	public static void zfbPay(final String jsonStr, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Helper.postJsonRequest(activity, HttpURl.ZFB_PAY, payParams(jsonStr, activity), true, "",
						new RequestListener() {
							@Override
							public void onComplete(JSONObject response) {
								try {
									// Same path as the recharge screen: the server's orderInfo
									// goes to alipay unchanged.
									alipay(response.getString("orderInfo"), activity, new AlipayResult() {
										@Override
										public void paid(boolean ok) {
											Helper.showToast(activity, ok ? "支付成功" : "支付未完成");
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFail(String response) {
							}
						});
			}
		});
	}

	/**
	 * 银币支付：服务器直接扣除银币，余额不足时服务器返回原因（由 Helper 弹出）
	 */
	public static void ybPay(final String jsonStr, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Helper.postJsonRequest(activity, HttpURl.YB_PAY, payParams(jsonStr, activity), true, "",
						new RequestListener() {
							@Override
							public void onComplete(JSONObject response) {
								// The response body is not read; a completed request is treated as
								// paid.
								Helper.showToast(activity, "支付成功");
							}

							@Override
							public void onFail(String response) {
							}
						});
			}
		});
	}

	private static String payParams(String jsonStr, Activity activity) {
		// Stays empty only if UTF-8 is unsupported, and Java requires every platform to support
		// it.
		String payJson = "";
		try {
			// Encoded because the JSON sits inside a form field where & and = would split it;
			// {"a":1} becomes %7B%22a%22%3A1%7D.
			payJson = URLEncoder.encode(jsonStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "userId=" + PublicMethod.getUserId(activity) + "&payJson=" + payJson;
	}

	public interface AlipayResult {
		void paid(boolean ok);
	}

	/**
	 * 支付宝支付需在子线程调用，结果 resultStatus={9000} 表示支付成功；结果在主线程交给 result
	 */
	public static void alipay(final String orderInfo, final Activity activity, final AlipayResult result) {
		// A new thread for each payment, because PayTask.pay blocks until the Alipay screen
		// returns.
		new Thread() {
			public void run() {
				// true asks PayTask to show its loading indicator; any result string without the
				// success status, a cancel included, counts as not paid.
				final boolean ok = new PayTask(activity).pay(orderInfo, true).contains("resultStatus={9000}");
				// Posted back to the main thread so result.paid can touch views.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						result.paid(ok);
					}
				});
			}
		}.start();
	}
}
