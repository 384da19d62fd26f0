/*
 * Flow layout. One routine, arrange, both computes the height and places the children, so the
 * measure pass and the layout pass always agree. It wraps to a new row when the next child would
 * cross the right padding, and keeps a 5 dp gap between items and between rows.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行
 */
public class PredicateLayout extends ViewGroup {
	private final int mSpace;

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpace = (int) (5 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Children are measured first because arrange reads their measured sizes.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, resolveSize(arrange(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l, true);
	}

	/** 按宽度排列子视图，返回所需高度 */
	private int arrange(int width, boolean layout) {
		int maxX = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > left-padding test keeps a child wider than the row on the current row
			// instead of leaving an empty row. For example, with width 300, x 250 and a child 80
			// wide, the child wraps.
			if (x + w > maxX && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + mSpace;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + mSpace;
			rowHeight = Math.max(rowHeight, h);
		}
		// The height is the last row's top plus its tallest child plus the bottom padding; with no
		// children it is just the padding.
		return y + rowHeight + getPaddingBottom();
	}
}
