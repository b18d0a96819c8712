// Stands in for the Qiniu upload SDK's UploadManager: uploads the bytes to the app's own server
// (HttpURl.API_HOST + "upload?key=..&token=..") on a worker thread and reports the server's answer
// on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.d4p.ypp.util.HttpURl;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The options argument is ignored in this stub, whereas Qiniu uses it for extra params, MIME
	 * type and progress.
	 */
	public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler, UploadOptions options) {
		new Thread() {
			@Override
			public void run() {
				int code = -1;
				String error = null;
				JSONObject answer = null;
				try {
					// A null key makes encode throw, which is reported as an error here; Qiniu
					// accepts a null key.
					URL url = new URL(HttpURl.API_HOST + "upload?key=" + URLEncoder.encode(key, "UTF-8")
							+ "&token=" + URLEncoder.encode(token, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; in != null && (n = in.read(buf)) > 0; ) {
						body.write(buf, 0, n);
					}
					conn.disconnect();
					answer = new JSONObject(body.toString("UTF-8"));
					if (!"9999".equals(answer.optString("status"))) {
						error = answer.optString("message", "upload refused");
					}
				} catch (Exception e) {
					error = e.toString();
				}
				final ResponseInfo info = new ResponseInfo(code, error);
				final JSONObject response = answer;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, info, response);
					}
				});
			}
		}.start();
	}
}
