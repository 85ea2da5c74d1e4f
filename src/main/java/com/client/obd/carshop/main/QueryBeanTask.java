/*
 * Runs a weekly statistics lookup off the UI thread. execute takes imei, year and week strings,
 * doInBackground asks DBHelper for that week's data, and onPostExecute hands the StatisticBean, or
 * null when nothing came back, to the QueryBeanCallBack given at construction.
 */
package com.client.obd.carshop.main;

import android.content.Context;
import android.os.AsyncTask;

import com.client.obd.carshop.util.database.DBHelper;
import com.client.obd.carshop.util.database.StatisticBean;

public class QueryBeanTask extends AsyncTask<String, Integer, Object> {

	private Context mContext;
	private QueryBeanCallBack mCallBack;

	public QueryBeanTask(Context context, QueryBeanCallBack callback) {
		mContext = context;
		mCallBack = callback;
	}

	public interface QueryBeanCallBack {
		public void onQueryComplete(StatisticBean bean);
	}

	public interface AddViewDataInterface {
		public void addDataToView(StatisticBean bean);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			mCallBack.onQueryComplete((StatisticBean) result);
		} else {
			mCallBack.onQueryComplete(null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(String... arg0) {
		// Expects at least three arguments in imei, year, week order; fewer throws
		// ArrayIndexOutOfBoundsException.
		String imei = arg0[0];
		String year = arg0[1];
		String week = arg0[2];
		return DBHelper.getHelperInstance(mContext).queryStatisticDataByWeek(imei, year, week);
	}
}
