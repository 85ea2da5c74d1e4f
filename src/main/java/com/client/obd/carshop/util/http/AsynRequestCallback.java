package com.client.obd.carshop.util.http;

import java.util.ArrayList;

/**
 * 
 * 功能: 请求回调 .
 * 
 */
public interface AsynRequestCallback {

	/**
	 * 功能: 请求结束后的回调 .
	 * 
	 * @param result 结果
	 * @param wrapper
	 */
	void onCallback(int result, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper);

}
