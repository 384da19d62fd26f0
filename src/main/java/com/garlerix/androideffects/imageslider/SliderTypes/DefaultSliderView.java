package com.garlerix.androideffects.imageslider.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garlerix.androideffects.R;

/**
 * 只显示一张图片的轮播页
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.render_type_default, null);
		ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
		bindEventAndShow(v, target);
		return v;
	}
}
