/*
 * Bridge object for a WebView's JavaScript: page scripts call its @JavascriptInterface methods to
 * start native actions and read stored values. JsCallAndroid parses a JSON message and dispatches
 * on its tag, casting the held context to the activity type that tag needs. audience and anchor
 * store the user's live-chat role in MyApp and through SPFUtil, then open ChatActivity; audience
 * first waits for a server request. The getters return the device identifier and the stored user
 * and city ids.
 */
package com.d4p.ypp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.main.MyActivity;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.activity.main.WebActivity;
import com.d4p.ypp.activity.main.WelcomeActivity;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJsValue
{
	private Context        context;
	
	public GetJsValue(Context context)
	{
		this.context = context;
	}
	
	@JavascriptInterface
    public String JsCallAndroid(String jsonStr)
    {
		System.out.println("请求JS放回来的值："+jsonStr);
        try
		{
        	JSONObject  json       = new JSONObject(jsonStr);
        	
			// The tag selects the action. For each tag the context must be the activity type in
			// that branch's cast, or a ClassCastException escapes. An unknown tag does nothing,
			// and a missing key throws a JSONException, which the catch below handles.
			if(json.getString("tag").equals("login"))
			{
				((WelcomeActivity)context).getLogin();
			}
			else if(json.getString("tag").equals("logout"))
			{
				((WebActivity)context).getLogout();
			}
			else if(json.getString("tag").equals("uploadAvatar"))
			{
				((MyActivity)context).showPictureDialog(json.getString("avatarUrl"));
			}
			else if(json.getString("tag").equals("filmPay"))
			{
				System.out.println("请求Activity值："+((Activity)context).getClass().getName());
				//1：支付宝
				if(json.getString("payMethod").equals("1"))
				{
					PayUtil.zfbPay(jsonStr, (Activity) context);
				}
				else if(json.getString("payMethod").equals("0"))
				{
					PayUtil.ybPay(jsonStr, (Activity) context);
				}
			}
			else if(json.getString("tag").equals("closeWeb"))
			{
				((Activity)context).finish();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	        
        // The same fixed string is returned for every call, parse failures included.
        return  "Andorid 传值给你了JS大哥";
       
    }
	
	@JavascriptInterface
	public void audience(String stream, String chatId)
	{
		
		// Form-style body built from the stored user id and the group id passed from the page.
		String param = "userId="+PublicMethod.getUserId(context)+"&groupId="+chatId;
		//退出群组
        Helper.postJsonRequest(context, HttpURl.DELETE_GROUP_USER, param, true, "", new RequestListener()
        {
            @Override
            public void onComplete(JSONObject respons)
            {
            	
                System.out.println("请求观众："+chatId+"========"+stream);
				// ChatActivity opens only from onComplete. onFail is empty, so on failure the page
				// stays as it is.
				Intent  intent = new Intent(context, ChatActivity.class);
				// Viewers receive the stream under videoPath, whereas anchor() sends it as
				// stream_json_str.
				intent.putExtra("videoPath", stream);
				intent.putExtra("userId", chatId);
				intent.putExtra("tagChatType", "2");
				//定义观众
				((MyApp)((Activity) context).getApplication()).setTagAnchorOrAudienceOrNormal("2");
				// The role is written both to MyApp and through SPFUtil under the same key;
				// anchor() writes "1" there.
				SPFUtil.putValue(context, "D4P", "tagAnchorOrAudienceOrNormal", "2");
				context.startActivity(intent);
            }

            @Override
            public void onFail(String respons)
            {
            }
        });
			
	}
	
	@JavascriptInterface
	public void anchor(String stream, String chatId)
	{
			
			// Unlike audience(), no server request is made: the role is set and ChatActivity opens
			// at once.
			System.out.println("请求直播："+chatId+"========"+stream);
			//定义主播
			((MyApp)((Activity) context).getApplication()).setTagAnchorOrAudienceOrNormal("1");
			SPFUtil.putValue(context, "D4P", "tagAnchorOrAudienceOrNormal", "1");
			Intent  intent = new Intent(context, ChatActivity.class);
			intent.putExtra("stream_json_str", stream);
			intent.putExtra("userId", chatId);
			intent.putExtra("tagChatType", "2");
			context.startActivity(intent);
	}
	
	@JavascriptInterface
	public  String getUUID()
	{
        TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
		// Returns the telephony device identifier to the calling script.
		return TelephonyMgr.getDeviceId();
	}
	
	@JavascriptInterface
	public  String   getUserId()
	{
		// "0" is the fallback argument handed to SPFUtil; getCityId uses the same fallback.
		return SPFUtil.getValue(context, "D4P", "userId", "0");
	}

	@JavascriptInterface
	public  String   getCityId()
	{
		return SPFUtil.getValue(context, "D4P", "cityId", "0");
	}
}
