/*
 * Lists Baidu map points of interest, one row per PoiInfo showing its name and address. Rows are
 * reused through a Holder stored as the view's tag.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.cysazo.locallifeandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索列表
 * 
 */
public class SearchAddressAdapter extends BaseAdapter {

	private List<PoiInfo> dataList = new ArrayList<PoiInfo>();
	private Context context;

	public SearchAddressAdapter(Context context,
			List<PoiInfo> dataList) {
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
	 * Every position reports id 0, so ids don't tell items apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convrtView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once, when a row is inflated; reused rows take the holder back from
		// the tag.
		if (convrtView == null) {
			holder = new Holder();
			convrtView = LayoutInflater.from(context).inflate(
					R.layout.search_address_item, null);
			holder.name = (TextView) convrtView.findViewById(R.id.txt_point);
			holder.address = (TextView) convrtView
					.findViewById(R.id.txt_address);

			convrtView.setTag(holder);
		} else {
			holder = (Holder) convrtView.getTag();
		}
		// Both texts are overwritten on every bind, so a reused row keeps none of its earlier
		// values.
		PoiInfo searchAddress = dataList.get(position);
		holder.name.setText(searchAddress.name);
		holder.address.setText(searchAddress.address);

		return convrtView;
	}

	class Holder {
		TextView name;
		TextView address;
	}
}
