package com.d4p.ypp.view;

import android.webkit.WebViewClient;

/**
 * 设了WebViewClient，页面里的链接就在本WebView内打开。
 */
public class MyWebViewClient extends WebViewClient {
}
