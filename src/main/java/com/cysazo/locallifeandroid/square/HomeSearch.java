/*
 * Runs a two-step keyword search. Submitting a keyword sends a "beforesearch" request, and its
 * reply lists categories with result counts, shown in a dropdown popup. Picking a category, or
 * having only one with results, sends a paged "search" request. getData routes each reply by the
 * flag given to AsyncPostData: 0 for the category list, and classType for search results.
 * searchList is shared by the popup adapter and dealBeforeData, and clearing the text or tapping
 * delete empties it. Both requests fall back to the CommonUntilities coordinates when no stored
 * latitude or longitude exists, and the "isMall" extra picks the "stype" value.
 */
package com.cysazo.locallifeandroid.square;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.SearchClassListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_SearchBefore;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.seller.StoreDetial;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeSearch extends ActivityBasic implements TaskProcessor {
	private TextView emptyData;
	private boolean isMall = false;
	private String searchType = "";
	private TextView txtSearch;
	private ImageView imgDel;
	private TextView txtComp;
	private TextView txtSell;
	private TextView txtPrice;
	private String keyWords = "";
	private LinearLayout llSearchRank;
	private ProgressBar searchPd;
	private ListView classListView;
	private EditText edtSearch;
	private PopupWindow classPopupWindow;
	private XListView listView;
	private List<Bean_SearchBefore.SearchData> searchList = new ArrayList<Bean_SearchBefore.SearchData>();
	private SearchClassListAdapter classListAdapter;
	private View popView;
	/**
	 * Chooses the search category and is sent as "type". The result-click handler maps 1, 2 and 3
	 * to the worker, store and goods detail screens. It is set by a popup choice or by getIsOne.
	 */
	private int classType = 1;
	/**
	 * Sent as "pageindex" with a fixed page size of 15.
	 */
	private int pageIndex = 1;
	private String sortField = "";
	private String sort = "";
	String lat;
	String lng;
	/**
	 * Replaced by every parsed category reply. The popup click handler indexes its data directly.
	 */
	Bean_SearchBefore searchBefore = new Bean_SearchBefore();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search);
	}

	/**
	 * Runs on every onStart; the views and popup content are built on the first one only, so the
	 * popup keeps the list whose adapter is notified and the listeners are not added again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Read again on every start, so stype follows the current intent even though the views are
		// built only once.
		this.isMall = getIntent().getBooleanExtra("isMall", false);
		if (isMall)
			this.searchType = "mall";
		else
			this.searchType = "index";
		if (popView == null) {
			initView();
			initPopView();
		}

	}

	private void initPopView() {
		popView = LayoutInflater.from(instance).inflate(
				R.layout.search_before_pop, null);
		classListView = (ListView) popView.findViewById(R.id.list_search_class);
		searchPd = (ProgressBar) popView.findViewById(R.id.search_progress);
		// The progress bar shows while the category list is empty, which is the time between
		// submitting and getting the category reply.
		classListView.setEmptyView(searchPd);
		classListAdapter = new SearchClassListAdapter(instance, searchList);
		classListView.setAdapter(classListAdapter);
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				classPopupWindow.dismiss();
				// The position indexes searchBefore.data. That works because searchList is filled
				// from the same data in the same order.
				classType = searchBefore.data.get(position).type;
				getSearchData();
			}
		});
	}

	private void initView() {
		emptyData = (TextView) findViewById(R.id.txt_empty);
		imgDel = (ImageView) findViewById(R.id.img_search_del);
		imgDel.setVisibility(View.GONE);
		txtSearch = (TextView) findViewById(R.id.txt_search);
		txtComp = (TextView) findViewById(R.id.txt_composite);
		txtSell = (TextView) findViewById(R.id.txt_sell);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		llSearchRank = (LinearLayout) findViewById(R.id.ll_search_rank);
		llSearchRank.setVisibility(View.GONE);

		listView = (XListView) findViewById(R.id.list_search);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (classType) {
				case 1:
					Intent serviceIntent = new Intent(instance,
							WorkerDetial.class);
					serviceIntent.putExtra("id", "");
					serviceIntent.putExtra("title", "");
					startActivity(serviceIntent);
					break;
				case 2:
					Intent shopIntent = new Intent(instance, StoreDetial.class);
					shopIntent.putExtra("id", "");
					shopIntent.putExtra("title", "");
					startActivity(shopIntent);
					break;
				case 3:
					Intent goodsIntent = new Intent(instance,
							StoreGoodsDetial.class);
					goodsIntent.putExtra("id", "");
					goodsIntent.putExtra("title", "");
					startActivity(goodsIntent);
					break;
				default:
					break;
				}
			}
		});
		edtSearch = (EditText) findViewById(R.id.edt_search_content);
		edtSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView,
							int actionId, KeyEvent event) {
						// Reacts to the keyboard's search action or the hardware search key. It
						// returns false, so the default editor handling still runs.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
							keyWords = edtSearch.getText().toString();
							if (!TextUtils.isEmpty(keyWords)) {
								// The popup opens straight away, so its progress bar shows while
								// the category request runs.
								getSearchClass();
								createClassPop();
							} else
								Tools.toastMsg(instance, "搜索内容不能为空");
						}
						return false;
					}
				});
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptying the field closes the popup and clears the categories, the same reset
				// the delete icon does.
				if (s.length() > 0) {
					imgDel.setVisibility(View.VISIBLE);
				} else {
					imgDel.setVisibility(View.GONE);
					if (classPopupWindow != null)
						classPopupWindow.dismiss();
					searchList.clear();
					classListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Handles clicks on the back area and the delete icon. Delete resets the text, the keyword,
	 * the popup and the category list together.
	 */
	public void storeClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			instance.finish();
			break;
		case R.id.img_search_del:
			edtSearch.setText("");
			keyWords = "";
			if (classPopupWindow != null)
				classPopupWindow.dismiss();
			searchList.clear();
			classListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void getSearchClass() {
		lat = AppPreference.getLat(instance);
		lng = AppPreference.getLng(instance);
		// If either stored coordinate is empty, both are replaced so the pair always comes from
		// one source.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(instance)));
		paramars.add(new BasicNameValuePair("stype", searchType));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramars.add(new BasicNameValuePair("keywords", keyWords));
		paramars.add(new BasicNameValuePair("latitude", lat));
		paramars.add(new BasicNameValuePair("longitude", lng));
		// Flag 0 marks the reply as the category list for getData.
		AsyncPostData postData = new AsyncPostData(instance, paramars, 0, false);
		postData.execute("https://api.citylife.example/api/index?action=", "beforesearch");
	}

	private void getSearchData() {
		lat = AppPreference.getLat(instance);
		lng = AppPreference.getLng(instance);
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(instance)));
		paramars.add(new BasicNameValuePair("stype", searchType));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramars.add(new BasicNameValuePair("keywords", keyWords));
		paramars.add(new BasicNameValuePair("latitude", lat));
		paramars.add(new BasicNameValuePair("longitude", lng));
		paramars.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		paramars.add(new BasicNameValuePair("pagesize", "15"));
		paramars.add(new BasicNameValuePair("type", classType + ""));
		paramars.add(new BasicNameValuePair("sortField", sortField));
		paramars.add(new BasicNameValuePair("sort", sort));
		// The flag is the chosen category, so the reply goes to dealService, dealShop or
		// dealGoods.
		AsyncPostData postData = new AsyncPostData(instance, paramars,
				classType, false);
		postData.execute("https://api.citylife.example/api/index?action=", "search");
	}

	@Override
	public void getData(String dataString, int flag) {
		// An empty reply of any kind shows the empty-data view on the result list.
		if (TextUtils.isEmpty(dataString)) {
			listView.setEmptyView(emptyData);
		} else {
			Tools.debug("searchBefore" + dataString);
			switch (flag) {
			case 0:
				searchBefore = getSearchBefore(dataString);
				dealBeforeData();
				break;
			case 1:
				dealService();
				break;
			case 2:
				dealShop();
				break;
			case 3:
				dealGoods();
				break;
			default:
				break;
			}
		}
	}

	private void dealGoods() {

	}

	private void dealShop() {

	}

	private void dealService() {

	}

	private void dealBeforeData() {
		// Cleared first, so stale categories never stay visible. It is refilled only when two or
		// three categories have results.
		searchList.clear();
		if (searchBefore.status && searchBefore.data != null
				&& searchBefore.data.size() > 0) {
			// getIsOne also sets classType. For example, types 1, 2 and 3 with counts 0, 5 and 0
			// give a count of 1 and classType 2, so case 1 searches shops directly without asking.
			switch (getIsOne()) {
			case 0:
				classPopupWindow.dismiss();
				listView.setEmptyView(emptyData);
				break;
			case 1:
				// The only category opens directly, so the popup opened on submit closes.
				classPopupWindow.dismiss();
				getSearchData();
				break;
			case 2:
				// The popup is reopened only if it is not showing, for example after a touch
				// outside dismissed it.
				if (classPopupWindow == null || !classPopupWindow.isShowing())
					createClassPop();
				searchList.addAll(searchBefore.data);
				break;
			case 3:
				if (classPopupWindow == null || !classPopupWindow.isShowing())
					createClassPop();
				searchList.addAll(searchBefore.data);
				break;
			default:
				break;
			}
		} else {
			classPopupWindow.dismiss();
			listView.setEmptyView(emptyData);
		}
		// Notified on every path, so the popup shows either the cleared list or the refilled one.
		classListAdapter.notifyDataSetChanged();
	}

	// Counts the categories that have results; classType ends up as the last such category.
	private int getIsOne() {
		int count = 0;
		for (int i = 0; i < searchBefore.data.size(); i++) {
			// A category counts only when its value is above zero.
			if (searchBefore.data.get(i).value > 0) {
				count++;
				classType = searchBefore.data.get(i).type;
			}
		}
		return count;
	}

	private void createClassPop() {
		// The popup is built once and then reused. It fills the width, and its height is 160dp
		// converted to pixels.
		if (classPopupWindow == null) {
			classPopupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
					Tools.dip2px(instance, 160.0f), true);
		}
		// A background drawable is set along with setOutsideTouchable. On older Android versions,
		// this is needed for a touch outside to dismiss the popup.
		classPopupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
		classPopupWindow.getBackground().setAlpha(220);
		classPopupWindow.setOutsideTouchable(true);
		classPopupWindow.setAnimationStyle(R.style.goodsInfoPop);
		// The popup drops down 15 pixels below the search field.
		classPopupWindow.showAsDropDown(edtSearch, 0, 15);
	}

	private Bean_SearchBefore getSearchBefore(String dataString) {
		// The bean created here is replaced by whatever Gson parses from the reply.
		Bean_SearchBefore searchBefore =new Bean_SearchBefore();
		Gson gson = new Gson();
		searchBefore = gson.fromJson(dataString, Bean_SearchBefore.class);
		return searchBefore;
	}

}
