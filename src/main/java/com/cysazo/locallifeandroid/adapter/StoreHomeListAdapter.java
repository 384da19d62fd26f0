/*
 * Builds the store home list, one row per Bean_StoreHome.StoreHomeGoods category, with a title, a
 * coloured category marker, a "more" link and a nested goods grid. Colour and icon are looked up
 * by row position in the static CommonUntilities.COLORS and CLASSID arrays. The list therefore
 * must not have more rows than either array has entries. Tapping "more" opens StoreClassDetial
 * with the category id, row position and current classString. Tapping a grid cell opens
 * StoreGoodsDetial for that good. setClass swaps classString for later taps without rebinding any
 * row.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_StoreGrid;
import com.cysazo.locallifeandroid.bean.Bean_StoreHome;
import com.cysazo.locallifeandroid.seller.StoreClassDetial;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.view.GridViewNestification;

import java.util.ArrayList;
import java.util.List;

public class StoreHomeListAdapter extends BaseAdapter{
	private Context context;
	private List<Bean_StoreHome.StoreHomeGoods> dataList = new ArrayList<Bean_StoreHome.StoreHomeGoods>();
	private List<Bean_StoreGrid> gridList = new ArrayList<Bean_StoreGrid>();
	/**
	 * Read at click time rather than bind time, so a setClass call also changes what rows already
	 * on screen send.
	 */
	private String classString;
	public StoreHomeListAdapter(Context context, List<Bean_StoreHome.StoreHomeGoods> dataList,String stringClass) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.classString = stringClass;
	}
	public void setClass(String stringClass){
		this.classString = stringClass;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Covers the Resources.getColor, getDrawable and setBackgroundDrawable calls below, which are
	 * deprecated on newer Android APIs.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder holder = null ;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.store_home_list_item, null);
			holder.txtClass = (TextView) convertView.findViewById(R.id.txt_store_class);
			holder.txtMore = (TextView) convertView.findViewById(R.id.txt_store_more);
			holder.goodsGrid = (GridViewNestification) convertView.findViewById(R.id.grid_store_goods);
			holder.imgClass = (ImageView) convertView.findViewById(R.id.img_store_class);
			holder.imgMore = (ImageView) convertView.findViewById(R.id.img_store_more);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// Indexing by position: a row index at or beyond the length of COLORS or CLASSID throws
		// ArrayIndexOutOfBoundsException.
		holder.imgClass.setBackgroundColor(context.getResources().getColor(CommonUntilities.COLORS[position]));
		holder.txtMore.setTextColor(context.getResources().getColor(CommonUntilities.COLORS[position]));
		// The "more" icon's background comes from the CLASSID entry for this row, while its text
		// colour and the category marker share the COLORS entry.
		holder.imgMore.setBackgroundDrawable(context.getResources().getDrawable(CommonUntilities.CLASSID[position]));
		// When a category has no goods the grid adapter is cleared, so a recycled row does not
		// show the previous category's goods.
		if (dataList.get(position).plist != null && dataList.get(position).plist.size() > 0)
			holder.goodsGrid.setAdapter(new StoreHomeGridAdapter(context, dataList.get(position).plist));
		else
			holder.goodsGrid.setAdapter(null);
		holder.txtClass.setText(dataList.get(position).title);
		// Listeners are replaced on every bind, so a recycled row's taps use its new position
		// rather than the one it was inflated for.
		holder.txtMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,StoreClassDetial.class);
				// The category id, the row position and the class string go to StoreClassDetial
				// under the keys "id", "pos" and "class".
				intent.putExtra("id", dataList.get(position).id);
				intent.putExtra("pos", position);
				intent.putExtra("class", classString);
				context.startActivity(intent);
			}
		});
		// arg2 is the tapped cell's index inside the nested grid; combined with the row position
		// it picks the good from that category's plist. Cells only exist when plist is non-empty,
		// since an empty or null plist leaves the grid without an adapter.
		holder.goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent goodsDetial = new Intent(context, StoreGoodsDetial.class);
				// Passes the good's id and its name as the title.
				goodsDetial.putExtra("id", dataList.get(position).plist.get(arg2).id);
				goodsDetial.putExtra("title",dataList.get(position).plist.get(arg2).name);;
				context.startActivity(goodsDetial);
			}
		});
		return convertView;
	}

	class Holder {
		TextView txtClass;
		TextView txtMore;
		ImageView imgClass;
		ImageView imgMore;
		GridViewNestification goodsGrid;// 商品列表
	}

}
