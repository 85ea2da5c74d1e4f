/*
 * Shows the dealer's web pages in a WebView titled with the dealer name from SpManager. Navigation
 * goes through GetHttpStatusTask: each URL first gets an HTTP HEAD request on a background thread,
 * then loadUrl either shows the bundled not-found page for a 404 or sets the cdtAppOrMicroCookie
 * values and loads the URL. Cookies and geolocation go only to URLs whose host matches the stored
 * dealer URL. Back presses walk up the dealer's URL structure before closing the activity.
 */
package com.client.obd.carshop.main.dealer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class DealerActivity extends Activity {
	private Button mBackButton;
	private TextView mTitle;
	private WebView mDealerWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dealer_layout);
		// Only a notice is shown below SDK 14; setup continues regardless.
		if (Util.getAndroidSDKVersion() < 14) {
			ToastManager.show(this, getString(R.string.sdk_version_low));
		}
		mBackButton = (Button) findViewById(R.id.back_button);
		mTitle = (TextView) findViewById(R.id.title);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitle.setText(SpManager.getInstance().getDealerName());
		mDealerWebView = (WebView) findViewById(R.id.dealer_webview);
		mDealerWebView.getSettings().setJavaScriptEnabled(true);
		mDealerWebView.getSettings().setDomStorageEnabled(true);
		mDealerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mDealerWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// 加载出错时显示错误页面
				Logger.e("errorCode",String.valueOf(errorCode));
				// Stops the failed load and replaces it with the bundled not-found page in
				// single-column layout.
				view.stopLoading();
				view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				view.loadUrl("file:///android_asset/page_not_fond.html");	
			}

			// Runs for every resource request: it clears all cookies, then sets each stored cookie
			// only for dealer-host URLs, so other hosts get none. Returning the super result lets
			// the WebView load the resource normally.
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(DealerActivity.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.removeAllCookie();
				ArrayList<String> cookies = SpManager.getCdtAppOrMicroCookie();
				if (!cookies.isEmpty() && isDealerHost(url)) {
					for(String cookie : cookies){
						cookieManager.setCookie(url,"cdtAppOrMicroCookie=" + cookie);
					}
				}
				cookieSyncManager.sync();
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Non-tel links are reloaded through GetHttpStatusTask so they get the status
				// check and cookie setup, while tel links open the dialer. Returning true means
				// the WebView never navigates on its own.
				if (!url.startsWith("tel")) {
					new GetHttpStatusTask().execute(url);
				} else {
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(phoneIntent);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 拒绝无效证书
			}
		});
		mDealerWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// The third argument false means the grant is not kept for later prompts.
				callback.invoke(origin, isDealerHost(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants double the estimated size; an estimate of 5 MB raises the quota to 10 MB.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
		});
		mDealerWebView.getSettings().setAppCacheEnabled(true);
		String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath(); // 启用缓存
		mDealerWebView.getSettings().setAppCachePath(appCacheDir);
		// Cached copies are used whenever present, even expired ones, and the network only when
		// nothing is cached.
		mDealerWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mDealerWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10); // 设置缓存大小，10M
		mDealerWebView.getSettings().setAllowFileAccess(true);
		mDealerWebView.getSettings().setPluginsEnabled(true);
		mDealerWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mDealerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mDealerWebView.getSettings().setDatabaseEnabled(true);
		String databaseDir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); // 启用数据库
		mDealerWebView.getSettings().setDatabasePath(databaseDir);
		mDealerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mDealerWebView.getSettings().setSaveFormData(true);
		// The start page is loaded only when a dealer URL is stored, as that URL plus
		// "/?userId=<id>&appId=1"; otherwise the WebView stays empty.
		if(!TextUtils.isEmpty(SpManager.getInstance().getUrl())){
			new GetHttpStatusTask().execute(SpManager.getInstance().getUrl() + "/" + "?userId=" + SpManager.getInstance().getUserId()+"&appId=1");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls addMessageCount with count 0 for types 1, 2 and 3 on every resume.
		for (int i = 1; i < 4; i++) {
			SpManager.addMessageCount(getBaseContext(), true, i, 0);
		}
	}

	// 会话cookie和定位只给经销商页面所在的主机
	private boolean isDealerHost(String url) {
		return TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(SpManager.getInstance().getUrl()).getHost());
	}

	/**
	 * Returns the status code of a HEAD request, or -1 when the request throws IOException.
	 */
	private int getRespStatus(String urls) {
		int code = -1;
		try {
			HttpHead request = new HttpHead(urls);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);
			code = response.getStatusLine().getStatusCode();
		} catch (IOException e) {
		}
		return code;
	}

	/**
	 * Only 404 shows the not-found page; any other code, including -1 from a failed check, gets
	 * fresh cookies and loads the URL.
	 */
	private void loadUrl(WebView w, String url, int statusCode) {
		if (statusCode == 404) {
			w.stopLoading();
			w.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			w.loadUrl("file:///android_asset/page_not_fond.html");
		} else {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeAllCookie();
			ArrayList<String> cookies = SpManager.getCdtAppOrMicroCookie();
			if (!cookies.isEmpty() && isDealerHost(url)) {
				for(String cookie : cookies){
					cookieManager.setCookie(url,"cdtAppOrMicroCookie=" + cookie);
				}
			}
			cookieSyncManager.sync();
			w.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		String url = mDealerWebView.getUrl();
		if(TextUtils.isEmpty(url)){
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}else if(url.startsWith("file")){
			if (mDealerWebView.canGoBack()) {
				mDealerWebView.goBack();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		}else if(url.contains("#")){
			url = url.substring(0,url.lastIndexOf("#"));
			new GetHttpStatusTask().execute(url);
		}else if(url.contains(".html") || url.contains(".jsp")){
			url = url.substring(0,url.lastIndexOf("/"));
			new GetHttpStatusTask().execute(url+"/"+"?userId="+SpManager.getInstance().getUserId()+"&appId=1");
		}else{
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	/**
	 * Keeps the URL from doInBackground so onPostExecute loads the same URL on the UI thread; only
	 * the first argument is used.
	 */
	class GetHttpStatusTask extends AsyncTask<String, Integer, Integer> {
		private String url;

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			loadUrl(mDealerWebView, url, result);
		}

		@Override
		protected Integer doInBackground(String... params) {
			url = params[0];
			return getRespStatus(url);
		}
	}

}
