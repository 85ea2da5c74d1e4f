/*
 * Keeps weekly driving statistics per device in a local SQLite table through ORMLite.
 * insertStatisticData looks up the row for an imei, year and week, overwrites it or creates one,
 * saves it, then tells the single registered listener whether a row was added or changed;
 * queryStatisticDataByWeek reads that row back. The DAO is created on first use and cleared on
 * close.
 */
package com.client.obd.carshop.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.client.obd.carshop.main.refresh.requests.GetDrivingBehavorRequest;
import com.client.obd.carshop.util.CalendarManager;
import com.client.obd.carshop.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Process-wide instance, created on the first getHelperInstance call with the Context that
	 * call passes.
	 */
	private static DBHelper dbHepler = null;
	private Dao<StatisticBean, Integer> mDao = null;
	private OnDataBaseChangeListener mListener = null;

	private static final String DB_NAME = "StatisticDB.db";
	/**
	 * Raising this number makes onUpgrade drop the table, so every stored row is lost.
	 */
	private static final int DB_VERSION = 8;
	private static final String TAG = "DBHelper";



	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public void setOnDataBaseChangeListener(OnDataBaseChangeListener listener) {
		mListener = listener;
	}

	public OnDataBaseChangeListener getOnDataBaseChangeListener() {
		return mListener;
	}

	public void removeOnDataBaseChangeListener() {
		mListener = null;
	}

	public static synchronized DBHelper getHelperInstance(Context context) {
		if (dbHepler == null) {
			dbHepler = new DBHelper(context);
		}
		return dbHepler;
	}

	/**
	 * Cached DAO; close clears it so the next call fetches a fresh one.
	 */
	public Dao<StatisticBean, Integer> getStatisticDao() throws SQLException {
		if (mDao == null) {
			mDao = getDao(StatisticBean.class);
		}
		return mDao;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, StatisticBean.class);
		} catch (SQLException e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Both version numbers are ignored: the table is dropped, with errors ignored, and rebuilt
	 * empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int odlVersion, int newVersion) {
		try {
			TableUtils
					.dropTable(connectionSource, StatisticBean.class, true);
		} catch (SQLException e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
		}
		onCreate(database, connectionSource);
	}

	@Override
	public void close() {
		super.close();
		mDao = null;
	}

	/**
	 * Returns the first row matching all three keys, or null when any key is empty, nothing
	 * matches or the query fails.
	 */
	public StatisticBean queryStatisticDataByWeek(String imei, String year, String week) {
		List<StatisticBean> l = null;
		StatisticBean result = null;
		if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(year)
				&& !TextUtils.isEmpty(week)) {
			try {
				l = getStatisticDao().queryBuilder().where()
						.eq(StatisticType.IMEI, imei).and()
						.eq(StatisticType.YEAR, year).and()
						.eq(StatisticType.WEEK, week).query();
				if(l != null && l.size() !=0){
					result = l.get(0);
				} else {
					result = null;
				}
				
			} catch (SQLException e) {
				Logger.e(TAG, e.toString());
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Upsert keyed on imei, year and week: a found row keeps its _id, so createOrUpdate updates
	 * it. If the lookup throws, a new row is inserted and reported as DATA_ADD.
	 */
	public void insertStatisticData(String imei, GetDrivingBehavorRequest.BehavorItems infoBean) {
		StatisticBean sb = null;
		List<StatisticBean> sbList = null;
		int type = OnDataBaseChangeListener.DATA_ADD;
		
		try {
			sbList = getStatisticDao().queryBuilder().where()
					.eq(StatisticType.IMEI, imei).and()
					.eq(StatisticType.YEAR, infoBean.year).and()
					.eq(StatisticType.WEEK, infoBean.week).query();
			if (sbList != null && sbList.size() != 0) {
				sb = sbList.get(0);
				type = OnDataBaseChangeListener.DATA_CHANGE;
			} else {
				sb = null;
				type = OnDataBaseChangeListener.DATA_ADD;
			}

		} catch (SQLException e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
		}

		if (sb == null) {
			sb = new StatisticBean();
		}
		sb.imei = imei;
		// --------------------------infoBean item----------------------//
		sb.avgSpeed = infoBean.avgSpeed;
		sb.brake = infoBean.brake;
		sb.countOverSpeed = infoBean.countOverSpeed;
		sb.miitFuelConsumption = infoBean.miitFuelConsumption;
		sb.year = infoBean.year;
		sb.week = infoBean.week;
		sb.dayHours = infoBean.dayHours;
		sb.driveTime = infoBean.driveTime;
		sb.fuelPer100km = infoBean.fuelPer100km;
		sb.maxDriveTime = infoBean.maxDriveTime;
		sb.maxSpeed = infoBean.maxSpeed;
		sb.mileage = infoBean.mileage;
		sb.nightHours = infoBean.nightHours;
		sb.acceleration = infoBean.acceleration;
		sb.totalFuel = infoBean.totalFuel;
		// --------------------------------------------------------------//
		sb.refreshTime = new Date().getTime();

		// year and week must parse as integers, or NumberFormatException leaves this method before
		// anything is saved; isRreshed follows CalendarManager.isWeekBefore for them.
		if (CalendarManager.isWeekBefore(Integer.parseInt(sb.year),
				Integer.parseInt(sb.week))) {
			sb.isRreshed = true;
		} else {
			sb.isRreshed = false;
		}

		try {
			getStatisticDao().createOrUpdate(sb);
			// The listener is told only after a successful write, with the type picked by the
			// lookup above.
			if (mListener != null) {
				mListener.onDataBaseChanged(type);
			}
		} catch (SQLException e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

}
