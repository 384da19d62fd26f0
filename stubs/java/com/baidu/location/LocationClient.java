/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a device. start() hands each
 * registered listener one fix on the main thread, taken from the system properties
 * locallife.lat / locallife.lng / locallife.city (default: Zhengzhou, where the seed data is).
 * stop() drops a fix not yet delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable deliver = new Runnable() {

		@Override
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("locallife.lat", "34.7466")),
					Double.parseDouble(System.getProperty("locallife.lng", "113.6253")), 30f,
					System.getProperty("locallife.city", "郑州"));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Gives one fix only, whatever scanSpan is; the real client repeats fixes at that interval.
	 */
	public void start() {
		if (started)
			return;
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}
}
