/*
 * Main screen after login. It registers itself in the application's activity list, logs in to the
 * chat server with the saved credentials, calls Helper.getVersion, and maps each of its five
 * bottom buttons to a section activity. The chat login is asynchronous: on success it loads groups
 * and conversations into the chat client, and on error it only prints a message. Each button click
 * starts its section's activity on top of this one.
 */
package com.d4p.ypp.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.d4p.ypp.R;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.SPFUtil;

/**
 * 登录后的主界面：登录聊天服务器，检查版本，底部五个栏目按钮。
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((MyApp) getApplication()).arrActivity.add(this);
		findViewById(R.id.btn_main_home).setOnClickListener(this);
		findViewById(R.id.btn_main_movie).setOnClickListener(this);
		findViewById(R.id.btn_main_live).setOnClickListener(this);
		findViewById(R.id.btn_main_find).setOnClickListener(this);
		findViewById(R.id.btn_main_my).setOnClickListener(this);
		loginIM();
		Helper.getVersion(this);
	}

	/**
	 * 用登录时保存的userId和huanxinCode登录聊天服务器
	 */
	private void loginIM() {
		String userId = PublicMethod.getUserId(this);
		// Read from the "D4P" preference file, with an empty string returned when no code was
		// saved.
		String huanxinCode = SPFUtil.getValue(this, "D4P", "huanxinCode", "");
		EMClient.getInstance().login(userId, huanxinCode, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Loaded only after the login succeeds, so the client's groups and conversations
				// are available to later reads in this session.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				System.out.println("登录聊天服务器成功！");
			}

			@Override
			public void onProgress(int i, String s) {

			}

			@Override
			public void onError(int i, String s) {
				System.out.println("登录聊天服务器失败！");
			}
		});
	}

	@Override
	public void onClick(View v) {
		Class<?> section = null;
		switch (v.getId()) {
		case R.id.btn_main_home:
			section = HomeActivity.class;
			break;
		case R.id.btn_main_movie:
			section = MovieActivity.class;
			break;
		case R.id.btn_main_live:
			section = ReleaseLiveActivity.class;
			break;
		case R.id.btn_main_find:
			section = FindActivity.class;
			break;
		case R.id.btn_main_my:
			section = MyActivity.class;
			break;
		}
		// The listener is set on just the five buttons above, so one of the cases has always
		// chosen section.
		startActivity(new Intent(this, section));
	}
}
