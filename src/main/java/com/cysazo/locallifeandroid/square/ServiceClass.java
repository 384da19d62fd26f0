/*
 * Shows all service categories of the user's site in a grid and opens the worker list for the
 * category that is tapped. onCreate builds the views first, so the adapter already wraps dataList.
 * It then posts one category request. getData parses the reply with Gson and appends its entries
 * to that same list before notifying the adapter. The push-service calls in the lifecycle methods
 * report when this screen starts and stops.
 */
package com.cysazo.locallifeandroid.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ServiceClassGridAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceClass extends ActivityBasic implements TaskProcessor {

	private GridView gridView;
	private ServiceClassGridAdapter classGridAdapter;
	/**
	 * getData replaces this with each parsed reply.
	 */
	private Bean_ServiceClass serviceClass = new Bean_ServiceClass();
	/**
	 * classGridAdapter shares this list by reference, so adding to it and then calling
	 * notifyDataSetChanged is how the grid updates.
	 */
	private List<Bean_ServiceClass.ServiceClassData> dataList = new ArrayList<Bean_ServiceClass.ServiceClassData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_class);

		initView();

		// Runs after initView because getData uses classGridAdapter, which initView creates.
		getClassData();
	}

	/**
	 * 获取服务所有分类
	 */
	private void getClassData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		params.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(instance)));
		// Flag 0 is the only flag this screen sends, and getData does not look at the flag.
		AsyncPostData getDefault = new AsyncPostData(instance, params, 0, false);
		getDefault.execute(new String[] { "https://api.square.example/api/site?action=", "getsiteservicelist" });

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		initTitleView("服务分类", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		gridView = (GridView) findViewById(R.id.grid_service);
		classGridAdapter = new ServiceClassGridAdapter(instance, dataList);
		gridView.setAdapter(classGridAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(instance, ServiceDetial.class);
				// ServiceDetial reads these as its title and id extras, and the id picks which
				// category's workers it loads.
				intent.putExtra("title", dataList.get(position).name);
				intent.putExtra("id", dataList.get(position).id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void getData(String dataString, int flag) {
		// Nothing changes for an empty or missing reply, or for a reply whose status is false or
		// whose data list is null or empty.
		if (!TextUtils.isEmpty(dataString)) {
			serviceClass = getServiceData(dataString);
			if (serviceClass.status && serviceClass.data != null && serviceClass.data.size() > 0) {
				// Entries are added after whatever the list already holds.
				dataList.addAll(serviceClass.data);
				classGridAdapter.notifyDataSetChanged();
			}
		}
		Tools.debug(dataString);
	}

	/**
	 * 将所有分类Bean由json解析出来
	 * 
	 * @param dataString
	 *            json数据
	 * @return
	 */
	private Bean_ServiceClass getServiceData(String dataString) {
		Bean_ServiceClass bean = new Bean_ServiceClass();
		Gson gson = new Gson();
		bean = gson.fromJson(dataString, Bean_ServiceClass.class);
		return bean;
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
