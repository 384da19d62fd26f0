package com.garlerix.androideffects.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 选时间的控件: 小时(0-23) : 分钟(0-59), 保存选中的时和分
 */
public class RadialPickerLayout extends LinearLayout {
	private NumberPicker mHours;
	private NumberPicker mMinutes;

	public RadialPickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		mHours = addPicker(context, 23);
		TextView separator = new TextView(context);
		separator.setText(":");
		addView(separator);
		mMinutes = addPicker(context, 59);
	}

	private NumberPicker addPicker(Context context, int maxValue) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(maxValue);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return value < 10 ? "0" + value : "" + value;
			}
		});
		addView(picker);
		return picker;
	}

	public void setTime(int hourOfDay, int minute) {
		mHours.setValue(hourOfDay);
		mMinutes.setValue(minute);
	}

	public int getHours() {
		return mHours.getValue();
	}

	public int getMinutes() {
		return mMinutes.getValue();
	}
}
