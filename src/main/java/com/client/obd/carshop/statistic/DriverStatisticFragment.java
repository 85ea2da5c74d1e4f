/*
 * Driving statistics screen: a header with total mileage and remaining fuel, and a pager of weekly
 * driving data. onResume registers the fragment as the activity's AddViewDataInterface and as the
 * database listener, jumps to the current week and starts two refresh requests. The statistic
 * reply fills the header directly, while behaviour data is written to the database and reaches the
 * page through onDataBaseChanged, queryBean and addDataToView. The arrows move the (mYear,
 * position) week through the MyViewFlipper listener, and getFlipperView builds a page for it.
 */
package com.client.obd.carshop.statistic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.IMainActivityCallBack;
import com.client.obd.carshop.main.MyViewFlipper;
import com.client.obd.carshop.main.MyViewFlipper.OnViewFlipperListener;
import com.client.obd.carshop.main.QueryBeanTask.AddViewDataInterface;
import com.client.obd.carshop.main.refresh.IRefreshCallBack;
import com.client.obd.carshop.main.refresh.RefreshService;
import com.client.obd.carshop.main.refresh.requests.GetStatisticRequest.GetStatisticBean;
import com.client.obd.carshop.util.CalendarManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.Util;
import com.client.obd.carshop.util.database.DBHelper;
import com.client.obd.carshop.util.database.OnDataBaseChangeListener;
import com.client.obd.carshop.util.database.StatisticBean;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy.ObdResponseWrapper;

import java.util.ArrayList;
import java.util.Date;

/**
 * 行车统计界面: 车辆总里程和剩余油量,以及按周翻看的行车数据
 */
