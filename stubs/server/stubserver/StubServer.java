// Stands in for the app's backend (HttpURl's server): HTTP plumbing, form parsing, static files. Endpoints are in Api.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer implements HttpHandler {
	static final File DATA = new File("stubs/server/data");
	final Api api;
	final HttpServer http;
	final ExecutorService pool = Executors.newCachedThreadPool();

	StubServer(int port) throws IOException {
		api = new Api(DATA);
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public String smsCode(String phone) {
		synchronized (api) {
			return api.sms.get(phone);
		}
	}

	public static void main(String[] args) {
		int port = 18080;
		String s = System.getProperty("ypp.server");
		if (s != null && URI.create(s).getPort() > 0)
			port = URI.create(s).getPort();
		start(port);
		System.out.println("[stubserver] listening on port " + port);
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body = readAll(ex.getRequestBody());
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null)
				host = "127.0.0.1:" + http.getAddress().getPort();
			if (path.startsWith("web/") || path.startsWith("img/")) {
				File f = new File(DATA, path);
				send(ex, f.isFile() ? 200 : 404, path.startsWith("web/") ? "text/html; charset=utf-8" : "image/png",
						f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
				return;
			}
			Object r;
			synchronized (api) {
				api.base = "http://" + host + "/";
				api.host = host.replaceAll(":\\d+$", "");
				String q = ex.getRequestURI().getRawQuery();
				Map<String, String> p = parse(q == null ? new byte[0] : q.getBytes(StandardCharsets.ISO_8859_1));
				if (!path.equals("upload"))
					p.putAll(parse(body));
				r = api.call(path, p, body);
			}
			if (r == null)
				send(ex, 404, "text/plain", new byte[0]);
			else if (r instanceof byte[])
				send(ex, 200, "application/octet-stream", (byte[]) r);
			else
				send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			o.write(buf, 0, n);
		return o.toByteArray();
	}

	/** Form body: split on '&' only; %XX runs decode as UTF-8, '+' is a space, other bytes ISO-8859-1. */
	static Map<String, String> parse(byte[] b) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		int start = 0;
		for (int i = 0; i <= b.length; i++) {
			if (i < b.length && b[i] != '&')
				continue;
			int eq = start;
			while (eq < i && b[eq] != '=')
				eq++;
			if (i > start)
				m.put(decode(b, start, eq), eq < i ? decode(b, eq + 1, i) : "");
			start = i + 1;
		}
		return m;
	}

	static String decode(byte[] b, int from, int to) {
		StringBuilder s = new StringBuilder();
		ByteArrayOutputStream pct = new ByteArrayOutputStream();
		for (int i = from; i < to; i++) {
			int h = i + 2 < to && b[i] == '%' ? hex(b[i + 1]) * 16 + hex(b[i + 2]) : -1;
			if (h >= 0) {
				pct.write(h);
				i += 2;
				continue;
			}
			if (pct.size() > 0) {
				s.append(new String(pct.toByteArray(), StandardCharsets.UTF_8));
				pct.reset();
			}
			s.append(b[i] == '+' ? ' ' : (char) (b[i] & 0xff));
		}
		return s.append(new String(pct.toByteArray(), StandardCharsets.UTF_8)).toString();
	}

	static int hex(byte c) {
		int d = Character.digit(c, 16);
		return d < 0 ? -1000 : d;
	}
}
