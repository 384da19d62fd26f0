/*
 * Click-listener factory: gives the view listener that opens the next page for a list position.
 */
package com.cysazo.locallifeandroid.interfacer;

import android.view.View;

public interface IStartActivity {
	
	/**
	 * 启动下一页面
	 * */
	public View.OnClickListener startAct(int position);
}
