/*
 * Fetches a remote image through Picasso off the main thread. Back on the main thread, it sizes
 * the ImageView to the full screen width with a height that keeps the bitmap's aspect ratio; a
 * failed load leaves the view untouched.
 */
package com.cysazo.locallifeandroid.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysazo.locallifeandroid.utils.Tools;
import com.squareup.picasso.Picasso;

/**
 * 下载网络图片放进 ImageView，宽度撑满屏幕、按比例缩放（商品详情的介绍图）
 */
public class Task_LoadImagePic extends AsyncTask<Void, Void, Bitmap> {

	private Activity activity;
	private String url;
	private ImageView imageView;

	public Task_LoadImagePic(Activity activity, String url, ImageView imageView) {
		this.activity = activity;
		this.url = url;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			return Picasso.with(activity).load(url).get();
		} catch (Exception e) {
			Tools.debug("load image failed: " + url);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null)
			return;
		int width = Tools.getScreenWide(activity);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = width;
		// The height keeps the aspect ratio using integer maths: a 1080 px screen and an 800x600
		// bitmap give 1080*600/800 = 810.
		params.height = width * bitmap.getHeight() / bitmap.getWidth();
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);
	}
}
