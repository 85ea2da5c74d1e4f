package com.amap.api.maps.model;

/**
 * Stand-in for AMap's camera position (AMap map SDK, not served by any registry here): where the
 * map looks, at which zoom, tilt and bearing.
 */
public class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	private CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static class Builder {
		private LatLng mTarget;
		private float mZoom;
		private float mTilt;
		private float mBearing;

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public Builder tilt(float tilt) {
			mTilt = tilt;
			return this;
		}

		public Builder bearing(float bearing) {
			mBearing = bearing;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(mTarget, mZoom, mTilt, mBearing);
		}
	}
}
