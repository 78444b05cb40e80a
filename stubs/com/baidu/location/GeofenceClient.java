// Stand-in for the Baidu location SDK's geofence client: no fence is watched or reported here.
package com.baidu.location;

import android.content.Context;

import java.util.List;

/**
 * Only start and stop act, flipping the flag; no listener is ever called here, unlike Baidu's
 * client.
 */
public class GeofenceClient {

	public interface OnGeofenceTriggerListener {
		void onGeofenceExit(String geofenceRequestId);

		void onGeofenceTrigger(String geofenceRequestId);
	}

	public interface OnAddBDGeofencesResultListener {
		void onAddBDGeofencesResult(int statusCode, String geofenceRequestId);
	}

	public interface OnRemoveBDGeofencesResultListener {
		void onRemoveBDGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);
	}

	private boolean started;

	public GeofenceClient(Context context) {
	}

	public void registerGeofenceTriggerListener(OnGeofenceTriggerListener listener) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void setInterval(long interval) {
	}

	public void addBDGeofence(BDGeofence geofence, OnAddBDGeofencesResultListener listener) {
	}

	public void removeBDGeofences(List<String> geofenceRequestIds, OnRemoveBDGeofencesResultListener listener) {
	}
}
