package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for AMap's location listener (AMap location SDK, not served by any registry here):
 * an Android LocationListener that LocationManagerProxy also hands each fix as an AMapLocation.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
