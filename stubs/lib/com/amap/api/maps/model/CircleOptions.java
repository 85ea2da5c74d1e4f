package com.amap.api.maps.model;

/**
 * Stand-in for AMap's circle options (AMap map SDK, not served by any registry here):
 * colours and stroke are drawing only, so only the centre is kept.
 */
public class CircleOptions {
	LatLng center;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}
}
