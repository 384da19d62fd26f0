/*
 * Fills the store's side menu with category titles, one row per ClassData. The row's only TextView
 * is kept directly as the view tag rather than in a holder object.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_StoreSideClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城侧滑菜单的分类列表：分类名称
 */
public class SideClassListAdapter extends BaseAdapter {

	private Context context;
	private List<Bean_StoreSideClass.ClassData> dataList = new ArrayList<Bean_StoreSideClass.ClassData>();

	public SideClassListAdapter(Context context,
			List<Bean_StoreSideClass.ClassData> dataList) {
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
					R.layout.side_class_list_item, null);
			txtName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(txtName);
		} else {
			// The cast holds because the tag was set to this TextView when the row was inflated.
			txtName = (TextView) convertView.getTag();
		}
		// Written for new and reused rows alike, so no stale title remains.
		txtName.setText(dataList.get(position).title);
		return convertView;
	}
}
