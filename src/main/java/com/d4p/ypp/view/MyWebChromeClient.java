package com.d4p.ypp.view;

import android.webkit.WebChromeClient;

/**
 * WebActivity和直播间礼物动画用的WebChromeClient，调用方不需要标题和进度。
 */
public class MyWebChromeClient extends WebChromeClient {
}
