package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's share service factory (Umeng social SDK, not served by any registry here):
 * one service for each descriptor.
 */
public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}
}
