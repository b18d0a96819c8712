/*
 * Drives the login, registration and password-reset screens by typing into their fields and
 * clicking their buttons, and checks each validation message in the order the screen raises it.
 * After the local checks pass, each test waits for the stub server's answer through a toast, a
 * dialog or a started screen, then confirms the result on the server with Env.post. The login
 * helper posts straight to the server, so registration and reset are checked by logging in with
 * the new password.
 */
package com.d4p.ypp.jobs;

import android.widget.Button;
import android.widget.EditText;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MainActivity;
import com.d4p.ypp.activity.my.ForgetActivity;
import com.d4p.ypp.activity.my.LoginActivity;
import com.d4p.ypp.activity.my.RegActivity;
import com.d4p.ypp.backend.Backend;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.SPFUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in, register, forgot password. */
@RunWith(AppRunner.class)
public class AccountTest {

	private static String error(EditText field) {
		// String.valueOf turns the CharSequence error into plain text for assertEquals; a field
		// with no error gives "null" rather than throwing.
		return String.valueOf(field.getError());
	}

	private static void waitToast(String text) {
		// Polls through Env.waitFor rather than asserting once, because these toasts come after a
		// server round trip, not during the click.
		Env.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static JSONObject login(String phone, String password) {
		// Posts the MD5 of the password, not the plain text, with an empty phoneCode;
		// forgotPassword reads its status and message to tell a right password from a wrong one.
		return Env.post("app/updatePhoneCode.do", "phoneNumber=" + phone + "&passWord=" + Helper.createMD5(password) + "&phoneCode=");
	}

	@Test
	public void logIn() throws Exception {
		LoginActivity screen = Env.start(LoginActivity.class);
		EditText phone = screen.findViewById(R.id.edit_account), password = screen.findViewById(R.id.edit_password);
		Button login = screen.findViewById(R.id.btn_login);
		// "1380000000" has ten digits, one short, so the phone-format check refuses it before the
		// password is looked at.
		phone.setText("1380000000");
		password.setText("123456");
		login.performClick();
		assertEquals("请输入正确的手机格式", error(phone));
		phone.setText("13800000001");
		// A password of a single space is refused as empty.
		password.setText(" ");
		login.performClick();
		assertEquals("请输入密码", error(password));
		password.setText("654321");
		login.performClick();
		// A wrong password gives both a failure toast and a dialog whose text comes from the
		// server.
		waitToast("登录失败");
		assertEquals("密码错误", Env.dialogText());

		password.setText("123456");
		login.performClick();
		// A successful login starts MainActivity and finishes the login screen.
		Env.waitFor("the main screen", () -> MainActivity.class.getName().equals(Env.nextStarted()));
		assertTrue(screen.isFinishing());
		assertEquals("100001", SPFUtil.getValue(screen, "D4P", "userId", ""));
		// The server links the device's UUID to the login, so isLogined answers with the same user
		// and the IM code that the app saved locally.
		JSONObject device = Env.post("wp/userOperation.do", "method=isLogined&phoneCode=" + PublicMethod.getUUID(screen));
		assertEquals("100001", device.getString("userId"));
		assertEquals(device.getString("huanxinCode"), SPFUtil.getValue(screen, "D4P", "huanxinCode", ""));
	}

	@Test
	public void register() throws Exception {
		RegActivity screen = Env.start(RegActivity.class);
		EditText phone = screen.findViewById(R.id.exid_account), password = screen.findViewById(R.id.edit_password),
				confirm = screen.findViewById(R.id.edit_password_confirm), code = screen.findViewById(R.id.edit_check_code),
				name = screen.findViewById(R.id.edit_name), area = screen.findViewById(R.id.edit_area);
		Button send = screen.findViewById(R.id.btn_send_check_code), next = screen.findViewById(R.id.btn_next);
		// This number is already registered, so the refusal dialog appears and the send button
		// stays enabled.
		phone.setText("13800000002");
		send.performClick();
		Env.waitFor("the refusal", () -> "该手机号已注册".equals(Env.dialogText()));
		assertTrue(send.isEnabled());

		phone.setText("13900000301");
		send.performClick();
		waitToast("发送成功");
		assertFalse(send.isEnabled());
		// A sent code disables the button and counts down from 60 seconds; after
		// Env.advance(60000) it is enabled again and shows its label.
		assertEquals("60秒", send.getText().toString());
		Env.advance(60000);
		assertTrue(send.isEnabled());
		assertEquals("验证码", send.getText().toString());
		assertEquals("点击重新发送", ShadowToast.getTextOfLatestToast());

		// Each click on next stops at the first failing check, in this order: phone, password
		// length (five characters is too short), confirmation, code, nickname, gender, area.
		phone.setText("1390000030");
		next.performClick();
		assertEquals("请输入正确的手机格式", error(phone));
		phone.setText("13900000301");
		password.setText("12345");
		next.performClick();
		assertEquals("密码长度至少6位", error(password));
		password.setText("123456");
		confirm.setText("123465");
		next.performClick();
		assertEquals("两次密码不一致", error(confirm));
		confirm.setText("123456");
		next.performClick();
		assertEquals("请输入验证码", error(code));
		// The code is read from the stub server's record for this phone, as the SMS would bring
		// it.
		code.setText(Backend.smsCode("13900000301"));
		next.performClick();
		assertEquals("请输入昵称", error(name));
		name.setText("新影迷");
		next.performClick();
		assertEquals("请选择性别！", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.btn_girl).performClick();
		next.performClick();
		assertEquals("请输入地区", error(area));
		area.setText("成都");
		next.performClick();
		waitToast("注册成功");
		assertTrue(screen.isFinishing());

		// Registration does not hand back the userId, so the test logs in with the new account to
		// get it, then reads the saved profile.
		String userId = login("13900000301", "123456").getString("userId");
		JSONObject user = Env.user(userId);
		assertEquals("新影迷", user.getString("nikName"));
		assertEquals("女", user.getString("sex"));
		assertEquals("成都", user.getString("area"));
	}

	@Test
	public void forgotPassword() {
		Env.newUser("13900000401", "影迷", "女");
		ForgetActivity screen = Env.start(ForgetActivity.class);
		EditText phone = screen.findViewById(R.id.exid_account), code = screen.findViewById(R.id.edit_check_code),
				password = screen.findViewById(R.id.edit_new_password1), again = screen.findViewById(R.id.edit_new_password2);
		Button send = screen.findViewById(R.id.btn_send_check_code), ok = screen.findViewById(R.id.btn_ok);
		// Nine digits fail the format check before anything else.
		phone.setText("139000004");
		ok.performClick();
		assertEquals("请输入正确的手机格式", error(phone));
		phone.setText("13900000401");
		send.performClick();
		waitToast("发送成功");
		assertFalse(send.isEnabled());

		password.setText("abc789");
		again.setText("abc788");
		// The mismatch is reported while the code field is still empty.
		ok.performClick();
		assertEquals("两次密码不一致", error(again));
		again.setText("abc789");
		code.setText(Backend.smsCode("13900000401"));
		ok.performClick();
		waitToast("修改成功");
		assertTrue(screen.isFinishing());
		// After the reset, the new password logs in with status "9999" and the old one gets the
		// wrong-password message.
		assertEquals("9999", login("13900000401", "abc789").optString("status"));
		assertEquals("密码错误", login("13900000401", "123456").optString("message"));
	}
}
