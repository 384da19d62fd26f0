/*
 * Horizontal scroll view used as a side drawer. onMeasure sets the widths of the two inner
 * children, and the scroll position decides what is shown: 0 shows the menu and mMenuWidth hides
 * it. When the finger lifts, the view settles toward the nearer side. isOpen records the side last
 * chosen, so a later layout change restores it.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.cysazo.locallifeandroid.R;

/**
 * 侧滑菜单：唯一的子视图是横向LinearLayout，第一个子视图为菜单，第二个为内容。
 * 菜单宽度为控件宽度减去rightPadding
 */
public class SlidingMenu extends HorizontalScrollView {
	private final int mMenuRightPadding;
	private int mMenuWidth;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				(int) (50 * getResources().getDisplayMetrics().density));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The wrapper must have at least two children, the menu first and the content second.
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		mMenuWidth = width - mMenuRightPadding;
		wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
		wrapper.getChildAt(1).getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The scroll is reset only when the bounds change, such as on first layout, so a closed
		// menu starts hidden.
		if (changed) {
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The view settles at the halfway mark: with a 300 px menu, scrollX 160 closes it and
			// 140 opens it.
			if (getScrollX() > mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			// Returning true without calling super skips the scroll view's own release handling,
			// including any fling.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	/** 滑动关闭菜单 */
	public void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	/** 立即隐藏菜单 */
	public void hideMenu() {
		scrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
