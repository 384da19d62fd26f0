/*
 * Runs the search screen: it asks the server's beforesearch action how a keyword's results spread
 * over categories, then either lists the categories in a popup under the search box or opens the
 * result fragment for the single matching one. Submitting from the search box calls
 * getSearchClass, which posts the query through AsyncPostData. The reply reaches getData, whose
 * case 0 parses it with getSearchBefore and passes it to dealBeforeData, which decides from the
 * count that getIsOne returns. Both dealBeforeData and a popup click end in setChioceItem, which
 * hides the fragments and adds or shows the service, shop or goods fragment for type 1, 2 or 3.
 * searchList, classType, keyWords and the popup are shared across these steps.
 */
package com.cysazo.locallifeandroid.search;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.SearchClassListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_SearchBefore;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchMain extends FragmentActivity implements TaskProcessor {

	private EditText edtSearch;
	private PopupWindow classPopupWindow;
	private View popView;
	private SearchClassListAdapter classListAdapter;
	private ListView classListView;
	private ProgressBar searchPd;
	// 成员变量
	private boolean isMall = false;
	/**
	 * Either "mall" or "index", from the isMall extra; sent as stype here and passed on to each
	 * fragment.
	 */
	private String searchType = "";
	/**
	 * Set in getSearchClass, which runs before any category can be chosen, and passed on to the
	 * shop fragment.
	 */
	String lat, lng;
	private String keyWords = "";

	/**
	 * Backs the popup list; cleared and refilled from searchBefore.data on each reply, in the same
	 * order.
	 */
	private List<Bean_SearchBefore.SearchData> searchList = new ArrayList<Bean_SearchBefore.SearchData>();
	private Bean_SearchBefore searchBefore;
	/**
	 * Category type passed to the fragments; set by a popup click or by getIsOne.
	 */
	private int classType = 1;

	private SearchServiceFragment serviceFragment;
	private SearchShopFragment shopFragment;
	private SearchGoodsFragment goodsFragment;
	private FragmentManager fm;
	private ImageView imgDel;

	@Override
	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_main);
		initView();
		initPopView();

	}

	private void initView() {

		fm = getSupportFragmentManager();

		isMall = getIntent().getBooleanExtra("isMall", false);
		if (isMall) {
			searchType = "mall";
		} else {
			searchType = "index";
		}

		imgDel = (ImageView) findViewById(R.id.img_search_del);
		imgDel.setVisibility(View.GONE);

		edtSearch = (EditText) findViewById(R.id.edt_search_content);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the keyboard's search action and a hardware search key submit the query.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					keyWords = edtSearch.getText().toString();
					if (!TextUtils.isEmpty(keyWords)) {
						getSearchClass();
						// The popup opens before the reply arrives and shows the progress bar, the
						// list's empty view, while the list has no items.
						createClassPop();
						FragmentTransaction ft = fm.beginTransaction();
						hideFragments(ft);
					} else {
						Tools.toastMsg(SearchMain.this, "搜索内容不能为空");
					}
				}
				// Returning false lets the editor's default handling of the action go on.
				return false;
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// classPopupWindow stays null until the first createClassPop, so dismiss here can
				// throw; the empty catch absorbs that.
				try {
					if (s == null || s.length() <= 0) {
						imgDel.setVisibility(View.GONE);
						classPopupWindow.dismiss();
					} else {
						imgDel.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initPopView() {
		popView = LayoutInflater.from(this).inflate(R.layout.search_before_pop, null);
		classListView = (ListView) popView.findViewById(R.id.list_search_class);
		searchPd = (ProgressBar) popView.findViewById(R.id.search_progress);
		classListView.setEmptyView(searchPd);
		classListAdapter = new SearchClassListAdapter(this, searchList);
		classListView.setAdapter(classListAdapter);
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				classPopupWindow.dismiss();
				// position indexes searchBefore.data, which lines up with the popup because
				// searchList was filled from that list in order.
				classType = searchBefore.data.get(position).type;
				setChioceItem(classType);
			}
		});
	}

	/**
	 * 根据返回值 来确定显示哪一个类别或者多个类别弹窗
	 * 
	 */
	private void dealBeforeData() {
		searchList.clear();
		classListAdapter.notifyDataSetChanged();
		// getIsOne counts the categories with results and picks the case: for example, values 0,
		// 5, 0 for types 1, 2, 3 give a count of 1 and classType 2, so the shop fragment opens
		// without a popup.
		if (searchBefore.status && searchBefore.data != null && searchBefore.data.size() > 0) {
			switch (getIsOne()) {
			case 0:
				// No category has results, so the visible fragment, if any, is cleared.
				classPopupWindow.dismiss();
				searchList.addAll(searchBefore.data);
				classListAdapter.notifyDataSetChanged();
				if (serviceFragment != null && serviceFragment.isVisible()) {
					serviceFragment.resetData();
				} else if (shopFragment != null && shopFragment.isVisible()) {
					shopFragment.resetData();
				} else if (goodsFragment != null && goodsFragment.isVisible()) {
					goodsFragment.resetData();
				}
				break;
			case 1:
				classPopupWindow.dismiss();
				setChioceItem(classType);
				break;
			case 2:
				// Reopened only if it is closed, for instance by a touch outside it while the
				// reply was pending.
				if (classPopupWindow == null || !classPopupWindow.isShowing()) {
					createClassPop();
				}
				searchList.addAll(searchBefore.data);
				classListAdapter.notifyDataSetChanged();
				break;
			case 3:
				if (classPopupWindow == null || !classPopupWindow.isShowing()) {
					createClassPop();
				}
				searchList.addAll(searchBefore.data);
				classListAdapter.notifyDataSetChanged();
				break;
			}
		} else {
			// A failed reply closes the popup instead of leaving its progress bar spinning.
			classPopupWindow.dismiss();
		}
	}

	/**
	 * 遍历判断返回json中大于0的数量
	 * 
	 * @return
	 */
	private int getIsOne() {
		// Counts entries whose value is above 0 and leaves classType at the type of the last such
		// entry, which case 1 relies on.
		int count = 0;
		for (int i = 0; i < searchBefore.data.size(); i++) {
			if (searchBefore.data.get(i).value > 0) {
				count++;
				classType = searchBefore.data.get(i).type;
			}
		}
		return count;
	}

	private void getSearchClass() {
		lat = AppPreference.getLat(SearchMain.this);
		lng = AppPreference.getLng(SearchMain.this);
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(SearchMain.this)));
		paramars.add(new BasicNameValuePair("stype", searchType));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramars.add(new BasicNameValuePair("keywords", keyWords));
		paramars.add(new BasicNameValuePair("latitude", lat));
		paramars.add(new BasicNameValuePair("longitude", lng));
		// Flag 0 is the value getData switches on to route this reply.
		AsyncPostData postData = new AsyncPostData(SearchMain.this, paramars, 0, false);
		postData.execute(new String[] { "https://api.shop-search.example/api/index?action=", "beforesearch" });
	}

	private void createClassPop() {
		// Built once and reused; each later call restyles it and shows it again.
		if (classPopupWindow == null) {
			classPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(SearchMain.this, 160), true);
		}
		// getBackground on the next line returns this drawable, which is then made partly opaque.
		classPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		classPopupWindow.getBackground().setAlpha(220);
		classPopupWindow.setOutsideTouchable(true);
		classPopupWindow.setAnimationStyle(R.style.goodsInfoPop);
		classPopupWindow.showAsDropDown(edtSearch, 0, 20);

	}

	private Bean_SearchBefore getSearchBefore(String dataString) {
		Bean_SearchBefore searchBefore = new Bean_SearchBefore();
		searchBefore = new Gson().fromJson(dataString, Bean_SearchBefore.class);
		return searchBefore;
	}

	public void storeClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// Clearing the text also fires the text watcher, which hides this icon and closes the
		// popup.
		case R.id.img_search_del:
			edtSearch.setText("");
			keyWords = "";
			searchList.clear();
			classListAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void getData(String dataString, int flag) {
		// An empty reply is ignored and the popup stays as it was.
		if (!TextUtils.isEmpty(dataString)) {
			Tools.debug("searchBefore" + dataString);
			switch (flag) {
			case 0:
				searchBefore = getSearchBefore(dataString);
				dealBeforeData();
				break;
			}
		}
	}

	/**
	 * 设置方法 用于更换fragment内容
	 * 
	 * @param index
	 */
	public void setChioceItem(int index) {
		// The fragments are hidden and one is added or shown in the same transaction, so only the
		// chosen one stays visible.
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 1:
			if (serviceFragment == null) {
				serviceFragment = new SearchServiceFragment();
				ft.add(R.id.fl_search_content, serviceFragment);
			} else {
				// A fragment that already exists searches again when setData gives it the new
				// query.
				ft.show(serviceFragment);
			}
			serviceFragment.setData(classType, keyWords, searchType);
			break;
		case 2:
			if (shopFragment == null) {
				shopFragment = new SearchShopFragment();
				ft.add(R.id.fl_search_content, shopFragment);
			} else {
				ft.show(shopFragment);
			}
			// The shop fragment also receives the coordinates that getSearchClass resolved.
			shopFragment.getSearchData(classType, keyWords, searchType, lat, lng);
			break;
		case 3:
			if (goodsFragment == null) {
				goodsFragment = new SearchGoodsFragment();
				ft.add(R.id.fl_search_content, goodsFragment);
			} else {
				ft.show(goodsFragment);
			}
			// A goods fragment added just now is not attached yet, so setData only stores the
			// query, and its onAttach sends the request after the commit.
			goodsFragment.setData(classType, keyWords, searchType);
			break;
		}
		ft.commit();
	}
	/**
	 * Hides only fragments already created; the caller must commit the transaction.
	 */
	private void hideFragments(FragmentTransaction ft) {

		if (serviceFragment != null) {
			ft.hide(serviceFragment);
		}

		if (shopFragment != null) {
			ft.hide(shopFragment);
		}

		if (goodsFragment != null) {
			ft.hide(goodsFragment);
		}
	}
}
