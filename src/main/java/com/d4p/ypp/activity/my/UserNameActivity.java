/*
 * Edits the nickname: OK trims the input, refuses an empty result with a toast, and otherwise
 * returns it under "username" with result code 1 and closes.
 */
package com.d4p.ypp.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.d4p.ypp.R;
import com.d4p.ypp.util.Helper;

/**
 * 修改昵称：输入的昵称作为"username"返回（结果码1）
 */
public class UserNameActivity extends Activity {

	private EditText et_user_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_name);
		Helper.setButtonBackEvent(this, findViewById(R.id.btn_user_name_back));
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		findViewById(R.id.btn_user_name_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so " Tom " comes back as "Tom" and a name of only spaces is refused.
				String name = et_user_name.getText().toString().trim();
				if (name.length() == 0) {
					Helper.showToast(UserNameActivity.this, "昵称不能为空");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("username", name);
				setResult(1, intent);
				finish();
			}
		});
	}
}
