/*
 * Column names for StatisticBean used in DBHelper's query conditions; each matches a field name
 * because ORMLite names columns after fields by default, so renaming a field means changing its
 * constant too.
 */
package com.client.obd.carshop.util.database;

public interface StatisticType {
	/**
	 * IMEI, YEAR and WEEK together select one row per device and week.
	 */
	public static final String IMEI = "imei";
	public static final String ID = "_id";
	public static final String DAYHOURS = "dayHours";
	public static final String NIGHTHOURS = "nightHours";
	public static final String DRIVETIME = "driveTime";
	public static final String MAXDRIVETIME = "maxDriveTime";
	public static final String FUELPER100KM = "fuelPer100km";
	public static final String TOTALFUEL = "totalFuel";
	public static final String COUNTOVERSPEED = "countOverSpeed";
	public static final String MILEAGE = "mileage";
	public static final String AVGSPEED = "avgSpeed";
	public static final String MAXSPEED = "maxSpeed";
	public static final String BRAKE = "brake";
	public static final String ACCELERATION = "acceleration";
	public static final String YEAR = "year";
	public static final String WEEK = "week";
	public static final String REFRESHTIME = "refreshTime";
	public static final String MIIFUELCONSUMPTION = "miitFuelConsumption";
}
