/*
 * Lists the steps of a transit route from the map SDK, one row per step with a bus icon and the
 * step's instruction text. Rows are recycled through a Holder stored in the view tag, so the view
 * lookups run once per inflated row.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.cysazo.locallifeandroid.R;

import java.util.List;

/**
 * 公交路线的每一步：图标和路段说明
 */
public class RouteTrasiteStepAdapter extends BaseAdapter {
	private Context context;
	private List<TransitRouteLine.TransitStep> dataList;

	public RouteTrasiteStepAdapter(List<TransitRouteLine.TransitStep> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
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
					R.layout.route_step_item, null);
			holder.imgType = (ImageView) convertView.findViewById(R.id.img_type);
			// Every row uses the same icon, so it is set once at inflation and recycled rows keep
			// it.
			holder.imgType.setImageResource(R.drawable.icon_map_bus_gray_little);
			holder.txtStep = (TextView) convertView.findViewById(R.id.txt_step);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the Holder it was given when it was inflated.
			holder = (Holder) convertView.getTag();
		}
		// Only the text depends on position, so it is set for recycled rows too; otherwise they
		// would show an earlier step.
		holder.txtStep.setText(dataList.get(position).getInstructions());
		return convertView;
	}

	class Holder {
		ImageView imgType;
		TextView txtStep;
	}
}
