/*
 * Shows a destination on a Baidu map and plans driving, transit and walking routes to it from the
 * saved current location, or from a default start point when none is saved. The three searches
 * start in initView, and each result callback stores its result both in a field and in a
 * CommonUntilities static. A successful callback reveals the bottom bar and fills in the duration
 * of that mode's first route. Tapping a mode opens CheckRouteLine with a type code, and the type
 * and index it returns are passed to setRouteData. setRouteData draws that route with an overlay
 * and fills the sliding step panel, so it depends on the matching callback having already
 * succeeded.
 */
package com.cysazo.locallifeandroid.findserver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.RouteCarStepAdapter;
import com.cysazo.locallifeandroid.adapter.RouteTrasiteStepAdapter;
import com.cysazo.locallifeandroid.adapter.RouteWalkStepAdapter;
import com.cysazo.locallifeandroid.bean.CheckRouteMap;
import com.cysazo.locallifeandroid.slidingview.SlidingUpPanelLayout;
import com.cysazo.locallifeandroid.square.CheckRouteLine;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.DrivingRouteOverlay;
import com.cysazo.locallifeandroid.utils.OverlayManager;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.utils.TransitRouteOverlay;
import com.cysazo.locallifeandroid.utils.WalkingRouteOverlay;

import java.util.HashMap;
import java.util.Map;

