/*
 * Shows a web page: the TITLE extra is handed to the base class's title setup, and the URL extra
 * goes through Tools.serverUrl before the WebView loads it.
 */
package com.cysazo.locallifeandroid;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cysazo.locallifeandroid.utils.Tools;

/**
 * 网页界面：标题取 TITLE，加载 URL
 */
public class WebViewActivity extends ActivityBasic {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		initTitleView(getIntent().getStringExtra("TITLE"));
		// findViewById only finds the WebView once setContentView has inflated webview_activity.
		WebView webView = (WebView) findViewById(R.id.webview);
		// 页面内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Tools.serverUrl(getIntent().getStringExtra("URL")));
	}
}
