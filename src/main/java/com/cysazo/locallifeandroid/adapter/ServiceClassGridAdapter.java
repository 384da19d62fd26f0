/*
 * Fills a grid of service categories: each cell has a circular icon and the category name. Icons
 * load through Picasso from a fixed host prefix joined with the item's icon_url. Cells are
 * recycled through a Holder in the view tag.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部服务分类网格：图标和名称（与 ClassGridAdapter 相同，没有“更多”格）
 */
public class ServiceClassGridAdapter extends BaseAdapter {

	private Context context;
	private List<Bean_ServiceClass.ServiceClassData> dataList = new ArrayList<Bean_ServiceClass.ServiceClassData>();

	public ServiceClassGridAdapter(Context context,
			List<Bean_ServiceClass.ServiceClassData> dataList) {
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
			// The icon is square, with each side one sixth of Tools.getScreenWide. If that returns
			// 1080, then 1080 / 6.0 = 180, so the icon is 180 by 180; the int cast drops any
			// fraction.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (Tools.getScreenWide(context) / 6.0f),
					(int) (Tools.getScreenWide(context) / 6.0f));
			convertView = LayoutInflater.from(context).inflate(
					R.layout.square_home_class_item, null);
			holder.imgIcon = (RadiusImageView) convertView
					.findViewById(R.id.img_icon);
			// The shape and size never change for a cell, so they are set only at inflation and
			// carried by recycled cells.
			holder.imgIcon.setType(RadiusImageView.TYPE_CIRCLE);
			holder.imgIcon.setLayoutParams(params);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txtName.setText(dataList.get(position).name);
		String imgUrl = "http://admin.locallife.example"
				+ dataList.get(position).icon_url;
		// Picasso's into cancels any request still pending for this view, so a slow image meant
		// for the cell's previous position does not overwrite this one.
		holder.imgIcon.setTag(imgUrl);
		Picasso.with(context).load(imgUrl).into(holder.imgIcon);
		return convertView;
	}

	class Holder {
		RadiusImageView imgIcon;
		TextView txtName;
	}
}
