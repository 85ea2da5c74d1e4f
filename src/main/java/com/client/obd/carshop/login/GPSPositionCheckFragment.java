/*
 * Login step that shows the bound vehicle's last reported position on an AMap view and lets the
 * user confirm it to finish binding. onCreateView builds the map. onActivityCreated wires the
 * title, the two request callbacks and the buttons. onResume and the refresh button fetch the
 * position through GetPositionRequest, and mGetPostionCallBack draws the result. The next button
 * sends a "verifyLocation" BindStepRequest, and its callback opens MainActivity. MapView lifecycle
 * calls are forwarded either directly or through mMapViewHandler.
 */
package com.client.obd.carshop.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.client.obd.R;
import com.client.obd.carshop.login.requests.BindStepRequest;
import com.client.obd.carshop.login.requests.GetPositionRequest;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.Util;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Needs a host activity that implements ILoginCallback, because onAttach casts it without a check.
 */
public class GPSPositionCheckFragment extends FatherFragment {
	private static final String TAG = "GPSPositionCheckFragment";
	private AMap mSecurityMap;
	private TextView mLocationText;
	private ILoginCallback mCallback;
	
	private ImageButton mRefreshBtn;
	
	private AsynRequestCallback mGetPostionCallBack;
	private AsynRequestCallback mSetBindStepCallback;
	
	private MapView mMapView;
	
	/**
	 * Message codes for mMapViewHandler, each mapped to the MapView lifecycle call of the same
	 * name.
	 */
	public static final int MAPVIEW_ONCREAT = 0;
	public static final int MAPVIEW_ONRESUNE = 1;
	public static final int MAPVIEW_ONDESTORY = 2;
	public static final int MAPVIEW_ONPAUSE = 3;
	public static final int MAPVIEW_ONSAVEINSTANCESTATE = 4;
	
