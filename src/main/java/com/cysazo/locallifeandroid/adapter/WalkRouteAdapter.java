/*
 * Turns a list of walking route lines into list rows, one row per line. Inflated rows are reused
 * through a tag holder, and each row shows the line's step count, its duration in whole minutes
 * and its distance in metres or kilometres.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.cysazo.locallifeandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists walking route lines with the count of turning points, duration and distance.
 */
public class WalkRouteAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list set here is replaced by the constructor's argument, so the adapter reads the
	 * caller's list object itself.
	 */
	private List<WalkingRouteLine> dataList = new ArrayList<WalkingRouteLine>();

	public WalkRouteAdapter(Context context, List<WalkingRouteLine> dataList) {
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
					R.layout.route_line_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.distance = (TextView) convertView.findViewById(R.id.txt_distance);
			holder.walk = (TextView) convertView.findViewById(R.id.txt_walk);
			holder.walkFlag = (TextView) convertView.findViewById(R.id.txt_walk_flag);
			// The walk flag is hidden once, when the row is inflated; recycled rows keep it hidden
			// because nothing here shows it again.
			holder.walkFlag.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 与 MarkShopAddress 的步行标题一致：步数记为拐点数
		holder.name.setText("全程有" + dataList.get(position).getAllStep().size() + "个拐点");
		// Integer division by 60 gives whole minutes and drops the remainder, so 359 shows as 5分钟.
		holder.time.setText(dataList.get(position).getDuration() / 60 + "分钟");
		int distance = dataList.get(position).getDistance();
		// Values below 1000 are shown as they are with m; from 1000 up, integer division
		// truncates, so 1999 shows as 1 km and 2500 as 2 km.
		if (distance < 1000) {
			holder.distance.setText(distance + " m");
		} else {
			holder.distance.setText(distance / 1000 + " km");
		}
		return convertView;
	}

	public class Holder {
		TextView name;
		TextView time;
		TextView distance;
		TextView walk;
		TextView walkFlag;
	}
}
