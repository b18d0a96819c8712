// Stands in for the ShareSDK framework's ShareSDK: no share platform is available here, so the
// platform list is empty and no share ever starts.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String key) {
	}

	public static Platform[] getPlatformList() {
		return new Platform[0];
	}
}
