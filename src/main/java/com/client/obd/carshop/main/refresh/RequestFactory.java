/*
 * Maps a RefreshService type constant to a new request object for that type.
 * RefreshService.startRequest calls it on every poll, so no request instance is reused. Any value
 * other than the four type constants returns null.
 */
package com.client.obd.carshop.main.refresh;

import com.client.obd.carshop.main.refresh.requests.GetDrivingBehavorRequest;
import com.client.obd.carshop.main.refresh.requests.GetLastDiagnosisRequest;
import com.client.obd.carshop.main.refresh.requests.GetSafeInfoRequest;
import com.client.obd.carshop.main.refresh.requests.GetStatisticRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

public class RequestFactory {

	public static ObdHttpRequestProxy<String> getRequest(int type) {
		ObdHttpRequestProxy<String> request = null;
		switch (type) {
		case RefreshService.TYPE_STATISTIC:
			request = new GetStatisticRequest();
			break;
		case RefreshService.TYPE_SAFE:
			request = new GetSafeInfoRequest();
			break;
		case RefreshService.TYPE_DIAGNOSIS:
			request = new GetLastDiagnosisRequest();
			break;
		case RefreshService.TYPE_BEHAVOR:
			request = new GetDrivingBehavorRequest();
			break;
		}
		return request;
	}
}
