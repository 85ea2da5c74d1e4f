package com.amap.api.maps;

/**
 * Stand-in for AMap's map controls and gestures (AMap map SDK, not served by any registry here):
 * the plain map view has none, so the settings are only kept.
 */
public class UiSettings {
	public boolean scaleControlsEnabled;
	public boolean zoomControlsEnabled = true;
	public boolean myLocationButtonEnabled;
	public boolean tiltGesturesEnabled = true;
	public boolean rotateGesturesEnabled = true;
	public boolean scrollGesturesEnabled = true;
	public boolean zoomGesturesEnabled = true;

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
