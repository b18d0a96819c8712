package com.d4p.ypp.backend;

import stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/** The stub server for the tests: started once per run on the port that ypp.server names. Only JDK types cross to the sandbox. */
public final class Backend {
	private static StubServer server;

	private Backend() {
	}

	public static synchronized String base() {
		String base = System.getProperty("ypp.server");
		if (server == null) {
			server = StubServer.start(URI.create(base).getPort());
		}
		return base + "/";
	}

	public static String smsCode(String phone) {
		base();
		return server.smsCode(phone);
	}

	/** POSTs a form body to the server as the app does and gives back the answer's text. */
	public static String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		}
	}
}
