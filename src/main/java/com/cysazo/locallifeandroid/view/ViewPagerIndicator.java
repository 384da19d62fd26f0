/*
 * Tab strip for a pager. Each tab has a fixed width, the screen width divided by the visible tab
 * count, and a 3 dp line is drawn under the current position. setViewPager installs the pager's
 * listener, which highlights the selected title, moves the line, scrolls the strip and forwards
 * every event to an optional PageChangeListener. The tabs must exist before setViewPager, because
 * click handlers go only to the children present then. Normal and selected colors take effect on
 * the next highlight or the next setTabItemTitles.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;

import java.util.List;

/**
 * ViewPager上方的标题导航条。标题可以写在布局中（TextView子视图），也可以用setTabItemTitles生成；
 * item_count为一屏显示的标题数，标题多于此数时导航条随页面滚动
 */
public class ViewPagerIndicator extends LinearLayout {
	private final static int COUNT_DEFAULT_TAB = 4;

	private int mTabVisibleCount;
	private int mTabWidth;
	private int mTranslationX;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mLineHeight;
	private int mNormalColor = Color.BLACK;
	private int mSelectedColor = Color.BLACK;
	private int mTextSize;
	private ViewPager mViewPager;
	private PageChangeListener onPageChangeListener;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
		// 0 means not set; onFinishInflate then uses the child count, or 4 if there are no
		// children.
		mTabVisibleCount = a.getInt(R.styleable.ViewPagerIndicator_item_count, 0);
		a.recycle();
		mLineHeight = (int) (3 * getResources().getDisplayMetrics().density);
		mPaint.setColor(Color.BLACK);
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mTabVisibleCount == 0) {
			mTabVisibleCount = getChildCount() > 0 ? getChildCount() : COUNT_DEFAULT_TAB;
		}
		// Uses the screen width, because nothing has been measured yet; for example, 1080 px over
		// 4 tabs gives 270 px.
		mTabWidth = getResources().getDisplayMetrics().widthPixels / mTabVisibleCount;
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
			// The weight is cleared so leftover space cannot override the fixed width.
			lp.weight = 0;
			lp.width = mTabWidth;
		}
	}

	/** 根据标题生成导航条的TextView */
	public void setTabItemTitles(List<String> titles) {
		// Replaces every child and uses the current mTabWidth. Only colors and a text size set
		// before this call apply to the new titles.
		removeAllViews();
		for (String title : titles) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(title);
			tv.setTextColor(mNormalColor);
			if (mTextSize > 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			}
			addView(tv, new LinearLayout.LayoutParams(mTabWidth, LayoutParams.MATCH_PARENT));
		}
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager, int pos) {
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				highLightTextView(position);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scroll(position, positionOffset);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		for (int i = 0; i < getChildCount(); i++) {
			final int j = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(j);
				}
			});
		}
		// The highlight and the line are set directly for pos, as well as switching the pager to
		// pos.
		highLightTextView(pos);
		scroll(pos, 0);
		viewPager.setCurrentItem(pos);
	}

	/** 导航条随页面滑动 */
	private void scroll(int position, float offset) {
		// The line's offset in px follows the page plus the swipe fraction; for example, position
		// 1 at offset 0.5 with 270 px tabs gives 405.
		mTranslationX = (int) (mTabWidth * (position + offset));
		// max is how far the strip can scroll. When every tab fits, max is 0 or less and the strip
		// stays where it is.
		int max = (getChildCount() - mTabVisibleCount) * mTabWidth;
		if (max > 0) {
			// Keeps the current tab near the middle, with (visible-1)/2 tabs to its left, clamped
			// to [0, max]. For example, 6 tabs of 270 px with 4 visible and position 3 give x =
			// 810 - 270 = 540, which equals max.
			int x = mTranslationX - mTabWidth * ((mTabVisibleCount - 1) / 2);
			scrollTo(Math.max(0, Math.min(max, x)), 0);
		}
		invalidate();
	}

	private void highLightTextView(int pos) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof TextView) {
				((TextView) view).setTextColor(i == pos ? mSelectedColor : mNormalColor);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the line lies on top of them along the bottom edge, in the
		// same scrolled coordinates as the tabs.
		canvas.drawRect(mTranslationX, getHeight() - mLineHeight, mTranslationX + mTabWidth,
				getHeight(), mPaint);
	}

	public void setLineColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void setNormalTextColor(int color) {
		mNormalColor = color;
	}

	public void setSelectedTextColor(int color) {
		mSelectedColor = color;
	}

	/** 设置第position个标题的颜色 */
	public void setTextColor(int color, int position) {
		// Colors one title directly; the next highlight pass sets it back to the normal or
		// selected color.
		View view = getChildAt(position);
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
	}

	/** 标题字号，单位sp */
	public void setTextSize(int size) {
		// Stored so titles created later by setTabItemTitles get the same size; there, a size of 0
		// or less is not applied.
		mTextSize = size;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof TextView) {
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
		}
	}

	/** 页面切换的监听 */
	public interface PageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
