/*
 * Hosts the driving-statistics fragment in a single container and connects it to a bound
 * RefreshService. onCreate places DriverStatisticFragment, binds the service and, once the binder
 * arrives, lets the fragment start refreshing if the user is logged in and bound. startRequest,
 * stopRequest and queryBean all go through mRefreshServiceBinder and silently do nothing while it
 * is null. queryBean reads one week's StatisticBean locally, then either hands it to the interface
 * registered by setAddViewDataInterface or asks the service to fetch it. The back key and
 * goToLogin add slide transitions around leaving the screen.
 */
package com.client.obd.carshop.statistic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.client.obd.R;
import com.client.obd.carshop.login.LoginActivity;
import com.client.obd.carshop.login.LoginMainFragment;
import com.client.obd.carshop.main.FatherActivity;
import com.client.obd.carshop.main.IMainActivityCallBack;
import com.client.obd.carshop.main.QueryBeanTask;
import com.client.obd.carshop.main.refresh.IRefreshCallBack;
import com.client.obd.carshop.main.refresh.RefreshService;
import com.client.obd.carshop.message.MessageService;
import com.client.obd.carshop.util.CalendarManager;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.database.DBHelper;
import com.client.obd.carshop.util.database.StatisticBean;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;

/**
 * 行车统计界面,用于展示内容,不展示菜单
 *
 */
