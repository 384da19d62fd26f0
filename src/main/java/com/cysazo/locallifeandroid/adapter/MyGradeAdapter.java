/*
 * Binds a list of Bean_MyGrade.MyGradeList points entries into my_grade_item rows, showing each
 * entry's time, remark and value and reusing recycled rows through a holder stored in the view
 * tag.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_MyGrade;

import java.util.List;

public class MyGradeAdapter extends BaseListViewAdapter {
	private List<Bean_MyGrade.MyGradeList> list;
	private Activity act;

	/**
	 * The raw List is assigned to a typed field without a check, so its elements must be
	 * MyGradeList instances or getView throws ClassCastException.
	 */
	public MyGradeAdapter(List list, Activity act) {
		super(list);
		this.list = list;
		this.act = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder vh = null;
		if (convertView == null) {
			view = View.inflate(act, R.layout.my_grade_item, null);
			vh = new ViewHolder();
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		// Holder fields are re-injected on every bind, including for recycled rows.
		ViewUtils.inject(vh, view);
		// 赋值
		vh.tv_grade_time.setText(list.get(position).add_time);
		vh.tv_grade_type.setText(list.get(position).remark);
		// The value is turned into text by concatenation before being shown.
		vh.tv_grade_number.setText(list.get(position).value + "");
		return view;
	}

	private class ViewHolder {
		/** 积分时间 */
		@ViewInject(R.id.tv_grade_time)
		TextView tv_grade_time;

		/** 积分类型 */
		@ViewInject(R.id.tv_grade_type)
		TextView tv_grade_type;

		/** 积分数量 */
		@ViewInject(R.id.tv_grade_number)
		TextView tv_grade_number;
	}
}
