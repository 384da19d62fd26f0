/*
 * Lets the user choose a start and an end time on two radial pickers and reports both through one
 * listener. newInstance keeps the listener and the starting hour and minute in plain fields.
 * onCreateView reads those fields to seed both pickers, so it must run after newInstance has
 * filled them. The done button's click then reads the current value of each picker and closes the
 * dialog.
 */
package com.garlerix.androideffects.timepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlerix.androideffects.R;

/**
 * 选时间段的对话框: 上面选开始时间, 下面选结束时间(24小时制);
 * 点确定后先回调onTimeSet(开始), 再回调onEndTimeSet(结束)
 */
public class TimeSlotPickerDialog extends DialogFragment implements View.OnClickListener {
	private OnTimeSetListener mCallback;
	private int mInitialHourOfDay;
	private int mInitialMinute;
	private RadialPickerLayout mTimePicker;
	private RadialPickerLayout mTimePickerEnd;

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);

		void onEndTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	public static TimeSlotPickerDialog newInstance(OnTimeSetListener callback,
			int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
		TimeSlotPickerDialog dialog = new TimeSlotPickerDialog();
		dialog.mCallback = callback;
		dialog.mInitialHourOfDay = hourOfDay;
		dialog.mInitialMinute = minute;
		dialog.setStyle(STYLE_NO_TITLE, 0);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.time_slot_picker_dialog, container, false);
		mTimePicker = (RadialPickerLayout) view.findViewById(R.id.time_picker);
		mTimePicker.setTime(mInitialHourOfDay, mInitialMinute);
		// 结束时间默认比开始晚一小时
		mTimePickerEnd = (RadialPickerLayout) view.findViewById(R.id.time_picker_end);
		// The modulo wraps past midnight: a start of 23:30 seeds the end picker at 0:30 instead of
		// 24:30.
		mTimePickerEnd.setTime((mInitialHourOfDay + 1) % 24, mInitialMinute);
		view.findViewById(R.id.done_button).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// With no listener the chosen times are dropped, but the dialog still dismisses.
		if (mCallback != null) {
			mCallback.onTimeSet(mTimePicker, mTimePicker.getHours(), mTimePicker.getMinutes());
			mCallback.onEndTimeSet(mTimePickerEnd, mTimePickerEnd.getHours(),
					mTimePickerEnd.getMinutes());
		}
		dismiss();
	}
}
