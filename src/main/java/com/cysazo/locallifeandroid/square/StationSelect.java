/*
 * Shows a grid of sites loaded from the server and returns the user's choice to the calling
 * screen. onCreate builds the views first and then starts the request, because the response
 * handler writes into the list and adapter that initView sets up. Picking a grid cell stores the
 * site's name and id in preferences and in a shared static field, then finishes with a result
 * intent marked isChange true. Tapping the current-city label finishes with isChange false and the
 * label's text instead.
 */
package com.cysazo.locallifeandroid.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.StationGridAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_StationInfo;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.GridViewNestification;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 站点选择
 *
 */
public class StationSelect extends ActivityBasic implements TaskProcessor{
	
	private StationGridAdapter stationGridAdapter;
	private GridViewNestification gridView;
	/**
	 * The adapter is built on this same list object, so new rows are appended to it and never
	 * swapped for a new list.
	 */
	private List<Bean_StationInfo.SiteInfo> dataList = new ArrayList<Bean_StationInfo.SiteInfo>();
	private Bean_StationInfo bean_StationInfo;
	/**
	 * Result intent shared by both exit paths; initView creates it with isChange false.
	 */
	private Intent intent;
	private TextView txtCurrentSite;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_select);
		
		initView();
		getSiteData();
	}
	
	// 获取站点信息
	private void getSiteData(){
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));

		// Flag 0 is the value getData switches on to recognise this response.
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 0, true);
		getDefault.execute("https://api.service-host.example/api/site?action=", "sitelist");
	}
	
	private void initView() {
		intent = new Intent();
		intent.putExtra("isChange", false);
		
		initTitleView("站点选择", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				instance.finish();
			}
		});
		// The label is a quarter of the screen wide and 35dp tall; for example, a 1080-pixel-wide
		// screen gives it 270 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(Tools.getScreenWide(instance) / 4.0F), Tools.dip2px(instance, 35));
		params.leftMargin = Tools.dip2px(instance, 15);
		
		txtCurrentSite = (TextView) findViewById(R.id.txt_current_city);
		txtCurrentSite.setText(AppPreference.getLocCity(instance));
		txtCurrentSite.setLayoutParams(params);
		
		stationGridAdapter = new StationGridAdapter(instance, dataList);
		gridView = (GridViewNestification) findViewById(R.id.grid_station);
		gridView.setAdapter(stationGridAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				AppPreference.setLocCity(instance,dataList.get(arg2).name);
				// The chosen site id is stored as both the city id and the site id.
				AppPreference.setCityId(instance,dataList.get(arg2).id);
				AppPreference.setSiteId(instance,dataList.get(arg2).id);
				
				// Also kept in a static field, for code that reads the selection without going
				// through preferences.
				CommonUntilities.SELECTSITE = dataList.get(arg2).id;
				
				intent.putExtra("isChange", true);
				intent.putExtra("site",dataList.get(arg2).name);
				// Both exits use result code 0, so the caller tells them apart by isChange.
				setResult(0, intent);
				instance.finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_current_city:
			intent.putExtra("isChange", false);
			intent.putExtra("site",txtCurrentSite.getText().toString());
			setResult(0, intent);
			instance.finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void getData(String dataString,int flag) {
		switch (flag) {
		case 0:
			Tools.debug(dataString);
			// An empty response, a false status or an empty data list all leave the grid
			// unchanged.
			if(!TextUtils.isEmpty(dataString)){
				bean_StationInfo = getSiteInfo(dataString);
				if(bean_StationInfo.status && bean_StationInfo.data != null && bean_StationInfo.data.size() >0){
					// Rows are appended rather than replaced; the request is only started from
					// onCreate.
					dataList.addAll(bean_StationInfo.data);
					stationGridAdapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
	}
	
	// 解析站点数据
	private Bean_StationInfo getSiteInfo(String dataString) {
		Bean_StationInfo siteInfo = new Bean_StationInfo();
		Gson gson = new Gson();
		// The placeholder bean is discarded and the bean Gson parsed is returned.
		siteInfo = gson.fromJson(dataString, Bean_StationInfo.class);
		return siteInfo;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The push manager is told about the start here and on resume, and about the stop in
		// onStop.
		XGPushManager.onActivityStarted(this);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	};
}
