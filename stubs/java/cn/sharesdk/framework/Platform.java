// Stands in for the ShareSDK framework's Platform (one share target) and its ShareParams.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public abstract String getName();

	public abstract void share(ShareParams params, PlatformActionListener listener);

	/** What to share; no platform exists here to read it, so it is not kept. */
	public static class ShareParams {
		public ShareParams(HashMap<String, Object> params) {
		}
	}
}
