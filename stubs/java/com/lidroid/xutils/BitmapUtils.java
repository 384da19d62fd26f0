/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): image loading, handed on to Picasso.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BitmapUtils {
	private Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(ImageView imageView, String url) {
		// like xUtils, an empty url shows nothing instead of failing
		Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
	}
}
