/*
 * Runs the splash screen. It starts JPush, registers a receiver for custom push messages, requests
 * the location, and races a server login check against a 1.5-second splash timer. The fields
 * isWaiting, tagLogin and loginResult are shared by both sides, and whichever side finishes second
 * does the navigation. When the server reports a login, the user goes to MainActivity after userId
 * and huanxinCode are stored; on failure the user goes to LoginActivity. postData is a separate
 * blocking POST helper that returns the response body as one string.
 */
package com.d4p.ypp.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.my.LoginActivity;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity{
	
	boolean isWaiting = true;//是否仍在等待启动页计时
	
	/**
	 * Stays 0 until the login request answers, and the timer's handler does nothing in that state.
	 */
	int tagLogin = 0;//登录检测结果：1已登录，2未登录
	
	/**
	 * Holds a successful login reply until the timer ends; startActivity(JSONObject) also uses it
	 * as its guard.
	 */
	JSONObject loginResult = null;
	
	 /**消息接收广播*/
    public static final String MESSAGE_RECEIVED_ACTION = "com.d4p.ypp.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		((MyApp) getApplication()).arrActivity.add(this);
		
		//初始化极光推送服务
		JPushInterface.init(getApplicationContext());
		// The request starts before the timer, so a fast reply can arrive while isWaiting is still
		// true.
		getLogin();//进入登陆请求
		setLoadImage();//启动页延时跳转
		
		registerMessageReceiver();//自定义极光推送
		String rid = JPushInterface.getRegistrationID(getApplicationContext());
		System.out.println("请求极光登记ID1："+rid);
		
		PublicMethod.getLocation(this);
	}
	
	/**
     * 传 Post 请求到服务器
     * @param urlStr 请求URL
     * @param parameter 请求参数
     * @return 服务器返回的数据
     */
	public static String postData(String urlStr, String parameter)
	{
		System.out.println("请求链接："+urlStr+"  ,  "+parameter);
		// The result stays empty on HTTP 500 or on an exception before reading; on an exception
		// part-way through reading, the lines read so far are returned.
		String str = "";
		BufferedReader breader = null;
		try
		{
			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setConnectTimeout(7000);
			urlConnection.setReadTimeout(7000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(true);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.connect();

			DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
			// writeBytes keeps only the low byte of each char, so the parameter must already be
			// ASCII, for example URL-encoded.
			out.writeBytes(parameter);
			System.out.println("请求码："+urlConnection.getResponseCode());
			
			if(HttpURLConnection.HTTP_INTERNAL_ERROR == urlConnection.getResponseCode()){
				
				return "";
			}
			out.flush();
			out.close();
			breader = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream(),
							"utf-8"));

			String strLine = "";
			// Lines are joined without separators, so a body of "a", newline, "b" comes back as
			// "ab".
			while ((strLine = breader.readLine()) != null)
			{
				str += strLine;
			}
			// A non-200 status is only logged; whatever body was read is still returned.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{

			}
			else
			{
				System.out.println("请求错误码："+urlConnection.getResponseCode());
			}
			breader.close();
			urlConnection.disconnect();
		}
		catch (Exception e)
		{
			System.out.println("请求3");
			e.printStackTrace();
		}
		System.out.println("请求返回数据："+str);
		return str;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the newest launch intent.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause below so the push SDK is told about each resume and
		// pause of this screen.
		JPushInterface.onResume(this);
		
		String rid = JPushInterface.getRegistrationID(getApplicationContext());
		System.out.println("请求极光登记ID："+rid);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		try
		{
			// unregisterReceiver throws if the receiver is not registered, and that exception is
			// ignored here.
			unregisterReceiver(mMessageReceiver);
		}
		catch (Exception e){

		}
		((MyApp) getApplication()).arrActivity.remove(this);
		super.onDestroy();
	}
	
	
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter gets the highest allowed priority, and the receiver reacts only to
        // MESSAGE_RECEIVED_ACTION.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
	
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				// The message and extras are put together as "key : value" lines; a missing extra
				// shows as "null".
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				showMsg.append(KEY_EXTRAS + " : " + extras + "\n");

				setCostomMsg(showMsg.toString());
			}
		}
	}
	
	//设置消息显示
	private void setCostomMsg(String msg){
		
		
		
	}
	
	private void setLoadImage(){
		
		new Thread() {

			// Created while the thread object is built inside onCreate, so it runs handleMessage
			// on the main thread.
			Handler h = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					// If a late login reply has already navigated and finished this activity, the
					// timer does nothing, which avoids starting a second screen.
					if (WelcomeActivity.this.isFinishing()) {
						return;//登录回复已先跳转
					}
					if (tagLogin == 1) {
						System.out.println("请求Han::::111111");
						if (loginResult != null) {
							System.out.println("请求Han::::11111122222="+loginResult);
							startActivity(loginResult);
						}
					}else if(tagLogin == 2){
						System.out.println("请求Han::::222222");
						startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
						WelcomeActivity.this.finish();
					}
				}
			};
			
			@Override
			public void run() {
				super.run();
                // The loop body runs once: after the first 1500 ms sleep isWaiting is cleared, so
                // the condition fails.
                while (isWaiting) {
                    try {
						sleep(1500);
						if (isWaiting) {

							// The flag is cleared before the message is sent, so any login reply
							// that arrives afterwards takes over the navigation itself.
							isWaiting = false;

							//跳转开始
							android.os.Message m = new android.os.Message();
					        h.sendMessage(m);
					        
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }	
			}
			
			
			
		}.start();
		
	}
	
	/**
	 * 是否登陆
	 */
	public void getLogin(){
		
		// The device is identified by PublicMethod.getUUID, not by a stored user id.
		String params = "method=isLogined&"+"phoneCode="+PublicMethod.getUUID(this);
				
				
				Helper.postJsonRequest(WelcomeActivity.this, HttpURl.WP_API, params, false, "", new RequestListener() {
					
					@Override
					public void onComplete(JSONObject result) {
						tagLogin = 1;
						// If the reply comes at 800 ms, isWaiting is still true, so the result is
						// only stored; at 1500 ms the timer's handler sees tagLogin 1 and
						// navigates. If the reply comes at 2000 ms, the handler has already seen
						// tagLogin 0 and done nothing, so this branch navigates.
						if (!isWaiting) {
							System.out.println("请求Login1111111::::"+tagLogin+"  ,  "+isWaiting);
							loginResult = result;
							startActivity(result);
						}else{
							System.out.println("请求Login222222::::"+tagLogin+"  ,  "+isWaiting);
							loginResult = result;
						}
					}
					
					@Override
					public void onFail(String code) {
						tagLogin = 2;
						System.out.println("请求Login失败失败失败失败::::"+tagLogin+"  ,  "+isWaiting);
						
						// On failure before the timer ends, only tagLogin is set, and the handler
						// later opens LoginActivity.
						if (!isWaiting) {
							startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
							WelcomeActivity.this.finish();
						}
						
					}
				});
			
	}
	
	/**
	 * Overloads Activity.startActivity by parameter type. It saves the login identity and moves on
	 * to MainActivity.
	 */
	private void startActivity(JSONObject result){
			
		// The guard checks the field, but the values are read from the argument; both callers set
		// the field just before calling.
		if (loginResult != null) {
			try {
				String userId = result.getString("userId");
				String huanxinCode = result.getString("huanxinCode");
				SPFUtil.putValue(WelcomeActivity.this, "D4P", "userId", userId);
				SPFUtil.putValue(WelcomeActivity.this, "D4P", "huanxinCode", huanxinCode);
				
				startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
				WelcomeActivity.this.finish();
			} catch (JSONException e) {
				// A reply without userId or huanxinCode leaves the user on the splash screen,
				// because nothing else navigates afterwards.
				e.printStackTrace();
			}

		}
		
	}
}
