// Stand-in for the Baidu location SDK's client (network/GPS location, not available here). Each
// start or request hands the registered listeners one fix made from the settings
// stubs.location.latitude, stubs.location.longitude and stubs.location.city, on the main thread;
// with no latitude or longitude set there is no fix and nothing is handed on.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** Location type of a network fix. */
	private static final int NETWORK_FIX = 161;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		String latitude = System.getProperty("stubs.location.latitude");
		String longitude = System.getProperty("stubs.location.longitude");
		if (latitude == null || longitude == null) {
			return;
		}
		final BDLocation location = new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
				NETWORK_FIX, System.getProperty("stubs.location.city"));
		mainHandler.post(() -> {
			for (BDLocationListener listener : new ArrayList<>(listeners)) {
				listener.onReceiveLocation(location);
			}
		});
	}

	public void requestOfflineLocation() {
		requestLocation();
	}

	/** Position reminders are never triggered here. */
	public void registerNotify(BDNotifyListener listener) {
	}

	public void removeNotifyEvent(BDNotifyListener listener) {
	}
}
