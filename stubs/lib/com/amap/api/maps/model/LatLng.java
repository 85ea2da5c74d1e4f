package com.amap.api.maps.model;

/**
 * Stand-in for AMap's map coordinate (AMap map SDK, not served by any registry here): a plain
 * latitude/longitude pair in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Values are kept as given, whereas AMap clamps latitude to ±90 and wraps longitude into ±180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
