/*
 * Lays out exactly two children. The first fills the area above a strip of panelHeight pixels. The
 * second is a panel anchored to the bottom, showing only that strip when collapsed and its full
 * measured height when expanded. Clicking the panel flips the flag and requests a new layout, so
 * the change happens at once.
 */
package com.cysazo.locallifeandroid.slidingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cysazo.locallifeandroid.R;

/**
 * 底部滑出面板：第一个子视图为主内容，第二个为面板。收起时面板只露出panelHeight高度，
 * 点击面板展开或收起
 */
public class SlidingUpPanelLayout extends ViewGroup {
	private int mPanelHeight;
	private boolean isExpanded;

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
		// The default strip is 68 dp converted to pixels, for example 204 px at density 3.
		mPanelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight,
				(int) (68 * getResources().getDisplayMetrics().density));
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after inflation, when the children exist; the layout needs at least two children.
		getChildAt(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isExpanded = !isExpanded;
				requestLayout();
			}
		});
	}

	/** 收起时面板露出的高度，单位px */
	public void setPanelHeight(int height) {
		mPanelHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		View main = getChildAt(0);
		View panel = getChildAt(1);
		main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height - mPanelHeight, MeasureSpec.EXACTLY));
		// A MATCH_PARENT panel gets the whole height; any other panel may take up to that height,
		// so its content decides how far it expands.
		int panelSpec = panel.getLayoutParams().height == LayoutParams.MATCH_PARENT
				? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), panelSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		View panel = getChildAt(1);
		getChildAt(0).layout(0, 0, r - l, height - mPanelHeight);
		// With height 1000, a strip of 200 and a panel of 600, the panel's top is 800 when
		// collapsed and 400 when expanded.
		int top = height - (isExpanded ? panel.getMeasuredHeight() : mPanelHeight);
		panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
	}
}