	/**
	 * Read from the "isSet" argument. When true, the right title stays hidden.
	 */
	private boolean isSet;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d(TAG, "onAttach");
		mCallback = (ILoginCallback)activity; 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(TAG, "onActivityCreated");
		init();
		setEvent();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		super.setLayout(R.layout.login_gps_position_check);
		// The map view comes from the body layout set just above, so setLayout must run before
		// this lookup. MapView.onCreate gets the saved state before setMapConfig asks it for the
		// map.
		mMapView = (MapView) mBodyView.findViewById(R.id.login_gps_position_map);
		mMapView.onCreate(savedInstanceState);
		setMapConfig();
		return view;
	}
	
	/**
	 * Locks the map to panning only. Zoom, tilt and rotate gestures and all on-screen controls are
	 * off, so the zoom level set by the camera updates stays fixed.
	 */
	private void setMapConfig() {
	    mSecurityMap = mMapView.getMap();
	    mSecurityMap.setOnMapClickListener(new AMap.OnMapClickListener(){
			@Override
			public void onMapClick(LatLng arg0) {
//				地图点击事件
			}
	    	
	    });
	    mSecurityMap.getUiSettings().setScaleControlsEnabled(false);
	    mSecurityMap.getUiSettings().setZoomControlsEnabled(false);
	    mSecurityMap.getUiSettings().setMyLocationButtonEnabled(false);
	    mSecurityMap.getUiSettings().setTiltGesturesEnabled(false);
	    mSecurityMap.getUiSettings().setRotateGesturesEnabled(false);
	    mSecurityMap.getUiSettings().setScrollGesturesEnabled(true);
	    mSecurityMap.getUiSettings().setZoomGesturesEnabled(false);
	    
	}
	
	
	/*
	 * 处理mapview生命周期
	 */
	
	private Handler mMapViewHandler = new Handler(){
		// Every case is skipped once mMapView is null. Bundle-carrying messages expect msg.obj to
		// be the state Bundle.
		@Override
		public void handleMessage(Message msg) {
			if(mMapView!=null){
				switch(msg.what){
				case MAPVIEW_ONCREAT:
					mMapView.onCreate((Bundle) msg.obj);
					break;
				case MAPVIEW_ONDESTORY:
					mMapView.onDestroy();
					break;
				case MAPVIEW_ONPAUSE:
					mMapView.onPause();
					break;
				case MAPVIEW_ONRESUNE:
					mMapView.onResume();
					break;
				case MAPVIEW_ONSAVEINSTANCESTATE:
					mMapView.onSaveInstanceState((Bundle) msg.obj);
					break;
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears any pending destroy first, so that only one delayed MapView.onDestroy runs, one
		// second after the fragment itself is destroyed.
		mMapViewHandler.removeMessages(MAPVIEW_ONDESTORY);
		mMapViewHandler.sendEmptyMessageDelayed(MAPVIEW_ONDESTORY, 1000);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}
	
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
		// Fetches the position on every resume, not just the first. mGetPostionCallBack is already
		// set, because onActivityCreated runs before onResume.
		getPositionRequest(SpManager.getInstance().getVehicleId());
	}
	
	void getPositionRequest(String vehicleId) {
		// Each request gets its own LoadingDialog. The response goes to mGetPostionCallBack.
		new GetPositionRequest().startRequest(mGetPostionCallBack, new LoadingDialog(mContext, R.style.my_dialog_style), vehicleId);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Message msg = new Message();
		msg.what = MAPVIEW_ONSAVEINSTANCESTATE;
		msg.obj = outState;
		// The MapView writes into this same outState now, through the handler, before the state is kept.
		mMapViewHandler.dispatchMessage(msg);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tells the host which login step is showing each time this fragment starts.
		mCallback.setCurrentShowFragment(this);
	}
	
	private void init() {
		
		mTitle.setText(mContext.getResources().getString(R.string.login_gps_check_title));
		mRightTitle.setVisibility(View.GONE);
		
		// With no arguments, the right title stays GONE from the line above. With arguments but no
		// "isSet" key, the default of false makes it visible.
		if (getArguments() != null) {
			
			isSet = getArguments().getBoolean("isSet", false);
			if (isSet) {
				mRightTitle.setVisibility(View.GONE);
			} else {
				mRightTitle.setVisibility(View.VISIBLE);
			}
		}
		
		mGetPostionCallBack = new AsynRequestCallback(){
			@Override
			public void onCallback(int ackCode,
					ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				// On success, the first wrapper is cast to the position bean. On failure, the
				// camera moves to a fixed point at zoom 14 and the first wrapper's message is
				// shown.
				if(ackCode == HttpURLConnection.HTTP_OK){
					GetPositionRequest.GetPostionStatusBean getPositionBean = (GetPositionRequest.GetPostionStatusBean) wrapper.get(0);
					setPostionData(getPositionBean);
				}else{
					mSecurityMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(//设置地图中心点  
				            new LatLng(39.915198, 116.403838))
				            .zoom(14)//地图放大比例  
				            .bearing(0)//地图旋转角度  
				            .tilt(0)//地图倾斜角度  
				            .build()));
					ToastManager.show(mContext, wrapper.get(0).getMessage());
				}
			}
			
		};
		
		mSetBindStepCallback = new AsynRequestCallback(){

			@Override
			public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				// On success, stores status "true", opens MainActivity with a slide-left
				// animation, then lets the host finish the login flow through setJump.
				if(ackCode == HttpURLConnection.HTTP_OK){
					ToastManager.show(mContext, "设置绑定成功！");
					SpManager.getInstance().setStatus("true");
					getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					mCallback.setJump();
				}else{
					ToastManager.show(mContext, wrapper.get(0).getMessage());
				}
			}
			
		};
	}
	
	/**
	 * The text is always updated. The marker and camera move only when both lat and lng are
	 * non-null and non-empty.
	 */
	private void setPostionData(GetPositionRequest.GetPostionStatusBean position){
		String address = position.getAddress();
		String time = position.getTime();
		String lat = position.getLat();
		String lng = position.getLng();
		
		mLocationText.setText(getLocationString(address, time));
		if(lat != null && !lat.equals("") && lng !=null && !lng.equals("")){
			// Clearing first keeps a repeated refresh from stacking car markers.
			mSecurityMap.clear();
			mSecurityMap.addMarker(new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_car))
			.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
			mSecurityMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(//设置地图中心点  
		            new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
		            .zoom(14)//地图放大比例  
		            .bearing(0)//地图旋转角度  
		            .tilt(0)//地图倾斜角度  
		            .build()));
		}
	}
	
	/**
	 * Appends the formatted date after two spaces and styles only that tail. For example, location
	 * "AB" with formatted date d spans [4, 4 + d.length()) at 14dp in the date colour. A null date
	 * yields the location alone.
	 */
	private SpannableString getLocationString(String location,String date){
		SpannableString msp;
		if(date!=null){
			msp = new SpannableString(location + "  " + Util.getDateString(mContext, date));
			msp.setSpan(new AbsoluteSizeSpan(14, true), (location + "  ").length(),
					(location + "  " + Util.getDateString(mContext, date)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_gps_position_description_datecolor)), (location + "  ").length(),
					(location + "  " + Util.getDateString(mContext, date)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			msp = new SpannableString(location);
		}
		return msp;
	}
	
	/**
	 * Finds mLocationText here, which setPostionData depends on. This runs from onActivityCreated,
	 * before onResume sends the first request.
	 */
	private void setEvent() {
		mRefreshBtn = (ImageButton) mBodyView.findViewById(R.id.login_gps_refresh_button);
		mRefreshBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getPositionRequest(SpManager.getInstance().getVehicleId());
			}
			
		});
		mLocationText = (TextView) mBodyView.findViewById(R.id.login_gps_position_text);
		Button nextBtn = (Button) mBodyView.findViewById(R.id.login_gps_position_nextbtn);
		nextBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//切入主界面
				setBindStepRequest();
			}
			
		});
		
		
	}
	
	void setBindStepRequest() {
		// Sends the stored user id with the step name "verifyLocation". The result goes to
		// mSetBindStepCallback.
		new BindStepRequest().startRequest(mSetBindStepCallback, new LoadingDialog(mContext, R.style.my_dialog_style),SpManager.getInstance().getUserId(),"verifyLocation");

	}

}
