/*
 * Shows one message in a WebView: the id from the intent extra is appended to the detail address,
 * which passes through Tools.serverUrl before loading.
 */
package com.cysazo.locallifeandroid.personal;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.Tools;

/**
 * 消息详情：加载后台的消息页面
 */
public class MsgDetialWeb extends ActivityBasic {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detial);
		initTitleView("消息详情");
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Tools.serverUrl("https://api.service.example/content/message/detail?id="
				+ getIntent().getStringExtra("id")));
	}
}
