/*
 * Holds one brand's display data, its models and the years CarBrandAdapter collects while drawing.
 */
package com.client.obd.carshop.login.bindcar.utils;

import java.util.ArrayList;

public class CarBrand {	
	public String mBrandName;
	public ArrayList<String> mYearList = new ArrayList<String>();
	public String mImageUrl;
	public String mBrandId;
	public String mSortLetters;
	public ArrayList<CarModel> mCarModelList;
}
