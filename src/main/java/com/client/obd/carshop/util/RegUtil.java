/*
 * Validates passwords against a caller-supplied regex, and checks mobile numbers after removing
 * one "+86" or "0" prefix.
 */
package com.client.obd.carshop.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegUtil{
	
	  /** 
      * 验证密码 
    */ 
	public static boolean validatePassword(String pw, String pattern){
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(pw);
		// matches requires the whole string to fit the pattern, not just a part of it.
		return m.matches();
	} 
	
	/** 
    * 验证手机号码 
	 * @param mobiles 
     */ 
	public static boolean validateMobileNum(String mobiles){
		// The prefix is removed once: "+8613812345678" and "013812345678" both become
		// "13812345678". Any remaining non-digit rejects the number.
		if(isContainNonNum(delStartWith86Or0(mobiles))){
			return false;
		}
		
		return isMobileNum(delStartWith86Or0(mobiles));
		
	} 
	
	/**
	 * 判断字符串是否包括非数字字符
	 */
	private static boolean isContainNonNum(String mobiles){
		Pattern p = Pattern.compile(".*\\D+.*");
    	Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	/**
	 * 如果字符串以"+86"开头,去除之后再判断,
	 * 如果字符串以"0"开头,去除之后再判断,是不是大陆电话号码
	 */
	private static String delStartWith86Or0(String mobiles){
		if(mobiles.startsWith("+86")){
			mobiles = mobiles.substring(3);
		}else if(mobiles.startsWith("0")){
			mobiles = mobiles.substring(1);
		}
		return mobiles;
	}
	
	/**
	 * 判断是不是大陆电话号码
	 */
	private static boolean isMobileNum(String mobiles){
		// Accepts eleven digits: a 13x, 145, 147, 15x other than 154, or 18x prefix, followed by
		// eight more digits.
		Pattern p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
    	Matcher m = p.matcher(mobiles);
    	return m.matches();
	}

}
