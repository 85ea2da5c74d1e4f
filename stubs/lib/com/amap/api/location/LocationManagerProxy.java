package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AMap's location manager (AMap location SDK, not served by any registry here): a
 * plain proxy that hands each request on to Android's LocationManager, so that a location set on
 * the host reaches the app as an AMapLocation. The provider "lbs" (AMap's mixed positioning) asks
 * the network and GPS providers; any other name is asked as it is.
 */
public class LocationManagerProxy {
	private static final String LBS = "lbs";

	private final LocationManager mLocationManager;
	private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Each call gives a new proxy, so destory() ends only the requests made through it.
	 */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener forward = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderDisabled(String name) {
				listener.onProviderDisabled(name);
			}

			@Override
			public void onProviderEnabled(String name) {
				listener.onProviderEnabled(name);
			}

			@Override
			public void onStatusChanged(String name, int status, Bundle extras) {
				listener.onStatusChanged(name, status, extras);
			}
		};
		mListeners.put(listener, forward);
		List<String> providers = new ArrayList<String>();
		if (LBS.equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			providers.add(LocationManager.GPS_PROVIDER);
		} else {
			providers.add(provider);
		}
		List<String> known = mLocationManager.getAllProviders();
		for (String name : providers) {
			if (!known.contains(name)) {
				continue;
			}
			try {
				mLocationManager.requestLocationUpdates(name, minTime, minDistance, forward,
						Looper.getMainLooper());
			} catch (SecurityException e) {
				// without the location permission this provider gives no fixes, as on a phone
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = mListeners.remove(listener);
		if (forward != null) {
			mLocationManager.removeUpdates(forward);
		}
	}

	/**
	 * Ends every request made through this proxy.
	 */
	public void destory() {
		for (LocationListener forward : mListeners.values()) {
			mLocationManager.removeUpdates(forward);
		}
		mListeners.clear();
	}
}
