/*
 * Base class for the request classes. startRequest first hands the parameters to compositeParams,
 * then gets headers from compositeHead and passes the callback, headers and optional dialog to the
 * subclass's request. This order means compositeParams always runs before compositeHead and
 * request. Subclasses parse success bodies themselves in convertJsonToObject, while error bodies
 * share one parser here that always returns a wrapper with a non-null message.
 */
package com.client.obd.carshop.util.http;

import android.app.Dialog;

import com.client.obd.carshop.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 
 * 功能: 所有请求类的父类 .
 * <p/>
 * 类描述: 子类组装参数(compositeParams)和请求头(compositeHead), 发出请求(request),
 * 并把返回的json转为对象(convertJsonToObject)
 * 
 */
public abstract class ObdHttpRequestProxy<T> {

	private static final String TAG = "ObdHttpRequestProxy";

	private static final String NET_ERROR = "网络不给力，请稍候再试";

	/**
	 * 
	 * 功能: 返回结果的父类, 服务器的提示信息在message中 .
	 * 
	 */
	public static class ObdResponseWrapper {
		public String message;

		public String getMessage() {
			return message;
		}
	}

	/**
	 * 功能: 发出请求 .
	 * 
	 * @param cb 回调对象
	 * @param dialog 请求时显示的dialog, 可以为null
	 * @param params 请求参数
	 */
	public void startRequest(AsynRequestCallback cb, Dialog dialog, T... params) {
		// Runs first, so anything compositeParams stores is already in place when compositeHead
		// and request are called.
		compositeParams(params);
		request(cb, compositeHead(), dialog);
	}

	/**
	 * 功能: 组装请求参数, 由子类实现 .
	 */
	public void compositeParams(T... params) {
	}

	public abstract Header[] compositeHead();

	public abstract void request(AsynRequestCallback cb, Header[] headers,
			Dialog dialog);

	public abstract ArrayList<ObdResponseWrapper> convertJsonToObject(
			String json);

	/**
	 * 功能: 把出错时返回的json转为对象 .
	 * 
	 * @param json 形如[{"message":"..."}]的数组, 取第一项; 也可以是单个对象
	 * @return message不为null的结果, 无法解析时为网络出错的提示
	 */
	public ObdResponseWrapper convertErrorJsonToObject(String json) {
		ObdResponseWrapper wrapper = null;
		try {
			JsonElement element = JsonParser.parseString(json);
			// Example: [{"message":"x"}] uses element 0 and {"message":"x"} is used as it is. An
			// empty array [] stays an array, which Gson cannot map to an object; Gson reports that
			// as a parse error and the result is NET_ERROR.
			if (element.isJsonArray() && element.getAsJsonArray().size() > 0) {
				element = element.getAsJsonArray().get(0);
			}
			wrapper = new Gson().fromJson(element, ObdResponseWrapper.class);
		} catch (JsonParseException e) {
			Logger.e(TAG, e);
		}
		// Also covers valid JSON with no message field, such as {"code":1}, so callers never get a
		// null message.
		if (wrapper == null || wrapper.message == null) {
			wrapper = new ObdResponseWrapper();
			wrapper.message = NET_ERROR;
		}
		return wrapper;
	}
}
