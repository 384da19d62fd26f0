/*
 * Lays out goods search results as grid cells, each with a square picture, sales count, name and
 * price. The picture's side is half the screen width less a 2 dp margin. That size is set on the
 * image view when the cell is inflated and used again as Picasso's resize target. A positive
 * discount price becomes the main price, with the sell price struck through beside it.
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
import com.cysazo.locallifeandroid.bean.Bean_SearchGoodsData.GoodsList;
import com.cysazo.locallifeandroid.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 * 
 */
public class SearchGoodsGridAdapter extends BaseAdapter {

	private List<GoodsList> dataList = new ArrayList<GoodsList>();
	private Context context;

	public SearchGoodsGridAdapter(Context context, List<GoodsList> dataList) {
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
					R.layout.store_home_grid_item, null);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.img_store_photo);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imgPhoto
					.getLayoutParams();
			// Width and height use the same formula. For example, with a screen width of 1080 px
			// and dip2px returning 6, both come to 1080 / 2.0 - 6 = 534 px.
			params.width = (int) (Tools.getScreenWide(context) / 2.0f - Tools
					.dip2px(context, 2f));
			params.height = (int) (Tools.getScreenWide(context) / 2.0f - Tools
					.dip2px(context, 2f));
			holder.imgPhoto.setLayoutParams(params);
			holder.txtCount = (TextView) convertView
					.findViewById(R.id.txt_store_sell);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_store_name);
			holder.txtPrice = (TextView) convertView
					.findViewById(R.id.txt_store_price);
			holder.txtDis = (TextView) convertView
					.findViewById(R.id.txt_store_price_dis);
			// The strike-through flag is set once on the paint when the cell is inflated and stays
			// on when the view is reused.
			holder.txtDis.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txtCount.setText("销量" + dataList.get(position).sales);//销量
		// Any value above 0 counts as a discount; 0 or below falls to the sell price. In that case
		// txtDis is cleared, so a reused cell shows no earlier original price.
		if (dataList.get(position).discount_price>0) {//折扣价
			holder.txtPrice.setText("¥ " + dataList.get(position).discount_price);
			holder.txtDis.setText(dataList.get(position).sell_price);//原价
		} else {//无折扣价
			holder.txtPrice.setText("¥ " + dataList.get(position).sell_price);
			holder.txtDis.setText("");
		}
		holder.txtName.setText(dataList.get(position).name);
		// The image URL is img_url appended to the fixed base URL. It is requested at the same
		// square size as the view.
		Picasso.with(context)
				.load("http://media.example"
						+ dataList.get(position).img_url)
				.resize((int) (Tools.getScreenWide(context) / 2.0f - Tools.dip2px(
						context, 2f)),
						(int) (Tools.getScreenWide(context) / 2.0f - Tools.dip2px(
								context, 2f))).into(holder.imgPhoto);
		return convertView;
	}

	/**
	 * Holds one cell's views and is stored as the cell's tag for reuse.
	 */
	public class Holder {
		ImageView imgPhoto;
		TextView txtCount;
		TextView txtName;
		TextView txtPrice;
		TextView txtDis;
	}
}
