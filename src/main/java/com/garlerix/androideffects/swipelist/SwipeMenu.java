package com.garlerix.androideffects.swipelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项侧滑出来的菜单: 每项一个标题和背景色
 */
public class SwipeMenu {
	private List<String> mTitles = new ArrayList<String>();
	private List<Integer> mBackgrounds = new ArrayList<Integer>();

	public void addItem(String title, int background) {
		mTitles.add(title);
		mBackgrounds.add(background);
	}

	public int size() {
		return mTitles.size();
	}

	public String getTitle(int index) {
		return mTitles.get(index);
	}

	public int getBackground(int index) {
		return mBackgrounds.get(index);
	}
}
