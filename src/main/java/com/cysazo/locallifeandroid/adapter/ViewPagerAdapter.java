/*
 * Feeds a pager from a caller-owned list of ready-made pages; each page object is the View itself.
 * instantiateItem adds that View to the container and returns it, isViewFromObject compares by
 * identity, and destroyItem removes it again.
 */
package com.cysazo.locallifeandroid.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 翻页适配器：持有调用者的 View 列表（同一个对象），列表填好后 notifyDataSetChanged 即可
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public ViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
