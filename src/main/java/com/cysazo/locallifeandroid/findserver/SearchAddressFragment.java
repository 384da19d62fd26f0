/*
 * Searches for places by keyword within a fixed city through the Baidu PoiSearch API and lists
 * them for the user to pick. Typing or tapping search replaces the PoiSearch instance, resets
 * pageIndex to 0 and clears dataList; each result page is appended to dataList, and pull-to-load
 * is enabled only when a page came back full, with onLoadMore then asking for the next page.
 * Tapping a row hands its name and coordinates to AddAddress.setAddress and finishes the host
 * activity.
 */
package com.cysazo.locallifeandroid.findserver;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.SearchAddressAdapter;
import com.cysazo.locallifeandroid.personal.AddAddress;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;
import com.cysazo.locallifeandroid.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @use 地址搜索
 * 
 */
public class SearchAddressFragment extends Fragment 
		implements OnGetPoiSearchResultListener, IXListViewListener,OnClickListener {

	private XListView listView;
	/**
	 * pageIndex is the zero-based page asked for next; pageSize is both the page capacity and the
	 * full-page threshold for load more.
	 */
	private int pageIndex = 0, pageSize = 15;
	private ImageView imgDel;
	private TextView txtSearch;
	private EditText edtSearch;
	private LinearLayout llBack;
	private PoiSearch mPoiSearch;
	private String keyString;
	private SearchAddressAdapter addressAdapter;

	/**
	 * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to refresh
	 * the list.
	 */
	private List<PoiInfo> dataList = new ArrayList<PoiInfo>();
	
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.search_address, container, false);
		// initView looks up widgets through view, so view is assigned first.
		initView();
		return view;
	}
	private void initView() {
		imgDel = (ImageView) view.findViewById(R.id.img_del);
		imgDel.setVisibility(View.GONE);
		imgDel.setOnClickListener(this);
		llBack = (LinearLayout) view.findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		txtSearch = (TextView) view.findViewById(R.id.btn_search);
		txtSearch.setOnClickListener(this);
		edtSearch = (EditText) view.findViewById(R.id.edt_search);
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// answers still on their way are for the old text and are dropped
				mPoiSearch.destroy();
				mPoiSearch = PoiSearch.newInstance();
				mPoiSearch.setOnGetPoiSearchResultListener(SearchAddressFragment.this);
				if (s.length() > 0) {
					keyString = edtSearch.getText().toString();
					// a new keyword starts a fresh result list
					pageIndex = 0;
					dataList.clear();
					addressAdapter.notifyDataSetChanged();
					poiSearch();
					imgDel.setVisibility(View.VISIBLE);
				} else {
					imgDel.setVisibility(View.GONE);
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
		// An instance must exist before the first keystroke, because the watcher destroys the
		// current one.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		addressAdapter = new SearchAddressAdapter(getActivity(), dataList);
		listView = (XListView) view.findViewById(R.id.listview);
		// Load more stays off until a full page arrives in onGetPoiResult.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is shifted by one to index dataList, so row 1 maps to dataList
				// element 0.
				AddAddress.setAddress(dataList.get(position - 1).name, dataList
						.get(position - 1).location.latitude + "", dataList
						.get(position - 1).location.longitude + "");
				getActivity().finish();
			}
		});
	}

	protected void poiSearch() {
		String cityString = "郑州";
		// The keyword, page capacity and page number go into one city search; the answer arrives
		// in onGetPoiResult.
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(cityString)
				.keyword(keyString).pageCapacity(pageSize).pageNum(pageIndex));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			SelectAddress.backPress();
			break;
		case R.id.btn_search:
			pageIndex = 0;
			dataList.clear();
			addressAdapter.notifyDataSetChanged();
			// a page still on its way would be added to the fresh list twice
			mPoiSearch.destroy();
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
			poiSearch();
			break;
		case R.id.img_del:
			// Setting empty text also fires onTextChanged, which replaces the PoiSearch and hides
			// the icon.
			edtSearch.setText("");
			keyString = "";
			dataList.clear();
			listView.setPullLoadEnable(false);
			imgDel.setVisibility(View.GONE);
			addressAdapter.notifyDataSetChanged();
		default:
			break;
		}
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult detailResult) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
		// The load-more footer is stopped for every answer, error or not.
		listView.stopLoadMore();
		// On an error the list is left as it was and only a notification appears.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Tools.notification(getActivity(), "抱歉,未找到结果",
					Effects.flip, R.id.ll_content);
		} else {
			poiInfos.clear();
			poiInfos = result.getAllPoi();
			if (poiInfos != null && poiInfos.size() > 0) {
				dataList.addAll(poiInfos);
				// A page of 15 turns load more on; a page of 7 turns it off as the last page.
				if (poiInfos.size() < pageSize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				addressAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases whichever PoiSearch instance is current when the view goes away.
		mPoiSearch.destroy();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The next page is appended to the current list, since dataList is not cleared here.
		pageIndex++;
		poiSearch();
	}

}
