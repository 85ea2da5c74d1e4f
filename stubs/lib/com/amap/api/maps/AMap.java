package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map controller (AMap map SDK, not served by any registry here). The map is a
 * renderer and is not rebuilt: this keeps the markers, circles and polylines that the code adds
 * and removes, the camera it moves to, and the listeners it sets, in plain fields. The map's view
 * (MapView) hands a tap on to the map click listener.
 */
public class AMap {
	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Circle> circles = new ArrayList<Circle>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	public CameraPosition camera;
	public OnCameraChangeListener cameraChangeListener;
	public OnMapClickListener mapClickListener;
	public OnMarkerClickListener markerClickListener;
	public InfoWindowAdapter infoWindowAdapter;
	private final UiSettings mUiSettings = new UiSettings();

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(this, options);
		circles.add(circle);
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		return polyline;
	}

	/**
	 * Removes every marker, circle and polyline.
	 */
	public void clear() {
		for (Marker marker : markers) {
			marker.hideInfoWindow();
		}
		markers.clear();
		circles.clear();
		polylines.clear();
	}

	/**
	 * Moves the camera at once and tells the camera listener that the move has finished.
	 */
	public void moveCamera(CameraUpdate update) {
		// The listener is called before moveCamera returns, whereas AMap reports the change once
		// the map has redrawn.
		camera = update.position;
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}
}
