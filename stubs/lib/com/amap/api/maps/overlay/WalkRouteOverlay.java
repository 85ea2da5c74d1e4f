package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's walking route overlay (AMap map SDK, not served by any registry here): it
 * puts a start marker, a target marker and the path's polyline on the plain AMap, and zoomToSpan
 * centres the camera on the route at a zoom whose span covers it.
 */
public class WalkRouteOverlay {
	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;

	private final AMap mMap;
	private final WalkPath mPath;
	private final LatLonPoint mStart;
	private final LatLonPoint mTarget;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private Polyline mPolyline;

	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint target) {
		mMap = map;
		mPath = path;
		mStart = start;
		mTarget = target;
	}

	public void addToMap() {
		// Both markers go on without an icon and the constructor's context is never used, whereas
		// the AMap overlay marks the start and the end with icons of its own.
		mMarkers.add(mMap.addMarker(new MarkerOptions().position(toLatLng(mStart))));
		mMarkers.add(mMap.addMarker(new MarkerOptions().position(toLatLng(mTarget))));
		List<LatLng> points = new ArrayList<LatLng>();
		for (LatLonPoint point : mPath.getPolyline()) {
			points.add(toLatLng(point));
		}
		mPolyline = mMap.addPolyline(new PolylineOptions().addAll(points));
	}

	public void removeFromMap() {
		for (Marker marker : mMarkers) {
			marker.remove();
		}
		mMarkers.clear();
		if (mPolyline != null) {
			mPolyline.remove();
			mPolyline = null;
		}
	}

	/**
	 * A world of 360 degrees fits the view at zoom 0 and each zoom step halves the span, so the
	 * zoom is the number of halvings that still keep the route's larger span in view.
	 */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLonPoint point : mPath.getPolyline()) {
			minLat = Math.min(minLat, point.getLatitude());
			maxLat = Math.max(maxLat, point.getLatitude());
			minLng = Math.min(minLng, point.getLongitude());
			maxLng = Math.max(maxLng, point.getLongitude());
		}
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		float zoom = span > 0 ? (float) (Math.log(360 / span) / Math.log(2)) : MAX_ZOOM;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
				.target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)).zoom(zoom).build()));
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
