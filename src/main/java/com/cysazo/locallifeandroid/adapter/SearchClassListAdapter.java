/*
 * Fills the search category popup. Each row shows a category name and a count line built from the
 * item's value; for example, a value of 12 gives 约12个结果. Rows are reused through a Holder kept in
 * the view tag.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_SearchBefore;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索分类弹窗：分类名称和搜到的条数
 */
public class SearchClassListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list with its argument, so from then on the adapter
	 * reads the caller's list directly.
	 */
	private List<Bean_SearchBefore.SearchData> dataList = new ArrayList<Bean_SearchBefore.SearchData>();

	public SearchClassListAdapter(Context context,
			List<Bean_SearchBefore.SearchData> dataList) {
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_class_pop_list_item, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_class_name);
			holder.txtCount = (TextView) convertView.findViewById(R.id.txt_class_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both texts are rewritten on every call, recycled rows included, so no text from an
		// earlier category survives reuse.
		holder.txtName.setText(dataList.get(position).name);
		holder.txtCount.setText("约" + dataList.get(position).value + "个结果");
		return convertView;
	}

	class Holder {
		TextView txtName;
		TextView txtCount;
	}
}
