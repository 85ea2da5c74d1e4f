/*
 * Builds GET and POST requests from a URL, optional headers and ObdParams, and runs each one on a
 * new ObdAsyncTask using the client obtained in the constructor. The task adds the common headers,
 * sends the request and reports to the callback. POST requests started from a background thread go
 * to the thread pool, so a login issued from inside a running task does not wait behind it.
 */
package com.client.obd.carshop.util.http;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;

import com.client.obd.carshop.util.Logger;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * 功能: 请求类 .
 * 
 */
public class ObdHttpRequest {

	private static final String TAG = "ObdHttpRequest";

	private DefaultHttpClient httpClient;

	public ObdHttpRequest() {
		httpClient = HttpClientFactory.getInstance();
	}

	/**
	 * 功能: 封装异步的post请求 .
	 * 
	 * @param url 路径
	 * @param params 参数
	 * @param dialog dialog对象
	 * @param callback 回调对象
	 */
	public void asynPost(String url, ObdParams params, Dialog dialog,
			Header[] headers, AsynRequestCallback callback,
			ObdHttpRequestProxy proxy) {
		Logger.d(TAG, "asynPost--****" + url);
		boolean jsonMode = false;

		HttpPost post = new HttpPost(url);

		if (headers != null) {
			for (Header header : headers) {
				// Any header value containing "json", such as a Content-Type of application/json,
				// makes convertParamsToEntity receive true.
				if (header.getValue().contains("json")) {
					jsonMode = true;
				}
				post.addHeader(header);
			}
		}
		Logger.d(TAG, "jsonMode:" + jsonMode + "params:" + params);
		if (params != null) {
			StringEntity entity = params.convertParamsToEntity(jsonMode);
			post.setEntity(entity);
		}
		ObdAsyncTask task = new ObdAsyncTask(dialog, httpClient, callback,
				proxy);
		// On the main thread execute uses AsyncTask's default executor, which runs tasks one at a
		// time.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.execute(post);
		} else {
			// 后台任务里发出的请求(ObdAsyncTask收到401时的重新登录)不能排在该任务之后
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, post);
		}
	}

	/**
	 * 功能: 封装异步的get请求 .
	 * 
	 * @param url 路径
	 * @param params 参数 在生成hashmap的时候请注意id的顺序
	 * @param dialog dialog对象
	 * @param callback 回调对象
	 */
	public void asynGet(String url, ObdParams params, Dialog dialog,
			Header[] headers, AsynRequestCallback callback,
			ObdHttpRequestProxy proxy) {
		Logger.d(TAG, "asynGet" + url);
		if (params != null) {
			// The query text from getUrlParam is appended to the URL exactly as returned, with no
			// separator added here.
			url += params.getUrlParam();
		}
		HttpGet get = new HttpGet(url);
		if (headers != null) {
			for (Header header : headers) {
				get.addHeader(header);
			}
		}
		ObdAsyncTask task = new ObdAsyncTask(dialog, httpClient, callback,
				proxy);
		task.execute(get);
	}

	public void asynPost(String url, Dialog dialog, HttpHead heads,
			AsynRequestCallback callback) {

	}

}
