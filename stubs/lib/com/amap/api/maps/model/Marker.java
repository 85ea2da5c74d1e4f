package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

/**
 * Stand-in for a marker on AMap's map (AMap map SDK, not served by any registry here). The map is
 * not drawn: the marker keeps what the code gave it, lives in its map's list of markers until
 * removed, and its info window is the view that the map's InfoWindowAdapter builds for it.
 */
public class Marker {
	private final AMap mMap;
	private final String mTitle;
	private final String mSnippet;
	private final LatLng mPosition;
	public final BitmapDescriptor icon;
	public boolean visible = true;
	/** The info window's view while it is shown, else null. */
	public View infoWindow;

	public Marker(AMap map, MarkerOptions options) {
		mMap = map;
		mTitle = options.title;
		mSnippet = options.snippet;
		mPosition = options.position;
		icon = options.icon;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}

	/**
	 * Shows this marker's info window, closing any other on the same map, as a map shows one at a
	 * time. Without an adapter, or when it builds no view, no window is shown.
	 */
	public void showInfoWindow() {
		for (Marker other : mMap.markers) {
			other.infoWindow = null;
		}
		AMap.InfoWindowAdapter adapter = mMap.infoWindowAdapter;
		// No adapter means no window in this stub, while the AMap SDK then draws its default
		// window with the title and snippet.
		if (adapter != null) {
			infoWindow = adapter.getInfoWindow(this);
			if (infoWindow == null) {
				infoWindow = adapter.getInfoContents(this);
			}
		}
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void remove() {
		infoWindow = null;
		mMap.markers.remove(this);
	}
}
