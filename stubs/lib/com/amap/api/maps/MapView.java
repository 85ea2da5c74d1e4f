package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for AMap's map view (AMap map SDK, not served by any registry here). The map is a
 * renderer and is not rebuilt: this is a plain view of one colour holding an AMap, and a tap on it
 * goes to the map click listener with the camera's target. The lifecycle calls have nothing to do.
 */
public class MapView extends FrameLayout {
	private static final int MAP_COLOR = 0xFFE5E3DF;
	private final AMap mMap;

	public MapView(Context context) {
		this(context, new AMap());
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new AMap();
		init();
	}

	MapView(Context context, AMap map) {
		super(context);
		mMap = map;
		init();
	}

	private void init() {
		setBackgroundColor(MAP_COLOR);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMap.mapClickListener != null) {
					// The click gives the camera's target, or null before any moveCamera, whereas
					// AMap gives the tapped point.
					mMap.mapClickListener.onMapClick(mMap.camera == null ? null : mMap.camera.target);
				}
			}
		});
	}

	public AMap getMap() {
		return mMap;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onLowMemory() {
	}
}
