/*
 * Holds app-wide state and starts the push, streaming and chat libraries when the process
 * launches. onCreate publishes the context and instance statics, initializes push with logging on,
 * sets up the streaming environment, and starts the chat UI with friend requests needing approval
 * and auto-login off. It then turns on chat debug logging and registers a listener that shows each
 * command message's action as a toast. Screens register themselves in arrActivity so that logout
 * can finish them all. attachBaseContext installs MultiDex before any of this runs.
 */
package com.d4p.ypp.activity.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.pili.pldroid.streaming.StreamingEnv;

import java.util.ArrayList;
import java.util.List;

/***
 *     项目中全局变量定义
 */
public class MyApp extends Application {
    /**
     * Set in onCreate. It stays null until then, and so does the instance returned by getInstance.
     */
    public static Context applicationContext;
    private static MyApp instance;
    // login user name
    public static String currentUserNick = "";
    /**
     * MyActivity adds itself in onCreate and removes itself in onDestroy. On logout, getLogout
     * finishes every activity in this list.
     */
    public ArrayList<Activity> arrActivity = new ArrayList<>();
    /**
     * A plain field with no logic. Its value comes only from callers of the setter.
     */
    public String tagAnchorOrAudienceOrNormal;
    private Bitmap cropResultBitmap;
    private Drawable cropDrawable;

    @Override
    public void onCreate() {
        super.onCreate();
        /**start---------------------初始化-------------------------------*/
        applicationContext = this;
        instance = this;
        // Turns on push logging. The comment beside it asks for this to be off in a release build.
        JPushInterface.setDebugMode(true);// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);// 初始化 JPush
        // Uses the application context so the streaming setup does not hold a reference to any
        // activity.
        StreamingEnv.init(getApplicationContext());//七牛配置
        /**end---------------------初始化-------------------------------*/


        /**start---------------------环信start-------------------------------*/
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        //设置是否自动登录
        options.setAutoLogin(false);

        // EaseUI hands the options built above on to the IM client.
        EaseUI.getInstance().init(this, options);
        //开启DEBUG模式，方便更容易找出日志问题
        try {
            // A NullPointerException here is logged and swallowed, so start-up continues without
            // chat debug mode.
            EMClient.getInstance().setDebugMode(true);
        } catch (NullPointerException e) {
            PublicMethod.showLogMessage("报错了Debug模式", "");
        }
        // If registration throws a NullPointerException, the app starts without the
        // command-message listener.
        try {
            //初始化消息監聽器
            EMClient.getInstance().chatManager().addMessageListener(this.msgListener);
        } catch (NullPointerException e) {
            PublicMethod.showLogMessage("报错了，这个是测试是否能接受到消息的监听器好像没用的", "");
        }

        /**end---------------------环信end-------------------------------*/
    }

    private void close() {

    }

    public Bitmap getCropResultBitmap() {
        return cropResultBitmap;
    }

    public void setCropResultBitmap(Bitmap cropResultBitmap) {
        this.cropResultBitmap = cropResultBitmap;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * 環信信息接收器监听
     */
    EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
        }

        // Only command messages are handled. The other callbacks are left empty.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            System.out.println("跟踪者222：" + messages.size());
            for (EMMessage message : messages) {
                // 获取消息body
                EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                // The cast assumes that every message in this list has a command body.
                final String action = cmdMsgBody.action();//獲取自定义action
                // Uses the application instance as the context, so the toast needs no activity.
                Helper.showToast(instance, action + "==");
            }
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes from the extra
        // dex files are available when onCreate starts the libraries.
        MultiDex.install(this);
    }

    public String getTagAnchorOrAudienceOrNormal() {
        return tagAnchorOrAudienceOrNormal;
    }

    public void setTagAnchorOrAudienceOrNormal(String tagAnchorOrAudienceOrNormal) {
        this.tagAnchorOrAudienceOrNormal = tagAnchorOrAudienceOrNormal;
    }

    public Drawable getCropDrawable() {
        return cropDrawable;
    }

    public void setCropDrawable(Drawable cropDrawable) {
        this.cropDrawable = cropDrawable;
    }
}
