package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for AMap's map location source (AMap map SDK, not served by any registry here): only
 * its listener type, which the code declares.
 */
public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
