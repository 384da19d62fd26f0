/*
 * Fills a two-column goods grid. Each cell shows a square product image, the sales count, the
 * name, the price and, when the item is discounted, the original price struck through. The image
 * side is half of Tools.getScreenWide minus two dip; this size is set once on the view and again
 * as Picasso's resize target. Cells are recycled through a Holder in the view tag.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_StoreGrid;
import com.cysazo.locallifeandroid.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场热门商品网格（与 StoreHomeGridAdapter 显示相同）
 */
public class SquareGoodsGridAdapter extends BaseAdapter {

	private Context context;
	private List<Bean_StoreGrid.GoodsGrid> dataList = new ArrayList<Bean_StoreGrid.GoodsGrid>();

	public SquareGoodsGridAdapter(Context context,
			List<Bean_StoreGrid.GoodsGrid> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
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
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder = null ;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.store_home_grid_item, null);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_store_photo);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imgPhoto.getLayoutParams();
			// If getScreenWide returns 1080 and dip2px gives 6 for 2 dip, then 1080 / 2.0 - 6 =
			// 534, so the image is 534 by 534; the int cast drops any fraction.
			params.width = (int) (Tools.getScreenWide(context) / 2.0F - Tools.dip2px(context, 2));
			params.height = (int) (Tools.getScreenWide(context) / 2.0F - Tools.dip2px(context, 2));
			holder.imgPhoto.setLayoutParams(params);
			holder.txtCount = (TextView) convertView.findViewById(R.id.txt_store_sell);
			// An alpha of 220 out of 255 makes the sales label's background slightly see-through.
			holder.txtCount.getBackground().setAlpha(220);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_store_name);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_store_price);
			holder.txtDis = (TextView) convertView.findViewById(R.id.txt_store_price_dis);
			// Set at inflation, so the strike-through stays on this view for every position it
			// later shows.
			holder.txtDis.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// A positive discount_price goes in the main price slot and sell_price moves to the struck
		// line. Zero or less shows sell_price alone and clears the struck line, so a reused cell
		// cannot keep an old original price.
		if(dataList.get(position).discount_price>0){
			holder.txtPrice.setText("¥ "+dataList.get(position).discount_price);
			holder.txtDis.setText(dataList.get(position).sell_price);
		}else {
			holder.txtPrice.setText("¥ "+dataList.get(position).sell_price);
			holder.txtDis.setText("");
		}
		holder.txtCount.setText("销量"+dataList.get(position).sales);
		holder.txtName.setText(dataList.get(position).name);
		Picasso.with(context)
				.load("http://media.example" + dataList.get(position).img_url)
				.resize((int) (Tools.getScreenWide(context) / 2.0F - Tools.dip2px(context, 2)), (int) (Tools.getScreenWide(context) / 2.0F - Tools.dip2px(context, 2)))
				.into(holder.imgPhoto);
		return convertView;
	}

	public class Holder{
		ImageView imgPhoto;// 商品图
		TextView txtCount;// 销量
		TextView txtName;// 商品名称
		TextView txtPrice;// 商品价格
		TextView txtDis;// 商品原价
	}
}
