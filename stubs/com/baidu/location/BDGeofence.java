// Stand-in for the Baidu location SDK's geofence description (see GeofenceClient).
package com.baidu.location;

/**
 * Builder setters drop every value here, unlike Baidu's.
 */
public class BDGeofence {

	public static class Builder {

		public Builder setGeofenceId(String geofenceId) {
			return this;
		}

		public Builder setCircularRegion(double longitude, double latitude, int radiusType) {
			return this;
		}

		public Builder setExpirationDruation(long duration) {
			return this;
		}

		public Builder setCoordType(String coordType) {
			return this;
		}

		public BDGeofence build() {
			return new BDGeofence();
		}
	}
}
