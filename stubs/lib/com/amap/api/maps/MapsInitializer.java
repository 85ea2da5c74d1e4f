package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for AMap's map engine start-up (AMap map SDK, not served by any registry here): the
 * plain map needs no engine, so there is nothing to start.
 */
public class MapsInitializer {

	public static void initialize(Context context) throws RemoteException {
	}
}
