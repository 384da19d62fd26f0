package com.garlerix.androideffects.imageslider.Tricks;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可以添加多个翻页监听的ViewPager
 */
public class ViewPagerEx extends ViewPager implements ViewPager.OnPageChangeListener {
	private List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(this);
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		for (OnPageChangeListener listener : mListeners) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (OnPageChangeListener listener : mListeners) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		for (OnPageChangeListener listener : mListeners) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
