/*
 * Reads and writes string values in private SharedPreferences files; createFile seeds the D4P file
 * with default entries for login, push, sound and role settings. Flags are stored as the strings
 * "true" and "false", not as booleans.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPFUtil {
    public static final String D4P = "D4P";
    public static void createFile(Context c) {
        System.out.println("创建文本");
        // Every call overwrites all these keys, so running it again clears any stored token, user
        // id and password.
        SharedPreferences spf = c.getSharedPreferences(D4P, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = spf.edit();

         e.putString("isOne","false");
         e.putString("token","");
         e.putString("pushToken","YOUR_PUSH_TOKEN");
         e.putString("isLogin","false");
         e.putString("userId","");
         e.putString("password","");
         e.putString("userPhone","");
         e.putString("isOpenPush","true");
         e.putString("isOpenSound","true");
         e.putString("tagAnchorOrAudienceOrNormal","1");
         e.putString("friendsList","1");
         e.putString("liveGroupUser","1");
        e.commit();
    }


    public static Boolean putValue(Context c, String fileName, String key, String value) {
        SharedPreferences spf = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = spf.edit();

        e.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return e.commit();
    }

    public static String getValue(Context c, String fileName, String key, String defaultValue) {
        SharedPreferences spf = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        System.out.println("Key：" + key);
        // Returns defaultValue when the key is absent from the file.
        return spf.getString(key, defaultValue);
    }
}
