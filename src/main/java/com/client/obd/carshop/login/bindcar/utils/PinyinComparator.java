/*
 * Sorts brands by mSortLetters, placing "@" first and "#" last; all other values compare as plain
 * strings.
 */
package com.client.obd.carshop.login.bindcar.utils;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CarBrand> {

	public int compare(CarBrand o1, CarBrand o2) {
		// The checks run in this order, so comparing "@" with "#" gives -1.
		if (o1.mSortLetters.equals("@") || o2.mSortLetters.equals("#")) {
			return -1;
		} else if (o1.mSortLetters.equals("#") || o2.mSortLetters.equals("@")) {
			return 1;
		} else {
			return o1.mSortLetters.compareTo(o2.mSortLetters);
		}
	}

}
