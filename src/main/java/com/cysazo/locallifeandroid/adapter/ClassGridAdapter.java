/*
 * Fills the service-category icon grid, where each cell shows a round icon loaded with Picasso and
 * the category name. The cell at index 7 is always the fixed "more" entry, with a built-in icon
 * instead of data. Icons are sized to one sixth of the screen width when a cell is inflated.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ClassGridAdapter extends BaseAdapter
{
	private Context context;
	private List<Bean_ServiceClass.ServiceClassData> dataList = new ArrayList<Bean_ServiceClass.ServiceClassData>();
	private BitmapUtils bitmapUtils;

	public ClassGridAdapter(Context context, List<Bean_ServiceClass.ServiceClassData> dataList)
	{
		this.context = context;
		this.dataList = dataList;
		bitmapUtils = new BitmapUtils(context);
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

			// Both sides start at 0 and are then set to getScreenWide / 6, truncated; a width of
			// 1080 gives 180 by 180 for every icon.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					0);
			params.width = (int) (Tools.getScreenWide(context) / 6.0f);
			params.height = (int) (Tools.getScreenWide(context) / 6.0f);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.square_home_class_item, null);
			holder.imgIcon = (RadiusImageView) convertView
					.findViewById(R.id.img_icon);
			// The circle type is set once per inflated view and kept when the view is reused.
			holder.imgIcon.setType(RadiusImageView.TYPE_CIRCLE);
			holder.imgIcon.setLayoutParams(params);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		// 第8格固定显示“更多”
		if (position == 7)
		{
			// Index 7 never reads dataList, so that entry's own data is never shown. Because
			// getCount returns dataList.size(), the list needs at least 8 entries for this cell to
			// appear at all.
			holder.imgIcon.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_more));
			holder.txtName.setText("更多");
		} else
		{
			// The other cells read name and icon_url from the entry, and the full URL is also
			// stored as the icon's tag.
			holder.txtName.setText(dataList.get(position).name);
			String imgUrl = "http://admin.locallife.example"
					+ dataList.get(position).icon_url;
			holder.imgIcon.setTag(imgUrl);
			Picasso.with(context).load(imgUrl).into(holder.imgIcon);
		}

		return convertView;
	}

	class Holder
	{
		RadiusImageView imgIcon;
		TextView txtName;
	}

}
