/*
 * An ImageView subclass with the two usual constructors and nothing added.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 查看大图的ImageView
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
