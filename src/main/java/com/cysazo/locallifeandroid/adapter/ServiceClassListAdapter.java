/*
 * Fills the popup list for switching service category, one row per category showing its name. Each
 * row's single TextView is stored directly in the view tag instead of in a holder object.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换服务分类的弹窗列表：分类名称
 */
public class ServiceClassListAdapter extends BaseAdapter {

	private Context context;
	private List<Bean_ServiceClass.ServiceClassData> dataList = new ArrayList<Bean_ServiceClass.ServiceClassData>();

	public ServiceClassListAdapter(Context context,
			List<Bean_ServiceClass.ServiceClassData> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txtClass;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.service_class_pop, null);
			txtClass = (TextView) convertView.findViewById(R.id.txt_service_class);
			// The tag is cast back to TextView on reuse, so setting anything else as this row's
			// tag would break that cast.
			convertView.setTag(txtClass);
		} else {
			txtClass = (TextView) convertView.getTag();
		}
		// Runs for new and recycled rows alike, replacing the name left from the row's previous
		// position.
		txtClass.setText(dataList.get(position).name);
		return convertView;
	}
}
