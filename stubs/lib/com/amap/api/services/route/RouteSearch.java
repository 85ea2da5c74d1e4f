package com.amap.api.services.route;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for AMap's route search (AMap search SDK, whose route server can't be had here). It
 * computes a walking path itself, straight from the start to the target (there is no road data),
 * and answers later on the main thread through the listener with the old result codes: 0 for
 * success, 27 when the phone has no network (the real search asks its server), INVALID_QUERY when
 * the query lacks a start or target on the globe. The code for a bad key (32) never comes, as no
 * key is checked.
 */
public class RouteSearch {
	private static final int SUCCESS = 0;
	private static final int INVALID_QUERY = 1;
	private static final int NETWORK_ERROR = 27;

	private final Handler mHandler;
	private final ConnectivityManager mConnectivity;
	private OnRouteSearchListener mListener;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint mFrom;
		private final LatLonPoint mTo;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			mFrom = from;
			mTo = to;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo mFromAndTo;

		/**
		 * The mode picks among walking styles; there is one way to walk a straight line.
		 */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			mFromAndTo = fromAndTo;
		}
	}

	public RouteSearch(Context context) {
		mHandler = new Handler(context.getMainLooper());
		mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		mListener = listener;
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				NetworkInfo network = mConnectivity.getActiveNetworkInfo();
				if (network == null || !network.isConnected()) {
					mListener.onWalkRouteSearched(null, NETWORK_ERROR);
					return;
				}
				if (query == null || query.mFromAndTo == null || !isOnGlobe(query.mFromAndTo.mFrom)
						|| !isOnGlobe(query.mFromAndTo.mTo)) {
					mListener.onWalkRouteSearched(null, INVALID_QUERY);
					return;
				}
				LatLonPoint from = query.mFromAndTo.mFrom;
				LatLonPoint to = query.mFromAndTo.mTo;
				List<WalkPath> paths = new ArrayList<WalkPath>();
				paths.add(new WalkPath(Arrays.asList(from, to)));
				mListener.onWalkRouteSearched(new WalkRouteResult(paths, from, to), SUCCESS);
			}
		});
	}

	private static boolean isOnGlobe(LatLonPoint point) {
		return point != null && point.getLatitude() >= -90 && point.getLatitude() <= 90
				&& point.getLongitude() >= -180 && point.getLongitude() <= 180;
	}
}
