package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Stand-in for AMap's walking route answer (AMap search SDK, not served by any registry here): the
 * paths that RouteSearch computed for a start and a target.
 */
public class WalkRouteResult {
	private final List<WalkPath> mPaths;
	private final LatLonPoint mStartPos;
	private final LatLonPoint mTargetPos;

	WalkRouteResult(List<WalkPath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
		mPaths = paths;
		mStartPos = startPos;
		mTargetPos = targetPos;
	}

	public List<WalkPath> getPaths() {
		return mPaths;
	}

	public LatLonPoint getStartPos() {
		return mStartPos;
	}

	public LatLonPoint getTargetPos() {
		return mTargetPos;
	}
}
