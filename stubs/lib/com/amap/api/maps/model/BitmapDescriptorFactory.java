package com.amap.api.maps.model;

/**
 * Stand-in for AMap's icon factory (AMap map SDK, not served by any registry here).
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
