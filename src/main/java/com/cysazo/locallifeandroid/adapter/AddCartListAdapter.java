/*
 * Lists plain strings as selectable rows in which at most one row is highlighted. selectMap maps
 * each row index to whether it is selected. initMap clears every entry, and setSelect marks one
 * index true and the rest false. The caller then refreshes the list, so getView paints the
 * selected row with the orange box background and the others white. One of these two methods must
 * run after the data list is set and before rows are drawn.
 */
package com.cysazo.locallifeandroid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCartListAdapter extends BaseAdapter
{
	private Context context;
	private List<String> dataList = new ArrayList<String>();
	/**
	 * Keyed by row index from 0 to dataList.size() - 1. getView unboxes the value, so each shown
	 * index needs an entry.
	 */
	private Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();

	public AddCartListAdapter(Context context, List dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	public void initMap()
	{
		for (int i = 0; i < dataList.size(); i++)
		{
			selectMap.put(i, false);
		}
	}

	public void setSelect(int pos)
	{
		// A pos outside the list range leaves every row false; for example, pos -1 with three rows
		// gives 0, 1 and 2 all false.
		for (int i = 0; i < dataList.size(); i++)
		{
			if (i == pos)
			{
				selectMap.put(i, true);
			} else
			{
				selectMap.put(i, false);
			}
		}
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convView, ViewGroup parent)
	{
		Holder holder;
		if (convView == null)
		{
			holder = new Holder();
			convView = LayoutInflater.from(context).inflate(
					R.layout.store_add_cart_list_item, null);
			holder.llBox = (LinearLayout) convView
					.findViewById(R.id.ll_item_bg);
			holder.txtName = (TextView) convView
					.findViewById(R.id.txt_item_name);
			convView.setTag(holder);
		} else
		{
			holder = (Holder) convView.getTag();
		}
		if (selectMap.get(position))
		{
			holder.llBox.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.box_orange_bg));
		} else
		{
			holder.llBox.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bg_white));
		}
		holder.txtName.setText(dataList.get(position));

		return convView;
	}

	class Holder
	{
		LinearLayout llBox;
		TextView txtName;
	}
}
