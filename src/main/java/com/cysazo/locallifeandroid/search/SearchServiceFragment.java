/*
 * Lists workers found by a keyword search, and opens WorkerDetial with the worker's nick name and
 * id when a row is tapped. setData stores the class type, keywords and search type in fields.
 * getSearchData builds the POST parameters from those fields, the stored or default coordinates
 * and the current page, then hands them to AsyncPostDataHandler along with the fragment's Handler.
 * The reply reaches handleMessage, which parses it with Gson and refills the list the adapter
 * draws from. A request is already sent in onAttach, so setData must run before attaching for the
 * first search to carry the query.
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
import com.cysazo.locallifeandroid.adapter.SearchServiceListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostDataHandler;
import com.cysazo.locallifeandroid.bean.Bean_SearchServiceData;
import com.cysazo.locallifeandroid.square.WorkerDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchServiceFragment extends Fragment implements
		XListView.IXListViewListener {
	private View view;
	private SearchServiceListAdapter serviceListAdapter;
	private XListView xListView;
	private TextView txtEmpty;
	/**
	 * The adapter holds this same list, so handleMessage and resetData change it in place and then
	 * notify the adapter; assigning a new list would leave the adapter showing stale rows.
	 */
	private List<Bean_SearchServiceData.ServiceList> serviceLists = new ArrayList<Bean_SearchServiceData.ServiceList>();
	/**
	 * One-based page number sent as pageindex. Only onLoadMore changes it, and it is never set
	 * back to 1 here.
	 */
	private int pageIndex = 1;
	private String keyWords;
	private String searchType;
	private int classType;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView reads the view stored in onCreateView, which has already run at this point in
		// the lifecycle.
		initView();
	}

	private void initView() {

		txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
		xListView = (XListView) view.findViewById(R.id.listview);
		serviceListAdapter = new SearchServiceListAdapter(getActivity(),
				serviceLists);
		xListView.setAdapter(serviceListAdapter);
		// Both pull gestures are turned off, so the XListView offers neither pull-up paging nor
		// pull-down refresh.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), WorkerDetial.class);
				// The XListView counts its header as position 0, so row position 1 maps to
				// serviceLists index 0.
				intent.putExtra("title", serviceLists.get(position - 1).nick_name);
				intent.putExtra("id", serviceLists.get(position - 1).id);
				startActivity(intent);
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

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Before the fragment is added, the values are only stored, and onAttach sends them later.
	 */
	public void setData(int classType, String keyWords, String searchType) {

		this.keyWords = keyWords;
		this.classType = classType;
		this.searchType = searchType;
		// Once shown, a new keyword is searched right away.
		if (isAdded())
			getSearchData(true);
	}

	private void getSearchData(boolean isRun) {
		String lat = AppPreference.getLat(getActivity());
		String lng = AppPreference.getLng(getActivity());
		// If either stored coordinate is empty, both are replaced together, so a real latitude is
		// never paired with a default longitude.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(getActivity())));
		paramars.add(new BasicNameValuePair("stype", searchType));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramars.add(new BasicNameValuePair("keywords", keyWords));
		paramars.add(new BasicNameValuePair("latitude", lat));
		paramars.add(new BasicNameValuePair("longitude", lng));
		paramars.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		// Page size is fixed at 15, and sortField and sort are sent empty.
		paramars.add(new BasicNameValuePair("pagesize", "15"));
		paramars.add(new BasicNameValuePair("type", classType + ""));
		paramars.add(new BasicNameValuePair("sortField", ""));
		paramars.add(new BasicNameValuePair("sort", ""));

		// isRun is true for a new search and false for a page asked for by onLoadMore.
		AsyncPostDataHandler postData = new AsyncPostDataHandler(getActivity(),
				paramars, handler, isRun);
		postData.execute(new String[] { "https://api.service-host.example/api/index?action=", "search" });

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If setData has not run yet, keywords and searchType go out as null and type as 0.
		getSearchData(true);
	}

	Bean_SearchServiceData searchServiceData = new Bean_SearchServiceData();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Tools.debug("service" + msg.obj);
			// The list is cleared on every reply, including failed or empty ones and later pages.
			// It therefore only ever holds the latest response's rows.
			serviceLists.clear();
			String dataString = (String) msg.obj;
			if (!TextUtils.isEmpty(dataString)) {
				searchServiceData = getBean(dataString);
				if (searchServiceData.status) {
					if (searchServiceData.data.list != null
							&& searchServiceData.data.list.size() > 0) {
						serviceLists.addAll(searchServiceData.data.list);
					} else if (pageIndex == 1) {
						// Only an empty first page sets txtEmpty as the empty view; an empty later
						// page just leaves the list blank.
						xListView.setEmptyView(txtEmpty);
					}
				}

			}

			serviceListAdapter.notifyDataSetChanged();
		}
	};

	protected Bean_SearchServiceData getBean(String dataString) {
		Bean_SearchServiceData data = new Bean_SearchServiceData();
		Gson gson = new Gson();
		// The instance created above is discarded in favour of the object Gson returns.
		data = gson.fromJson(dataString, Bean_SearchServiceData.class);
		return data;
	}
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// For example, page 1 becomes 2 and is requested with isRun false; its rows then replace
		// those on screen.
		pageIndex++;
		getSearchData(false);
	}

	public void resetData() {
		// Only the rows are emptied: pageIndex and the stored query keep their values.
		serviceLists.clear();
		serviceListAdapter.notifyDataSetChanged();
	}

}
