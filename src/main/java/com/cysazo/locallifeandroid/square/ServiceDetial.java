/*
 * Lists the workers of one service category in a pageable list and lets the user switch category
 * from a drop-down of all site categories. The category id and title come from the launching
 * intent, or from reservation JSON when the screen is opened to change an order. Two requests
 * share the getData callback: flag 0 carries a worker page and flag 1 carries the category list.
 * pageIndex and id decide what getWorkerData asks for. Refresh, load-more and a category pick each
 * set them before calling it, and getData reads pageIndex to choose between replacing and
 * appending workerList.
 */
package com.cysazo.locallifeandroid.square;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ServiceClassListAdapter;
import com.cysazo.locallifeandroid.adapter.ServiceDetialListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ReservationDetail;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass;
import com.cysazo.locallifeandroid.bean.Bean_ServiceList;
import com.cysazo.locallifeandroid.findserver.MarkMap;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;
import com.tencent.android.tpush.XGPushManager;
import com.garlerix.androideffects.dropwaterrefresh.WaveSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceDetial extends ActivityBasic implements TaskProcessor,
		XListView.IXListViewListener, WaveSwipeRefreshLayout.OnRefreshListener {

	private XListView xListView;
	private TextView txtClass;
	private LinearLayout llback;
	private List<Bean_ServiceClass.ServiceClassData> classList = new ArrayList<Bean_ServiceClass.ServiceClassData>();
	private Bean_ServiceClass bean_ServiceClass = new Bean_ServiceClass();
	private Bean_ServiceList serviceList = new Bean_ServiceList();

	/**
	 * Zero-based page number sent with each worker request. getData reads it again to decide
	 * whether a reply replaces or extends workerList.
	 */
	private int pageIndex = 0;
	private PopupWindow classPopupWindow;
	private ServiceClassListAdapter classListAdapter;
	ListView listView;
	private ServiceDetialListAdapter detialListAdapter;
	private List<Bean_ServiceList.WorkerList> workerList = new ArrayList<Bean_ServiceList.WorkerList>();
	private ImageView imgMap;
	private String title;
	/**
	 * Current category id. The intent sets it, and a reservation or a category pick can overwrite
	 * it. Worker requests and the map screen both use it.
	 */
	private String id;
	private boolean isChange = false;
	private String orderId = "";
	private WaveSwipeRefreshLayout refreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_detial);
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		// In change mode this extra holds JSON text for a reservation detail, not a bare id.
		orderId = getIntent().getStringExtra("ORDERID");
		isChange = getIntent().getBooleanExtra("ISCHANGE", false);
		if (isChange && !TextUtils.isEmpty(orderId)) {
			Bean_ReservationDetail bean = new Bean_ReservationDetail();
			Gson gson = new Gson();
			bean = gson.fromJson(orderId, Bean_ReservationDetail.class);
			// Only a reservation with status true replaces the category; otherwise the title and
			// id extras are kept.
			if (bean.status) {
				id = bean.data.service_class_id;
				title = bean.data.service_class_name;
			}
		}
		initView();

		// Both requests are sent here, and getData keeps their replies apart by flag.
		getWorkerData();

		getClassData();

	}

	/**
	 * 获取分类数据
	 */
	private void getClassData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		params.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(instance)));
		AsyncPostData getDefault = new AsyncPostData(instance, params, 1, false);
		getDefault.execute(new String[] {
				"https://api.square.example/api/site?action=",
				"getsiteservicelist" });
	}

	/**
	 * 获取工人列表
	 */
	private void getWorkerData() {
		String lat = AppPreference.getLat(instance);
		String lng = AppPreference.getLng(instance);
		// If either coordinate is missing, both fall back to the default pair, so latitude and
		// longitude never come from different sources.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		params.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(instance)));
		params.add(new BasicNameValuePair("serviceid", id));
		// getData uses the same threshold of 15 to decide whether another page may exist.
		params.add(new BasicNameValuePair("pagesize", "15"));
		params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		params.add(new BasicNameValuePair("keywords", ""));
		params.add(new BasicNameValuePair("latitude", lat));
		params.add(new BasicNameValuePair("longitude", lng));
		// Flag 0 sends the reply to the worker branch of getData.
		AsyncPostData getDefault = new AsyncPostData(instance, params, 0, true);
		getDefault.execute(new String[] {
				"https://api.square.example/api/index?action=", "list" });

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		detialListAdapter = new ServiceDetialListAdapter(instance, workerList);
		classListAdapter = new ServiceClassListAdapter(instance, classList);

		txtClass = (TextView) findViewById(R.id.txt_service_class);
		txtClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createClassPop();
			}
		});
		txtClass.setText(title);
		
		refreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.swipe_layout);
		refreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
		refreshLayout.setWaveColor(getResources().getColor(R.color.refresh_color));
		refreshLayout.setOnRefreshListener(this);

		xListView = (XListView) findViewById(R.id.listview);
		xListView.setAdapter(detialListAdapter);
		xListView.setPullRefreshEnable(false);
		// Load-more starts disabled and is only turned on by a full page.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到工人详情
				Intent intent = new Intent(instance, WorkerDetial.class);
				// Item position p opens workerList entry p - 1, so position 1 is the first worker.
				intent.putExtra("title", workerList.get(position - 1).nick_name);
				intent.putExtra("id", workerList.get(position - 1).id);
				// The field is qualified because the listener's own id parameter hides it.
				intent.putExtra("serID", ServiceDetial.this.id);
				startActivity(intent);
			}
		});
	}

	/**
	 * 显示地图、返回
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the map with the category selected now, which may differ from the one the screen
		// started with.
		case R.id.img_map_point:
			Intent intent = new Intent(instance, MarkMap.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出popwindow
	 */
	@SuppressLint("NewApi")
	private void createClassPop() {
		// The popup and its list are built once and reused; later calls only show it again.
		if (classPopupWindow == null) {
			View view = LayoutInflater.from(instance).inflate(R.layout.listview,
					null);
			listView = (ListView) view.findViewById(R.id.listview);
			// The height is two fifths of the screen, for example 768 pixels on a screen 1920
			// pixels tall. The last argument makes the popup focusable.
			classPopupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (Tools
							.getScreenHeight(instance) * 2.0f / 5.0f), true);
			// An alpha of 220 out of 255 leaves the background slightly see-through.
			view.getBackground().setAlpha(220);
			listView.setAdapter(classListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					txtClass.setText(classList.get(position).name);
					ServiceDetial.this.id = classList.get(position).id;
					// Going back to page 0 makes getData clear the old category's workers before
					// adding the new ones.
					pageIndex = 0;
					getWorkerData();
					classPopupWindow.dismiss();
				}
			});

		}
		// A background drawable is set so that touches outside the popup can dismiss it.
		classPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		classPopupWindow.setOutsideTouchable(true);
		classPopupWindow.setAnimationStyle(R.style.goodsInfoPop);
		// The popup drops down 11 dp below the category label.
		classPopupWindow.showAsDropDown(txtClass, 0, Tools.dip2px(instance, 11));
	}

	@Override
	public void getData(String dataString, int flag) {
		// Both indicators stop on every reply, including the category reply and failed ones.
		refreshLayout.setRefreshing(false);
		xListView.stopLoadMore();
		switch (flag) {
		case 0:
			// Page 0 replaces the list, also when it is failed or empty.
			if (pageIndex == 0) {
				workerList.clear();
				detialListAdapter.notifyDataSetChanged();
			}
			if (!TextUtils.isEmpty(dataString)) {
				serviceList = getServiceData(dataString);
				if (serviceList.status && serviceList.data != null
						&& serviceList.data.size() > 0) {
					if (pageIndex == 0) {
						// A full page suggests more may follow. For example, 15 items turn
						// load-more on, and 9 items turn it off.
						xListView.setPullLoadEnable(serviceList.data.size() >= 15);
						workerList.addAll(serviceList.data);
					} else {
						// Later pages follow the same rule. For example, 15 items keep load-more
						// on, and 3 items turn it off.
						if (serviceList.data.size() < 15) {
							xListView.setPullLoadEnable(false);
						} else {
							xListView.setPullLoadEnable(true);
						}
						workerList.addAll(serviceList.data);
					}
					detialListAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 1:
			// Category entries are added to classList. Only onCreate requests them.
			if (!TextUtils.isEmpty(dataString)) {
				bean_ServiceClass = getServiceClass(dataString);
				if (bean_ServiceClass.status && bean_ServiceClass.data != null
						&& bean_ServiceClass.data.size() > 0) {
					classList.addAll(bean_ServiceClass.data);
					classListAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
		Tools.debug(dataString);

	}

	/**
	 * 获取所有分类名称及id
	 * 
	 * @param dataString
	 * @return
	 */
	private Bean_ServiceClass getServiceClass(String dataString) {
		Bean_ServiceClass bean = new Bean_ServiceClass();
		Gson gson = new Gson();
		bean = gson.fromJson(dataString, Bean_ServiceClass.class);
		return bean;
	}

	/**
	 * 解析服务列表
	 */
	private Bean_ServiceList getServiceData(String dataString) {
		Bean_ServiceList bean = new Bean_ServiceList();
		Gson gson = new Gson();
		bean = gson.fromJson(dataString, Bean_ServiceList.class);
		return bean;
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// The page number goes up before the request, so getData sees a non-zero index and
		// appends.
		pageIndex++;
		getWorkerData();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Page 0 makes getData clear the list before filling it again.
		pageIndex = 0;
		getWorkerData();
	}

	/**
	 * ====== 信鸽 ======
	 */
	@Override
	protected void onStart() {
		super.onStart();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

}
