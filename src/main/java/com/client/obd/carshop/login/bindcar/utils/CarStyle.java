/*
 * Plain holder that pairs a style's id with its display name.
 */
package com.client.obd.carshop.login.bindcar.utils;

/**
 * Style of car model.
 * */
public class CarStyle {
	public String mStyleId;
	public String mStyleName;
}
