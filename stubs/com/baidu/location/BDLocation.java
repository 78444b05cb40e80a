// Stand-in for the Baidu location SDK's location fix (see LocationClient).
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final int locType;
	private final String city;

	BDLocation(double latitude, double longitude, int locType, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	/** No street address is known here. */
	public String getAddrStr() {
		return null;
	}
}
