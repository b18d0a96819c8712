/*
 * Shows a dialog-style screen that signs the user out of the Hyphenate chat client as soon as it
 * is created, without waiting for the outcome. Both buttons do the same thing: they finish every
 * activity recorded in the application's arrActivity list, open LoginActivity and close this
 * screen. The Back key is consumed, so the buttons are the way out of this screen.
 */
package com.d4p.ypp.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.my.LoginActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;

public class TestActivity extends Activity {
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test2);
		
		TextView title = (TextView)findViewById(R.id.title);
		TextView text = (TextView)findViewById(R.id.text);
		
		Button close_btn = (Button)findViewById(R.id.close_btn);
		
		Button ok_btn = (Button)findViewById(R.id.ok_btn);
		
		// The logout result is only logged, so the buttons work whether or not the sign-out
		// succeeded.
		getLogout();
		
		
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only activities that added themselves to this list are closed; this screen is
				// closed separately after LoginActivity starts.
				ArrayList<Activity> arrActivity = ((MyApp)getApplication()).arrActivity;
				
				for (Activity activity : arrActivity) {
					activity.finish();
				}
				startActivity(new Intent(TestActivity.this,LoginActivity.class));
				TestActivity.this.finish();
			}
		});
		
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Activity> arrActivity = ((MyApp)getApplication()).arrActivity;
				
				for (Activity activity : arrActivity) {
					activity.finish();
				}
				startActivity(new Intent(TestActivity.this,LoginActivity.class));
				TestActivity.this.finish();
			}
		});
		
	}

	//退出环信登录
	public void getLogout(){
		
		EMClient.getInstance().logout(false, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				System.out.println("请求登出登录成功···");
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String error) {
				System.out.println("请求登出登录失败···");
			}
		});
		
		
	}
	
	private void ff(){
		finish();
	}
	
	/**
	 * 手机Back键的监听处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a Back press is swallowed; auto-repeat events from a held key go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			System.out.println("请求返回成功···");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
