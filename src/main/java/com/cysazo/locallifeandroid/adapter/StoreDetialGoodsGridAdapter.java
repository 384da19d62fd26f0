/*
 * Feeds a grid of a store's goods from a list of Bean_StoreDetial.GoodsPlist items, each cell
 * showing a square photo, a sales count, a name and a price. The list given to the constructor is
 * kept by reference, so getCount and getView read whatever it holds when the grid draws. getView
 * inflates store_home_grid_item only when no recycled cell is offered, caches the looked-up views
 * in a Holder stored as the view's tag, and rebinds text and image on every call, with Picasso
 * loading the photo at the same size the image view is given.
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
import com.cysazo.locallifeandroid.bean.Bean_StoreDetial;
import com.cysazo.locallifeandroid.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StoreDetialGoodsGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The empty default is always overwritten by the constructor, so the caller's list is what
	 * getCount counts.
	 */
	private List<Bean_StoreDetial.GoodsPlist> dataList=new ArrayList<Bean_StoreDetial.GoodsPlist>();

	public StoreDetialGoodsGridAdapter(Context context, List<Bean_StoreDetial.GoodsPlist> dataList) {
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
		// Every cell reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder = null ;
		if(convertView == null){
			holder = new Holder();
			// With a null parent the root layout params from the XML are not applied; only the
			// photo's size is set by hand below.
			convertView = LayoutInflater.from(context).inflate(R.layout.store_home_grid_item, null);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_store_photo);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imgPhoto.getLayoutParams();
			// Side length is half the screen width minus 2 dp in pixels, truncated by the cast;
			// e.g. if getScreenWide gives 1080 and dip2px gives 6, the side is 540 - 6 = 534 px.
			params.width = (int) (Tools.getScreenWide(context) / 2.0F - Tools.dip2px(context, 2));
			params.height = (int) (Tools.getScreenWide(context) / 2.0F - Tools.dip2px(context, 2));
			holder.imgPhoto.setLayoutParams(params);
			holder.txtCount = (TextView) convertView.findViewById(R.id.txt_store_sell);
			// Alpha 220 of 255 makes the sales label's background slightly see-through; it is set
			// once at inflation and kept when the cell is recycled.
			holder.txtCount.getBackground().setAlpha(220);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_store_name);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_store_price);
			holder.txtDis = (TextView) convertView.findViewById(R.id.txt_store_price_dis);
			holder.txtDis.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.txtCount.setText("销量"+dataList.get(position).sales);
		// A positive discount_price becomes the shown price and sell_price moves to the
		// struck-through field, e.g. discount 80 and sell 100 show "¥ 80" over a crossed-out 100.
		// Zero or less shows sell_price and blanks the struck field, so a recycled cell keeps no
		// old value.
		if(dataList.get(position).discount_price>0){
			holder.txtPrice.setText("¥ "+dataList.get(position).discount_price);
			holder.txtDis.setText(dataList.get(position).sell_price);
		}else {
			holder.txtPrice.setText("¥ "+dataList.get(position).sell_price);
			holder.txtDis.setText("");
		}
		holder.txtName.setText(dataList.get(position).name);
		// The URL is a fixed host prefix joined with img_url, and the resize reuses the side
		// length set on the view above.
		Picasso.with(context)
		.load("http://media.example"+dataList.get(position).img_url)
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
