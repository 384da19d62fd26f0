/*
 * Fills the station picker grid with station names. The station whose id equals the site id stored
 * in AppPreference gets the green box background. Cells are recycled through a Holder in the view
 * tag.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_StationInfo;
import com.cysazo.locallifeandroid.utils.AppPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点选择网格：站点名称，当前站点为绿色
 */
public class StationGridAdapter extends BaseAdapter {

	private Context context;
	private List<Bean_StationInfo.SiteInfo> dataList = new ArrayList<Bean_StationInfo.SiteInfo>();

	public StationGridAdapter(Context context,
			List<Bean_StationInfo.SiteInfo> dataList) {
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
					R.layout.station_select_grid_item, null);
			holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_item_bg);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txtName.setText(dataList.get(position).name);
		// TextUtils.equals treats two nulls as equal, so an item with no id matches when no site
		// id is stored. The stored id is read again for each cell, so the highlight follows the
		// current preference after notifyDataSetChanged.
		if (TextUtils.equals(dataList.get(position).id, AppPreference.getSiteId(context))) {
			// Both branches set a background, so a reused cell never keeps an earlier cell's
			// highlight.
			holder.llBg.setBackgroundResource(R.drawable.station_box_green_bg);
		} else {
			holder.llBg.setBackgroundResource(R.drawable.station_box_bg);
		}
		return convertView;
	}

	class Holder {
		LinearLayout llBg;
		TextView txtName;
	}
}
