/*
 * Shows service workers from a search result: avatar in a circular image view, nick name, service
 * categories, distance, worker type and state. Views are looked up once per inflated row and kept
 * in a Holder tag. Each bind then overwrites every text and either loads or clears the avatar.
 */
package com.cysazo.locallifeandroid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_SearchServiceData.ServiceList;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表
 * 
 */
public class SearchServiceListAdapter extends BaseAdapter {

	private List<ServiceList> dataList = new ArrayList<ServiceList>();
	private Context context;

	public SearchServiceListAdapter(Context context,
			List<ServiceList> dataList) {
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

	/**
	 * Every position reports id 0.
	 */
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
					R.layout.service_detial_list_item, null);
			holder.imgPhoto = (RadiusImageView) convView
					.findViewById(R.id.img_photo);
			// The circle type is set on the custom image view once, when the row is inflated.
			holder.imgPhoto.setType(RadiusImageView.TYPE_CIRCLE);
			holder.txtDis = (TextView) convView
					.findViewById(R.id.txt_distance);
			holder.txtName = (TextView) convView.findViewById(R.id.txt_name);
			holder.txtType = (TextView) convView.findViewById(R.id.txt_type);
			holder.txtStatue = (TextView) convView
					.findViewById(R.id.txt_statue);
			holder.txtClass = (TextView) convView
					.findViewById(R.id.txt_class);
			convView.setTag(holder);
		} else {
			holder = (Holder) convView.getTag();
		}
		ServiceList workerList=dataList.get(position);
		// With an empty avatar the row's picture is cleared, so a recycled row doesn't keep the
		// previous worker's picture.
		if (!TextUtils.isEmpty(workerList.avatar)) {
			// The full URL is the fixed base with the avatar path appended, and it is stored in
			// the image view's tag before loading.
			String imgUrl = "http://media.example"
					+ workerList.avatar;
			holder.imgPhoto.setTag(imgUrl);
			Picasso.with(context).load(imgUrl).into(holder.imgPhoto);
		} else {
			Picasso.with(context).cancelRequest(holder.imgPhoto);
			holder.imgPhoto.setImageDrawable(null);
		}

		holder.txtName.setText(workerList.nick_name);
		// The category text starts with a fixed prefix, then each service name is appended after a
		// space, in list order. For example, services A and B give the prefix followed by " A B".
		// An empty service list leaves only the prefix.
		String classString="服务类别:";
		for (int i = 0; i < workerList.service.size(); i++) {
			classString+=" "+workerList.service.get(i).name;
		}
		holder.txtClass.setText(classString);

		holder.txtDis.setText(workerList.distance);
		// A non-empty source is added after "--", e.g. type X with source Y shows "X--Y".
		// Otherwise only the worker type is shown.
		if (!TextUtils.isEmpty(workerList.source)) {
			holder.txtType.setText(workerList.worker_type+"--"+workerList.source);
		}else {
			holder.txtType.setText(workerList.worker_type);
		}
		// The state text is written on every bind, like the other texts, so a reused row never
		// keeps an earlier worker's values.
		holder.txtStatue.setText(workerList.worker_state);
		
		return convView;
	}

	/**
	 * Holds one row's views and is kept as the row's tag.
	 */
	class Holder {
		RadiusImageView imgPhoto;
		TextView txtName;
		TextView txtClass;
		TextView txtType;//服务人员类别
		TextView txtDis;
		TextView txtStatue;
		LinearLayout llRipe;
	}
}
