package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AMap's map fragment (AMap map SDK, not served by any registry here): it shows a
 * plain MapView over its AMap, which exists from the start, so getMap() answers before the
 * fragment has a view.
 */
public class SupportMapFragment extends Fragment {
	private final AMap mMap = new AMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	/**
	 * AMap's fragment returns null here until its view exists.
	 */
	public AMap getMap() {
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(inflater.getContext(), mMap);
	}
}
