/*
 * Callback given the chosen platform and its share parameters to customize them.
 */
package com.d4p.ypp.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 根据用户所选择的平台定制分享内容的回调接口
 */
public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
