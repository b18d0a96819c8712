/*
 * Hosts an EaseChatFragment for one chat, chosen by intent extras: type "1" passes the extras
 * through unchanged, and type "2" builds group-chat arguments from the "userId" extra. onResume
 * sets the fragment's title from the "nickname" extra and turns its right title-bar button into a
 * menu. The menu's one entry posts ADD_BLACK for the chat partner and closes the screen. A static
 * field points to the live instance, and onNewIntent restarts the screen when asked to open a
 * different chat.
 */
package com.d4p.ypp.activity.film_chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;

import org.json.JSONObject;

/**
 * 私聊界面
 */
public class PrivateChatActivity extends EaseBaseActivity implements View.OnClickListener {

	static {
		// Runs once when the class loads, before any onCreate, so vector drawables can be loaded
		// from resources through AppCompat.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Any value other than "1" or "2" leaves the fragment without arguments.
	 */
	private String tagChatType = "";
//	1 私聊  2 多聊
	public String toChatUsername;
	public EaseChatFragment chatFragment = null;
	/**
	 * Set in onCreate; onDestroy clears it only if it still points to this screen.
	 */
	public static PrivateChatActivity activityInstance = null;
	private String tagAnchorOrAudience = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApp) getApplication()).arrActivity.add(this);
		activityInstance = this;
		
		// The launching intent must carry extras, and "tagChatType" must be present, or the reads
		// here and at the equals check below throw.
		tagAnchorOrAudience = getIntent().getExtras().getString("tagAnchorOrAudience");
		
		toChatUsername = getIntent().getExtras().getString("userId");
		tagChatType = getIntent().getExtras().getString("tagChatType");

		chatFragment = new EaseChatFragment();
		// The layout must be set before the transaction below so that R.id.container exists when
		// the fragment is added.
		setContentView(R.layout.activity_chat);
		
		Bundle bun = new Bundle();
		
		if (tagChatType.equals("1")) {    
			chatFragment.setArguments(getIntent().getExtras());
		} else if(tagChatType.equals("2")) {    //多聊
			bun.putInt("chatType", EaseConstant.CHATTYPE_GROUP);
			bun.putString("userId", toChatUsername);
			chatFragment.setArguments(bun);
		}
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	
	}

	private void addBlack() {

		String params = "userId=" + PublicMethod.getUserId(this)
				+ "&friendUserId=" + toChatUsername;

		Helper.postJsonRequest(this, HttpURl.ADD_BLACK,
				params, false, "",
				new RequestListener() {

					@Override
					public void onComplete(JSONObject result) {

						Helper.showToast(PrivateChatActivity.this, "成功添加黑名单");
						// The screen closes only after the server accepts the blacklist entry.
						finish();

					}

					@Override
					public void onFail(String code) {

					}

				});


	}
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen reopened by onNewIntent has already taken the handle.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("请求========================================================================================================================================="+tagAnchorOrAudience);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		((EaseTitleBar)chatFragment.getView().findViewById(R.id.title_bar)).setTitle(getIntent().getExtras().getString("nickname"));
		
		final RelativeLayout right_btn = (RelativeLayout)chatFragment.getView().findViewById(R.id.right_layout);
		ImageView right_image = (ImageView)chatFragment.getView().findViewById(R.id.right_image);
		right_image.setImageResource(R.drawable.icon_more);
		
		// Each resume installs a new listener, replacing the one set on the previous resume.
		right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Dialog dialog = new Dialog(PrivateChatActivity.this, R.style.MyDialog);
				dialog.setContentView(R.layout.view_more);

				TextView add_black_list = (TextView) dialog.findViewById(R.id.add_black_list);
				
				add_black_list.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the request so it does not stay open
						// during the network call.
						dialog.cancel();
						addBlack();
					}
				});
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// make sure only one chat activity is opened
		String username = intent.getStringExtra("userId");
		// Example: while chatting with "a", an intent for "b" closes this screen and starts a new
		// one for "b"; another intent for "a" keeps this screen as it is.
		if (toChatUsername.equals(username)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back is handed entirely to the fragment; the activity's own back handling is not called
		// here.
		chatFragment.onBackPressed();
	}

	public String getToChatUsername(){
		return toChatUsername;
	}
	
	
}
