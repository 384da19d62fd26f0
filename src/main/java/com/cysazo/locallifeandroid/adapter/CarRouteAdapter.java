/*
 * Lists driving route options from the map SDK, one row per DrivingRouteLine. Instead of a route
 * name, the first line shows how many congestion points the route has, counted over every traffic
 * value of every step. Time and distance are formatted as in the transit adapter, and the shared
 * route_line_item layout is used with its walk flag hidden.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.cysazo.locallifeandroid.R;

import java.util.ArrayList;
import java.util.List;

public class CarRouteAdapter extends BaseAdapter {
	private Context context;
	private List<DrivingRouteLine> dataList = new ArrayList<DrivingRouteLine>();

	public CarRouteAdapter(Context context, List<DrivingRouteLine> dataList) {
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
			holder.walkFlag.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Steps whose traffic list is null or empty add nothing. For example, steps with values
		// [1,3,3] and [3] give a count of 3, shown as 全程有3个拥堵点.
		int count = 0;
		for (int i = 0; i < dataList.get(position).getAllStep().size(); i++) {
			int []trafect =dataList.get(position).getAllStep().get(i).getTrafficList() ;
			if (trafect !=null && trafect.length>0)
			{
				for (int j = 0; j < trafect.length; j++)
				{
					// 路况值3记为拥堵点
					if (trafect[j] ==3 )
					{
						count ++;
					}
				}
			}
		}
		// A count of zero, including a route with no steps, falls through to the no-congestion
		// message.
		if (count>0)
		{
			holder.name.setText("全程有"+count+"个拥堵点");
		}else
		{
			holder.name.setText("全程没有拥堵点");
		}
		
		// Minutes and kilometres are truncated by integer division: 125 becomes 2分钟, 999 stays 999
		// m, and 1999 shows as 1 km.
		holder.time.setText(dataList.get(position).getDuration() / 60+ "分钟");
		int distance =dataList.get(position).getDistance() ;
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
