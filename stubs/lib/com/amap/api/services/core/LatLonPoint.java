package com.amap.api.services.core;

/**
 * Stand-in for AMap's search coordinate (AMap search SDK, not served by any registry here): a
 * latitude/longitude pair in degrees.
 */
public class LatLonPoint {
	private final double mLatitude;
	private final double mLongitude;

	public LatLonPoint(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
