/*
 * Fills spinner_list_item rows with the strings of a list, one TextView per row.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;

import java.util.List;

/**
 * 主要功能：ListView Adapter
 */

public class MyListAdapter extends BaseListViewAdapter {
	private List<String> list;
	private Activity act;

	public MyListAdapter(List<String> list, Activity act) {
		super(list);
		this.list = list;
		this.act = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so rows are never
		// reused.
		View view = LayoutInflater.from(act).inflate(
				R.layout.spinner_list_item, null);
		TextView name = (TextView) view.findViewById(R.id.txt_name);
		name.setText(list.get(position));
		return view;
	}

}
