/*
 * Lists the shops for the stored site and location, 15 per page. Each onResume resets pageIndex to
 * 0 and reloads the first page, and onLoadMore requests the next index. Replies reach getData with
 * flag 0: page 0 replaces shopList, later pages append, and a page under 15 turns pull-to-load
 * off. A failed status empties the list. Tapping a row opens ShopDetial with that shop's name and
 * id, and the search bar opens SearchActivity.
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
import com.cysazo.locallifeandroid.square.ShopDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SellerIndex extends ActivityBasic implements TaskProcessor, XListView.IXListViewListener{
	
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;
	@ViewInject(R.id.lv_seller)
	private XListView lv_seller;
	private ShopListAdapter adapter;
	private List<Bean_ShopList.ShopList> shopList = new ArrayList<>();
	private Bean_ShopList bean_ShopList = new Bean_ShopList();
	/**
	 * Zero-based; page 0 is the one that replaces the whole list.
	 */
	private int pageIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_index);
		// initTitleBar performs ViewUtils.inject, so it must run before initView, which uses
		// lv_seller.
		initTitleBar();
		initView();
	}
	
	private void getShopData(boolean isRun) {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(instance)));
		paramar.add(new BasicNameValuePair("longitude", AppPreference.getLng(instance)));
		paramar.add(new BasicNameValuePair("latitude", AppPreference.getLat(instance)));
		paramar.add(new BasicNameValuePair("pageSize", "15"));
		paramar.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		// Flag 0 routes the reply to case 0 of getData; isRun is true from onResume and false from
		// onLoadMore.
		AsyncPostData getDefault = new AsyncPostData(this, paramar, 0, isRun);
		getDefault.execute("https://api.locallife.example/api/index?action=", "allshop");
	}
	
	private void initView() {
		adapter = new ShopListAdapter(instance, shopList);
		lv_seller.setAdapter(adapter);
		lv_seller.setPullLoadEnable(false);
		lv_seller.setPullRefreshEnable(false);
		lv_seller.setXListViewListener(this);
		lv_seller.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent shopIntent = new Intent(instance, ShopDetial.class);
				// The clicked position is shifted down by one to index shopList, so position 1
				// opens the first shop.
				shopIntent.putExtra("title", shopList.get(arg2 - 1).shop_name);
				shopIntent.putExtra("ID", shopList.get(arg2 - 1).id);
				startActivity(shopIntent);
				
			}
		});
	}
	
	private void initTitleBar() {
		initTitleView("商家");
		titleBackBtn.setVisibility(View.INVISIBLE);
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
			// An empty reply leaves the list and the load state untouched.
			if (TextUtils.isEmpty(dataString)) {
			} else {
				bean_ShopList = getShopList(dataString);
				if (bean_ShopList.status == true) {
					// An empty first page clears the list; an empty page ends pull-to-load and its
					// loading state.
					if (bean_ShopList.data == null || bean_ShopList.data.size() <= 0 ) {
						if (pageIndex == 0) shopList.clear();
						lv_seller.setPullLoadEnable(false);
						adapter.notifyDataSetChanged();
					} else {
						// A short page, e.g. 9 shops, is taken as the last one; a full page of 15
						// keeps pull-to-load on.
						if (bean_ShopList.data.size() <15) {
							lv_seller.setPullLoadEnable(false);
						} else {
							lv_seller.setPullLoadEnable(true);
						}
						lv_seller.stopLoadMore();
						if (pageIndex == 0) {
							shopList.clear();
							shopList.addAll(bean_ShopList.data);
							adapter.notifyDataSetChanged();
						} else {
							shopList.addAll(bean_ShopList.data);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// A failed status clears everything, including pages already loaded.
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
		shopList = new Gson().fromJson(dataString,
				Bean_ShopList.class);
		return shopList;
	}
	
	@Override
	public void onLoadMore() {
		// Unlike a refresh, the index only grows here; onResume is what sets it back to 0.
		pageIndex += 1;
		getShopData(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen, for example back from ShopDetial, reloads page 0 and
		// replaces the list.
		pageIndex = 0;
		getShopData(true);
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
}
