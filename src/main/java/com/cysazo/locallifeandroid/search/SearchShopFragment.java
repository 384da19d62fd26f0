/*
 * Fetches shop search results and lists them, opening StoreDetial with the shop's name and id when
 * a row is tapped. The coordinates come from the caller of getSearchData. If either is empty, both
 * are overwritten with the CommonUntilities defaults, so later requests keep using those defaults.
 * getSearch posts the query through AsyncPostDataHandler. Its reply reaches the Handler, which
 * empties the list, parses the JSON with Gson and refills the list the adapter shares.
 */
package com.cysazo.locallifeandroid.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.SearchShopListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostDataHandler;
import com.cysazo.locallifeandroid.bean.Bean_SearchShopData;
import com.cysazo.locallifeandroid.seller.StoreDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows one page of shop search results. getSearchData stores the query and coordinates. The
 * first request is sent from onAttach, so the values must be set before attaching.
 */
public class SearchShopFragment extends Fragment implements
		XListView.IXListViewListener {
	private View view;
	private SearchShopListAdapter shopListAdapter;
	private XListView xListView;
	private TextView txtEmpty;
	/**
	 * The adapter holds this same list, so it is only cleared and refilled in place, each time
	 * followed by notifyDataSetChanged.
	 */
	private List<Bean_SearchShopData.ShopList> shopLists = new ArrayList<Bean_SearchShopData.ShopList>();
	/**
	 * One-based page sent as pageindex. onLoadMore raises it, and nothing here lowers it.
	 */
	private int pageIndex = 1;
	private String keyWords;
	private String searchType, lat, lng;
	private int classType;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView relies on the view field set earlier in onCreateView.
		initView();
	}

	private void initView() {
		txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
		xListView = (XListView) view.findViewById(R.id.listview);
		shopListAdapter = new SearchShopListAdapter(getActivity(), shopLists);
		xListView.setAdapter(shopListAdapter);
		// With both pull gestures off, the list shows no pull-up paging or pull-down refresh.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent shopIntent = new Intent(getActivity(), StoreDetial.class);
				// The XListView counts its header as position 0.
				shopIntent.putExtra("title", shopLists.get(position - 1).shop_name);
				// The id travels under the upper-case key "ID", unlike the shop name's "title".
				shopIntent.putExtra("ID", shopLists.get(position - 1).id);
				startActivity(shopIntent);
			}
		});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.search_fragment_list, container, false);
		return view;
	}

	/**
	 * A request is sent here only when the fragment is already added; otherwise onAttach sends one
	 * with these values.
	 */
	public void getSearchData(int classType, String keyWords,
			String searchType, String lat, String lng) {
		this.classType = classType;
		this.keyWords = keyWords;
		this.searchType = searchType;
		this.lat = lat;
		this.lng = lng;
		// Once shown, a new keyword is searched right away.
		if (isAdded())
			getSearch(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If getSearchData has not run yet, keywords and searchType are null, and lat and lng fall
		// back to the defaults.
		getSearch(true);
	}

	// action=search,stype,keywords(关键词),pageindex
	// latitude:纬度,longitude:经度,pagesize:每页显示条数

	private void getSearch(boolean isRun) {
		// The defaults are written into the fields themselves, so they persist until a later
		// getSearchData call supplies new coordinates.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(getActivity().getApplicationContext())));
		paramars.add(new BasicNameValuePair("stype", searchType));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramars.add(new BasicNameValuePair("keywords", keyWords));
		paramars.add(new BasicNameValuePair("latitude", lat));
		paramars.add(new BasicNameValuePair("longitude", lng));
		paramars.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		// Page size is fixed at 15, and sorting is sent empty.
		paramars.add(new BasicNameValuePair("pagesize", "15"));
		paramars.add(new BasicNameValuePair("type", classType + ""));
		paramars.add(new BasicNameValuePair("sortField", ""));
		paramars.add(new BasicNameValuePair("sort", ""));

		AsyncPostDataHandler postData = new AsyncPostDataHandler(getActivity(),
				paramars, handler, isRun);
		postData.execute(new String[] { "https://api.service-host.example/api/index?action=", "search" });

	}

	Bean_SearchShopData shopData = new Bean_SearchShopData();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Tools.debug("shop" + msg.obj);
			String dataString = (String) msg.obj;
			// The list is emptied and redrawn before parsing. A failed reply, a false status or a
			// later page therefore all leave only the new rows, if any.
			resetList();
			if (!TextUtils.isEmpty(dataString)) {
				shopData = getShopData(dataString);
				if (shopData.status) {
					if (shopData.data.list != null
							&& shopData.data.list.size() > 0) {
						shopLists.addAll(shopData.data.list);
					}else if(pageIndex == 1){
						// Only an empty first page shows txtEmpty; an empty later page leaves the
						// list blank.
						xListView.setEmptyView(txtEmpty);
					}
				}

			}

			shopListAdapter.notifyDataSetChanged();

		}
	};

	private void resetList() {
		shopLists.clear();
		shopListAdapter.notifyDataSetChanged();
	}

	private Bean_SearchShopData getShopData(String dataString) {
		Bean_SearchShopData data = new Bean_SearchShopData();
		Gson gson = new Gson();
		// Gson's result replaces the instance created above.
		data = gson.fromJson(dataString, Bean_SearchShopData.class);
		return data;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// For example, page 1 becomes 2 and is fetched with isRun false; the reply then replaces
		// the rows shown.
		pageIndex++;
		getSearch(false);
	}

	public void resetData() {
		// The rows are cleared, but pageIndex, the query and the coordinates stay as they were.
		shopLists.clear();
		shopListAdapter.notifyDataSetChanged();

	}

}
