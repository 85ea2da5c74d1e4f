/*
 * Holds one model for one year, plus its styles, which stay null until they are fetched.
 */
package com.client.obd.carshop.login.bindcar.utils;

import java.util.ArrayList;

public class CarModel{
	
	public String mYear;
	public String mModelName;
	public String mModelId;
	public ArrayList<CarStyle> mStyleList;

}
