package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location fix (AMap location SDK, not served by any registry here): a plain
 * android.location.Location, copied from the fix that Android's LocationManager reports.
 */
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
