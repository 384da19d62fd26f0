/*
 * Gives a BaseAdapter its count, item and id from a list held by reference, so subclasses only add
 * getView. Changes the caller makes to the list appear after notifyDataSetChanged.
 */
package com.cysazo.locallifeandroid.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有调用者的列表（同一个对象，不复制），子类只需实现 getView
 */
public abstract class BaseListViewAdapter extends BaseAdapter {

	private List list;

	public BaseListViewAdapter(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id.
		return position;
	}
}
