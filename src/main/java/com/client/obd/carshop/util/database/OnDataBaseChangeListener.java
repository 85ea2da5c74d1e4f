/*
 * Callback DBHelper invokes after saving statistics, passing DATA_ADD or DATA_CHANGE.
 */
package com.client.obd.carshop.util.database;

public interface OnDataBaseChangeListener{
	
	public static final int DATA_ADD = 0;
	public static final int DATA_CHANGE = 1;
	public static final int DATA_DELETE = 2;
	
	public int onDataBaseChanged(int type);

}
