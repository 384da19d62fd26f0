package com.cysazo.locallifeandroid.interfacer;

import android.view.View;

/**
 * 地址页面接口
 * */
public interface IChangeAddress {
	
	/**
	 * 删除地址
	 * */
	public View.OnClickListener deleteAddressListener(int position);
	
	/**
	 * 设置默认地址
	 * */
	public View.OnClickListener setDefaultAddressListener(int position);
}
