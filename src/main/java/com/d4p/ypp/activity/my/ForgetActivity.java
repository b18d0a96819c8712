/*
 * Resets a password by SMS code. The send-code button validates the phone number, requests an SMS
 * through the smsValidate method and starts a countdown on the button. The OK button validates the
 * phone, the new password pair and the code, then posts resetPassword and closes the screen on
 * success. Both requests go to the same WP_API endpoint and differ only in the method parameter.
 */
package com.d4p.ypp.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.util.CountDownHelper;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.hyphenate.easeui.utils.RequestListener;

import org.json.JSONObject;

public class ForgetActivity extends Activity implements View.OnClickListener {
	private EditText exid_account,edit_check_code,edit_new_password1,edit_new_password2;
	private Button btn_send_check_code,btn_ok;
	private TextView text_reg,text_forget;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initView();
	}

	private void initView() {
		Helper.setButtonBackEvent(this, findViewById(R.id.btn_back));
		((TextView) findViewById(R.id.tv_title)).setText("忘记密码");
		exid_account = (EditText) findViewById(R.id.exid_account);
		edit_new_password1 = (EditText) findViewById(R.id.edit_new_password1);
		edit_new_password2 = (EditText) findViewById(R.id.edit_new_password2);
		edit_check_code = (EditText) findViewById(R.id.edit_check_code);

		btn_send_check_code = (Button) findViewById(R.id.btn_send_check_code);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		btn_ok.setOnClickListener(this);
		btn_send_check_code.setOnClickListener(this);
	}
	private void sendCheck() {
		String data = "method=smsValidate"
				+"&phoneNumber="+exid_account.getText().toString();
		Helper.postJsonRequest(this, HttpURl.WP_API, data, true, "", new RequestListener() {
			@Override
			public void onComplete(JSONObject response) {
				Helper.showToast(ForgetActivity.this, "发送成功");
			}

			@Override
			public void onFail(String msg) {

			}
		});
	}
	private void forget() {
		// The second field is hashed with MD5; validation in onClick has already proved it equal
		// to the first, so either field would give the same hash.
		String md5_password = Helper.createMD5(edit_new_password2.getText().toString());
		String data = "method=resetPassword"
				+"&phoneNumber="+exid_account.getText().toString()
				+"&smsCode="+edit_check_code.getText().toString()
				+"&newPassword="+md5_password
				+"&sms=1";
		Helper.postJsonRequest(this, HttpURl.WP_API, data, true, "", new RequestListener() {
			@Override
			public void onComplete(JSONObject response) {
				Helper.showToast(ForgetActivity.this, "修改成功");
				ForgetActivity.this.finish();
			}

			@Override
			public void onFail(String msg) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		// Validation stops at the first failing field and marks it with an inline error. The
		// length check uses trimmed text, while the equality check compares the raw text.
		if (btn_ok == v){
			if (!Helper.isMobileNO(exid_account.getText().toString())){
				exid_account.setError("请输入正确的手机格式");
			}else if (edit_new_password1.getText().toString().trim().length() < 6){
				edit_new_password1.setError("密码长度至少6位");
			}else if (!edit_new_password1.getText().toString().equals(edit_new_password2.getText().toString())){
				edit_new_password2.setError("两次密码不一致");
			}else if (edit_check_code.getText().toString().trim().length() == 0){
				edit_check_code.setError("请输入验证码");
			}else {
				forget();
			}
		}else if (btn_send_check_code == v){
			if (!Helper.isMobileNO(exid_account.getText().toString())){
				exid_account.setError("请输入正确的手机格式");
				// Returning here skips the countdown, so the button only starts counting after a
				// request has actually been sent.
				return;
			}else {
				sendCheck();
			}
			// A new helper is created on every valid tap. When it finishes, it restores the button
			// background and prompts the user to resend.
			CountDownHelper countDownHelper = new CountDownHelper(btn_send_check_code, "验证码", 60, 1);
			countDownHelper.setOnFinishListener(new CountDownHelper.OnFinishListener() {
				@Override
				public void finish() {
					btn_send_check_code.setBackgroundResource(R.drawable.bg_home_btn);
					Helper.showToast(getApplicationContext(),"点击重新发送");
				}
			});
			countDownHelper.start();
		}
	}
}
