/*
 * Fills a two-column goods grid for a category. Each cell shows a square product photo loaded with
 * Picasso, the sales count, the name and the price. When an item has a positive discount price,
 * that price is shown with a yen sign and the normal sell price is shown struck through beside it;
 * otherwise only the sell price is shown. The photo side is computed once for the view's layout
 * params at inflation and again for Picasso's resize, so the loaded bitmap matches the view size.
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
import com.cysazo.locallifeandroid.bean.Bean_ClassGoods;
import com.cysazo.locallifeandroid.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ClassGoodsGridAdapter extends BaseAdapter
{
	private Context context;
	private List<Bean_ClassGoods.ClassGoods> dataList = new ArrayList<Bean_ClassGoods.ClassGoods>();

	public ClassGoodsGridAdapter(Context context, List<Bean_ClassGoods.ClassGoods> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.store_home_grid_item, null);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.img_store_photo);
			// The cast requires the photo's parent in store_home_grid_item to be a FrameLayout.
			// The side length is half the value from Tools.getScreenWide minus
			// Tools.dip2px(context, 2.0f); if those give 1080 and 6, the photo is 534 by 534.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imgPhoto
					.getLayoutParams();
			params.width = (int) (Tools.getScreenWide(context) / 2.0f - Tools
					.dip2px(context, 2.0f));
			params.height = (int) (Tools.getScreenWide(context) / 2.0f - Tools
					.dip2px(context, 2.0f));
			holder.imgPhoto.setLayoutParams(params);
			holder.txtCount = (TextView) convertView
					.findViewById(R.id.txt_store_sell);
			// An alpha of 220 out of 255 makes the sales label's background slightly see-through.
			// It is applied to the drawable once per inflated view.
			holder.txtCount.getBackground().setAlpha(220);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_store_name);
			holder.txtPrice = (TextView) convertView
					.findViewById(R.id.txt_store_price);
			holder.txtDis = (TextView) convertView
					.findViewById(R.id.txt_store_price_dis);
			// setFlags replaces the paint's flags with strike-through alone. It is set only at
			// inflation because recycled views keep it.
			holder.txtDis.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		holder.txtCount.setText("销量" + dataList.get(position).sales);

		// A discount_price of 0 or less means no discount. In that case the strike-through text is
		// cleared, so a recycled cell does not keep a previous item's old price.
		if (dataList.get(position).discount_price > 0)
		{
			holder.txtPrice.setText("¥ " + dataList.get(position).discount_price);
			holder.txtDis
					.setText(dataList.get(position).sell_price);
		} else
		{
			holder.txtPrice.setText("¥ " + dataList.get(position).sell_price);
			holder.txtDis.setText("");
		}

		holder.txtName.setText(dataList.get(position).name);

		// img_url is appended to a fixed host prefix, so it is expected to be a path on that host.
		Picasso.with(context)
				.load("http://admin.locallife.example" + dataList.get(position).img_url)
				.resize(
						(int) (Tools.getScreenWide(context) / 2.0f - Tools
								.dip2px(context, 2.0f)),
						(int) (Tools.getScreenWide(context) / 2.0f - Tools
								.dip2px(context, 2.0f))).into(holder.imgPhoto);

		return convertView;
	}

	public class Holder
	{
		ImageView imgPhoto;
		TextView txtCount;
		TextView txtName;
		TextView txtPrice;
		TextView txtDis;
	}

}
