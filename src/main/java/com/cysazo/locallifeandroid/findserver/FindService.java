/*
 * Screen that lists the service categories and nearby workers for the current site. onResume
 * resets paging and posts two requests through AsyncPostData, and each reply comes back to getData
 * with a flag. Flag 0 is the category list: it is parsed with Gson into Bean_ServiceClass and
 * rendered as a row of clickable icons. Flag 1 is a page of workers: it is parsed into
 * Bean_ServiceList and put into workerList behind the list adapter. pageIndex is shared state:
 * onLoadMore increments it before fetching, and getData reads it to decide whether a reply
 * replaces the list or extends it.
 */
package com.cysazo.locallifeandroid.findserver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ServiceDetialListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass;
import com.cysazo.locallifeandroid.bean.Bean_ServiceList;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.square.SearchActivity;
import com.cysazo.locallifeandroid.square.ServiceDetial;
import com.cysazo.locallifeandroid.square.WorkerDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.cysazo.locallifeandroid.view.XListView;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 找服务
 *
 */
public class FindService extends ActivityBasic implements XListView.IXListViewListener,
		TaskProcessor {

	/**
	 * Raw JSON of the last non-empty category reply, passed on to PublishService; it is null until
	 * that reply arrives.
	 */
	private String classData;
	private ServiceDetialListAdapter detialListAdapter;
	private Bean_ServiceClass serviceClass = new Bean_ServiceClass();
	/**
	 * Zero-based page requested from the server; onResume resets it and onLoadMore increments it.
	 */
	private int pageIndex = 0;
	private Bean_ServiceList serviceList = new Bean_ServiceList();
	/**
	 * Backing list of the adapter; it is changed in place, followed by notifyDataSetChanged, and
	 * never reassigned.
	 */
	private List<Bean_ServiceList.WorkerList> workerList = new ArrayList<Bean_ServiceList.WorkerList>();
	BitmapUtils bitmapUtils;
	private LinearLayout llContent;
	private XListView xListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_service_new);
		initView();
	}

	/**
	 * 获取技 师列表数据
	 */
	private void getWorkerData(boolean isRun) {
		// When either stored coordinate is empty, both fall back to the defaults in
		// CommonUntilities, so the request always carries a position.
		String lat = AppPreference.getLat(instance);
		String lng = AppPreference.getLng(instance);
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		Tools.debug("lat--" + lat + " lng--" + lng);
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(instance)));
		paramar.add(new BasicNameValuePair("serviceid", ""));
		// The page size of 15 must match the check in getData that treats a page shorter than 15
		// as the last one.
		paramar.add(new BasicNameValuePair("pagesize", "15"));
		paramar.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		paramar.add(new BasicNameValuePair("keywords", ""));
		paramar.add(new BasicNameValuePair("latitude", lat));
		paramar.add(new BasicNameValuePair("longitude", lng));
		// Flag 1 routes the reply to the worker branch of getData.
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 1,
				isRun);
		getDefault.execute("https://api.portal.example/api/index?action=", "list");

	}

	/**
	 * 获取服务分类信息
	 */
	private void getClassData() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(instance)));
		// Flag 0 routes the reply to the category branch of getData.
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 0,
				false);
		getDefault.execute("https://api.portal.example/api/site?action=",
				"getsiteservicelist");
	}

	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		xListView = (XListView) findViewById(R.id.list);
		detialListAdapter = new ServiceDetialListAdapter(instance, workerList);
		xListView.setAdapter(detialListAdapter);
		// Load-more stays off until a full page of workers arrives; pull-to-refresh stays off
		// entirely.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(instance, WorkerDetial.class);
				// The code treats list row 0 as not being a worker, so the worker index is
				// position - 1; row 1 opens workerList.get(0).
				intent.putExtra("title", workerList.get(position - 1).nick_name);
				intent.putExtra("id", workerList.get(position - 1).id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen restarts at page 0 and reloads both categories and workers, so
		// the first worker reply replaces the list.
		pageIndex = 0;
		getClassData();
		getWorkerData(true);
	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_map_point:
			Intent intent = new Intent(instance, MarkMap.class);
			startActivity(intent);
			break;
		// 搜索
		case R.id.ll_search:
			startActivity(new Intent(instance, SearchActivity.class));
			break;
		case R.id.img_publish:
			// Publishing requires a login; without one, the Login screen opens instead.
			if (AppPreference.getIsLogin(instance)) {
				// 发布服务订单
				Intent publishIntent = new Intent(instance, PublishService.class);
				publishIntent.putExtra("classData", classData);
				startActivity(publishIntent);
			} else {
				startActivity(new Intent(instance, Login.class));
			}
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Only shows a toast; initView keeps pull-to-refresh disabled.
		Tools.toastMsg(instance, "refresh...");
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request, so getData sees pageIndex > 0 and appends
		// the reply.
		pageIndex++;
		getWorkerData(false);
	}

	@Override
	public void getData(String dataString, int flag) {
		Tools.debug("findservice==" + dataString);
		switch (flag) {
		case 0:
			// An empty reply leaves both the category icons and the stored JSON as they were.
			if (!TextUtils.isEmpty(dataString)) {
				serviceClass = getServiceData(dataString);
				// The JSON is stored even when status is false, so PublishService receives
				// whatever the server last returned.
				classData = dataString;
				if (serviceClass.status) {
					if (serviceClass.data != null && serviceClass.data.size() > 0) {
						// Old icons are removed first, so each successful reply fully rebuilds the
						// row.
						llContent.removeAllViews();
						for (int i = 0; i < serviceClass.data.size(); i++) {
							View view = LayoutInflater.from(instance).inflate(
									R.layout.find_service_class_item,
									null);
							RadiusImageView imageView = (RadiusImageView) view
									.findViewById(R.id.img_icon);
							imageView.setType(RadiusImageView.TYPE_CIRCLE);
							TextView textView = (TextView) view
									.findViewById(R.id.txt_name);
							// Copied into final locals so that each click listener keeps its own
							// category's id and name.
							final String name = serviceClass.data.get(i).name;
							final String id = serviceClass.data.get(i).id;
							textView.setText(name);
							String imgUrl = serviceClass.data.get(i).icon_url;
							if (!TextUtils.isEmpty(imgUrl)) {
								// Icon paths are relative and get the admin host prefixed; an
								// empty path leaves the icon unloaded.
								imgUrl = "http://admin.portal.example" + imgUrl;
								imageView.setTag(imgUrl);
								Picasso.with(instance).load(imgUrl)
										.into(imageView);
							}
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(instance,
											ServiceDetial.class);
									intent.putExtra("id", id);
									intent.putExtra("title", name);
									startActivity(intent);
								}
							});
							llContent.addView(view);
						}
					} else {
						llContent.removeAllViews();
					}
				}
			}
			break;
		case 1:
			if (!TextUtils.isEmpty(dataString)) {
				serviceList = getWorkerData(dataString);
				// The footer's loading state ends on every non-empty reply, before the status is
				// checked.
				xListView.stopLoadMore();
				detialListAdapter.notifyDataSetChanged();
				if (serviceList.status) {
					if (serviceList.data != null && serviceList.data.size() > 0) {
						// A short page means there is no more data: a page of 15 workers keeps
						// load-more on, while a page of 9 turns it off.
						if (serviceList.data.size() < 15) {
							xListView.setPullLoadEnable(false);
						} else {
							xListView.setPullLoadEnable(true);
						}
						// Page 0 replaces the list, as happens on the fresh load after onResume;
						// later pages are appended.
						if (pageIndex == 0) {
							workerList.clear();
							workerList.addAll(serviceList.data);
							detialListAdapter.notifyDataSetChanged();
						} else {
							workerList.addAll(serviceList.data);
							detialListAdapter.notifyDataSetChanged();
						}
					} else {
						// An empty first page clears stale workers; an empty later page keeps what
						// is shown and only disables load-more.
						if (pageIndex == 0) workerList.clear();
						detialListAdapter.notifyDataSetChanged();
						xListView.setPullLoadEnable(false);
					}
				} else {
					// A reply with a false status is treated like an empty one: page 0 is cleared
					// and load-more is turned off.
					if (pageIndex == 0) workerList.clear();
					detialListAdapter.notifyDataSetChanged();
					xListView.setPullLoadEnable(false);
				}
			}
			break;
		}

	}

	/**
	 * 解析服务列表数据
	 * 
	 * @param dataString
	 * @return
	 */
	private Bean_ServiceList getWorkerData(String dataString) {
		// Gson fills a new object from the JSON and throws JsonSyntaxException on malformed input;
		// this method does not catch it.
		Bean_ServiceList serviceList = new Bean_ServiceList();
		Gson gson = new Gson();
		serviceList = gson.fromJson(dataString, Bean_ServiceList.class);
		return serviceList;
	}

	/**
	 * 解析获取到的服务分类信息
	 * 
	 * @param dataString
	 * @return
	 */
	private Bean_ServiceClass getServiceData(String dataString) {
		Bean_ServiceClass serviceClass = new Bean_ServiceClass();
		Gson gson = new Gson();
		serviceClass = gson.fromJson(dataString, Bean_ServiceClass.class);
		return serviceClass;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onActivityStoped in onStop, so the XGPushManager calls bracket the span
		// between this screen's start and stop.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

}