public class MarkShopAddress extends ActivityBasic implements View.OnClickListener,
OnGetRoutePlanResultListener {

	private MapView mapView;
	/**
	 * Destination coordinates from the intent extras; either one is 0 when its extra is missing.
	 */
	private double lat,lng;
	private String title; 
	private BaiduMap mBaiduMap;

	private LinearLayout llBack;
	private TextView txtChange;
	private TextView txtBusTime,txtCarTime,txtWalkTime;
	private LinearLayout llBus,llCar,llWalk;
	private LinearLayout llBottom;

	/**
	 * Each travel mode has its own search instance, and all three report to this activity; the
	 * callback method that is called tells the modes apart.
	 */
	private RoutePlanSearch busSearch = null;// 拿到路径搜索实例
	private RoutePlanSearch walkSearch = null;// 拿到路径搜索实例
	private RoutePlanSearch carSearch = null;// 拿到路径搜索实例
	private OverlayManager routeOverlay = null;// 查询后的线路
	/**
	 * Marker icon placed at the destination when the map first opens.
	 */
	BitmapDescriptor commonIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_map_worker_red);
	/**
	 * Destination and start nodes, built once in initView and shared by all three searches.
	 */
	private PlanNode enNode;
	private PlanNode sNode;
	/**
	 * Start coordinates kept as strings, as AppPreference returns them, and parsed before use.
	 */
	private String sLat,sLng;



	/**
	 * Reset to -1 by every successful route callback.
	 */
	private int nodeIndex = -1;// 节点索引
	/**
	 * First route line of whichever successful result arrived last, since every mode's callback
	 * overwrites it.
	 */
	RouteLine route = null;
	/**
	 * While false, the overlay subclasses return null from their start and terminal marker getters
	 * instead of the icon_st and icon_en drawables.
	 */
	public boolean useDefaultIcon = false;
	CheckRouteMap routeMap = new CheckRouteMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark_shop_address);
		title=getIntent().getStringExtra("title");
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		// initView starts the route searches; initSliding only looks up the step panel views,
		// which are used later when a route is picked.
		initView();
		//初始化sliding控件
		initSliding();
	}

	
	private ListView stepListView;
	private LinearLayout llSliding;
	private SlidingUpPanelLayout slidingUpPanelLayout;
	private TextView txtStepTitle,txtStepTime,txtStepDis;
	private void initSliding() {
		stepListView=(ListView) findViewById(R.id.list_step);
		txtStepTime=(TextView) findViewById(R.id.txt_time);
		txtStepDis=(TextView) findViewById(R.id.txt_distance);
		txtStepTitle=(TextView) findViewById(R.id.txt_title);
		llSliding=(LinearLayout) findViewById(R.id.ll_step_info);
		// Alpha runs from 0 to 255, so 220 leaves the step panel slightly see-through.
		llSliding.getBackground().setAlpha(220);
		slidingUpPanelLayout=(SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		// A height of 0 hides the panel until setRouteData raises it to 65dp.
		slidingUpPanelLayout.setPanelHeight(0);
	}

	private void initView() {
		txtChange = (TextView) findViewById(R.id.txt_change_way);
		txtChange.setOnClickListener(this);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		llBus = (LinearLayout) findViewById(R.id.ll_bus);
		llBus.setOnClickListener(this);
		llCar = (LinearLayout) findViewById(R.id.ll_car);
		llCar.setOnClickListener(this);
		llWalk = (LinearLayout) findViewById(R.id.ll_walk);
		llWalk.setOnClickListener(this);
		
		txtBusTime=(TextView) findViewById(R.id.txt_bus_time);
		txtCarTime=(TextView) findViewById(R.id.txt_car_time);
		txtWalkTime=(TextView) findViewById(R.id.txt_walk_time);
		
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom_content);
		// Stays hidden until the first successful route callback makes it visible.
		llBottom.setVisibility(View.GONE);
		
		mapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);

		mBaiduMap.setMapStatus(msu);
		// 初始化检索模块
		busSearch = RoutePlanSearch.newInstance();
		busSearch.setOnGetRoutePlanResultListener(this);
		carSearch = RoutePlanSearch.newInstance();
		carSearch.setOnGetRoutePlanResultListener(this);
		walkSearch = RoutePlanSearch.newInstance();
		walkSearch.setOnGetRoutePlanResultListener(this);
		
		LatLng ll =new LatLng(lat, lng);//定位地点
		sLat = AppPreference.getLat(instance);
		sLng = AppPreference.getLng(instance);
		// The start point is the location saved in AppPreference, or the default one before any fix.
		if (TextUtils.isEmpty(sLat) || TextUtils.isEmpty(sLng)) {
			sLat = CommonUntilities.LAT;
			sLng = CommonUntilities.LNG;
		}
		LatLng sLatLng = new LatLng(Double.parseDouble(sLat),
				Double.parseDouble(sLng));
		enNode = PlanNode.withLocation(ll);

		sNode = PlanNode.withLocation(sLatLng);

		carSearch.drivingSearch((new DrivingRoutePlanOption())
				.from(sNode).to(enNode));
		
		// Transit planning needs a city name on top of the two nodes; here it comes from
		// AppPreference.
		busSearch.transitSearch((new TransitRoutePlanOption()).from(sNode)
				.city(AppPreference.getCityName(instance)).to(enNode));
		
		walkSearch.walkingSearch((new WalkingRoutePlanOption())
				.from(sNode).to(enNode));
		//显示默认定位点
		MarkerOptions options = new MarkerOptions().position(ll).icon(commonIcon)
				.draggable(false).zIndex(0);
		options.animateType(MarkerOptions.MarkerAnimateType.grow);
		// This marker is removed later by mBaiduMap.clear() in setRouteData.
		mBaiduMap.addOverlay(options);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);

		// Animates the camera to center on the destination at the zoom level set above.
		mBaiduMap.animateMapStatus(u);
		
	}

	@Override
	public void onClick(View v) {
		// Every click builds the intent with the title, but only the mode buttons and the
		// change-way text launch it; the back button finishes instead.
		Intent intent=new Intent(instance, CheckRouteLine.class);
		intent.putExtra("title", title);
		switch (v.getId()) {
		// Type codes: 0 transit, 1 driving, 2 walking. Every launch uses request code 0.
		case R.id.ll_bus:
			intent.putExtra("type", 0);
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_car:
			intent.putExtra("type", 1);
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_walk:
			intent.putExtra("type", 2);
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_back:
			instance.finish();
			break;
		case R.id.txt_change_way:
			// The change-way text opens the picker on the transit type, the same as the bus
			// button.
			intent.putExtra("type", 0);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	
	/**
	 * 接收从CheckRouteLine 返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any result with RESULT_OK and data is treated as a
		// route choice.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK && data!=null) {
			// Both extras default to 0, so a result that lacks them shows transit route 0.
			int type=data.getIntExtra("type", 0);
			int item=data.getIntExtra("item", 0);
			setRouteData(type,item) ;
			Tools.debug("sucessssss");
		}

	}
	/**
	 * 设置交通线路数据显示在地图上
	 * @param type 0为公交 1为驾车 2为步行
	 * @param item 选中第几条路线
	 */
	private void setRouteData(int type, int item) {
		// Hides the time bar and shows the step panel at 65dp, converted to pixels for the
		// device's density.
		llBottom.setVisibility(View.GONE);
		slidingUpPanelLayout.setPanelHeight(Tools.dip2px(instance, 65));
		// Clears everything on the map, including the destination marker, before the chosen route
		// is drawn.
		mBaiduMap.clear();//清除地图上的所有工具
		// Precondition: the result field for the type must be non-null, and item must be less than
		// its number of route lines.
		switch (type) {
		case 0:
			setTrasitRoute(transitRouteResult.getRouteLines().get(item));
			initTrasitData(item);
			break;

		case 1:
			setDrivingRoute(drivingRouteResult.getRouteLines().get(item));
			
			initDrivingData(item);
			break;
		case 2:
			setWalkRoute(walkingRouteResult.getRouteLines().get(item));
			
			initWalkData(item);
			break;
		default:
			break;
		}
	}


	private void initWalkData(int pos) {
		// The adapter gets the step list of the chosen walking route; the title then shows how
		// many steps that list holds.
		RouteWalkStepAdapter adapter=new RouteWalkStepAdapter(walkingRouteResult.getRouteLines().get(pos).getAllStep(), instance);
		stepListView.setAdapter(adapter);
		txtStepTitle.setText("全程有"+walkingRouteResult.getRouteLines().get(pos).getAllStep().size()+"个拐点");
		
		// Integer division truncates, so a duration of 754 shows as 12 minutes.
		txtStepTime.setText(""+walkingRouteResult.getRouteLines().get(pos).getDuration()/60+"分钟");
		
		int distance=walkingRouteResult.getRouteLines().get(pos).getDistance();
		// Under 1000 it shows metres; from 1000 up, integer division drops the remainder, so 1999
		// shows "1 km" and 2500 shows "2 km".
		if (distance<1000) {
			txtStepDis.setText(""+distance+" m");
		}else{
			txtStepDis.setText(""+distance/1000+" km");
		}
		
	}


	private void initDrivingData(int pos) {
		RouteCarStepAdapter adapter=new RouteCarStepAdapter(drivingRouteResult.getRouteLines().get(pos).getAllStep(), instance);
		stepListView.setAdapter(adapter);
		
		
		// Counts the traffic entries equal to 3 over every step of the chosen route; steps whose
		// traffic list is null or empty add nothing.
		int count=0;
		for (int i = 0; i < drivingRouteResult.getRouteLines().get(pos).getAllStep().size(); i++) {
			int[] trafect=drivingRouteResult.getRouteLines().get(pos).getAllStep().get(i).getTrafficList();
			
			if (trafect!=null&&trafect.length>0) {
				for (int j = 0; j < trafect.length; j++) {
					if (trafect[j]==3) {
						count++;
					}
				}
			}
		}
		// A total of 0 shows the no-congestion text instead of a count.
		if (count>0) {
			txtStepTitle.setText("全程有"+count+"个拥堵点");
			
		}else {
			txtStepTitle.setText("全程没有拥堵点");
		}
		
		txtStepTime.setText(""+drivingRouteResult.getRouteLines().get(pos).getDuration()/60+"分钟");
		
		int distance=drivingRouteResult.getRouteLines().get(pos).getDistance();
		if (distance<1000) {
			txtStepDis.setText(""+distance+" m");
		}else{
			txtStepDis.setText(""+distance/1000+" km");
		}
		
	}


	private void initTrasitData(int pos) {
		RouteTrasiteStepAdapter adapter=new RouteTrasiteStepAdapter(transitRouteResult.getRouteLines().get(pos).getAllStep(), instance);
		stepListView.setAdapter(adapter);
		 // Joins the vehicle titles of the steps in order with " --> ". Steps with no vehicle info
		 // or an empty title are skipped, so steps titled A, none and B give "A --> B", and a
		 // route with no titles leaves the title empty.
		 String name="";
		for (int i = 0; i < transitRouteResult.getRouteLines().get(pos).getAllStep().size(); i++) {
			 if (transitRouteResult.getRouteLines().get(pos).getAllStep().get(i).getVehicleInfo()!=null) {
				 String bus=transitRouteResult.getRouteLines().get(pos).getAllStep().get(i).getVehicleInfo().getTitle();
				 if (!TextUtils.isEmpty(bus)) {
				 if (TextUtils.isEmpty(name)) {
					name=bus;
				}else {
					name+=" --> "+bus;
				}
			}
			}
		}
		txtStepTitle.setText(name);
		txtStepTime.setText(""+transitRouteResult.getRouteLines().get(pos).getDuration()/60+"分钟");
		
		int distance=transitRouteResult.getRouteLines().get(pos).getDistance();
		if (distance<1000) {
			txtStepDis.setText(""+distance+" m");
		}else{
			txtStepDis.setText(""+distance/1000+" km");
		}
		
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		// Clears the shared static results so they do not outlive this screen.
		CommonUntilities.transitRouteResult=null;
		CommonUntilities.drivingRouteResult=null;
		CommonUntilities.walkingRouteResult=null;
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		// MapView needs the activity's pause and resume passed on to it, as the Baidu SDK
		// requires.
		mapView.onPause();
	}

	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	private void setDrivingRoute(DrivingRouteLine routeLine) {
		// The three draw methods share this order: keep the overlay, make it the map's marker
		// click listener so taps on its markers reach it, set its data, add it to the map, then
		// zoom so the whole route fits.
		DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
        routeOverlay = overlay;
        mBaiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(routeLine);
        overlay.addToMap();
        overlay.zoomToSpan();
	}
	
	private void setTrasitRoute(TransitRouteLine routeLine) {
		TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
        routeOverlay = overlay;
        mBaiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(routeLine);
        overlay.addToMap();
        overlay.zoomToSpan();
	}

	private void setWalkRoute(WalkingRouteLine routeLine) {
		WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
        routeOverlay = overlay;
        mBaiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(routeLine);
        overlay.addToMap();
        overlay.zoomToSpan();
	}
	/**
	 * Set by the callback below, even on failure, and read by setRouteData and initDrivingData.
	 */
	private DrivingRouteResult drivingRouteResult;
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		// The static and the field are overwritten before the error check, so a failed or null
		// result replaces any earlier one.
		CommonUntilities.drivingRouteResult = result;
		drivingRouteResult=result;
		if (result == null ||result.error!=SearchResult.ERRORNO.NO_ERROR) {
			Tools.toastMsg(instance, "请打开定位功能");

		} 
		// On success the bottom bar is shown and the car time comes from the first route line,
		// again in whole minutes.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			this.llBottom.setVisibility(View.VISIBLE);
			route = result.getRouteLines().get(0);
		
			txtCarTime.setText(""+route.getDuration()/60+"分钟");
		}
	}

	private TransitRouteResult transitRouteResult;
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		CommonUntilities.transitRouteResult = result;
		transitRouteResult=result;
		if (result == null || result.error!=SearchResult.ERRORNO.NO_ERROR) {
			Tools.toastMsg(instance, "请打开定位功能");

		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			this.llBottom.setVisibility(View.VISIBLE);
			route = result.getRouteLines().get(0);
			txtBusTime.setText(""+route.getDuration()/60+"分钟");
			
		}
	}
	
	private WalkingRouteResult walkingRouteResult;
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Same pattern for walking; the walk time label takes the first route line's duration in
		// minutes.
		CommonUntilities.walkingRouteResult = result;
		walkingRouteResult=result;
		if (result == null || result.error !=SearchResult.ERRORNO.NO_ERROR) {
			Tools.toastMsg(instance, "请打开定位功能");

		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			this.llBottom.setVisibility(View.VISIBLE);
			route = result.getRouteLines().get(0);
			txtWalkTime.setText(""+route.getDuration()/60+"分钟");
		}
	}

	/**
	 * Each of the three subclasses swaps in the icon_st and icon_en drawables only while
	 * useDefaultIcon is true, and otherwise returns null from both getters.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}
	private Map<Integer, Object> map = new HashMap<Integer, Object>();

}
