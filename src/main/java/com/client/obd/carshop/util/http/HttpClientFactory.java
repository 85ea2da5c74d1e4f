/*
 * Builds, on the first call, the one DefaultHttpClient the app shares, and returns that same
 * object on every later call. The client uses 20-second connect and read timeouts, UTF-8 as its
 * content charset, and a pooling connection manager over plain http on port 80 and https on port
 * 443. getInstance is synchronized, so two threads that call it at the same time cannot each build
 * a client and split the cookie store between them.
 */
package com.client.obd.carshop.util.http;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 
 * 功能: 共用的HttpClient .
 * <p/>
 * 类描述: 整个进程只有一个client, 登录时服务器设置的会话cookie(cdtAppOrMicroCookie)保存在它的CookieStore里,
 * 之后的请求都会带上; 连接池可以同时发出多个请求
 * 
 */
public class HttpClientFactory {

	/**
	 * 20 * 1000 ms = 20 s. It is used both as the time to establish a connection and as the
	 * longest wait for data on the socket.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private static DefaultHttpClient mHttpClient;

	public static synchronized DefaultHttpClient getInstance() {
		if (mHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// https 用平台的SSLSocketFactory(旧式的Scheme构造), 证书由系统的信任库校验
			SchemeRegistry schemes = new SchemeRegistry();
			schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// Requests can only use schemes registered above; a URL with any other scheme has no
			// socket factory in this client.
			mHttpClient = new DefaultHttpClient(
					new PoolingClientConnectionManager(schemes), params);
		}
		return mHttpClient;
	}
}
