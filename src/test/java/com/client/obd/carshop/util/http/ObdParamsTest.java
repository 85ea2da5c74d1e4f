/*
 * Fills ObdParams through putParam, then checks getUrlParam's query string against an exact url
 * and parses convertParamsToEntity(true)'s body as JSON.
 */
package com.client.obd.carshop.util.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

/**
 * ObdParams as ObdHttpRequest uses it: a GET appends getUrlParam() to the url, a POST whose
 * Content-Type holds "json" (every request's compositeHead) sends convertParamsToEntity(true).
 */
public class ObdParamsTest {

	@Test
	public void getAppendsEncodedQueryInPutOrder() {
		ObdParams params = new ObdParams();
		params.putParam("name", "CDT");
		params.putParam("version", "1.0 测试&x");
		String url = "http://api.service.example/vmc/ws/0.1/apk/check-new";
		url += params.getUrlParam();
		// The expected url shows the put order kept, a leading ?, a space as +, and the Chinese
		// text and & percent-escaped as UTF-8.
		assertEquals("http://api.service.example/vmc/ws/0.1/apk/check-new"
				+ "?name=CDT&version=1.0+%E6%B5%8B%E8%AF%95%26x", url);
	}

	@Test
	public void jsonPostIsUtf8JsonObject() throws Exception {
		ObdParams params = new ObdParams();
		params.putParam("userId", "7");
		params.putParam("nickname", "小王");
		StringEntity entity = params.convertParamsToEntity(true);
		JsonObject body = JsonParser.parseString(EntityUtils.toString(entity))
				.getAsJsonObject();
		assertEquals("7", body.get("userId").getAsString());
		// The Chinese value reads back intact only if the entity's declared charset matches its
		// bytes.
		assertEquals("小王", body.get("nickname").getAsString());
		// Two keys means nothing was added beyond what was put.
		assertEquals(2, body.size());
	}
}
