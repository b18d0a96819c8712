/*
 * Receives Redis pub/sub messages and forwards each message string to the given Handler as a
 * Message with what 0 and the text in obj.
 */
package com.d4p.ypp.view;

import android.os.Handler;
import android.os.Message;

import redis.clients.jedis.JedisPubSub;

public  class RedisThread extends JedisPubSub{
    Handler mHandler = null;
    public RedisThread(Handler mainHandler) {
        mHandler = mainHandler;
    }

    @Override
    public void onMessage(String channel, String message) {
        System.out.println("请求查看Redis状态："+channel + "  ,   " +message);

        Message msg = new Message();
        msg.obj = message;
        msg.what = 0;
        mHandler.sendMessage(msg);
    }
}
