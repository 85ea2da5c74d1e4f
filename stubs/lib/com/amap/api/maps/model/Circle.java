package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for a circle on AMap's map (AMap map SDK, not served by any registry here): it keeps
 * its centre, radius and visibility (colours are drawing only) and lives in its map's list of
 * circles until removed.
 */
public class Circle {
	private final AMap mMap;
	public final LatLng center;
	public double radius;
	public boolean visible = true;

	public Circle(AMap map, CircleOptions options) {
		mMap = map;
		center = options.center;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		mMap.circles.remove(this);
	}
}
