/*
 * Lists shops, each row with a photo, name, introduction and distance. The photo loads through
 * Picasso from a fixed host joined with shop_avatar. Rows are recycled through a Holder kept in
 * the view tag, so the view lookups happen only on inflation.
 */
package com.cysazo.locallifeandroid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_ShopList.ShopList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺列表（与 SearchShopListAdapter 显示相同）
 * 
 */
public class ShopListAdapter extends BaseAdapter {

	private List<ShopList> dataList = new ArrayList<ShopList>();
	private Context context;

	public ShopListAdapter(Context context, List<ShopList> dataList) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convView, ViewGroup parent) {
		Holder holder;
		if (convView == null) {
			holder = new Holder();
			convView = LayoutInflater.from(context).inflate(
					R.layout.square_home_shop_item, null);
			holder.imgPhoto = (ImageView) convView.findViewById(R.id.img_photo);
			holder.txtDis = (TextView) convView.findViewById(R.id.txt_ditance);
			holder.txtInfo = (TextView) convView.findViewById(R.id.txt_info);
			holder.txtName = (TextView) convView.findViewById(R.id.txt_name);
			convView.setTag(holder);
		} else {
			holder = (Holder) convView.getTag();
		}

		// Every field is reassigned on each call, because a recycled row still holds the previous
		// shop's values.
		holder.txtDis.setText(dataList.get(position).distance);
		holder.txtInfo.setText(dataList.get(position).introduce);
		holder.txtName.setText(dataList.get(position).shop_name);
		String imgUrl = "http://media.example"
				+ dataList.get(position).shop_avatar;
		// The URL is also stored as the image view's tag. Picasso's into replaces any request
		// still pending for this view, so a recycled row does not end up with an earlier shop's
		// image.
		holder.imgPhoto.setTag(imgUrl);
		Picasso.with(context).load(imgUrl).into(holder.imgPhoto);

		return convView;
	}

	class Holder {
		ImageView imgPhoto;
		TextView txtName;
		TextView txtInfo;
		TextView txtDis;
	}
}
