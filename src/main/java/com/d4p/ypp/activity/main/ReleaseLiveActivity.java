/*
 * Lets the user start a live broadcast. After a short delay the layout's GIF starts to animate,
 * and pressing the release button opens a ShareSDK share panel. The panel can end in a completed
 * share, a cancel, an error, or the extra "暂不分享" entry, and each of these leads to getPullIO. The
 * completed, cancelled and error paths go through movieHandler and show a toast first. getPullIO
 * asks the server for stream data for the current user, marks the user as anchor, and opens
 * ChatActivity with the stream JSON, the group id and the encoded title.
 */
package com.d4p.ypp.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ant.liao.GifView;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.sharesdk.onekeyshare.OnekeyShare;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *1、实现开启直播的界面效果
 *2、电影导播系统的直播间效果
 */
public class ReleaseLiveActivity extends Activity implements View.OnClickListener{

	//声明handler
	private Handler mHandler = new Handler();

	GifView gifView = null;//gif对象

	private Button btn_release_live = null;//发布直播

	private EditText edit_live_title = null;//直播标题



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_live);
		initView();
	}

	private void initView() {
		btn_release_live = (Button)findViewById(R.id.btn_release_live);
		edit_live_title = (EditText)findViewById(R.id.edit_live_title);
		btn_release_live.setOnClickListener(this);

		gifView = (GifView) findViewById(R.id.gif);
		// showCover keeps a still frame on screen until the worker thread below triggers
		// showAnimation.
		gifView.setGifImage(R.drawable.gif_television);

		gifView.showCover();

		new Thread(){

			// This handler is built while the anonymous thread object is constructed, which
			// happens on the UI thread inside initView, so handleMessage and showAnimation run on
			// the main thread even though the message is sent from the worker after 100 ms.
			Handler h = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					gifView.showAnimation();
				};
			};

			public void run() {
				super.run();
				try {
					sleep(100);
					android.os.Message m = new android.os.Message();
					h.sendMessage(m);
				} catch (Exception e) {

				}

			};
		}.start();

	}

	//获取接入流的接口
	public void getPullIO(){

		String parameter = "method=getPullJson&"+"userId="+PublicMethod.getUserId(this);

		// The reply must contain the string keys groupId and json. A missing key throws
		// JSONException, which is only printed, so no screen opens. onFail is empty, so a failed
		// request leaves the user on this screen with no feedback.
		Helper.postJsonRequest(this, HttpURl.GET_PULL_IO, parameter, true, "", new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				System.out.println("请求显示：");

				try {
					System.out.println("请求直播："+result.getString("groupId"));

					((MyApp) getApplication()).setTagAnchorOrAudienceOrNormal("1");//设为播主身份
					// The anchor tag "1" is written both to the application object and to the
					// "D4P" preferences file, so it is also kept outside the in-memory application
					// state.
					SPFUtil.putValue(ReleaseLiveActivity.this, "D4P", "tagAnchorOrAudienceOrNormal", "1");

					Intent intent = new Intent(ReleaseLiveActivity.this,ChatActivity.class);//进入视频跳转界面
					intent.putExtra("stream_json_str", result.getString("json"));
					// The server's groupId is passed under the extra name userId.
					intent.putExtra("userId", result.getString("groupId"));
					try {
						
						intent.putExtra("tagChatType", "2");//播
						// An empty title falls back to the default slogan. The text is URL-encoded
						// as UTF-8, so a space becomes "+", and the receiving screen has to decode
						// it.
						intent.putExtra("title_text", URLEncoder.encode((edit_live_title.getText().toString() != null && edit_live_title.getText().toString().length() != 0 ? edit_live_title.getText().toString():"任性秀真我，不止大咖秀"),"utf-8"));
						startActivity(intent);
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
										
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String code) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The view is matched by reference against the button found in initView.
		if (v == btn_release_live) {
			// A null platform with showContentEdit true opens the full platform list together with
			// the edit view.
			showShare(null, true);
		}
	}
	
	//开始分享（true显示编辑界面，false直接分享）
	public void showShare(String platformToShare, boolean showContentEdit) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//是否直接分享，不显示编辑界面
		oks.setSilent(!showContentEdit);
		// platform 如果为null，将不直接分享到指定平台
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("示例传媒");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://share.example");
		// text是分享文本
		oks.setText("示例传媒");
		// If no avatar URL is stored, the empty default is used as the image URL.
		String smallHeadImage = SPFUtil.getValue(ReleaseLiveActivity.this,"D4P","smallHeadImage","");
		// 使用用户小头像作为分享图片
		oks.setImageUrl(smallHeadImage);
		oks.setUrl("http://share.example");

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				onCancel(platform, i);//分享出错同取消：提示分享失败，照常开播
			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				// Share callbacks are handed to movieHandler, which was created on the UI thread
				// with the activity, so the toast and getPullIO run there.
				Message msg = new Message();
				msg.obj = hashMap;
				msg.arg1 = SHARE_COMPLETE;
				movieHandler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform platform, int i) {
				Message msg = new Message();
				msg.arg1 = SHARE_CANCAEL;
				movieHandler.sendMessage(msg);
			}
		});

		//自定义分享列表项
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
		String label = "暂不分享";
		// Choosing the custom entry skips sharing and calls getPullIO directly, without a toast.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				getPullIO();
			}
		};
		oks.setCustomerLogo(logo, label, listener);
		oks.show(this);
	}

	/**
	 * These codes travel in Message.arg1 so that movieHandler can tell a finished share from a
	 * cancelled or failed one.
	 */
	private static final int SHARE_COMPLETE = 1;
	private static final int SHARE_CANCAEL = 2;

	Handler movieHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == SHARE_COMPLETE) {
				Helper.showToast(ReleaseLiveActivity.this,"分享成功");
				getPullIO();
			}else if(msg.arg1 == SHARE_CANCAEL){
				Helper.showToast(ReleaseLiveActivity.this,"分享失败");
				getPullIO();
			}
		}
	};
}
