package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for AMap's camera move (AMap map SDK, not served by any registry here): the position
 * that AMap.moveCamera goes to.
 */
public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