public class DriverStatisticActivity extends FatherActivity 
		implements IMainActivityCallBack, IRefreshCallBack{
	private static final String TAG = "DriverStatisticActivity";
	private LinearLayout mMainBody;
	private Context mContext;
	private DriverStatisticFragment mDriverStaticFragment;//行车记录
	private LoginMainFragment mLoginMainFragment;
	
	/**
	 * 在行车记录fragment中,用于查询某周的数据
	 */
	private QueryBeanTask.AddViewDataInterface mAddViewDataInterface;
	
	/**
	 * 刷新页面
	 */
	private ServiceConnection mServiceConnection;
	/**
	 * Null until onServiceConnected runs and again after a disconnect, so every caller checks it
	 * before use.
	 */
	private RefreshService.RefreshServiceBinder mRefreshServiceBinder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform requires window features to be
		// requested first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		mContext = this;
		
		mMainBody = (LinearLayout) findViewById(R.id.main_body);
		
		mDriverStaticFragment = new DriverStatisticFragment();
		// Put in place directly, with no back stack entry and no animation, as the screen's first
		// content.
		addFragmentToActivity(mDriverStaticFragment, false, false);
		
		// 启动服务
		mServiceConnection = new ServiceConnection() {//先绑定服务, 连接后启动行车记录刷新
				public void onServiceDisconnected(ComponentName name) {
					mRefreshServiceBinder = null;
				}

				public void onServiceConnected(ComponentName name,
						IBinder service) {
					mRefreshServiceBinder = (RefreshService.RefreshServiceBinder) service;
					
					// The fragment only starts refreshing for a logged-in user whose status is
					// unset or "true", as isLoginAndBind decides.
					if(mDriverStaticFragment != null && isLoginAndBind()){
						mDriverStaticFragment.startRefreshServer();
					}
				}
			};
		// BIND_AUTO_CREATE creates the service if needed, but the binder arrives asynchronously,
		// so requests made before onServiceConnected are dropped.
		bindService(new Intent(this, RefreshService.class),mServiceConnection,
					Context.BIND_AUTO_CREATE);
		
		// 已登录时启动消息服务
		if (SpManager.getIsLogin(mContext)) {
		    startService(new Intent(this, MessageService.class));
		}
	}
	
	public void addFragmentToActivity(Fragment fragment, boolean isBack,
			boolean isUseAnim) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (isUseAnim) {
			// The order is enter and exit, then the pop-enter and pop-exit pair that plays when
			// the back stack is popped.
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
					R.anim.slide_right_in, R.anim.slide_right_out);
		}
		// replace removes whatever fragment the main_body container held before.
		ft.replace(R.id.main_body, fragment);// 将一个fragment放入容器中
		if (isBack) {
			ft.addToBackStack(fragment.getTag());
		}
		// Unlike commit, this does not throw when called after the activity state was saved, but
		// that transaction may then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	public void back() {
		onBackPressed();
		// Plays the slide-right pair, the reverse of the slide-left pair used when moving forward.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	public DBHelper getHelper(Context context) {
		return DBHelper.getHelperInstance(context);
	}
	
	public void setSlidingMenuShow(boolean isShow){
	}
	
	public void toggleSlidingMenu() {
		
	}
	

	@Override
	protected void onDestroy() {
	    // Pairs with the bindService in onCreate. stopService also ends the service if it was
	    // started rather than only bound.
	    unbindService(mServiceConnection);
	    stopService(new Intent(this,RefreshService.class));
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that it always goes through back() and its transition.
		if(keyCode == KeyEvent.KEYCODE_BACK){
	    	back();
	    	return true;
	    }
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * 异步查询某周的数据
	 */
	@Override
	public void queryBean(final int year, final int week) {
		
			QueryBeanTask queryBeanTask = new QueryBeanTask(mContext,
					new QueryBeanTask.QueryBeanCallBack() {
						@Override
						public void onQueryComplete(StatisticBean bean) {
							// A refresh is requested when nothing is stored for the week, or when
							// the stored week is not marked refreshed and lies before the current
							// week per isWeekBefore. A non-refreshed current week is still shown.
							// bean.year and bean.week must be numeric strings for parseInt.
							if (bean == null
									|| (!bean.isRreshed && CalendarManager
											.isWeekBefore(Integer
													.parseInt(bean.year),
													Integer.parseInt(bean.week)))) {
								if(mRefreshServiceBinder != null){
									// The third parameter caps its last field at 4: week 10 gives
									// year + "/10/4", and week 3 gives year + "/3/3". The request
									// is dropped while the binder is not connected.
									mRefreshServiceBinder.
									submitRequest(RefreshService.TYPE_BEHAVOR, new AsynRequestCallback() {
										
										@Override 
										public void onCallback(int ackCode,
												ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
											// Only failure is handled here, by toasting the first
											// wrapper's message. On 200 this callback draws
											// nothing.
											if(ackCode != 200){
												ToastManager.show(mContext, wrapper.get(0).getMessage());
												return;
											}
										}
									},year + "/"+week+"/"+(week>4?4:week));
								}

							} else if (mAddViewDataInterface != null) {
								// The data stays unshown if no interface was registered through
								// setAddViewDataInterface.
								mAddViewDataInterface.addDataToView(bean);
							}
						}
					});
			// The task parameters are, in order, the IMEI from the login info, the year and the
			// week, all as strings.
			queryBeanTask
					.execute(new String[] { SpManager.getInstance().getImei(),
							String.valueOf(year), String.valueOf(week) });
		
	}
	
	@Override
	public void startRequest(int type, AsynRequestCallback callBack,String params) {
		Logger.i("DriverStatisticFragment", "mRefreshServiceBinder:"+mRefreshServiceBinder);
		
		if(mRefreshServiceBinder != null){
			
			mRefreshServiceBinder.submitRequest(type, callBack,params);
		}
	}
	
	@Override
	public void stopRequest(int type){
		if(mRefreshServiceBinder != null){
			
			mRefreshServiceBinder.stopRequest(type);
		}
	}

	@Override
	public void setAddViewDataInterface(QueryBeanTask.AddViewDataInterface addViewDataInterface) {
		this.mAddViewDataInterface = addViewDataInterface;
	}
	
	public boolean isLoginAndBind() {
		// True when logged in and the status is either null or exactly "true". Any other status
		// counts as not bound.
		return (SpManager.getIsLogin(mContext) && (SpManager.getInstance().getStatus() == null
				|| SpManager.getInstance().getStatus().equals("true") ) );
	}
	
	/**
	 * 控制首次点击前往登录
	 */
	public void goToLogin() {
		// Cleared before leaving, so the stored AutoLogin flag reads false from here on.
		SpManager.setAutoLogin(mContext, false);//取消自动登录
		
		Intent i = new Intent(mContext,LoginActivity.class);
		i.putExtra("fromNoLogin", "fromNoLogin");
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		// finish removes this screen, so this instance cannot be returned to from the login
		// screen.
		finish();
	}
}
