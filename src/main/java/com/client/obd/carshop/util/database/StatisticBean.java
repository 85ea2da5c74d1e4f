/*
 * One row of weekly driving statistics for a device, mapped to a table by ORMLite. DBHelper fills
 * it from a driving-behavior response item and finds rows by imei, year and week, so one device
 * has at most one row per week through DBHelper's writes.
 */
package com.client.obd.carshop.util.database;

import com.j256.ormlite.field.DatabaseField;

public class StatisticBean {

	/**
	 * Assigned by the database on insert; createOrUpdate uses it to tell an existing row from a
	 * new one.
	 */
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField
	public String imei;
	@DatabaseField
	public String dayHours;
	@DatabaseField
	public String nightHours;
	@DatabaseField
	public String driveTime;
	@DatabaseField
	public String maxDriveTime;
	@DatabaseField
	public String fuelPer100km;
	@DatabaseField
	public String miitFuelConsumption;
	@DatabaseField
	public String totalFuel;
	@DatabaseField
	public String countOverSpeed;
	@DatabaseField
	public String mileage;
	@DatabaseField
	public String avgSpeed;
	@DatabaseField
	public String maxSpeed;
	@DatabaseField
	public String brake;
	@DatabaseField
	public String acceleration;
	
	@DatabaseField
	public String year;
	@DatabaseField
	public String week;
	
	/**
	 * Epoch milliseconds of DBHelper's last write to this row.
	 */
	@DatabaseField
	public long refreshTime;
	
	@DatabaseField
	public boolean isRreshed;

	

	/**
	 * Leaves out miitFuelConsumption and isRreshed.
	 */
	@Override
	public String toString() {
		return "GetStatisticBean [_id=" + _id + ", imei=" + imei
				+ ", dayHours=" + dayHours + ", nightHours=" + nightHours
				+ ", driveTime=" + driveTime + ", maxDriveTime=" + maxDriveTime
				+ ", fuelPer100km=" + fuelPer100km + ", totalFuel=" + totalFuel
				+ ", countOverSpeed=" + countOverSpeed + ", mileage=" + mileage
				+ ", avgSpeed=" + avgSpeed + ", maxSpeed=" + maxSpeed
				+ ", brake=" + brake + ", acceleration=" + acceleration
				+ ", year=" + year + ", week=" + week + ", refreshTime="
				+ refreshTime + "]";
	}

	
	
	
}
