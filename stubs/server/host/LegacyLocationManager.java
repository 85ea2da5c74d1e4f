package host;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's LocationManager for an app that targets SDK 19: Android keeps refusing GpsStatus
 * listeners only to apps that target SDK 31 or later, while Robolectric's own shadow refuses them on
 * every app from SDK 31 on. Here the listener is accepted and removed as a phone would; the host
 * never reports a GPS start or stop, so it is not called.
 */
@Implements(LocationManager.class)
public class LegacyLocationManager extends ShadowLocationManager {

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
