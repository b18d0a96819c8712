package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.d4p.ypp.util.HttpURl;
import com.hyphenate.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Hyphenate IM SDK's EMClient. Talks to the stub server's im/* endpoints
 * (base HttpURl.API_HOST). While a user is logged in a background thread polls im/messages
 * every 500 ms and hands new messages to the chat manager.
 */
public class EMClient {
	static final int ERROR_REFUSED = 1;
	static final int ERROR_NETWORK = 2;
	private static final long POLL_INTERVAL = 500;
	private static EMClient instance;
	private static Handler mainHandler;
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private volatile String currentUser;
	private volatile Thread poller;
	private boolean debugMode;
	private EMOptions options;

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	/** Keeps the options EaseUI.init hands on; nothing here acts on them. */
	public void init(Context context, EMOptions options) {
		this.options = options;
	}

	public EMOptions getOptions() {
		return options;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	/** The logged-in user id, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** Checks the password (the user's huanxinCode) with im/login on a worker thread; the callback runs there too. */
	public void login(final String user, final String password, final EMCallBack callBack) {
		new Thread("im-login") {
			@Override
			public void run() {
				JSONObject result;
				try {
					result = post("im/login", "user", user, "password", password);
				} catch (Exception e) {
					callBack.onError(ERROR_NETWORK, e.toString());
					return;
				}
				if (!isOk(result)) {
					callBack.onError(ERROR_REFUSED, result.optString("message"));
					return;
				}
				synchronized (EMClient.this) {
					if (!user.equals(currentUser)) {
						chatManager.clear();
					}
					currentUser = user;
					startPolling(user);
				}
				callBack.onSuccess();
			}
		}.start();
	}

	/** Stops the poll and forgets the conversations; the callback runs at once on the caller's thread. */
	public void logout(boolean unbindToken, EMCallBack callBack) {
		synchronized (this) {
			currentUser = null;
			poller = null;
			chatManager.clear();
		}
		callBack.onSuccess();
	}

	private void startPolling(final String user) {
		Thread t = new Thread("im-poll") {
			@Override
			public void run() {
				while (poller == this) {
					try {
						chatManager.fetch(user);
					} catch (Exception e) {
						if (debugMode) {
							System.out.println("IM poll: " + e);
						}
					}
					try {
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		poller = t;
		t.start();
	}

	static boolean isOk(JSONObject result) {
		return "9999".equals(result.optString("status"));
	}

	static synchronized void runOnMainThread(Runnable r) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(r);
	}

	/** Form-encoded POST to the stub server; keys and values alternate in keyValues. */
	static JSONObject post(String path, String... keyValues) throws IOException, JSONException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			String value = keyValues[i + 1] == null ? "" : keyValues[i + 1];
			body.append(keyValues[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpURl.API_HOST + path).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
