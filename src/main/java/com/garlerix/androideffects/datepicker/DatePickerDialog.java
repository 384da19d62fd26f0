package com.garlerix.androideffects.datepicker;

import java.util.Calendar;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.garlerix.androideffects.R;

/**
 * 选择日期的对话框: 在年份范围内选一天, 点完成后交给OnDateSetListener(月份从0开始)
 */
public class DatePickerDialog extends DialogFragment implements View.OnClickListener {
	private OnDateSetListener mCallBack;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mMinYear = 1900;
	private int mMaxYear = 2100;
	private DatePicker mDatePicker;

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	public static DatePickerDialog newInstance(OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mCallBack = callBack;
		dialog.mYear = year;
		dialog.mMonth = monthOfYear;
		dialog.mDay = dayOfMonth;
		dialog.setStyle(STYLE_NO_TITLE, 0);
		return dialog;
	}

	/**
	 * 可选的年份范围(含两端)
	 */
	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.date_picker_dialog, container, false);
		mDatePicker = (DatePicker) view.findViewById(R.id.animator);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mMinYear, Calendar.JANUARY, 1);
		mDatePicker.setMinDate(calendar.getTimeInMillis());
		calendar.set(mMaxYear, Calendar.DECEMBER, 31);
		mDatePicker.setMaxDate(calendar.getTimeInMillis());
		mDatePicker.updateDate(mYear, mMonth, mDay);
		view.findViewById(R.id.done).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (mCallBack != null) {
			mCallBack.onDateSet(this, mDatePicker.getYear(), mDatePicker.getMonth(),
					mDatePicker.getDayOfMonth());
		}
		dismiss();
	}
}
