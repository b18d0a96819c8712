/*
 * Wraps NetworkImageSet.setNetworkImage so list code can call DisplayImage with a url and a view,
 * using the context given at construction.
 */
package com.d4p.ypp.util;

import android.content.Context;
import android.widget.ImageView;

import com.DorreFen.NetworkImageSet;

/**
 * 列表头像加载：图片在后台下载，完成后显示到 ImageView（空地址显示默认头像）。
 */
public class ImageLoader {
	private Context context;

	public ImageLoader(Context context, boolean flag) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		NetworkImageSet.setNetworkImage(context, url, imageView);
	}
}