public class DriverStatisticFragment extends FatherFragment implements
		OnDataBaseChangeListener, AddViewDataInterface {

	/**
	 * Set in onPause and cleared in onResume; replies and query results that arrive while paused
	 * are ignored.
	 */
	private boolean isPause = false;
	/**
	 * Holds the activity as IMainActivityCallBack. The base class field of the same name, which
	 * the back button uses, is a separate field.
	 */
	private IMainActivityCallBack mCallBack;
	private IRefreshCallBack mRefreshCallBack;
	/**
	 * 进入前登记在数据库上的监听(主界面),离开时还给它
	 */
	private OnDataBaseChangeListener mLastDataBaseListener;
	private int mYear;                  // 年份
	/**
	 * Runs from 1 to CalendarManager.getWeekNumberInYear(mYear); the flipper listener wraps it
	 * across years.
	 */
	private int position = 0;           // 周数
	/**
	 * Shared by both arrows, so a tap on either within 500 ms of the last accepted tap is ignored.
	 */
	private long mFlipperViewLastClickTime = 0;  // 上次翻页点击时间

	private TextView mUpdateTimeText;
	private TextView mTotalMileText;
	private TextView mLeaveOilText;
	private TextView mWeekText;
	private TextView mYearText;
	private MyViewFlipper mViewFlipper;
	private AsynRequestCallback mStatisticCallback;
	private AsynRequestCallback mDrivingBehaviorsCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallBack = (IMainActivityCallBack) activity;
		mRefreshCallBack = (IRefreshCallBack) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.driver_statistic_layout);
		mTitle.setText(R.string.driver_behavior_title);
		mRightTitle.setVisibility(View.GONE);

		mUpdateTimeText = (TextView) mBodyView.findViewById(R.id.driver_statistic_updatetime);
		mTotalMileText = (TextView) mBodyView.findViewById(R.id.driver_statistic_main_totalmile_tv);
		mLeaveOilText = (TextView) mBodyView.findViewById(R.id.driver_statistic_main_leaveoil_tv);
		mWeekText = (TextView) mBodyView.findViewById(R.id.driver_statitic_navi_week_text);
		mYearText = (TextView) mBodyView.findViewById(R.id.driver_statitic_navi_data_tv);
		mViewFlipper = (MyViewFlipper) mBodyView.findViewById(R.id.driver_statistic_viewflipper);

		// 车辆总里程,剩余油量
		mStatisticCallback = new AsynRequestCallback() {

			@Override
			public void onCallback(int ackCode, ArrayList<ObdResponseWrapper> wrapper) {
				if (isPause) {
					return;
				}
				if (ackCode == 200) {
					GetStatisticBean bean = (GetStatisticBean) wrapper.get(0);
					mTotalMileText.setText(Util.formartDecimalForString(bean.mileage));
					mLeaveOilText.setText(Util.formartDecimalForString(bean.fuel));
					mUpdateTimeText.setText(getString(R.string.last_update_time)
							+ " " + Util.getDateString(mContext, bean.time));
				} else {
					ToastManager.show(mContext, wrapper.get(0).getMessage());
				}
			}
		};
		// 行车数据写入数据库后经onDataBaseChanged显示
		mDrivingBehaviorsCallback = new AsynRequestCallback() {

			@Override
			public void onCallback(int ackCode, ArrayList<ObdResponseWrapper> wrapper) {
				if (ackCode != 200) {
					ToastManager.show(mContext, wrapper.get(0).getMessage());
				}
			}
		};

		mViewFlipper.setOnViewFlipperListener(new OnViewFlipperListener() {

			@Override
			public View getPreviousView() {
				// 第1周往前是上一年的最后一周
				position--;
				// For example, from week 1 of year Y, position becomes 0, so the page moves to
				// year Y-1 and its last week.
				if (position <= 0) {
					mYear--;
					position = CalendarManager.getWeekNumberInYear(mYear);
				}
				return getFlipperView();
			}

			@Override
			public View getNextView() {
				position++;
				// Past the last week of mYear, the page moves to week 1 of the next year.
				if (position > CalendarManager.getWeekNumberInYear(mYear)) {
					mYear++;
					position = 1;
				}
				return getFlipperView();
			}
		});

		mBodyView.findViewById(R.id.driver_statitic_navi_pic).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallBack.isLoginAndBind()) {
					// 500毫秒内的再次点击不翻页
					if ((System.currentTimeMillis() - mFlipperViewLastClickTime) > 500) {
						mViewFlipper.showPrevious();
						mFlipperViewLastClickTime = System.currentTimeMillis();
					}
				} else {
					mCallBack.goToLogin();
				}
			}
		});

		mBodyView.findViewById(R.id.driver_statitic_navi_right_pic).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallBack.isLoginAndBind()) {
					if ((System.currentTimeMillis() - mFlipperViewLastClickTime) > 500) {
						// 已是本周时不再往后翻
						Date date = new Date();
						// getWeekCountInYear(today) is the value onResume uses for the current
						// week, so the right arrow stops there. The click time is updated even
						// when the toast is shown.
						if (mYear == CalendarManager.getYear(date)
								&& position >= CalendarManager.getWeekCountInYear(date)) {
							ToastManager.show(mContext, R.string.nextweek_no_data);
						} else {
							mViewFlipper.showNext();
						}
						mFlipperViewLastClickTime = System.currentTimeMillis();
					}
				} else {
					mCallBack.goToLogin();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		isPause = false;
		mCallBack.setAddViewDataInterface(this);
		DBHelper helper = mCallBack.getHelper(mContext);
		// The check keeps the fragment from saving itself as the previous listener when it resumes
		// again; onDestroy hands the saved listener back.
		if (helper.getOnDataBaseChangeListener() != this) {
			mLastDataBaseListener = helper.getOnDataBaseChangeListener();
			helper.setOnDataBaseChangeListener(this);
		}
		// 每次回到界面显示本周
		Date date = new Date();
		// mYear and position are set before getFlipperView and startRefreshServer, which both read
		// them.
		mYear = CalendarManager.getYear(date);
		position = CalendarManager.getWeekCountInYear(date);
		// The first page is added directly, with no flip animation, and is the only child.
		mViewFlipper.removeAllViews();
		mViewFlipper.addView(getFlipperView());
		startRefreshServer();
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
		stopRefreshServer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DBHelper helper = mCallBack.getHelper(mContext);
		// Restores the previous listener only if this fragment is still registered, so a listener
		// set later by another screen is kept.
		if (helper.getOnDataBaseChangeListener() == this) {
			helper.setOnDataBaseChangeListener(mLastDataBaseListener);
		}
	}

	/**
	 * 开启Refresh服务: 车辆状况和本周行车数据
	 */
	public void startRefreshServer() {
		if (mCallBack.isLoginAndBind()) {
			mRefreshCallBack.startRequest(RefreshService.TYPE_STATISTIC, mStatisticCallback, null);
			// The behaviour request is keyed as year/week/1; for example, week 12 of year Y gives
			// "Y/12/1".
			mRefreshCallBack.startRequest(RefreshService.TYPE_BEHAVOR, mDrivingBehaviorsCallback,
					String.valueOf(mYear) + "/" + String.valueOf(position) + "/" + String.valueOf(1));
		}
	}

	/**
	 * 停止Refresh服务
	 */
	public void stopRefreshServer() {
		if (mRefreshCallBack != null) {
			mRefreshCallBack.stopRequest(RefreshService.TYPE_STATISTIC);
			mRefreshCallBack.stopRequest(RefreshService.TYPE_BEHAVOR);
		}
	}

	/**
	 * 当前周(mYear, position)的一页,数据由queryBean异步查出后经addDataToView填入
	 */
	private View getFlipperView() {
		// Builds a fresh page on each call; the year and week labels it updates are outside the
		// page, in the fixed header.
		View page = LayoutInflater.from(mContext).inflate(R.layout.driver_statistic_item, null);
		mYearText.setText(String.valueOf(mYear));
		mWeekText.setText(CalendarManager.getWeekStringByDate(mYear, position));
		if (mCallBack.isLoginAndBind()) {
			// Asynchronous: the data comes back through addDataToView, which writes into child 0,
			// where MyViewFlipper leaves the new page after a flip.
			mCallBack.queryBean(mYear, position);
		} else {
			for (int id : ITEM_IDS) {
				((TextView) page.findViewById(id)).setText("0");
			}
		}
		return page;
	}

	/**
	 * The order must match the values array in addDataToView, since entry i is written to
	 * ITEM_IDS[i].
	 */
	private static final int[] ITEM_IDS = { R.id.driver_statitic_item_weekdriver_time,
			R.id.driver_statitic_item_day_night_time, R.id.driver_statitic_max_driver_time,
			R.id.driver_statitic_item_hundred_oil, R.id.driver_statitic_item_all_oil,
			R.id.driver_statitic_item_statand_oil, R.id.driver_statitic_item_average_speed,
			R.id.driver_statitic_item_total_speed, R.id.driver_statitic_item_super_speed,
			R.id.driver_statitic_item_up_speed, R.id.driver_statitic_item_down_speed };

	@Override
	public void addDataToView(StatisticBean bean) {
		if (isPause) {
			return;
		}
		// 查询是异步的,只显示当前这一周的结果
		if (bean == null || Integer.parseInt(bean.year) != mYear
				|| Integer.parseInt(bean.week) != position) {
			return;
		}
		View page = mViewFlipper.getChildAt(0);
		// The day and night hours are joined as "day/night". Like every other entry, the joined
		// string passes through Util.formartDecimalForString before display.
		String[] values = { bean.driveTime,
				Util.formartDecimalForString(bean.dayHours) + "/" + Util.formartDecimalForString(bean.nightHours),
				bean.maxDriveTime, bean.fuelPer100km, bean.totalFuel, bean.miitFuelConsumption,
				bean.avgSpeed, bean.mileage, bean.countOverSpeed, bean.acceleration, bean.brake };
		for (int i = 0; i < ITEM_IDS.length; i++) {
			((TextView) page.findViewById(ITEM_IDS[i])).setText(Util.formartDecimalForString(values[i]));
		}
	}

	@Override
	public int onDataBaseChanged(int type) {
		// 新增数据时重查当前周,修改数据只影响本周
		switch (type) {
			case DATA_ADD:
				mCallBack.queryBean(mYear, position);
				break;
			case DATA_CHANGE:
				Date date = new Date();
				if (mYear == CalendarManager.getYear(date)
						&& position == CalendarManager.getWeekCountInYear(date)) {
					mCallBack.queryBean(mYear, position);
				}
				break;
		}
		// Returns 0 whatever the change type; types other than DATA_ADD and DATA_CHANGE cause no
		// query.
		return 0;
	}
}
