/*
 * Shows the same user-to-car walking route inside a fragment, using a MapView from the layout.
 * MapView lifecycle calls are never made directly: each fragment callback posts a message to
 * mMapViewHandler with a 500 ms delay, and the handler forwards it to the MapView. The resume
 * message also sets the title, reads coordinates from the fragment arguments and starts the walk
 * search. Create is queued in onActivityCreated, before any resume, so with equal delays it is
 * handled first.
 */
package com.client.obd.carshop.safe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.util.ToastManager;

/**
 * 路线查询
 * 
 * */
public class RouteSearchFragment extends FatherFragment {
	private AMap mAmap;// 地图控制器对象
	private MapView mMapView;
	private Double mLocationLat;
	private Double mLocationLng;
	private Double mCarLat;
	private Double mCarLng;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * map calls run on that thread.
	 */
	private Handler mMapViewHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Messages handled before onActivityCreated assigns mMapView are dropped.
			if(mMapView != null){
				switch (msg.what) {
				case MainActivity.MAPVIEW_ONCREAT:
					// msg.obj is the saved-state Bundle, which is null on a first creation.
					mMapView.onCreate((Bundle) msg.obj);
					break;
				// All route setup lives here, so every resume re-reads the arguments and re-runs
				// the search; the clear in the callback keeps the overlays from piling up.
				case MainActivity.MAPVIEW_ONRESUNE:
					mMapView.onResume();
					mTitle.setText(getString(R.string.car_safe));
					mRightTitle.setVisibility(View.GONE);
					
					mAmap = mMapView.getMap();
					// Requires arguments with location_lat, location_lng, car_lat and car_lng.
					// Missing arguments throw NullPointerException, and the car strings must parse
					// as doubles.
					Bundle bd = getArguments();
					mLocationLat = bd.getDouble("location_lat");
					mLocationLng = bd.getDouble("location_lng");
					mCarLat = Double.parseDouble(bd.getString("car_lat"));
					mCarLng = Double.parseDouble(bd.getString("car_lng"));
					

					RouteSearch routeSearch = new RouteSearch(mContext);
					routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

						@Override
						public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

							// Codes are 0 for success, 27 for network, 32 for key, and anything
							// else for a generic error.
							if (rCode == 0) { // 返回结果成功
								if (result != null && result.getPaths() != null
										&& result.getPaths().size() > 0) {
									WalkPath walkPath = result.getPaths().get(0);

									mAmap.clear();
									WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
											mContext, mAmap, walkPath,
											result.getStartPos(), result.getTargetPos());
									walkRouteOverlay.removeFromMap();
									walkRouteOverlay.addToMap();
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

						@Override
						public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

						}

						@Override
						public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
						}
					});

					LatLonPoint startPoint = new LatLonPoint(mLocationLat, mLocationLng);
					LatLonPoint endPoint = new LatLonPoint(mCarLat, mCarLng);
					RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

					// fromAndTo包含路径规划的起点和终点
					RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
							fromAndTo, 0);

					routeSearch.calculateWalkRouteAsyn(query);// 开始算路
					break;
				// mMapView is never cleared, so this delayed destroy still reaches the view after
				// the fragment's own onDestroy.
				case MainActivity.MAPVIEW_ONDESTORY:
					mMapView.onDestroy();
					break;
				case MainActivity.MAPVIEW_ONPAUSE:
					mMapView.onPause();
					break;
				case MainActivity.MAPVIEW_ONSAVEINSTANCESTATE:
					mMapView.onSaveInstanceState((Bundle) msg.obj);
					break;
				}
			}
		}
		
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setLayout(R.layout.route_layout);
		
		// Assigned before the first message is sent, so the handler's null check passes from here
		// on.
		mMapView = (MapView) mBodyView.findViewById(R.id.map);
		Message msg = new Message();
		msg.what = MainActivity.MAPVIEW_ONCREAT;
		msg.obj = savedInstanceState;
		// The delay defers MapView creation by 500 ms; the saved state travels in the message.
		mMapViewHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// MapView destruction happens 500 ms after the fragment is destroyed, through the handler.
		mMapViewHandler.sendEmptyMessageDelayed(MainActivity.MAPVIEW_ONDESTORY, 500);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Called directly, not through the handler; this throws NullPointerException if it runs
		// before onActivityCreated sets mMapView.
		mMapView.onLowMemory();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Without this removal, a pause inside the 500 ms window could be followed by a stale
		// resume that runs route setup after the pause.
		mMapViewHandler.removeMessages(MainActivity.MAPVIEW_ONRESUNE);// 未执行的恢复消息在onResume时重发
		mMapViewHandler.sendEmptyMessageDelayed(MainActivity.MAPVIEW_ONPAUSE, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume schedules the full route setup in the handler.
		mMapViewHandler.sendEmptyMessageDelayed(MainActivity.MAPVIEW_ONRESUNE, 500);
	}
}
