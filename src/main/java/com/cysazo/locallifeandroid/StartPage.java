/*
 * Shows the start_page layout with no title bar, then finishes itself two seconds later so
 * whatever activity lies beneath it in the task becomes visible.
 */
package com.cysazo.locallifeandroid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * 启动页：显示片刻后关闭，露出主页面
 * */
public class StartPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_page);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
}
