/*
 * Lists a store's goods grouped by category: each row shows a group title and a nested grid of
 * that group's goods. Every call gives the grid a fresh StoreDetialGoodsGridAdapter and click
 * listener, so a recycled row is fully rebound to its new group. Tapping a goods cell opens
 * StoreGoodsDetial with that item's id and name.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_StoreDetial;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.view.GridViewNestification;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺首页按分类分组的商品：每组一个标题和两列商品网格
 */
public class StoreDeitalListAdapter extends BaseAdapter {

	private Context context;
	private List<Bean_StoreDetial.Plist> dataList = new ArrayList<Bean_StoreDetial.Plist>();

	public StoreDeitalListAdapter(Context context,
			List<Bean_StoreDetial.Plist> dataList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.store_detial_list_item, null);
			holder.txtClass = (TextView) convertView.findViewById(R.id.txt_store_class);
			holder.goodsGrid = (GridViewNestification) convertView.findViewById(R.id.grid_store_goods);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txtClass.setText(dataList.get(position).title);
		// Held final so the listener below reads the group bound in this call. The listener is
		// replaced whenever the row is rebound, so it never points at a group the row no longer
		// shows.
		final List<Bean_StoreDetial.GoodsPlist> goodsList = dataList.get(position).plist;
		holder.goodsGrid.setAdapter(new StoreDetialGoodsGridAdapter(context, goodsList));
		holder.goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent goodsDetial = new Intent(context, StoreGoodsDetial.class);
				// arg2 is the position within the nested grid, so it indexes this group's goods;
				// for example, the third cell opens goodsList.get(2).
				goodsDetial.putExtra("id", goodsList.get(arg2).id);
				goodsDetial.putExtra("title", goodsList.get(arg2).name);
				context.startActivity(goodsDetial);
			}
		});
		return convertView;
	}

	class Holder {
		TextView txtClass;
		GridViewNestification goodsGrid;// 商品列表
	}
}
