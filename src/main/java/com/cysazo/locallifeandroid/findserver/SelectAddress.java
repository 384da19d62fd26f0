/*
 * Hosts the address search fragment and keeps the most recently created instance in a static
 * field, so other code can close this screen through backPress without holding a reference to it.
 */
package com.cysazo.locallifeandroid.findserver;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cysazo.locallifeandroid.R;

/**
 * 选择地址：承载地址搜索 SearchAddressFragment
 */
public class SelectAddress extends FragmentActivity {

	private static SelectAddress instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address_fragment);
		instance = this;
		// Adds the fragment only on first creation; after a recreate the fragment manager restores
		// it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ll_fragment_content, new SearchAddressFragment())
					.commit();
		}
	}

	/**
	 * 关闭选择地址界面
	 */
	public static void backPress() {
		instance.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 新界面可能在旧界面销毁前就已创建
		if (instance == this) {
			instance = null;
		}
	}
}
