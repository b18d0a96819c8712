/*
 * Loads an image URL into an ImageView through Picasso, using a fixed default image URL when the
 * given URL is null or empty, or when the first load call throws.
 */
package com.DorreFen;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class NetworkImageSet {
	public static void setNetworkImage(Context _this,String imgUrl,ImageView imageView){
		try {
			if (imgUrl == null || imgUrl.length() == 0||imgUrl.equals("")) 
				Picasso.with(_this).load("http://img.host.example/default-user-iconbig.png").into(imageView);
			else
				Picasso.with(_this).load(imgUrl).into(imageView);
		} catch (Exception e) {
			Picasso.with(_this).load("http://img.host.example/default-user-iconbig.png").into(imageView);
		}
	}
}
