/*
 * Logs in with a phone number and password, and offers links to the registration and
 * forgot-password screens. On a valid form, login posts the phone number, the MD5 password hash, a
 * device UUID and the push registration id. A successful response stores userId and huanxinCode in
 * the "D4P" preferences, opens MainActivity and finishes this screen.
 */
package com.d4p.ypp.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MainActivity;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText edit_account,edit_password;
	private Button btn_login;
	private TextView text_reg,text_forget;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		edit_account = (EditText) findViewById(R.id.edit_account);
		edit_password = (EditText) findViewById(R.id.edit_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		text_reg = (TextView) findViewById(R.id.text_reg);
		text_forget = (TextView) findViewById(R.id.text_forget);
		text_reg.setOnClickListener(this);
		text_forget.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}
	private void login() {
		String md5_password = Helper.createMD5(edit_password.getText().toString());
		// The registration id comes from JPush. The alias and tag are sent as fixed values.
		String data = "phoneNumber="+edit_account.getText().toString()
				+"&passWord="+md5_password
				+"&phoneCode="+PublicMethod.getUUID(this)
				+"&alias=test"
				+"&tag=test"
				+"&registrationId="+ JPushInterface.getRegistrationID(getApplicationContext());
		Helper.postJsonRequest(this, HttpURl.LOGIN, data, true, "", new RequestListener() {
			@Override
			public void onComplete(JSONObject response) {
				try {
					// If either key is missing from the response, the JSONException stops the
					// sequence before MainActivity opens, and a userId already stored by this line
					// stays stored.
					SPFUtil.putValue(LoginActivity.this, "D4P","userId",response.getString("userId"));
					SPFUtil.putValue(LoginActivity.this, "D4P","huanxinCode",response.getString("huanxinCode"));
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					LoginActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String msg) {
				Helper.showToast(LoginActivity.this, "登录失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (text_reg == v) {
			startActivity(new Intent(this, RegActivity.class));
		} else if (text_forget == v) {
			startActivity(new Intent(this, ForgetActivity.class));
		}
		// This is a separate if rather than an else branch, but each view matches only one of the
		// checks, so a click triggers a single action.
		if (btn_login == v) {
			if (!Helper.isMobileNO(edit_account.getText().toString())) {
				edit_account.setError("请输入正确的手机格式");
			} else if (edit_password.getText().toString().trim().length() == 0) {
				edit_password.setError("请输入密码");
			} else {
				login();
			}
		}

	}

}
