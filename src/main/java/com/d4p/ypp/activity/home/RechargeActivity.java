/*
 * Recharges the user's balance. It shows the balance passed in the "money" extra, then posts the
 * typed amount with the user id to the recharge endpoint. The returned "orderInfo" goes to
 * PayUtil.alipay. The Alipay outcome comes back on the main thread through AlipayResult. A
 * successful payment sets result code 2 and closes the screen, while an unfinished one shows a
 * toast and leaves the screen open for another try.
 */
package com.d4p.ypp.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PayUtil;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值：显示余额，输入金额，向服务器下单后用支付宝支付；支付成功返回结果码2（调用方刷新余额）。
 */
public class RechargeActivity extends Activity {

	private EditText et_recharge_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		Helper.setButtonBackEvent(this, findViewById(R.id.btn_recharge_back));
		((TextView) findViewById(R.id.tv_recharge_money)).setText("当前余额：" + getIntent().getStringExtra("money"));
		et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
		findViewById(R.id.btn_recharge_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recharge();
			}
		});
	}

	private void recharge() {
		// Trimmed, so input made only of spaces counts as empty and is refused below, and
		// surrounding spaces are not sent.
		String money = et_recharge_money.getText().toString().trim();
		if (money.length() == 0) {
			Helper.showToast(this, "请输入充值金额");
			return;
		}
		// Form-encoded body with the amount appended as typed; for input "50" the body ends with
		// "&money=50".
		String params = "userId=" + PublicMethod.getUserId(this) + "&money=" + money;
		Helper.postJsonRequest(this, HttpURl.RECHARGE_PAY, params, true, "", new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				try {
					// alipay runs the payment on its own thread and calls paid back on the main
					// thread, so the toast, setResult and finish below all run on the UI thread.
					PayUtil.alipay(result.getString("orderInfo"), RechargeActivity.this, new PayUtil.AlipayResult() {
						@Override
						public void paid(boolean ok) {
							if (ok) {
								Helper.showToast(RechargeActivity.this, "充值成功");
								// setResult comes before finish so the caller receives 2 in
								// onActivityResult.
								setResult(2);
								finish();
							} else {
								Helper.showToast(RechargeActivity.this, "支付未完成，充值失败");
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String code) {

			}
		});
	}
}
