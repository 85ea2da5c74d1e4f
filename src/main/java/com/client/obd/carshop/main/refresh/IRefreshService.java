/*
 * Implemented by RefreshService's binder: submits a typed refresh with its callback and time, or
 * cancels it.
 */
package com.client.obd.carshop.main.refresh;

import com.client.obd.carshop.util.http.AsynRequestCallback;

public interface IRefreshService {
	
	public void submitRequest(int type, AsynRequestCallback callback, String time);
	
	public void stopRequest(int type);
}
