/*
 * Shows a paged grid of goods search results and asks the server again when the query, the sort
 * order or the scroll position calls for it. onAttach, setData, each sort click in onClick and an
 * upward swipe on the grid all call getSearchData. getSearchData posts the site id, query,
 * location, page number, a page size of 15 and the current sort field and direction to the search
 * action through AsyncPostDataHandler. The reply comes back as a String to handler, which parses
 * it with getBean, clears the list first when pageIndex is 1, appends the items and refreshes the
 * adapter. sellRank, priceRank and composite share the sort fields, the two first-click flags and
 * the arrow images, and every sort click restarts at page 1.
 */
package com.cysazo.locallifeandroid.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.SearchGoodsGridAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostDataHandler;
import com.cysazo.locallifeandroid.bean.Bean_SearchGoodsData;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索商品fragment
 */
public class SearchGoodsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated in onCreateView; initView finds every widget in it, which is why initView runs from
	 * onActivityCreated, after the view exists.
	 */
	private View view;
	private SearchGoodsGridAdapter goodsListAdapter;
	private GridView gridView;
	private TextView txtEmpty;
	private LinearLayout llBottom;
	// 记录滚动的Y
	private int floatY = 0;
	// 用来绑定数据的的集合
	private List<Bean_SearchGoodsData.GoodsList> goodsList = new ArrayList<Bean_SearchGoodsData.GoodsList>();
	// 默认起始页
	private int pageIndex = 1;

	/** 综合 销量 价格 排序控件 **/
	private TextView txtComp, txtSell, txtPrice;
	private ImageView imgSell, imgPrice;
	private LinearLayout llTop, llPrice, llSell;

	/**
	 * Sent as sortField and sort on every request: both empty for composite order, otherwise
	 * "sales" or "price" with "desc" or "asc".
	 */
	private String sortFild = "";
	private String sort = "";
	/**
	 * True until that column is clicked; the first click on a column always sorts descending, and
	 * later clicks toggle the direction.
	 */
	private boolean isSellFirst = true;
	private boolean isPriceFirst = true;
	/**
	 * keyWords, classType and searchType are stored by setData and sent as keywords, type and
	 * stype.
	 */
	private String keyWords;
	private int classType;
	private String searchType;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		txtEmpty = (TextView) view.findViewById(R.id.txt_empty);

		goodsListAdapter = new SearchGoodsGridAdapter(getActivity(), goodsList);

		gridView = (GridView) view.findViewById(R.id.grid_search);
		gridView.setAdapter(goodsListAdapter);
		// The press records the raw Y and each move is compared against it, so the finger must
		// travel more than 20 px up from where it went down: pressing at 800 and moving to 770
		// gives 30 and loads the next page. Returning false leaves scrolling and item clicks to
		// the grid.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					floatY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// 上滑 加载更多 并判断
					if (floatY - event.getRawY() > 20) {
						// isLoadMore is true while a page is loading and once a page came back
						// short, so one swipe requests one page.
						if (!isLoadMore) {
							isLoadMore = true;
							// The page number is raised before the request, so handler appends the
							// reply instead of replacing the list.
							pageIndex++;
							// The footer shows while the page loads; handler hides it again on
							// each reply.
							llBottom.setVisibility(View.VISIBLE);
							getSearchData(false);
						}
					}
					break;
				}
				return false;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent = new Intent(getActivity(), StoreGoodsDetial.class);
				intent.putExtra("id", goodsList.get(position).id);
				intent.putExtra("title", goodsList.get(position).name);
				startActivity(intent);
			}
		});
		llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		llBottom.setVisibility(View.GONE);

		llTop = (LinearLayout) view.findViewById(R.id.ll_rank_content);
		// The sort bar stays hidden until a reply brings at least one item.
		llTop.setVisibility(View.GONE);

		txtComp = (TextView) view.findViewById(R.id.txt_store_composite);
		txtComp.setOnClickListener(this);

		txtSell = (TextView) view.findViewById(R.id.txt_store_sell);
		txtPrice = (TextView) view.findViewById(R.id.txt_store_price);

		imgSell = (ImageView) view.findViewById(R.id.img_store_sell);
		// The arrow's enabled state holds the direction for its column: enabled means ascending,
		// disabled means descending, and both start disabled.
		imgSell.setEnabled(false);
		imgPrice = (ImageView) view.findViewById(R.id.img_store_price);
		imgPrice.setEnabled(false);

		llPrice = (LinearLayout) view.findViewById(R.id.ll_store_price);
		llPrice.setOnClickListener(this);
		llSell = (LinearLayout) view.findViewById(R.id.ll_store_sell);
		llSell.setOnClickListener(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.search_fragment_grid, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * When the fragment is not yet added the values are only stored, and the request that onAttach
	 * makes then uses them.
	 */
	public void setData(int classType, String keyWords, String searchType) {
		this.keyWords = keyWords;
		this.classType = classType;
		this.searchType = searchType;
		// Once shown, a new keyword is searched right away, from page 1.
		if (isAdded()) {
			pageIndex = 1;
			getSearchData(true);
		}
	}

	/**
	 * 获取商品
	 * 
	 */
	private void getSearchData(boolean isRun) {
		String lat = AppPreference.getLat(getActivity());
		String lng = AppPreference.getLng(getActivity());
		// If either stored coordinate is empty, both fall back to the CommonUntilities defaults,
		// so the request always carries a location.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(getActivity())));
		paramars.add(new BasicNameValuePair("stype", searchType));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramars.add(new BasicNameValuePair("keywords", keyWords));
		paramars.add(new BasicNameValuePair("latitude", lat));
		paramars.add(new BasicNameValuePair("longitude", lng));
		paramars.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		// Must agree with the 15 that handler compares against to decide whether another page
		// exists.
		paramars.add(new BasicNameValuePair("pagesize", "15"));
		paramars.add(new BasicNameValuePair("type", classType + ""));
		paramars.add(new BasicNameValuePair("sortField", sortFild));
		paramars.add(new BasicNameValuePair("sort", sort));
		AsyncPostDataHandler postData = new AsyncPostDataHandler(getActivity(), paramars, handler, isRun);
		postData.execute(new String[] { "https://api.shop-search.example/api/index?action=", "search" });
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The first request for this fragment; it uses whatever setData stored before the fragment
		// was attached.
		getSearchData(true);
	}

	/**
	 * Blocks swipe loading while true; handler sets it from the size of each non-empty page.
	 */
	private boolean isLoadMore = false;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Tools.debug("goods" + msg.obj);
			// Hidden on each reply, including an empty or unsuccessful one.
			llBottom.setVisibility(View.GONE);
			String dataString = (String) msg.obj;
			if (!TextUtils.isEmpty(dataString)) {
				searchGoodsData = getBean(dataString);
				if (searchGoodsData.status) {
					if (searchGoodsData.data.list != null && searchGoodsData.data.list.size() > 0) {
						llTop.setVisibility(View.VISIBLE);
						// Page 1 replaces the old results and later pages add to them: 15 items on
						// page 1, then 7 on page 2, leaves 22 items and isLoadMore true, so
						// swiping stops requesting.
						if (pageIndex == 1) {
							goodsList.clear();
						}
						goodsList.addAll(searchGoodsData.data.list);
						// 如果小于15条那么设置true
						if (searchGoodsData.data.list.size() < 15) {
							isLoadMore = true;
						} else {
							isLoadMore = false;
						}
					}
				}
			}
			// Refreshed on each reply; with the empty view attached, txtEmpty shows whenever
			// goodsList has no items.
			goodsListAdapter.notifyDataSetChanged();
			gridView.setEmptyView(txtEmpty);
		};
	};

	Bean_SearchGoodsData searchGoodsData = new Bean_SearchGoodsData();

	/**
	 * Gson maps the whole reply onto Bean_SearchGoodsData; malformed JSON makes fromJson throw
	 * JsonSyntaxException.
	 */
	protected Bean_SearchGoodsData getBean(String dataString) {
		Bean_SearchGoodsData searchGoodsData = new Bean_SearchGoodsData();
		searchGoodsData = new Gson().fromJson(dataString, Bean_SearchGoodsData.class);
		return searchGoodsData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_store_composite:
			composite();
			break;
		case R.id.ll_store_sell:
			Tools.debug("fagment_clicked");
			sellRank();
			break;
		case R.id.ll_store_price:
			priceRank();
			break;
		default:
			break;
		}
		// Whatever was clicked, results restart from page 1 with the sort just chosen.
		pageIndex = 1;
		getSearchData(true);
	}

	/**
	 * Sales column, click by click: the first click sorts desc, the second asc with the arrow
	 * enabled, the third desc again. The price arrow and flag are reset, so the next price click
	 * starts at desc.
	 */
	private void sellRank() {
		txtComp.setTextColor(getResources().getColor(R.color.black_80_title_text));
		txtPrice.setTextColor(getResources().getColor(R.color.black_80_title_text));
		txtSell.setTextColor(getResources().getColor(R.color.orange_selected));
		sortFild = "sales";
		if (isSellFirst) {
			sort = "desc";
			isSellFirst = false;
		} else {
			if (imgSell.isEnabled()) {
				imgSell.setEnabled(false);
				sort = "desc";
			} else {
				imgSell.setEnabled(true);
				sort = "asc";
			}
		}
		imgPrice.setEnabled(false);
		isPriceFirst = true;
	}

	/**
	 * Works like sellRank for the price column, and resets the sales arrow and flag instead.
	 */
	private void priceRank() {
		txtComp.setTextColor(getResources().getColor(R.color.black_80_title_text));
		txtPrice.setTextColor(getResources().getColor(R.color.orange_selected));
		txtSell.setTextColor(getResources().getColor(R.color.black_80_title_text));
		sortFild = "price";
		if (isPriceFirst) {
			sort = "desc";
			isPriceFirst = false;
		} else {
			if (imgPrice.isEnabled()) {
				imgPrice.setEnabled(false);
				sort = "desc";
			} else {
				imgPrice.setEnabled(true);
				sort = "asc";
			}
		}
		imgSell.setEnabled(false);
		isSellFirst = true;
	}

	/**
	 * Sends empty sort parameters and returns both columns to their first-click state.
	 */
	private void composite() {
		txtComp.setTextColor(getResources().getColor(R.color.orange_selected));
		txtPrice.setTextColor(getResources().getColor(R.color.black_80_title_text));
		txtSell.setTextColor(getResources().getColor(R.color.black_80_title_text));
		sortFild = "";
		sort = "";
		isPriceFirst = true;
		isSellFirst = true;
		imgSell.setEnabled(false);
		imgPrice.setEnabled(false);
	}

	/**
	 * Empties the grid without sending a request; SearchMain calls it when no category has any
	 * results.
	 */
	public void resetData() {
		goodsList.clear();
		goodsListAdapter.notifyDataSetChanged();
	}

}
