/*
 * Holds the label, bitmap and click listener for one custom share entry.
 */
package com.d4p.ypp.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义logo对象
 */
public class CustomerLogo {
	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}
