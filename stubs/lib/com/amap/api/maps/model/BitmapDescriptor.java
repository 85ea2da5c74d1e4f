package com.amap.api.maps.model;

/**
 * Stand-in for AMap's marker icon (AMap map SDK, not served by any registry here): it only names
 * the drawable resource, since the map is not drawn; 0 is the default icon.
 */
public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
