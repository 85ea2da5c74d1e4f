/*
 * Robolectric tests of the route screen reached from the dashboard's safety panel. They cover the
 * walking route from the phone's GPS fix to the car's last position, the hand-off to an installed
 * navigation app, and the two error messages of a failed route search. The back-end server runs
 * around each test. The phone has GPS on and refuses intents that no installed app resolves, so
 * the navigation button falls back to the route screen unless a test registers a handler. map
 * exposes the map's recorded polylines and markers, and routeTo builds the bundle the dashboard
 * sends.
 */
package com.client.obd.carshop.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.client.obd.R;
import com.client.obd.carshop.main.DashboardSession;
import com.client.obd.carshop.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class RouteSearchActivityTest {

	@Before
	public void startBackEnd() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackEnd() {
		BackendServer.stop();
	}
	/**
	 * The phone's position, used both for the simulated fix and as the route's expected start.
	 */
	private static final double LAT = 39.9087;
	private static final double LNG = 116.3970;

	@Before
	public void phoneWithGpsAndWithoutNavigationApp() {
		Application app = RuntimeEnvironment.getApplication();
		// as on a phone, an intent that no installed app takes is refused
		shadowOf(app).checkActivities(true);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Location is switched on both overall and for GPS, so the fix simulated below is
		// delivered.
		shadowOf(locationManager).setLocationEnabled(true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Test
	public void navigationButtonShowsTheWalkToTheCar() {
		MainActivity main = DashboardSession.logIn("13800000001", "123456");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		// The fix time and elapsed time are set to now, so the fix counts as current.
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		main.findViewById(R.id.main_serurity_layout).performClick();
		assertTrue(Host.until(() -> main.findViewById(R.id.safe_location_layout).getVisibility() == View.VISIBLE, 5000));
		// the car's position, from the back end
		String none = main.getString(R.string.no_location);
		// The time line stops showing no_location once the car's position has come from the
		// server, and the navigation button needs that position.
		assertTrue(Host.until(() -> !((TextView) main.findViewById(R.id.safe_time_text)).getText().toString().equals(none), 10000));
		main.findViewById(R.id.safe_gps).performClick();
		// Host.screen() supplies the failure message if the route screen never opens.
		assertTrue(Host.screen(), Host.until(() -> Host.top() instanceof RouteSearchActivity, 5000));

		AMap map = map((RouteSearchActivity) Host.top());
		// The line appears only once the route answer is in.
		assertTrue(Host.until(() -> map.polylines.size() == 1, 5000));
		List<LatLng> path = map.polylines.get(0).points;
		// The route must start at the phone and end at the car position carried in the intent,
		// within 1e-9.
		assertEquals(LAT, path.get(0).latitude, 1e-9);
		assertEquals(LNG, path.get(0).longitude, 1e-9);
		Bundle car = Host.top().getIntent().getBundleExtra("location");
		assertEquals(Double.parseDouble(car.getString("car_lat")), path.get(path.size() - 1).latitude, 1e-9);
		assertEquals(Double.parseDouble(car.getString("car_lng")), path.get(path.size() - 1).longitude, 1e-9);
		assertEquals(2, map.markers.size());
	}

	@Test
	public void navigationButtonHandsTheCarToTheNavigationAppWhenInstalled() {
		ComponentName navigator = new ComponentName("com.autonavi.minimap", "com.autonavi.minimap.Navigator");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("androidamap");
		// Registers an activity for the navigation scheme, so that with checkActivities on, the
		// button's intent now resolves.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(navigator);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(navigator, filter);
		MainActivity main = DashboardSession.logIn("13800000001", "123456");
		main.findViewById(R.id.main_serurity_layout).performClick();
		String none = main.getString(R.string.no_location);
		assertTrue(Host.until(() -> !((TextView) main.findViewById(R.id.safe_time_text)).getText().toString().equals(none), 10000));

		main.findViewById(R.id.safe_gps).performClick();
		// Reads the started intent without taking it off the queue.
		Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("com.autonavi.minimap", navigation.getPackage());
		assertEquals("androidamap", navigation.getData().getScheme());
		// Only checks that the car's latitude is carried in the query.
		assertTrue(navigation.getData().getQueryParameter("lat").length() > 0);
		// After half a second the dashboard is still on top, so the route screen did not open as
		// well.
		Host.run(500);
		assertTrue(Host.top() instanceof MainActivity);
	}

	@Test
	public void searchWithoutNetworkShowsTheNetworkMessage() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, so the route screen shows the network message
		// instead of searching.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		RouteSearchActivity route = Robolectric.buildActivity(RouteSearchActivity.class, routeTo("39.9168", "116.4210")).setup().get();
		Host.run(200);
		assertEquals(route.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		assertEquals(0, map(route).polylines.size());
	}

	@Test
	public void searchTheServiceRefusesShowsTheOtherMessage() {
		// A latitude of 91 lies outside the valid range, so the search is refused for a reason
		// other than the network.
		RouteSearchActivity route = Robolectric.buildActivity(RouteSearchActivity.class, routeTo("91", "116.4210")).setup().get();
		Host.run(200);
		assertEquals(route.getString(R.string.error_other), ShadowToast.getTextOfLatestToast());
		// Neither failure draws a line.
		assertEquals(0, map(route).polylines.size());
	}

	/** The intent that the dashboard's navigation button gives the route screen. */
	private static Intent routeTo(String carLat, String carLng) {
		// The phone's position is put in as doubles and the car's as strings.
		Bundle bd = new Bundle();
		bd.putDouble("location_lat", LAT);
		bd.putDouble("location_lng", LNG);
		bd.putString("car_lng", carLng);
		bd.putString("car_lat", carLat);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RouteSearchActivity.class);
		i.putExtra("location", bd);
		return i;
	}

	private static AMap map(RouteSearchActivity route) {
		return ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}
}
