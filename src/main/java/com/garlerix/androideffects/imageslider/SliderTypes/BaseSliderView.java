package com.garlerix.androideffects.imageslider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 一页轮播图: 图片地址, 缩放方式和点击监听
 */
public abstract class BaseSliderView {
	protected Context mContext;
	private String mUrl;
	private ScaleType mScaleType;
	private OnSliderClickListener mOnSliderClickListener;

	public enum ScaleType {
		CenterCrop
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	/**
	 * 这一页的视图
	 */
	public abstract View getView();

	/**
	 * 给视图绑定点击, 用Picasso把图片加载到targetImageView
	 */
	protected void bindEventAndShow(View v, ImageView targetImageView) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		if (mScaleType == ScaleType.CenterCrop) {
			targetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Picasso.with(mContext).load(mUrl).into(targetImageView);
	}
}
