/*
 * Base activity that removes the window title and gives subclasses helpers for a shared banner:
 * title text, a back button that finishes the activity, and a right-hand slot holding text or an
 * image with a click listener. The helpers look views up by id, so they must run after
 * setContentView. initTitleView skips banner views missing from a layout.
 */
package com.cysazo.locallifeandroid;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Activity基类
 * **/
public class ActivityBasic extends Activity implements Serializable{
	// banner标题view
	public TextView titleView;
	// banner标题右边view
	public LinearLayout titleRightView;
	// banner标题返回键
	public LinearLayout titleBackBtn;
	// banner标题右图片
	public ImageView titleRightImage;
	// 当前activity的实例
	public Activity instance;

	/**
	 * Request parameters kept in insertion order, since LinkedHashMap iterates in the order keys
	 * were first put.
	 */
	public LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	public String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; subclasses set content after calling super.onCreate, so
		// the order holds.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Lets anonymous listeners and subclasses reach the activity without qualified this.
		this.instance = this;
	}

	/**
	 * 添加banner 标题，及banner 回调
	 * ****/
	public void initTitleView(String title, OnClickListener l) {
		titleView = (TextView) findViewById(R.id.tv_title);
		if (titleView != null) {
			titleView.setText(title);
			if (l != null) {
				titleView.setOnClickListener(l);
			}
		}
		// setTitleRightView only attaches its listener when this lookup has already run, so call
		// initTitleView first.
		titleRightView = (LinearLayout) findViewById(R.id.title_right_layout);
		titleBackBtn = (LinearLayout) findViewById(R.id.title_back_btn);
		if (titleBackBtn != null) {
			// Default back action; setTitleBackBtnListener replaces it.
			titleBackBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 finish();
				}
			});
		}
	}
	
	/**
	 * Needs initTitleView to have set titleBackBtn; forces the button visible and replaces the
	 * finish handler.
	 */
	public void setTitleBackBtnListener(OnClickListener rl){
		titleBackBtn.setVisibility(View.VISIBLE);
		titleBackBtn.setOnClickListener(rl);
	}

	public void initTitleView(String title) {
		initTitleView(title, null);
	}

	/**
	 * 设置banner右边view
	 * ****/
	public void setTitleRightView(String title, int resId, int resPadding,
			OnClickListener l) {
		TextView titleRightText = (TextView) findViewById(R.id.title_right_text);
		titleRightImage = (ImageView) findViewById(R.id.title_right_image);
		if (!TextUtils.isEmpty(title)) {
			titleRightText.setVisibility(View.VISIBLE);
			titleRightImage.setVisibility(View.GONE);
			if (titleRightText != null) {
				titleRightText.setText(title);
				titleRightText.setVisibility(View.VISIBLE);
			}
		}
		// -1 means no image. When both title and image are given, this branch runs last, so the
		// image wins and the text is hidden.
		if (resId != -1) {
			titleRightText.setVisibility(View.GONE);
			titleRightImage.setVisibility(View.VISIBLE);
			titleRightImage.setImageResource(resId);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleRightImage.setLayoutParams(p);
		}

		if (titleRightView != null) {
			// The listener goes on the whole right layout, not on the text or image alone.
			titleRightView.setOnClickListener(l);
		}
	}

	public void setTitleRightView(String title, OnClickListener l) {
		// -1 as resId shows text only.
		setTitleRightView(title, -1, 0, l);
	}

	public void onClick(View v) {

	}

}
