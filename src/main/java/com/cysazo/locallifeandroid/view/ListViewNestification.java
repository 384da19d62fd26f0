/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest MeasureSpec size, so the
 * list takes the full height of all its rows.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可嵌套在ScrollView中的ListView，按全部条目的高度显示
 */
public class ListViewNestification extends ListView {

	public ListViewNestification(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
