/*
 * Checks Helper's static validators and MD5 directly, and its request methods against a local
 * HttpServer that answers a chosen status code and body. Each request test starts that server on a
 * free port, starts LoginActivity as the screen and posts through Helper. It then waits until the
 * listener has recorded a call in calls as "complete <status>" or "fail <code>". Env.dialogText
 * then shows which dialog the user saw, if any. The After method stops the server so each test
 * starts with a fresh one.
 */
package com.d4p.ypp.rules;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.my.LoginActivity;
import com.d4p.ypp.util.Helper;
import com.hyphenate.easeui.utils.DialogUtils;
import com.hyphenate.easeui.utils.RequestListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Helper's input checks and MD5, and how postJsonRequest hands each kind of answer to its caller. */
@RunWith(AppRunner.class)
public class HelperTest {
	/**
	 * Stays null in tests that never post, which is why stop checks it.
	 */
	private HttpServer server;
	private final List<String> calls = new ArrayList<>();
	/**
	 * Not final: one test sets it to null to post without a listener.
	 */
	private RequestListener listener = new RequestListener() {
		public void onComplete(JSONObject result) {
			// A null result is recorded as a bare "complete", which is what the dialog buttons
			// give below.
			calls.add(result == null ? "complete" : "complete " + result.optString("status"));
		}

		public void onFail(String code) {
			calls.add("fail " + code);
		}
	};

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Posts through Helper from a screen to a server that answers code and body; gives back the screen. */
	private LoginActivity post(int code, String body) throws Exception {
		// Port 0 lets the system choose a free port; the request URL reads it back from
		// getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows; 0 would announce a chunked
			// body instead.
			exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		LoginActivity screen = Env.start(LoginActivity.class);
		Helper.postJsonRequest(screen, "http://127.0.0.1:" + server.getAddress().getPort() + "/any.do", "a=1", true, "", listener);
		return screen;
	}

	@Test
	public void mobileNumbers() {
		assertTrue(Helper.isMobileNO("13800000001"));
		assertTrue(Helper.isMobileNO("15912345678"));
		assertTrue(Helper.isMobileNO("17012345678"));
		// Numbers starting 154 and 147 are refused while 138, 159 and 170 pass; 10 and 12 digits
		// and the empty string are refused.
		assertFalse(Helper.isMobileNO("15412345678"));
		assertFalse(Helper.isMobileNO("14712345678"));
		assertFalse(Helper.isMobileNO("1380000000"));
		assertFalse(Helper.isMobileNO("138000000012"));
		assertFalse(Helper.isMobileNO(""));
	}

	@Test
	public void idNumbers() {
		assertTrue(Helper.personIdValidation("510104199001011234"));
		assertTrue(Helper.personIdValidation("51010419900101123x"));
		// The 15-digit form passes, a final x is taken in either case, and 16 digits are refused.
		assertTrue(Helper.personIdValidation("510104900101123"));
		assertTrue(Helper.personIdValidation("51010419900101123X"));
		assertFalse(Helper.personIdValidation("5101041990010112"));
	}

	@Test
	public void emails() {
		assertTrue(Helper.isEmail("fan.one@example.com"));
		assertTrue(Helper.isEmail("a_b@mail.example.cn"));
		assertFalse(Helper.isEmail("fan@example"));
		assertFalse(Helper.isEmail("fan.example.com"));
	}

	@Test
	public void md5IsLowerHex() {
		// The well-known MD5 of "123456", as 32 lower-case hex digits.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Helper.createMD5("123456"));
	}

	@Test
	public void status9999Completes() throws Exception {
		post(200, "{\"status\":\"9999\",\"message\":\"成功\"}");
		Env.waitFor("the answer", () -> !calls.isEmpty());
		assertEquals("[complete 9999]", calls.toString());
		// A "9999" status goes to onComplete and shows no dialog.
		assertEquals("", Env.dialogText());
	}

	@Test
	public void filteredRefusalFailsQuietly() throws Exception {
		String answer = "{\"status\":\"1\",\"message\":\"该设备编号并未在数据库中，请登录\"}";
		post(200, answer);
		Env.waitFor("the answer", () -> !calls.isEmpty());
		// This particular message reaches onFail as the whole body but shows no dialog.
		assertEquals("[fail " + answer + "]", calls.toString());
		assertEquals("", Env.dialogText());
	}

	@Test
	public void otherRefusalFailsWithDialog() throws Exception {
		post(200, "{\"status\":\"1\",\"message\":\"密码错误\"}");
		Env.waitFor("the answer", () -> !calls.isEmpty());
		// Any other refusal also hands the body to onFail, and its message is shown to the user.
		assertTrue(calls.get(0).startsWith("fail {"));
		assertEquals("密码错误", Env.dialogText());
	}

	@Test
	public void serverErrorFailsEmpty() throws Exception {
		LoginActivity screen = post(500, "");
		Env.waitFor("the answer", () -> !calls.isEmpty());
		// A 500 answer fails with an empty code and the server_error dialog.
		assertEquals("[fail ]", calls.toString());
		assertEquals(screen.getString(R.string.server_error), Env.dialogText());
	}

	@Test
	public void serverErrorWithoutListenerOnlyTellsTheUser() throws Exception {
		// With no listener, a failed request must still show the dialog without throwing.
		listener = null;
		LoginActivity screen = post(500, "");
		Env.waitFor("the dialog", () -> screen.getString(R.string.server_error).equals(Env.dialogText()));
	}

	@Test
	public void emptyBodyFailsWithDialog() throws Exception {
		LoginActivity screen = post(200, "");
		Env.waitFor("the answer", () -> !calls.isEmpty());
		assertEquals("[fail ]", calls.toString());
		assertEquals(screen.getString(R.string.server_data_null), Env.dialogText());
	}

	@Test
	public void malformedAnswerFails() throws Exception {
		LoginActivity screen = post(200, "<html>");
		// A body that is not JSON fails once with the json_error dialog; the get that follows goes
		// to the same server and must also fail with an empty code.
		Env.waitFor("the post's answer", () -> calls.size() == 1);
		assertEquals(screen.getString(R.string.json_error), Env.dialogText());
		Helper.getJsonRequest(screen, "http://127.0.0.1:" + server.getAddress().getPort() + "/any.do", false, "rsp", listener);
		Env.waitFor("the get's answer", () -> calls.size() == 2);
		assertEquals("[fail , fail ]", calls.toString());
	}

	@Test
	public void confirmButtonsCallOneSide() {
		LoginActivity screen = Env.start(LoginActivity.class);
		Helper.showIsOkDialog(screen, "确定", "取消", "", "a", listener).findViewById(R.id.ok_btn).performClick();
		Helper.showIsOkDialog(screen, "确定", "取消", "", "b", listener).findViewById(R.id.close_btn).performClick();
		DialogUtils.showIsOkDialog(screen, "确定", "取消", "", "c", listener).findViewById(R.id.ok_btn).performClick();
		DialogUtils.showIsOkDialog(screen, "确定", "取消", "", "d", listener).findViewById(R.id.close_btn).performClick();
		// Runs the work the clicks posted, so every callback has landed before calls is read.
		Env.advance(0);
		// OK gives onComplete(null) and close gives onFail(""), the same in Helper and
		// DialogUtils.
		assertEquals("[complete, fail , complete, fail ]", calls.toString());
	}
}
