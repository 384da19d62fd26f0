/*
 * Fills a list of service workers. Each row shows a circular avatar, the nickname, the worker's
 * service categories joined into one line, the distance, the type with an optional source, and the
 * state. Avatars load through Picasso from a fixed host plus the avatar path. Rows are recycled
 * through a Holder in the view tag, so every field is rewritten on each call.
 */
package com.cysazo.locallifeandroid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_ServiceList.WorkerList;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务人员列表（与 SearchServiceListAdapter 显示相同）
 * 
 */
public class ServiceDetialListAdapter extends BaseAdapter {

	private List<WorkerList> dataList = new ArrayList<WorkerList>();
	private Context context;

	public ServiceDetialListAdapter(Context context,
			List<WorkerList> dataList) {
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
					R.layout.service_detial_list_item, null);
			holder.imgPhoto = (RadiusImageView) convView
					.findViewById(R.id.img_photo);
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
		WorkerList workerList=dataList.get(position);
		// With a null or empty avatar, the code cancels the pending Picasso request and clears the
		// drawable, so a recycled row does not show the previous worker's photo.
		if (!TextUtils.isEmpty(workerList.avatar)) {
			String imgUrl = "http://media.example"
					+ workerList.avatar;
			holder.imgPhoto.setTag(imgUrl);
			Picasso.with(context).load(imgUrl).into(holder.imgPhoto);
		} else {
			Picasso.with(context).cancelRequest(holder.imgPhoto);
			holder.imgPhoto.setImageDrawable(null);
		}

		holder.txtName.setText(workerList.nick_name);
		String classString="服务类别:";
		// Each category name is added after a space: services named A and B give 服务类别: A B. With
		// no services, the label stands alone.
		for (int i = 0; i < workerList.service.size(); i++) {
			classString+=" "+workerList.service.get(i).name;
		}
		holder.txtClass.setText(classString);

		holder.txtDis.setText(workerList.distance);
		// The source is appended after two hyphens only when it is non-empty: type T with source S
		// shows T--S, otherwise just T.
		if (!TextUtils.isEmpty(workerList.source)) {
			holder.txtType.setText(workerList.worker_type+"--"+workerList.source);
		}else {
			holder.txtType.setText(workerList.worker_type);
		}
		holder.txtStatue.setText(workerList.worker_state);
		
		return convView;
	}

	class Holder {
		RadiusImageView imgPhoto;
		TextView txtName;
		TextView txtClass;
		TextView txtType;//服务人员类别
		TextView txtDis;
		TextView txtStatue;
	}
}
