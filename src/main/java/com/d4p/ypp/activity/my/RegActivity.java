/*
 * Registration screen that checks the form locally, asks the server for an SMS code and then
 * submits the account. Sending a code chains two WP_API requests: a phoneNumberIsHas request runs
 * first, and only its onComplete callback starts the button countdown and sends the smsValidate
 * request. tagManOrGirl is the state shared between the sex buttons, the validation in onClick and
 * the parameter built by reg(). A successful registration shows a toast and closes the activity,
 * while every onFail callback here is empty, so failures leave the form as it was.
 */
package com.d4p.ypp.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.util.CountDownHelper;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegActivity extends Activity implements View.OnClickListener {
	private EditText exid_account, edit_password, edit_password_confirm,
			edit_check_code, edit_name, edit_area;
	private Button btn_send_check_code;// 发送验证码
	private Button btn_next;// 下一步
	/**
	 * 0 means no sex has been chosen yet, which blocks submission; 1 is set by btn_man3 and 2 by
	 * btn_girl, and reg() sends 男 for 1 and 女 for any other value.
	 */
	private int tagManOrGirl = 0; // 男女标识
	private LinearLayout btn_man3, btn_girl, btn_sex_layout;
	private ImageView ima_girl, ima_man;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		initView();
	}

	private void initView() {
		Helper.setButtonBackEvent(this, findViewById(R.id.btn_back));
		((TextView) findViewById(R.id.tv_title)).setText("注册");
		exid_account = (EditText) findViewById(R.id.exid_account);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_password_confirm = (EditText) findViewById(R.id.edit_password_confirm);
		edit_check_code = (EditText) findViewById(R.id.edit_check_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_send_check_code = (Button) findViewById(R.id.btn_send_check_code);

		btn_send_check_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_area = (EditText) findViewById(R.id.edit_area);

		btn_man3 = (LinearLayout) findViewById(R.id.btn_man3);
		btn_girl = (LinearLayout) findViewById(R.id.btn_girl);
		btn_sex_layout = (LinearLayout) findViewById(R.id.btn_sex_layout);
		ima_man = (ImageView) findViewById(R.id.ima_man);
		ima_girl = (ImageView) findViewById(R.id.ima_girl);

		btn_man3.setOnClickListener(this);

		btn_girl.setOnClickListener(this);
		btn_sex_layout.setOnClickListener(this);
	}

	// 发送验证码
	private void sendCheck() {
		// The number is appended as typed: sendCheck runs without the isMobileNO check that guards
		// the next button.
		String parameter = "method=phoneNumberIsHas&phoneNumber="
				+ exid_account.getText().toString();
		Helper.postJsonRequest(this, HttpURl.WP_API, parameter, true, "",
				new RequestListener() {

					@Override
					public void onComplete(JSONObject result) {
						// The countdown is built only after the first request completes, so the
						// button is not driven by it while that request is pending; when it
						// finishes, the listener restores the button background and prompts the
						// user to send again.
						CountDownHelper countDownHelper = new CountDownHelper(
								btn_send_check_code, "验证码", 60, 1);
						countDownHelper
								.setOnFinishListener(new CountDownHelper.OnFinishListener() {

									@Override
									public void finish() {
										btn_send_check_code
												.setBackgroundResource(R.drawable.bg_home_btn);
										Helper.showToast(
												getApplicationContext(), "点击重新发送");
									}
								});
						countDownHelper.start();
						// The phone field is read again at this point, so the number sent for the
						// SMS is whatever the field holds when the first request returns.
						String parameter = "method=smsValidate&phoneNumber="
								+ exid_account.getText().toString();
						Helper.postJsonRequest(RegActivity.this,
								HttpURl.WP_API, parameter, true, "",
								new RequestListener() {

									@Override
									public void onComplete(JSONObject result) {
										Helper.showToast(RegActivity.this,
												"发送成功");
									}

									@Override
									public void onFail(String code) {
									}
								});
					}

					@Override
					public void onFail(String code) {
					}
				});
	}

	// 提交注册
	private void reg() {
		try {
			// passWord carries the result of Helper.createMD5 on the typed text, not the text
			// itself.
			String md5Password = Helper.createMD5(edit_password.getText()
					.toString());
			// Nickname, sex and area are URL-encoded as UTF-8 because they can hold Chinese text;
			// smsCode and phoneNumber are appended unencoded, and phoneCode comes from
			// PublicMethod.getUUID.
			String parameter = "smsCode=" + edit_check_code.getText().toString()
					+ "&nikName="
					+ URLEncoder.encode(edit_name.getText().toString(), "utf-8")
					+ "&sex="
					+ URLEncoder.encode(tagManOrGirl == 1 ? "男" : "女", "utf-8")
					+ "&area="
					+ URLEncoder.encode(edit_area.getText().toString(), "utf-8")
					+ "&passWord=" + md5Password + "&phoneNumber="
					+ exid_account.getText().toString() + "&phoneCode="
					+ PublicMethod.getUUID(this);
			Helper.postJsonRequest(this, HttpURl.REG, parameter, true, "",
					new RequestListener() {

						@Override
						public void onComplete(JSONObject result) {
							Helper.showToast(RegActivity.this, "注册成功");
							finish();
						}

						@Override
						public void onFail(String code) {

						}
					});
		} catch (UnsupportedEncodingException e) {
			// Java guarantees the UTF-8 charset, so this branch is effectively unreachable; if it
			// did run, no request would be sent.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The checks run in form order, and each one returns on failure, so only the first problem
		// is flagged. The length check trims but the match check does not, so "12345 " fails the
		// six-character minimum.
		if (btn_next == v) {
			if (!Helper.isMobileNO(exid_account.getText().toString())) {
				exid_account.setError("请输入正确的手机格式");
				return;
			}

			if (edit_password.getText().toString().trim().length() < 6) {
				edit_password.setError("密码长度至少6位");
				return;
			}

			if (!edit_password.getText().toString()
					.equals(edit_password_confirm.getText().toString())) {
				edit_password_confirm.setError("两次密码不一致");
				return;
			}

			if (edit_check_code.getText().toString().trim().length() == 0) {
				edit_check_code.setError("请输入验证码");
				return;
			}

			if (edit_name.getText().toString().trim().length() == 0) {
				edit_name.setError("请输入昵称");
				return;
			}

			// Sex has no EditText to attach an error to, so a toast is used instead.
			if (tagManOrGirl == 0) {
				Helper.showToast(RegActivity.this, "请选择性别！");
				return;
			}

			if (edit_area.getText().toString().trim().length() == 0) {
				edit_area.setError("请输入地区");
				return;
			}
			reg();
		} else if (v == btn_send_check_code) {
			sendCheck();
		} else if (btn_man3 == v) {
			// Each choice swaps the two icons so exactly one shows as selected.
			tagManOrGirl = 1;
			ima_man.setBackgroundResource(R.drawable.icon_select);
			ima_girl.setBackgroundResource(R.drawable.icon_select_no);
		} else if (btn_girl == v) {
			tagManOrGirl = 2;
			ima_man.setBackgroundResource(R.drawable.icon_select_no);
			ima_girl.setBackgroundResource(R.drawable.icon_select);
		}
	}

}
