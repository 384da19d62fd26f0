/*
 * Shows a plain list of strings in the store's bottom category popup, one row per string. The
 * row's single TextView is stored as the view tag, so reused rows skip the lookup.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺底部分类弹窗：分类名称
 */
public class StoreBottomListAdapter extends BaseAdapter {

	private Context context;
	private List<String> dataList = new ArrayList<String>();

	public StoreBottomListAdapter(Context context, List<String> dataList) {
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
		TextView txtName;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.store_bottom_list_item, null);
			txtName = (TextView) convertView.findViewById(R.id.txt_store_bottom_name);
			convertView.setTag(txtName);
		} else {
			txtName = (TextView) convertView.getTag();
		}
		// Runs for reused rows too, replacing the earlier string; a null entry leaves the row
		// blank.
		txtName.setText(dataList.get(position));
		return convertView;
	}
}
