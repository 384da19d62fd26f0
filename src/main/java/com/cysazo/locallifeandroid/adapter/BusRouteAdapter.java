/*
 * Lists public-transit route options from the map SDK, one row per TransitRouteLine. Each row
 * shows the chain of vehicle titles, the travel time in minutes and the distance. Rows reuse the
 * route_line_item layout shared with the driving adapter; here the walk flag is made visible,
 * whereas the driving adapter hides it.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.cysazo.locallifeandroid.R;

import java.util.ArrayList;
import java.util.List;

public class BusRouteAdapter extends BaseAdapter {
	private Context context;
	private List<TransitRouteLine> dataList = new ArrayList<TransitRouteLine>();

	public BusRouteAdapter(Context context, List<TransitRouteLine> dataList) {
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
			holder.walkFlag.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Joins the titles of steps that have vehicle info with " --> ", skipping steps without
		// vehicle info and empty titles. For titles A, empty and B the text is "A --> B". A route
		// with no titles shows an empty name.
		String name = "";
		for (int i = 0; i < dataList.get(position).getAllStep().size(); i++) {
			if (dataList.get(position).getAllStep().get(i).getVehicleInfo() != null) {
				String  bus =  dataList.get(position).getAllStep().get(i).getVehicleInfo().getTitle();
				if (!TextUtils.isEmpty(bus)) {
					if (TextUtils.isEmpty(name)) {
						name = bus;
					} else{
						name = name + " --> " + bus;
					}
				}
			}
		}
		holder.name.setText(name);
		// Integer division by 60 truncates, so a duration of 125 gives 2分钟.
		holder.time.setText(dataList.get(position).getDuration() / 60+ "分钟");
		int distance =dataList.get(position).getDistance() ;
		// Under 1000 the distance shows in metres. Otherwise it shows whole kilometres by integer
		// division, so 2500 shows as 2 km.
		if ( distance< 1000)
		{
			holder.distance.setText(distance + " m");
		} else
		{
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
