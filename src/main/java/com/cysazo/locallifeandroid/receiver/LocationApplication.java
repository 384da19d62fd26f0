/*
 * Creates one location client for the whole process when the application starts and registers a
 * listener on it; nothing in this class starts the client. Each fix is passed to SquareHome as
 * latitude and longitude strings plus the city name.
 */
package com.cysazo.locallifeandroid.receiver;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.cysazo.locallifeandroid.square.SquareHome;

/**
 * 应用：持有定位客户端，Home 设置参数并启动
 * */
public class LocationApplication extends Application {

	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	/** 定位结果交给广场首页 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			SquareHome.setLocat(location.getLatitude() + "", location.getLongitude() + "", location.getCity());
		}
	}
}
