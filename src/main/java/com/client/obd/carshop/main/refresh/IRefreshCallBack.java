/*
 * Starts a typed refresh request with a callback and time, or stops one by type.
 */
package com.client.obd.carshop.main.refresh;

import com.client.obd.carshop.util.http.AsynRequestCallback;

public interface IRefreshCallBack {
	public void startRequest(int type, AsynRequestCallback callback, String time);
	
	public void stopRequest(int type);
}
