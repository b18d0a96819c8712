// Stands in for the Alipay SDK's PayTask: no payment service here, so every payment answers
// unpaid (resultStatus 6001) unless a test calls setAnswerPaid(true); then it tells the app's own
// server the order is paid (pay/notify with the order's out_trade_no), as the payment service
// would, and answers 9000. Call off the main thread, as with the real one.
package com.alipay.sdk.app;

import android.app.Activity;

import com.d4p.ypp.util.HttpURl;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static volatile boolean answerPaid;

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (!answerPaid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		Matcher m = Pattern.compile("out_trade_no=\"?([^\"&]*)").matcher(orderInfo == null ? "" : orderInfo);
		if (!m.find()) {
			return "resultStatus={4000};memo={订单信息有误};result={}";
		}
		try {
			byte[] body = ("out_trade_no=" + URLEncoder.encode(m.group(1), "UTF-8")).getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpURl.API_HOST + "pay/notify").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				answer.write(buf, 0, n);
			}
			conn.disconnect();
			JSONObject json = new JSONObject(answer.toString("UTF-8"));
			if (!"9999".equals(json.optString("status"))) {
				return "resultStatus={4000};memo={" + json.optString("message") + "};result={}";
			}
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
	}
}
