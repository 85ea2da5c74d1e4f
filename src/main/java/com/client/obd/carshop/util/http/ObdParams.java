/*
 * Collects request parameters in insertion order and renders them either as a URL query suffix or
 * as a POST body. The query suffix and the form body both come from getQuery: keys and values are
 * URL-encoded as UTF-8 and joined with & in the order they were added. The JSON body instead
 * writes the raw values as string properties of one object.
 */
package com.client.obd.carshop.util.http;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * 
 * 功能: 请求参数 .
 * <p/>
 * 类描述: 按加入的顺序保存参数; get请求拼到url后面, post请求转为json或表单
 * 
 */
public class ObdParams {

	private static final String CHARSET = "UTF-8";

	private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	/**
	 * 功能: 加入参数, 值为null的参数不发送 .
	 */
	public void putParam(String key, String value) {
		// Skipping null means getQuery and the JSON body never meet a null value. Putting an
		// existing key again replaces its value but keeps its original position.
		if (value != null) {
			mParams.put(key, value);
		}
	}

	/**
	 * 功能: get请求的参数 .
	 * 
	 * @return 形如?k1=v1&k2=v2, 已做url编码; 没有参数时为空串
	 */
	public String getUrlParam() {
		String query = getQuery();
		// Example: putParam("a","1 2") then putParam("b","x") gives ?a=1+2&b=x. With no parameters
		// the result is "", so appending it leaves the URL unchanged.
		return query.length() == 0 ? "" : "?" + query;
	}

	/**
	 * 功能: post请求的内容 .
	 * 
	 * @param jsonMode true: json对象; false: 表单
	 */
	public StringEntity convertParamsToEntity(boolean jsonMode) {
		if (jsonMode) {
			JsonObject json = new JsonObject();
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				json.addProperty(param.getKey(), param.getValue());
			}
			return new StringEntity(json.toString(), ContentType.create(
					"application/json", CHARSET));
		}
		return new StringEntity(getQuery(), ContentType.create(
				"application/x-www-form-urlencoded", CHARSET));
	}

	private String getQuery() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : mParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(param.getKey())).append('=')
					.append(encode(param.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, CHARSET);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available on the Java platform, so this branch is not reached in
			// practice.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return mParams.toString();
	}
}
