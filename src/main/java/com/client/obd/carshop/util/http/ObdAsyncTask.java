/*
 * Runs one HTTP request off the main thread and reports its status code and parsed response to a
 * callback. onPreExecute shows the optional dialog, doInBackground adds the common headers from
 * BaseAtomInfo and hands the request to sendRequest, and onPostExecute dismisses the dialog and
 * calls the callback on the main thread. sendRequest sets the wrapper field from the status:
 * parsed success data, a parsed error body, or a fixed error message, and wrapper stays null when
 * proxy is null. A 401 triggers a fresh login and a recursive resend, limited by the shared
 * MainApplication.REQUEST_TIME counter.
 */
package com.client.obd.carshop.util.http;

import android.app.Dialog;
import android.os.AsyncTask;

import com.client.obd.MainApplication;
import com.client.obd.carshop.login.MD5;
import com.client.obd.carshop.login.requests.GetLoginRequest;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 功能: 异步请求类 .
 * <p/>
 * 类描述: 把异步请求方法和回调方法整合到一个类中
 * 
 */
public class ObdAsyncTask extends AsyncTask<Object, Integer, Integer> {

	private static final String TAG = "ObdAsyncTask";

	private Dialog dialog;
	private HttpClient client;
	private AsynRequestCallback callback;
	private ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper;
	private ObdHttpRequestProxy proxy;

	public ObdAsyncTask(Dialog dialog, HttpClient client,
			AsynRequestCallback callback, ObdHttpRequestProxy proxy) {
		super();
		this.dialog = dialog;
		this.client = client;
		this.callback = callback;
		this.proxy = proxy;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Dismissing can throw IllegalArgumentException, which is only logged so that the callback
		// below still runs.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				Logger.e(TAG, e);
			}
		}
		if (callback != null) {
			// result is the HTTP status, or 0 when the first attempt threw before any status was
			// read.
			callback.onCallback(result, wrapper);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		int result = 0;
		HttpUriRequest request = (HttpUriRequest) params[0];
		BaseAtomInfo.addAtomInfo(request);
		Logger.d(TAG, request.getURI());
		result = sendRequest(result, request);
		return result;
	}

	/**
	 * result carries the previous attempt's status into a retry, so if a resend throws before
	 * reading a status, the caller still gets that earlier status, e.g. 401.
	 */
	private int sendRequest(int result, HttpUriRequest request) {
		try {
			HttpResponse response = client.execute(request);
			// The body is read in full before the status is checked, so every branch below can log
			// or parse it.
			String json = EntityUtils.toString(response.getEntity());
			result = response.getStatusLine().getStatusCode();
			Logger.d(TAG, "result:" + result);
			if (result == HttpStatus.SC_OK
					|| result == HttpStatus.SC_CREATED) {
				if (proxy != null) {
					Logger.d(TAG, result + ":" + json.toString());
					wrapper = proxy.convertJsonToObject(json);
					// Only for a URL containing "login" is the value of the Set-Cookie element
					// named cdtAppOrMicroCookie saved through SpManager; other cookies and other
					// URLs are ignored.
					if (request.getURI().toString().contains("login")
							&& response.getHeaders("Set-Cookie") != null
							&& response.getHeaders("Set-Cookie").length > 0) {
						for (Header h : response.getHeaders("Set-Cookie")) {
							if (h != null && h.getElements() != null
									&& h.getElements().length > 0
									&& h.getElements()[0] != null && h
									.getElements()[0].getName().equals(
											"cdtAppOrMicroCookie")) {

								String cookie = h.getElements()[0].getValue();
								SpManager.setCdtAppOrMicroCookie(cookie);
							}
						}
					}
				}
				return result;
			} else if (result == HttpStatus.SC_BAD_REQUEST) { // 400
				if (proxy != null) {
					Logger.d(TAG, result + ":" + json.toString());
					wrapper = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
					wrapper.add(proxy.convertErrorJsonToObject(json));
				}
			} else if (result == HttpStatus.SC_UNAUTHORIZED) {
				if (proxy != null) {
					Logger.d(TAG, result + ":" + json.toString());
					String error = null;
					// REQUEST_TIME counts re-logins: starting from 0, three 401s in a row raise it
					// to 1, 2 and 3 with a login and resend each time, and the fourth 401 sees 3,
					// resets it to 0 and reports the fixed error while result stays 401.
					if (MainApplication.REQUEST_TIME < 3) {
						// 未授权时重新登录后重发请求
						MainApplication.REQUEST_TIME++;
						String userName = SpManager
								.getUserName(MainApplication.mContext);
						String password = SpManager
								.getPassword(MainApplication.mContext);
						GetLoginRequest loginRequest = new GetLoginRequest();
						loginRequest.startRequest(null, null, userName,
								MD5.md5(password));
						// Apart from this two-second pause nothing here waits for the login to
						// finish before the request is resent; an interrupted sleep falls into the
						// final catch.
						Thread.sleep(2000);
						// The same request object is resent through sendRequest rather than
						// doInBackground, so the common headers are not added a second time, and
						// the retry's status replaces result.
						result = sendRequest(result, request);
						// 三次重试限于一个请求, 该请求结束后重新计数
						MainApplication.REQUEST_TIME = 0;
					} else {
						MainApplication.REQUEST_TIME = 0;
						error = "[{\"message\":\"网络不给力，请稍候再试\"}]";
						wrapper = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
						wrapper.add(proxy.convertErrorJsonToObject(error));
					}
				}
			} else {
				// Any other status reports the fixed error message instead of the server's body.
				Logger.d(TAG, json);
				String error = "[{\"message\":\"网络不给力，请稍候再试\"}]";
				if (proxy != null) {
					wrapper = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
					wrapper.add(proxy.convertErrorJsonToObject(error));
				}
			}
		} catch (SocketTimeoutException e) {
			String error = "[{\"message\":\"网络不给力，请稍候再试\"}]";
			if (proxy != null) {
				wrapper = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
				wrapper.add(proxy.convertErrorJsonToObject(error));
			}
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			String error = "[{\"message\":\"网络不给力，请稍候再试\"}]";
			if (proxy != null) {
				wrapper = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
				wrapper.add(proxy.convertErrorJsonToObject(error));
			}
			e.printStackTrace();
		} catch (IOException e) {
			String error = "[{\"message\":\"网络不给力，请稍候再试\"}]";
			if (proxy != null) {
				wrapper = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
				wrapper.add(proxy.convertErrorJsonToObject(error));
			}
			e.printStackTrace();
		} catch (Exception e) {
			String error = "[{\"message\":\"网络不给力，请稍候再试\"}]";
			if (proxy != null) {
				wrapper = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
				wrapper.add(proxy.convertErrorJsonToObject(error));
			}
			e.printStackTrace();
		}
		return result;
	}

}
