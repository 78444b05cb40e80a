// Stand-in for the Baidu location SDK's position reminder; the stand-in client never triggers it.
package com.baidu.location;

public abstract class BDNotifyListener {

	public void SetNotifyLocation(double latitude, double longitude, int radius, String coorType) {
	}

	public abstract void onNotify(BDLocation location, float distance);
}
