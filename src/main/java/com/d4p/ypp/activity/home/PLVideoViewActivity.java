package com.d4p.ypp.activity.home;

/**
 * Audience只用它的类名作日志标签
 */
public class PLVideoViewActivity {
}
