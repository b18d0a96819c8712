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
 * 网页在 JS 线程调用，请求都放到主线程发出。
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
									alipay(response.getString("orderInfo"), activity);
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
		String payJson = "";
		try {
			payJson = URLEncoder.encode(jsonStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "userId=" + PublicMethod.getUserId(activity) + "&payJson=" + payJson;
	}

	/**
	 * 支付宝支付需在子线程调用，结果 resultStatus={9000} 表示支付成功
	 */
	private static void alipay(final String orderInfo, final Activity activity) {
		new Thread() {
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.contains("resultStatus={9000}")) {
							Helper.showToast(activity, "支付成功");
						} else {
							Helper.showToast(activity, "支付未完成");
						}
					}
				});
			}
		}.start();
	}
}
