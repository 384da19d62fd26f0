/*
 * Lists a shop's branches, one row each with the name, address and phone of the SubShop at that
 * position. Rows are recycled through a Holder kept in the view tag, so the three view lookups run
 * only when a row is first inflated.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_ShopDetial;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺详情里的分店列表：名称、地址、电话
 */
public class ShopDetialListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list, so the adapter reads the caller's list and shows
	 * its changes after notifyDataSetChanged.
	 */
	private List<Bean_ShopDetial.SubShop> dataList = new ArrayList<Bean_ShopDetial.SubShop>();

	public ShopDetialListAdapter(Context context,
			List<Bean_ShopDetial.SubShop> dataList) {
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
					R.layout.shop_detial_list_item, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
			holder.txtPhone = (TextView) convertView.findViewById(R.id.txt_phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All three fields are written on every call, which keeps a recycled row from showing an
		// earlier branch.
		holder.txtName.setText(dataList.get(position).name);
		holder.txtAddress.setText(dataList.get(position).address);
		holder.txtPhone.setText(dataList.get(position).phone);
		return convertView;
	}

	class Holder {
		TextView txtName;
		TextView txtAddress;
		TextView txtPhone;
	}
}
