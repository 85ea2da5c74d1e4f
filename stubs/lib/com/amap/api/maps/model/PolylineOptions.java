package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's polyline options (AMap map SDK, not served by any registry here):
 * the colour is drawing only, so only the points are kept.
 */
public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}
}
