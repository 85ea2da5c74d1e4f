/*
 * Computes Monday-based week numbering for a year and the labels shown for each week. Every method
 * works on a clone from getCalendarInstanse, where weeks start on Monday and week 1 is the week
 * holding January 1, so the first and last weeks of a year may be partial. getLastMondayInYear and
 * getFirstSundayInYear locate those two partial weeks. getWeekCountInYear, getWeekNumberInYear and
 * getWeekStringInYear build on them so that late-December days stay in the year's last week
 * instead of becoming week 1 of the next year. isWeekBefore compares a year and week against
 * today.
 */
package com.client.obd.carshop.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历相关的功能,在行车记录的时候用到
 * 
 */
public class CalendarManager {
	
    /**
     * Shared base instance; callers get clones, so the methods here never modify it. Its time of
     * day carries over into dates built with set(year, month, day).
     */
    public static Calendar mCalendar = Calendar.getInstance();
    // 以周一为1、周日为7的星期序号,下标为Calendar.DAY_OF_WEEK - 1
    public static final int[] DAY_IN_WEEK = { 7, 1, 2, 3, 4, 5, 6 };

    /**
     * 获取以周一为一周开始的日历
     */
    public static Calendar getCalendarInstanse() {
        Calendar cal = (Calendar) mCalendar.clone();
        // One day is enough to form a first week, so week 1 always contains January 1.
        cal.setMinimalDaysInFirstWeek(1);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        return (Calendar) cal.clone();
    }

    
    /**
     * 根据时间获取年份
     * @param date
     */
    public static int getYear(Date date){
    	Calendar cal = CalendarManager.getCalendarInstanse();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
    }
    
    /**
     * 根据年份及周获得一周相关的带周期的日期字符串
     * @param year
     * @param position
     */
    public static String getWeekStringByDate(int year, int position){
    	ArrayList<String> weekList = getWeekStringInYear(year);
    	
    	// position is 1-based; a value outside 1 to the list size makes ArrayList.get throw
    	// IndexOutOfBoundsException.
    	return weekList.get(position -1);
    }

    /**
     * 获取某个日期属于第几周
     * @param date
     */
    public static int getWeekCountInYear(Date date) {
        Calendar cal = getCalendarInstanse();
        cal.setTime(date);

        int year = cal.get(Calendar.YEAR);

        Date mondayOfLastWeekInYear = getLastMondayInYear(year);
        // Days from the last Monday onward get the year's week count, because Calendar numbers the
        // week holding next January 1 as week 1. The day-only comparison also covers the last
        // Monday itself when its time of day differs from date.
        if (date.after(mondayOfLastWeekInYear) || isDateEqual(date, mondayOfLastWeekInYear)) {
            return getWeekNumberInYear(year);
        } else {
        	return cal.get(Calendar.WEEK_OF_YEAR);
        }
    }

    /**
     * 获取某年第几周的周一的日期
     */
    public static Date getMondayByWeek(int year, int week) {
        Calendar cal = getCalendarInstanse();
        cal.set(year, Calendar.JANUARY, 1);//设置为当年的1月1日

        // Example: if January 1 is a Wednesday and week is 2, this lands on January 8, also a
        // Wednesday. DAY_IN_WEEK gives 3, so addDay is -2 and the result is January 6. For week 1
        // the result is the previous December's Monday.
        cal.add(Calendar.DATE, (week - 1) * 7);

        int addDay = -DAY_IN_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1] + 1;//回退到本周周一
        cal.add(Calendar.DATE, addDay);

