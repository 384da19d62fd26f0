/*
 * Lists the user's orders in two modes, chosen by the "RESERVATION" intent extra: customer
 * reservations from the order endpoint, or worker services from the worker endpoint. A ViewPager
 * holds three XListViews for the order states unpick, inservice and finish. Changing tabs sets
 * state and resets paging. Each reply comes back to getData(String,int) and goes to the list view
 * that matches the current state. A single OrderStateAdapter over allDataList serves all three
 * tabs, so only the current tab's rows are kept. onResume, tab changes and load-more all request
 * data through getDifferentData.
 */
package com.cysazo.locallifeandroid.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.MyReservationPagerAdapter;
import com.cysazo.locallifeandroid.adapter.OrderStateAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_MyReservation;
import com.cysazo.locallifeandroid.interfacer.IStartActivity;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.ViewPagerIndicator;
import com.cysazo.locallifeandroid.view.XListView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyReservation extends ActivityBasic implements TaskProcessor,
		XListView.IXListViewListener {
	@ViewInject(R.id.pagerIndicator)
	private ViewPagerIndicator pagerIndicator;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	private List<View> viewList;
	private MyReservationPagerAdapter pagerAdapter;
	/**
	 * Equal to "reservation" for customer mode; any other value, null included, selects service
	 * mode.
	 */
	private String strIntent;
	private OrderStateAdapter adapter;
	private XListView receiveView;
	private XListView serviceView;
	private XListView completeView;
	private Bean_MyReservation myReservation;
	/**
	 * Set by getDifferentData and read only when the adapter is first constructed.
	 */
	private String adapterType;
	/**
	 * Sent as status_type, and also decides which list view receives the next reply; tab 0 maps to
	 * "unpick", tab 1 to "inservice", any other tab to "finish".
	 */
	private String state = "unpick";
	/**
	 * One-based page number; set to 1 on resume and on tab change, and incremented on load-more.
	 */
	private int pageIndex = 1;

	private AdapterView.OnItemClickListener xListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(instance, MyReservationDetail.class);
			if ("reservation".equals(strIntent)) {
				intent.putExtra("TYPE", "reservation");
			} else {
				intent.putExtra("TYPE", "service");
			}
			// The view position is reduced by one before indexing allDataList, the same shift
			// MyMessage applies to its list clicks.
			intent.putExtra("ID",
					allDataList.get(position - 1).id);
			startActivity(intent);

		}
	};
	/**
	 * perDataList holds only the latest page, while allDataList accumulates pages and backs the
	 * shared adapter.
	 */
	private List<Bean_MyReservation.ReservationContent> perDataList = new ArrayList<Bean_MyReservation.ReservationContent>();
	private List<Bean_MyReservation.ReservationContent> allDataList = new ArrayList<Bean_MyReservation.ReservationContent>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reservation);
		ViewUtils.inject(instance);
		receiveView = new XListView(this);
		serviceView = new XListView(this);
		completeView = new XListView(this);
		getIntentContent();
	};

	/**
	 * 获取intent中的数据以判断加载的是“我的预约”还是“我的服务”
	 */
	private void getIntentContent() {
		// A missing extra gives null, and "reservation".equals(null) is false, so the service page
		// is shown.
		strIntent = getIntent().getStringExtra("RESERVATION");
		if ("reservation".equals(strIntent)) {
			initReservationPage();
		} else {
			initServicePage();
		}
	}

	/**
	 * 初始化我的预约页面
	 */
	private void initReservationPage() {
		initTitleView("我的预约", null);
		pagerIndicator.setOnPageChangeListener(pageChangeListener);
		getReservationData(state,"https://api.portal.example/api/order?action=","list");
		fillData2ViewPager();
	}

	/**
	 * 向服务器发出请求获取数据
	 */
	private void getReservationData(String commitState,String url,String method){
		// Flag 1 sends this reply to case 1 of getData(String,int); pagesize 15 matches the
		// threshold in initReservationListData.
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("status_type", commitState));
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("pageindex", pageIndex+""));
		paramars.add(new BasicNameValuePair("pagesize", "15"));
		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars, 1,
				true);
		obtainLoginData.execute(url,method);

	}

	private ViewPagerIndicator.PageChangeListener pageChangeListener = new ViewPagerIndicator.PageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			pageIndex = 1;
			Tools.debug("pageSelected---position=" + position);
			if (position == 0) {
				state = "unpick";
			} else if (position == 1) {
				state = "inservice";
			} else {
				state = "finish";
			}
			// Both lists are emptied so rows from the previous tab cannot show under the new one.
			perDataList.clear();
			allDataList.clear();
			// 首次数据返回前适配器尚未创建
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getDifferentData();

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 将数据填充到ViewPager中
	 */
	private void fillData2ViewPager() {
		// The order of views must match the tab indices that onPageSelected maps to states.
		viewList = new ArrayList<View>();
		// 待接单
		viewList.add(receiveView);
		// 服务中
		viewList.add(serviceView);
		// 已完成
		viewList.add(completeView);
		pagerAdapter = new MyReservationPagerAdapter(viewList);
		viewPager.setAdapter(pagerAdapter);
		pagerIndicator.setNormalTextColor(Color.BLACK);
		pagerIndicator.setSelectedTextColor(getResources().getColor(R.color.green));
		pagerIndicator.setViewPager(viewPager, 0);

	}

	@Override
	public void getData(String dataString, int flag) {
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 1:
				Tools.debug("我的预约==--->"+dataString);
				myReservation = new Gson().fromJson(dataString, Bean_MyReservation.class);
				// A false status or null data leaves every list untouched.
				if (myReservation.status && myReservation.data != null) {
					if ("unpick".equals(state)) {
						initReservationListData(receiveView);
					} else if ("inservice".equals(state)) {
						initReservationListData(serviceView);
					} else {
						initReservationListData(completeView);
					}
				}
				break;
			}

		}
	}

	/**
	 * 装配我的预约数据到listView
	 * 
	 * @param xListView
	 */
	private void initReservationListData(XListView xListView) {
		// The adapter is built once and then reattached to whichever list view is current, so all
		// three views share allDataList.
		if (adapter == null) {
			adapter = new OrderStateAdapter(adapterType, allDataList,
					instance, new IStartActivity() {

						@Override
						public View.OnClickListener startAct(final int position) {
							return new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(MyReservation.this,Evaluate.class);
									// Uses the raw position, without the one-row shift that
									// xListener applies.
									intent.putExtra("ORDERID", allDataList.get(position).id);
									startActivity(intent);
									
								}
							};
						}
					});
		}
		xListView.setAdapter(adapter);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(xListener);
		perDataList.clear();
		// Page 1 replaces the rows already shown; later pages are appended.
		if (pageIndex == 1) {
			allDataList.clear();
		}
		// Rebinds perDataList to the parsed reply's list, so the clear() above only empties the
		// previous page's list.
		perDataList = myReservation.data;
		// Example: 15 rows leave load-more on; 7 rows turn it back off; an empty page keeps the
		// disabled setting made above.
		if (perDataList != null && perDataList.size() > 0) {
			xListView.setPullLoadEnable(true);
			allDataList.addAll(perDataList);
			adapter.notifyDataSetChanged();
			if (perDataList.size() < 15) {
				xListView.setPullLoadEnable(false);
			}
		}

		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Fetches the next page for the current tab and mode; initReservationListData appends it
		// because pageIndex is above 1.
		pageIndex++;
		getDifferentData();

	}

	/**
	 * 判断我的预约和我的服务
	 */
	private void getDifferentData() {
		// Also records adapterType, which the adapter picks up when it is first created.
		if ("reservation".equals(strIntent)) {
			getReservationData(state,"https://api.portal.example/api/order?action=","list");
			adapterType = "reservation";
		} else {
			Tools.debug("onresume------->");
			getReservationData(state,"https://api.portal.example/api/worker?action=","MyOrderList");
			adapterType = "service";
		}
	}

	/**
	 * 初始化我的服务页面
	 */
	private void initServicePage() {
		initTitleView("我的服务", null);
		pagerIndicator.setOnPageChangeListener(pageChangeListener);
		getReservationData(state,"https://api.portal.example/api/worker?action=","MyOrderList");
		fillData2ViewPager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		XGPushManager.onActivityStarted(this);// 统计应用启动
	}

	protected void onResume() {
		super.onResume();
		// Returning to this screen reloads page 1 of the current tab.
		pageIndex = 1;
		getDifferentData();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);// 统计应用停止
	}

}
