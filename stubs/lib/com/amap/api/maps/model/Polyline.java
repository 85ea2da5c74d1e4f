package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a polyline on AMap's map (AMap map SDK, not served by any registry here): it keeps
 * its points and lives in its map's list of polylines until removed.
 */
public class Polyline {
	private final AMap mMap;
	public final List<LatLng> points;
	public boolean visible = true;

	public Polyline(AMap map, PolylineOptions options) {
		mMap = map;
		points = new ArrayList<LatLng>(options.points);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		mMap.polylines.remove(this);
	}
}
