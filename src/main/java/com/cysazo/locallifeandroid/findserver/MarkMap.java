/*
 * Shows the workers who offer one service as markers on a Baidu map, alongside the device's own
 * location. onCreate sets up the map and starts a location client, then posts a list request using
 * the service id from the intent. The reply comes back through getData with flag 1 and is parsed
 * by Gson. If it holds workers, they are stored in workerLists and initData adds one marker per
 * worker. Tapping a marker highlights it, pans the map to it and opens an info window whose button
 * leads to login or to the worker detail screen, while each location fix is saved to preferences.
 */
package com.cysazo.locallifeandroid.findserver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ServiceList;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.square.WorkerDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MarkMap extends ActivityBasic implements TaskProcessor {
	/**
	 * Position in workerLists of the most recently tapped marker. It comes from the marker's
	 * z-index, which initData sets to the list position, so it indexes both workerLists and the
	 * markers map.
	 */
	private int index;
	private InfoWindow mInfoWindow;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * Gates the one-time camera move in the location listener.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	//当前定位模式

	private TextView workerCount;
	/**
	 * Replaced in onCreate by getStringExtra, which gives null rather than "" when the intent has
	 * no "id" extra.
	 */
	private String id = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark_map);
		initView();
		 // Must be read before getWorkerList, which sends it as serviceid.
		 id = getIntent().getStringExtra("id");
		getWorkerList();
	}
	
	private void getWorkerList(){
		String lat = AppPreference.getLat(instance), lng = AppPreference.getLng(instance);
		// Either coordinate missing, for example before the listener has ever saved a fix, makes
		// both fall back to the CommonUntilities constants.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign",Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid",AppPreference.getSiteId(instance) ));
		paramar.add(new BasicNameValuePair("serviceid",id ));
		// A page size of 10000 with page index 0 asks for the whole list in one request.
		paramar.add(new BasicNameValuePair("pagesize","10000" ));
		paramar.add(new BasicNameValuePair("pageindex","0" ));
		paramar.add(new BasicNameValuePair("keywords","" ));
		paramar.add(new BasicNameValuePair("latitude",lat ));
		paramar.add(new BasicNameValuePair("longitude",lng ));
		// The 1 is the flag that getData matches in its case 1 to handle this reply.
		AsyncPostData getDefault = new AsyncPostData(instance,paramar,1,true);
		getDefault.execute("https://api.service.example/api/index?action=","list");
	}
	
	// 定义Maker坐标点
	private List<LatLng> latLngList = new ArrayList<LatLng>();
	private List<Bean_ServiceList.WorkerList> workerLists = new ArrayList<Bean_ServiceList.WorkerList>();
	
	private void initData(){
		 // Local to this call and captured by both listeners; keys are list positions, so key i is
		 // the marker for workerLists.get(i).
		 HashMap<Integer, Marker> markers = new HashMap<Integer, Marker>();
		  for (int i = 0; i < workerLists.size(); i++) {
		   LatLng latLng = new LatLng(workerLists.get(i).latitude, workerLists.get(i).longitude);
		   // zIndex(i) records the list position on the marker itself, e.g. the third worker gets
		   // z-index 2, which onMarkerClick reads back.
		   MarkerOptions options = new MarkerOptions().position(latLng).icon(commonIcon).draggable(false).zIndex(i);
		   options.animateType(MarkerOptions.MarkerAnimateType.grow);
		   Marker marker = (Marker) (mBaiduMap.addOverlay(options));
		   markers.put(i, marker);
		  }

		  //设置地图监听，当点击空白处时，隐藏InfoWindow
		  mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

		   @Override
		   public boolean onMapPoiClick(MapPoi arg0) {
		    return false;
		   }

		   @Override
		   public void onMapClick(LatLng arg0) {
		    //隐藏InfoWindow
		    if (mInfoWindow != null) {
		     mBaiduMap.hideInfoWindow();
		     // mInfoWindow is non-null only after a marker tap, so this resets only the last
		     // tapped marker to the normal icon.
		     markers.get(index).setIcon(commonIcon);
		    }
		   }
		  });

		  //设置标注的点击事件
		  mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

		   @Override
		   public boolean onMarkerClick(Marker marker) {
		    index = marker.getZIndex();
		    marker.setIcon(clickedIcno);
		    //获取经纬度
		    LatLng ll = marker.getPosition();
		    //更新地图
		    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
		    mBaiduMap.animateMapStatus(mapStatusUpdate);
		    //点击生成对应的InfoWindow
		    
		    View view = LayoutInflater.from(instance).inflate(R.layout.mark_map_info_window, null);
		    final Button button = (Button) view.findViewById(R.id.btn_order);
		    // The tag fixes this button to the worker it was built for, even if index changes
		    // after a later tap.
		    button.setTag(index);
		    TextView name = (TextView) view.findViewById(R.id.txt_name);
		    name.setText(workerLists.get(index).nick_name);
		    TextView type = (TextView) view.findViewById(R.id.txt_type);
		    type.setText(workerLists.get(index).worker_type);
		    TextView statu = (TextView) view.findViewById(R.id.txt_state);
		    statu.setText(workerLists.get(index).worker_state);
		    String classString = "";
		    // Each service name gets a leading space, so services "A" and "B" give " A B".
		    for (int i = 0; i < workerLists.get(index).service.size(); i++) {
		    	classString += (" " + workerLists.get(index).service.get(i).name);
			}
		    TextView classView = (TextView) view.findViewById(R.id.txt_class);
		    classView.setText(classString);
		    button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Users who are not logged in go to Login; otherwise WorkerDetial receives the
					// worker's nick_name as title and its id.
					if (!AppPreference.getIsLogin(instance)) {
                		startActivity(new Intent(instance, Login.class));
                	}else {
                		Intent intent = new Intent(instance, WorkerDetial.class);
                		intent.putExtra("title", workerLists.get((Integer) button.getTag()).nick_name);
                		intent.putExtra("id", workerLists.get((Integer) button.getTag()).id);
						startActivity(intent);
					}
				}
			});
		    //气泡对象
		    mInfoWindow = new InfoWindow(view, ll, -47);
		    mBaiduMap.showInfoWindow(mInfoWindow);

		    // Resets every other marker, so only the tapped one keeps the highlighted icon.
		    for (int i = 0; i < workerLists.size(); i++) {
		     if (i != index) {
		      markers.get(i).setIcon(commonIcon);
		     }
		    }
		    return false;
		   }
		  });
	}

	
	private void initView(){
		initTitleView("地图标注", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				instance.finish();
			}
		});
        
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        
        workerCount = (TextView) findViewById(R.id.txt_worker_count);
        
		mapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mapView.getMap();

		// true turns on direction display; null keeps the SDK's default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
		// 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        
        // Initial zoom level 14, set before any location fix arrives.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        
         // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        // A new fix is requested every 60 seconds, and each one is delivered to myListener.
        option.setScanSpan(60000); // 设置发起定位请求的间隔时间为60000ms
        mLocClient.setLocOption(option);
        // Started only after the listener and options are set, so the first fix is handled with
        // these settings.
        mLocClient.start();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	/**
	 * Red icon marks unselected workers and green marks the tapped one; both are created when the
	 * activity is constructed.
	 */
	BitmapDescriptor commonIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_worker_red);
	BitmapDescriptor clickedIcno = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_worker_green);

	@Override
	public void getData(String dataString, int flag) {
		Tools.debug(dataString);
		switch (flag) {
		case 1:
			// An empty reply, a false status or parse output without data skips marker creation;
			// only the last case updates the count text.
			if (!TextUtils.isEmpty(dataString)) {
				serviceList = getWorkerData(dataString);
				if (serviceList.status) {
					if (serviceList.data != null && serviceList.data.size() > 0) {
						// Appends to the list; only one request is made per activity, so the list
						// holds a single reply.
						workerLists.addAll(serviceList.data);
						workerCount.setText("当前可接单小工数:" + workerLists.size());
						// Markers and listeners are set up only when at least one worker came
						// back.
						this.initData();
					}else {
						workerCount.setText("当前无可接单单小工数");
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	Bean_ServiceList serviceList = new Bean_ServiceList();
	
	/**
	 * Gson maps the JSON straight onto Bean_ServiceList and throws on malformed JSON, which
	 * getData does not catch.
	 */
	private Bean_ServiceList getWorkerData(String dataString){
		Bean_ServiceList serviceList = new Bean_ServiceList();
		serviceList = new Gson().fromJson(dataString, Bean_ServiceList.class);
		return  serviceList;
	}

	@Override
	protected void onPause() {
		// The MapView is paused along with the activity, as the Baidu SDK requires.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The MapView is resumed along with the activity.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // The location client is stopped and the layer disabled before the MapView is destroyed.
        mapView.onDestroy();
		// Nulling mapView makes the location listener ignore any fix that arrives after
		// destruction.
		mapView = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null)
                return;
            // Saved as strings, so the next getWorkerList, on a later visit, sends real
            // coordinates instead of the defaults.
            AppPreference.setLat(MarkMap.this, location.getLatitude()+"");
            AppPreference.setLng(MarkMap.this, location.getLongitude()+"");
            // Accuracy comes from the fix radius, while the direction is fixed at 100 whatever the
            // real heading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            
            // Only the first fix pans the camera; later fixes just move the location dot, so the
            // user's panning is not overridden.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
	
}
