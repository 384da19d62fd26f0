/*
 * Pages through a list of prebuilt views: each page adds its stored view to the pager, and
 * destroying the page removes it. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged rebuilds all pages from the current list.
 */
package com.cysazo.locallifeandroid.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 查看大图的翻页适配器；删除图片后刷新时每页都重新生成
 */
public class CheckViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> listViews;

	public CheckViewPagerAdapter(ArrayList<View> listViews) {
		this.listViews = listViews;
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards so the pager asks for the new
	 * count and pages.
	 */
	public void setListViews(ArrayList<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(listViews.get(position));
		return listViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
