/*
 * Reports whether any network known to ConnectivityManager is connected; it returns false when the
 * service is absent, the list is null or empty, or a call throws.
 */
package cn.com.quameren.sync.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetIsAvaliable {
	public static boolean isNetworkAvailable(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] netinfo = cm.getAllNetworkInfo();
				if (null != netinfo) {
					for (NetworkInfo nf : netinfo) {
						if (nf.isConnected()) {
							return true;
						}
					}
				}
				// Reached when no entry is connected or the list is null.
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
