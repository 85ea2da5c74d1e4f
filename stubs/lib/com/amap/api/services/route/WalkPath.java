package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Stand-in for AMap's walking path (AMap search SDK, not served by any registry here): the points
 * that RouteSearch computed, from the start to the target.
 */
public class WalkPath {
	private final List<LatLonPoint> mPolyline;

	WalkPath(List<LatLonPoint> polyline) {
		mPolyline = polyline;
	}

	/**
	 * Only the points are kept; the SDK's WalkPath also gives the path's distance, duration and
	 * steps.
	 */
	public List<LatLonPoint> getPolyline() {
		return mPolyline;
	}
}
