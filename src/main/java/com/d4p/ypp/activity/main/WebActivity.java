/*
 * Hosts a WebView that loads the URL from the launching intent's "url" extra, with JavaScript
 * enabled and a GetJsValue object exposed to page scripts as getJsValue. The activity adds itself
 * to the application's arrActivity list on create and removes itself on destroy, so logout flows
 * can close it. getLogout signs out of the Hyphenate client and, only on success, finishes every
 * listed activity and restarts the app at WelcomeActivity.
 */
package com.d4p.ypp.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.d4p.ypp.R;
import com.d4p.ypp.util.GetJsValue;
import com.d4p.ypp.view.MyWebChromeClient;
import com.d4p.ypp.view.MyWebViewClient;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;

public class WebActivity extends Activity{
	
	private WebView mWebView;
	private WebSettings webSettings;
	private MyWebViewClient WVClient;
	private MyWebChromeClient chromeClient;
	private Button callJSBtn,testBtn;
	private long exitTime = 0;
	
	private GetJsValue jsobject ;//js交互类
	
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		((MyApp) getApplication()).arrActivity.add(this);
		
		initView();
		
	}
	private void initView() {
		
		mWebView = (WebView)findViewById(R.id.webview);
		
		WVClient = new MyWebViewClient();
		
		chromeClient = new MyWebChromeClient();
		
		webSettings = mWebView.getSettings();
		webSettings.setAppCacheEnabled(true);//缓存打开
		webSettings.setSupportZoom(true);//支持缩放
		webSettings.setBuiltInZoomControls(true);//显示缩放按钮
		webSettings.setDisplayZoomControls(false);//隐藏原生缩放按钮
		webSettings.setSavePassword(false);//不保存密码 ,
		webSettings.setJavaScriptEnabled(true);//支持Js
		// Because setAppCacheEnabled runs twice, this later false setting is the one in effect.
		webSettings.setAppCacheEnabled(false);//不存储缓存
		
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		
		webSettings.setUserAgentString("mac os");
		
		webSettings.setDefaultTextEncodingName("utf-8");
		
		// Page scripts reach the Java side through the name getJsValue; the exposed object
		// receives this activity.
		mWebView.addJavascriptInterface(new GetJsValue(this), "getJsValue");
		
		mWebView.setWebViewClient(WVClient);
		
		mWebView.setWebChromeClient(chromeClient);
		
		// The launching intent must carry extras with a "url" entry; if there are no extras,
		// getExtras returns null and this line throws.
		String url = getIntent().getExtras().getString("url");
		
		System.out.println("请求URLURLURLURL:"+url);
		mWebView.loadUrl(url);
		
		
	}
	
	//退出登录并回到启动界面
	public void getLogout(){
			
		EMClient.getInstance().logout(false, new EMCallBack() {
				
				@Override
				public void onSuccess() {
					// The listed activities are closed only after logout succeeds; on error only a
					// log line is printed and every screen stays open.
					System.out.println("请求登出登录成功···");
					
					//关闭所有已记录的界面
					ArrayList<Activity> arrActivity = ((MyApp)getApplication()).arrActivity;
					
					for (Activity activity : arrActivity) {
						activity.finish();
						
					}
					
					// WelcomeActivity starts again and runs the login check afresh.
					startActivity(new Intent(WebActivity.this, WelcomeActivity.class));
					WebActivity.this.finish();
					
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
	
	@Override
	protected void onDestroy() {
		((MyApp) getApplication()).arrActivity.remove(this);
		// Removing this activity keeps the shared list from holding destroyed activities that
		// later logout loops would finish again.
		super.onDestroy();
	}

	/**
	 * 关闭Activity
	 */
	public void finishActivity(){
		finish();
	}
	
}
