/*
 * Orders car models by their mYear strings in descending order, by negating the natural
 * comparison.
 */
package com.client.obd.carshop.login.bindcar.utils;

import java.util.Comparator;

/**
 * compare car model with years.
 */
public class CarModelYearComparator implements Comparator<CarModel> {

	@Override
	public int compare(CarModel lhs, CarModel rhs) {
		return -(lhs.mYear.compareTo(rhs.mYear));
	}
}
