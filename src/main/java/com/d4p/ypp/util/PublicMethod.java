/*
 * Static helpers the app shares: the logged-in user id and a lasting device code, both read from
 * the "D4P" preferences; the last known location, saved and reported to the server; floating
 * hearts in a live room; and a one-second countdown for the repeat-send button. The preferences
 * are the shared state. getLocation writes "location", and writes "cityId" from the server's
 * reply. getLongitudeAndLatitude reads "location" back. The location goes to the server only after
 * getUserId returns a non-empty id. Requests go through Helper.postJsonRequest and answer through
 * RequestListener callbacks.
 */
package com.d4p.ypp.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d4p.ypp.view.LoveEvaluator;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;

import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicMethod {
	/**
	 * Each heart gets one of these four colors, picked at random.
	 */
	private static final int[] LOVE_COLORS = { Color.RED, Color.rgb(255, 105, 180), Color.rgb(255, 140, 0), Color.rgb(186, 85, 211) };
	/**
	 * One Random shared by every heart for its color and its path points.
	 */
	private static Random random = new Random();

	/**
	 * 当前登录用户的 userId（"D4P" 中保存的值）
	 */
	public static String getUserId(Context context) {
		return SPFUtil.getValue(context, "D4P", "userId", "");
	}

	/**
	 * 本机设备编号：第一次调用时生成并保存，之后一直使用同一个
	 */
	public static String getUUID(Context context) {
		String uuid = SPFUtil.getValue(context, "D4P", "phoneCode", "");
		// An empty value means no code has been stored yet. After one is stored, every later call
		// returns that same string.
		if (uuid.length() == 0) {
			// A random UUID without its four dashes, so 32 hex characters.
			uuid = UUID.randomUUID().toString().replace("-", "");
			SPFUtil.putValue(context, "D4P", "phoneCode", uuid);
		}
		return uuid;
	}

	/**
	 * 取设备最后一次的定位，保存为“纬度,经度”，并提交到服务器（附近影迷），保存服务器答复的所在城市 cityId
	 */
	public static void getLocation(final Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			// Only enabled providers are listed. The first one that has a cached fix wins, in the
			// order the manager returns them; no new fix is requested.
			for (String provider : lm.getProviders(true)) {
				location = lm.getLastKnownLocation(provider);
				if (location != null) {
					break;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
		}
		// With no permission or no cached fix, nothing is written and any previously saved
		// location stays.
		if (location == null) {
			return;
		}
		// Saved latitude first, though the request below sends longitude first.
		SPFUtil.putValue(context, "D4P", "location", location.getLatitude() + "," + location.getLongitude());
		String userId = getUserId(context);
		// The location is saved locally even when logged out, but the server report needs a user
		// id.
		if (userId.length() == 0) {
			return;
		}
		String params = "userId=" + userId + "&longitude=" + location.getLongitude()
				+ "&latitude=" + location.getLatitude();
		Helper.postJsonRequest(context, HttpURl.SAVE_LOCATION, params, false, "", new RequestListener() {
			@Override
			public void onComplete(JSONObject response) {
				// 保存定位所在城市，影片列表和页面按它筛选
				try {
					// If the reply has no "cityId", getString throws, the stack trace is printed
					// and the old cityId stays.
					SPFUtil.putValue(context, "D4P", "cityId", response.getString("cityId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String response) {
			}
		});
	}

	/**
	 * 保存的定位“纬度,经度”，没有定位时为 "0,0"
	 */
	public static String getLongitudeAndLatitude(Context context) {
		return SPFUtil.getValue(context, "D4P", "location", "0,0");
	}

	/**
	 * 直播间飘爱心：type 2 为观众点击（同时提交点赞），type 1 为收到点赞消息
	 */
	public static void showLove(Context context, final RelativeLayout rootView, String groupId, int type,
			String anchorUserId) {
		// Only a viewer's tap (type 2) posts the like. The result is ignored either way, and the
		// heart is shown in both cases.
		if (type == 2) {
			String params = "groupId=" + groupId + "&userId=" + anchorUserId;
			Helper.postJsonRequest(context, HttpURl.SHOW_LOVE, params, false, "", new RequestListener() {
				@Override
				public void onComplete(JSONObject response) {
				}

				@Override
				public void onFail(String response) {
				}
			});
		}
		final TextView heart = new TextView(context);
		heart.setText("♥");
		heart.setTextSize(30);
		heart.setTextColor(LOVE_COLORS[random.nextInt(LOVE_COLORS.length)]);
		rootView.addView(heart, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Sizes are read now, so a root that is not laid out yet gives 0. The "+ 1" keeps
		// nextInt's bound positive even then.
		int width = rootView.getWidth();
		int height = rootView.getHeight();
		// Example with a 1080×1920 root: start (864, 1728); end x between 540 and 1080, y 384;
		// center x between 0 and 1080, y 960.
		Point start = new Point(width * 4 / 5, height * 9 / 10);
		Point end = new Point(width / 2 + random.nextInt(width / 2 + 1), height / 5);
		Point center = new Point(random.nextInt(width + 1), height / 2);
		// LoveEvaluator, built with the random center, turns start and end into each frame's
		// Point.
		ValueAnimator animator = ValueAnimator.ofObject(new LoveEvaluator(center), start, end);
		animator.setDuration(3000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Point p = (Point) animation.getAnimatedValue();
				heart.setX(p.x);
				heart.setY(p.y);
				// Alpha falls linearly from 1 to 0 over the 3 seconds.
				heart.setAlpha(1 - animation.getAnimatedFraction());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing the heart at the end keeps finished hearts from piling up in the root.
				rootView.removeView(heart);
			}
		});
		animator.start();
	}

	/**
	 * 连送倒计时：连送按钮显示期间 text_num 每秒减一（从 30 开始，每次松手重置为 30），到 0 时恢复发送按钮
	 */
	public static void show(Context context, final TextView textNum, final ImageView btnContinuity, final Button btnSend) {
		// A main-looper Handler, so every tick touches the views on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each call restarts the count at 30.
		textNum.setText("30");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Once the continuity button is hidden elsewhere, the chain stops without touching
				// any view.
				if (btnContinuity.getVisibility() != View.VISIBLE) {
					return;
				}
				// The count is kept only in the TextView's text. Text that is not a number makes
				// parseInt throw.
				int num = Integer.parseInt(textNum.getText().toString()) - 1;
				// Example: from 30, each tick shows one less, and the tick after 1 hides the
				// button. The send button is back 30 seconds after the call.
				if (num <= 0) {
					btnContinuity.setVisibility(View.GONE);
					textNum.setVisibility(View.GONE);
					btnSend.setVisibility(View.VISIBLE);
				} else {
					textNum.setText(num + "");
					handler.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}

	public static int getWindowsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 请求日志用的设备信息
	 */
	public static String getSystemInfo(Context context) {
		return "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + "), " + Build.MANUFACTURER
				+ " " + Build.MODEL;
	}

	/**
	 * Prints to standard output with no separator between tag and message.
	 */
	public static void showLogMessage(String tag, String message) {
		System.out.println(tag + message);
	}
}