        return cal.getTime();
    }

    /**
     * 获取某一年的周列表
     */
    public static ArrayList<String> getWeekStringInYear(int year) {
    	SimpleDateFormat sdfWithMonth = new SimpleDateFormat("MM.dd");// 简单的日期格式
		ArrayList<String> weekList = new ArrayList<String>();// 周列表

        Calendar cal = getCalendarInstanse();
        Calendar calClone = (Calendar) cal.clone();
        // This is the end bound for the middle weeks; the last, possibly partial, week is added
        // separately after the loop.
        calClone.setTime(getLastMondayInYear(year));
        // 用循环添加各个周的起始日期
        int week = 1;
        StringBuffer weekString = new StringBuffer("");
        cal.set(year, Calendar.JANUARY, 1);
        // 添加“第一周”的字符串
        weekString.append("第" + week + "周");// 前面拼接"第?周"
        weekString.append("  ");// 两个空格
        // The first week runs from January 1 to the first Sunday, so it is one day long when
        // January 1 is a Sunday.
        weekString.append(removeFirstZero(sdfWithMonth.format(cal.getTime())));
        weekString.append(" - ");
        weekString
                .append(removeFirstZero(sdfWithMonth
                        .format(getFirstSundayInYear(year))));// 年第一个周日
        weekList.add(weekString.toString());
        // 添加中间各个周的字符串
        cal.setTime(getFirstSundayInYear(year));
        cal.add(Calendar.DATE, 1);
        // Each pass adds one full Monday-to-Sunday week and leaves cal on the next Monday.
        while (cal.getTime().before(calClone.getTime())) {// 如果早于最后一个周一
            week++;
            weekString = new StringBuffer("");
            weekString.append("第" + week + "周");
            weekString.append("  ");
            weekString.append(removeFirstZero(sdfWithMonth
                    .format(cal.getTime())));
            weekString.append(" - ");
            cal.add(Calendar.DATE, 6);// 起始为周一,周一+6=周日
            weekString.append(removeFirstZero(sdfWithMonth
                    .format(cal.getTime())));
            cal.add(Calendar.DATE, 1);// 结束为周日,周日+1=下周一
            weekList.add(weekString.toString());
        }
        // 添加“最后一周”的字符串
        week++;
        // The last week runs from the last Monday to December 31, so it is one day long when
        // December 31 is a Monday.
        cal.set(year, Calendar.DECEMBER, 31);
        weekString = new StringBuffer("");
        weekString.append("第" + week + "周");
        weekString.append("  ");
        weekString.append(removeFirstZero(sdfWithMonth
                .format(getLastMondayInYear(year))));
        weekString.append(" - ");
        weekString.append(removeFirstZero(sdfWithMonth.format(cal.getTime())));
        weekList.add(weekString.toString());

        return weekList;
    }

    /**
     * 获取某一年的最后一个周一
     */
    public static Date getLastMondayInYear(int year) {
        Calendar cal = getCalendarInstanse();
        cal.set(year, Calendar.DECEMBER, 31);//设置为当年12月31日

        // Example: a Thursday maps to 4, so addDay is -3; a Monday maps to 1, so addDay is 0.
        int addDay = -DAY_IN_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1] + 1;
        
        cal.add(Calendar.DATE, addDay);//回退到所在周的周一

        return cal.getTime();
    }

    /**
     * 获取某一年第一个周日的时间
     * 
     * @param year
     */
    public static Date getFirstSundayInYear(int year) {
        Calendar cal = getCalendarInstanse();
        cal.set(year, Calendar.JANUARY, 1);
        
        // Sunday maps to 7, giving 0, so a year starting on a Sunday has January 1 as its first
        // Sunday.
        int addDay = 7 - DAY_IN_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
        cal.add(Calendar.DATE, addDay);

        return cal.getTime();
    }

    /**
     * 获取某一年有多少个周
     * 
     * @param year
     */
    public static int getWeekNumberInYear(int year) {
        Calendar cal = getCalendarInstanse();
        cal.setTime(CalendarManager.getLastMondayInYear(year));
        // Uses the Sunday before the last Monday, whose WEEK_OF_YEAR still belongs to this year.
        // Adding 1 counts the final week, which Calendar may number as week 1 of the next year.
        cal.add(Calendar.DATE, -1);
        return cal.get(Calendar.WEEK_OF_YEAR) + 1;
    }

    /**
     * 去掉"MM.dd"格式中月份和日期的前导0
     * 
     * @param date
     */
    private static String removeFirstZero(String date) {
        // Expects exactly "MM.dd"; for example, "03.07" becomes "3.7" and "12.10" stays "12.10".
        String month = date.substring(0, 2);
        if (month.substring(0, 1).equals("0")) {
            month = month.substring(1, 2);
        }
        String day = date.substring(3, 5);
        if (day.substring(0, 1).equals("0")) {
            day = day.substring(1, 2);
        }
        return month + "." + day;// 再以"."连接月天
    }
    
    /**
     * 判断两个日期是否相等
     */
    public static boolean isDateEqual(Date a, Date b){
    	// Compares the local calendar day only and ignores time of day. getYear's 1900 offset is
    	// the same on both sides.
    	return (a.getYear() == b.getYear()
    			&& a.getMonth() == b.getMonth() 
    			&& a.getDate() == b.getDate());
    }
    
    /**
     * 比较年,周是否比当前日期早
     */
    public static boolean isWeekBefore(int year,int week){
    	Date curDate = new Date();
    	// Example: if today is in week 10 of its year, week 9 of that year is before it, week 10
    	// is not, and any week of an earlier year is.
    	return year < CalendarManager.getYear(curDate)
    			|| (year == CalendarManager.getYear(curDate) 
    			&& week < CalendarManager.getWeekCountInYear(curDate));
    }
}
