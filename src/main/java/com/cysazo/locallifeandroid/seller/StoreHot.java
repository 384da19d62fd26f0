/*
 * Shows a paged list of shops for the current site and stored location, requested 15 at a time
 * through the allshop action with flag 0. onResume resets to page 0 and reloads. onLoadMore moves
 * to the next page, and getData replaces the list for page 0 and appends for later pages.
 * Load-more is switched on only after a full page arrives, and tapping a row opens StoreDetial for
 * that shop. The push manager is told when the activity starts and stops.
 */
package com.cysazo.locallifeandroid.seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ShopListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ShopList;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.square.SearchActivity;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoreHot extends ActivityBasic implements TaskProcessor, XListView.IXListViewListener {
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;
	@ViewInject(R.id.lv_seller)
	private XListView lv_seller;
	private ShopListAdapter adapter;
	private List<Bean_ShopList.ShopList> shopList = new ArrayList<Bean_ShopList.ShopList>();

	private Bean_ShopList bean_ShopList = new Bean_ShopList();
	/**
	 * Pages count from 0 here; onResume resets it and onLoadMore increments it before each further
	 * request.
	 */
	private int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_index);
		initTitleBar();
		initView();
	}

	private void getShopData(boolean isRun) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		params.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(instance)));
		params.add(new BasicNameValuePair("longitude", AppPreference.getLng(instance)));
		params.add(new BasicNameValuePair("latitude", AppPreference.getLat(instance)));
		// Must match the 15 that getData compares against to decide whether more pages exist.
		params.add(new BasicNameValuePair("pageSize", "15"));
		params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		AsyncPostData getDefault = new AsyncPostData(this, params, 0, isRun);
		getDefault.execute(new String[] { "https://api.store.example/api/index?action=", "allshop" });
	}

	private void initView() {
		adapter = new ShopListAdapter(instance, shopList);
		lv_seller.setAdapter(adapter);
		// Load-more stays off until a reply brings a full page; pull refresh stays off, and
		// onRefresh does nothing.
		lv_seller.setPullLoadEnable(false);
		lv_seller.setPullRefreshEnable(false);
		lv_seller.setXListViewListener(this);

		lv_seller.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// position 0 is the list header
				Intent shopIntent = new Intent(instance, StoreDetial.class);
				// The list index is the position minus one, so the first shop, at position 1,
				// reads shopList.get(0).
				shopIntent.putExtra("title", shopList.get(arg2 - 1).shop_name);
				shopIntent.putExtra("ID", shopList.get(arg2 - 1).id);
				startActivity(shopIntent);
			}
		});
	}

	private void initTitleBar() {
		initTitleView("热门商家", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				instance.finish();
			}
		});
		// Fills the @ViewInject fields; it has to run before initView, which uses lv_seller.
		ViewUtils.inject(instance);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_search:
			startActivity(new Intent(instance, SearchActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void getData(String dataString, int flag) {
		Tools.debug("shop" + dataString);
		switch (flag) {
		case 0:
			if (!TextUtils.isEmpty(dataString)) {
				bean_ShopList = getShopList(dataString);
				if (bean_ShopList.status) {
					if (bean_ShopList.data != null && bean_ShopList.data.size() > 0) {
						// Fewer than 15 rows marks the last page: 15 rows enable load-more, 9 rows
						// disable it.
						if (bean_ShopList.data.size() < 15) {
							lv_seller.setPullLoadEnable(false);
						} else {
							lv_seller.setPullLoadEnable(true);
						}
						lv_seller.stopLoadMore();
						// Page 0 replaces the list, for example after onResume; any later page is
						// appended.
						if (pageIndex != 0) {
							shopList.addAll(bean_ShopList.data);
							adapter.notifyDataSetChanged();
						} else {
							shopList.clear();
							shopList.addAll(bean_ShopList.data);
							adapter.notifyDataSetChanged();
						}
					} else {
						// an empty page ends pull-to-load and its loading state
						lv_seller.setPullLoadEnable(false);
						if (pageIndex == 0) {
							shopList.clear();
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// A false status clears the list whatever page was asked for.
					shopList.clear();
					adapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}

	}

	private Bean_ShopList getShopList(String dataString) {
		Bean_ShopList shopList = new Bean_ShopList();
		Gson gson = new Gson();
		shopList = gson.fromJson(dataString, Bean_ShopList.class);
		return shopList;
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, so the first pull asks for page 1; this call
		// passes false, where onResume passes true.
		pageIndex++;
		getShopData(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onActivityStoped in onStop, reporting this activity's start to the push
		// manager.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Going back to page 0 makes the reply replace the list instead of appending to it.
		pageIndex = 0;
		getShopData(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

}
