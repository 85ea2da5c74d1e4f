package com.amap.api.maps.model;

/**
 * Stand-in for AMap's marker options (AMap map SDK, not served by any registry here).
 */
public class MarkerOptions {
	String title;
	String snippet;
	BitmapDescriptor icon;
	LatLng position;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
