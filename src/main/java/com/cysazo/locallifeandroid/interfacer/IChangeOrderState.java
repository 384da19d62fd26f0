package com.cysazo.locallifeandroid.interfacer;

import android.view.View;

/**
 * 修改订单状态接口
 * */
public interface IChangeOrderState {
	
	/**
	 * 改变订单状态
	 * */
	public View.OnClickListener clickOrderBtn(int position);
	
}
