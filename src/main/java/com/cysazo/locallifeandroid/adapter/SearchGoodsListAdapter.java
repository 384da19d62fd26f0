/*
 * Supplies rows from the square_home_shop_item layout for a list of goods search results. A newly
 * inflated row gets a Holder whose image and text views are looked up and stored as the row's tag.
 * getView returns the row as it is.
 */
package com.cysazo.locallifeandroid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_SearchGoodsData.GoodsList;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 * 
 */
public class SearchGoodsListAdapter extends BaseAdapter {

	private List<GoodsList> dataList = new ArrayList<GoodsList>();
	private Context context;
	private BitmapUtils bitmapUtils;

	public SearchGoodsListAdapter(Context context,
			List<GoodsList> dataList) {
		this.context = context;
		this.dataList = dataList;
		// Each adapter creates its own BitmapUtils from the given context.
		bitmapUtils = new BitmapUtils(context);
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
		// Only a newly inflated row gets a Holder; a reused row already carries one in its tag.
		if (convView == null) {
			Holder holder = new Holder();
			convView = LayoutInflater.from(context).inflate(
					R.layout.square_home_shop_item, null);
			holder.imgPhoto = (ImageView) convView
					.findViewById(R.id.img_photo);
			holder.txtDis = (TextView) convView
					.findViewById(R.id.txt_ditance);
			holder.txtInfo = (TextView) convView
					.findViewById(R.id.txt_info);
			holder.txtName = (TextView) convView
					.findViewById(R.id.txt_name);
			convView.setTag(holder);
		} else {
			Holder holder = (Holder) convView.getTag();
		}

		return convView;
	}

	class Holder {
		ImageView imgPhoto;
		TextView txtName;
		TextView txtInfo;
		TextView txtDis;
		LinearLayout ripView;
	}
}
