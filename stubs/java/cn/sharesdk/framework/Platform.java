// Stands in for the ShareSDK framework's Platform (one share target) and its ShareParams.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public abstract String getName();

	public abstract void share(ShareParams params, PlatformActionListener listener);

	public static class ShareParams {
		public final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = new HashMap<String, Object>(params);
		}
	}
}
