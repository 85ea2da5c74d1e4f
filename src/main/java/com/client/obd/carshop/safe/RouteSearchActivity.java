/*
 * Draws a walking route on an AMap map from the user's location to the parked car. The launching
 * intent carries a "location" bundle: the user's latitude and longitude as doubles and the car's
 * as strings. onCreate reads them and starts an asynchronous walk search. Its listener draws the
 * first path and zooms to it, or shows a toast chosen by the result code. Both the on-screen back
 * button and system back finish the screen with a slide animation.
 */
package com.client.obd.carshop.safe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.client.obd.R;
import com.client.obd.carshop.main.FatherActivity;
import com.client.obd.carshop.util.ToastManager;

/**
 * 路线查询
 * 
 * */
public class RouteSearchActivity extends FatherActivity {
	private Context mContext;
	private AMap mAmap;// 地图控制器对象
	private Double mLocationLat;
	private Double mLocationLng;
	private Double mCarLat;
	private Double mCarLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView; Android throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.route_layout);
		mContext = this;
		Button back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mAmap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// The intent must carry this bundle, otherwise the reads below throw NullPointerException.
		Bundle bd = getIntent().getBundleExtra("location");
		// getDouble returns 0.0 when the key is absent, so a missing user position silently
		// becomes 0,0.
		mLocationLat = bd.getDouble("location_lat");
		mLocationLng = bd.getDouble("location_lng");
		// Car coordinates arrive as strings; a null value throws NullPointerException and
		// non-numeric text throws NumberFormatException.
		mCarLat = Double.parseDouble(bd.getString("car_lat"));
		mCarLng = Double.parseDouble(bd.getString("car_lng"));
		

		RouteSearch routeSearch = new RouteSearch(mContext);
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

				// Result codes are handled as 0 for success, 27 for the network-error message, 32
				// for the key-error message, and anything else for a generic error.
				if (rCode == 0) { // 返回结果成功
					if (result != null && result.getPaths() != null
							&& result.getPaths().size() > 0) {
						WalkPath walkPath = result.getPaths().get(0);

						// Clearing first stops overlays from earlier results stacking up on the
						// map.
						mAmap.clear();
						WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
								mContext, mAmap, walkPath,
								result.getStartPos(), result.getTargetPos());
						walkRouteOverlay.removeFromMap();
						walkRouteOverlay.addToMap();
						// Moves the camera so the whole route fits on screen.
						walkRouteOverlay.zoomToSpan();
					} else {
						ToastManager.show(mContext, R.string.no_result);
					}
				} else if (rCode == 27) {
					ToastManager.show(mContext, R.string.error_network);
				} else if (rCode == 32) {
					ToastManager.show(mContext, R.string.error_key);
				} else {
					ToastManager.show(mContext, R.string.error_other);
				}
			}

			// Left empty because only a walk query is ever issued.
			@Override
			public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

			}

			@Override
			public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
			}
		});

		LatLonPoint startPoint = new LatLonPoint(mLocationLat, mLocationLng);
		LatLonPoint endPoint = new LatLonPoint(mCarLat, mCarLng);
		// The user is the start and the car the end, so the route leads from the user to the car.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

		// fromAndTo包含路径规划的起点和终点
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
				fromAndTo, 0);

		// Returns at once; the result arrives later in onWalkRouteSearched.
		routeSearch.calculateWalkRouteAsyn(query);// 开始算路
	}
	
	@Override
	public void onBackPressed() {
		// The slide animation is set right after finish so it applies to this screen's exit.
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
	
}
