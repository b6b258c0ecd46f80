/*
 * Static date helpers built on the default-zone Calendar from getCalendar, with a fresh
 * SimpleDateFormat made on each call. Most methods copy the given Date into a new Calendar, shift
 * or set fields, and return a new Date. The week-start and week-end helpers use Monday-to-Sunday
 * weeks through getMondayOffset, while getWeekOfMonth counts Sunday-first weeks. The quarter
 * helpers map 1-based months through getQuarterMonth. parseDate and compareDateStrings catch parse
 * failures and return null or 0 instead of throwing.
 */
package com.dornemex.neighbour.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}

	/**
	 * 直接返回当前时间
	 * 
	 * @return
	 */
	public static Date getNow() {
		return getCalendar().getTime();
	}

	/**
	 * 格式化日期时间
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 减少天数运算
	 * 
	 * @param date
	 * @param i
	 * @return
	 */
	public static Date minusDays(Date date, int i) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		// Calendar.add carries across month and year ends, e.g. March 1 minus 1 day gives the last
		// day of February.
		c.add(Calendar.DATE, -i);
		return c.getTime();
	}

	/**
	 * 增加天数运算
	 * 
	 * @param date
	 * @param i
	 * @return
	 */
	public static Date plusDays(Date date, int i) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		c.add(Calendar.DATE, i);
		return c.getTime();
	}

	/**
	 * Days from the given date back to the Monday of its week, with Sunday treated as the last day
	 * of the week. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Wednesday (4) gives 2
	 * - 4 = -2 and Sunday gives -6.
	 */
	private static int getMondayOffset(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		int day_week = c.get(Calendar.DAY_OF_WEEK);
		if (day_week == 1)
			return -6;
		else
			return 2 - day_week;

	}

	/**
	 * 获得当前日期所在周的起始时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeekStartDate(Date date) {
		int mondayPlus = getMondayOffset(date);
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		c.add(Calendar.DATE, mondayPlus);
		// The time fields are reset, but only the yyyy-MM-dd part reaches the returned string.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		Date firstDayOfWeek = c.getTime();
		return new SimpleDateFormat("yyyy-MM-dd").format(firstDayOfWeek);
	}

	/**
	 * 获得当前日期所在周的结束时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeekEndDate(Date date) {
		int mondayPlus = getMondayOffset(date);
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		// Monday plus 6 days is the Sunday that closes the week, e.g. a Wednesday moves -2 + 6 = 4
		// days forward.
		c.add(Calendar.DATE, mondayPlus + 6);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		Date firstDayOfWeek = c.getTime();
		return new SimpleDateFormat("yyyy-MM-dd").format(firstDayOfWeek);
	}

	/**
	 * 取得指定日期所在周的周日日期
	 * 
	 * @param date
	 * @return
	 */
	public static Date getWeekFirstDay(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		// Setting DAY_OF_WEEK moves within the week as the calendar defines it, and that week's
		// first day follows the default locale. The Sunday returned may therefore fall before or
		// after the date, and the time of day is kept.
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return c.getTime();
	}

	/**
	 * 取得指定日期周末日期
	 * 
	 * @param date
	 * @return
	 */
	public static Date getWeekLastDay(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		// Uses the same locale-dependent week as getWeekFirstDay.
		c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		return c.getTime();
	}

	/**
	 * 根据周几获得下周的日期
	 * 
	 * @param date
	 * @param weekday
	 * @return
	 */
	public static Date getNextWeekDay(Date date, int weekday) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		// Moves one week ahead first, then picks the weekday inside that week, with 0 for Sunday
		// through 6 for Saturday. Any other value returns the date exactly 7 days later.
		c.add(Calendar.DATE, 7);
		if (weekday == 0)
			c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		else if (weekday == 1)
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		else if (weekday == 2)
			c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
		else if (weekday == 3)
			c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		else if (weekday == 4)
			c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
		else if (weekday == 5)
			c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		else if (weekday == 6)
			c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		return c.getTime();
	}

	/**
	 * 取得下周周末日期
	 * 
	 * @param date
	 * @return
	 */
	public static Date getNextWeekLastDay(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		c.add(Calendar.DATE, 7);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		return c.getTime();
	}

	/**
	 * 比较日期
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int compareDates(Date date1, Date date2) {
		try {
			// Compares epoch milliseconds. A null argument throws inside the try and is reported
			// as 0, the same as equal dates.
			if (date1.getTime() > date2.getTime()) {
				return 1;
			} else if (date1.getTime() < date2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * 比较日期
	 * 
	 * @param dateStr1
	 * @param dateStr2
	 * @return
	 */
	public static int compareDateStrings(String dateStr1, String dateStr2) {
		// Both strings must start with yyyy-MM-dd. A parse failure prints the trace and returns 0,
		// which callers cannot tell apart from equal dates.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = format.parse(dateStr1);
			Date date2 = format.parse(dateStr2);
			if (date1.getTime() > date2.getTime()) {
				return 1;
			} else if (date1.getTime() < date2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * 判断周几是否是当前时间
	 * 
	 * @param week
	 *            1-7
	 * @return
	 */
	public static boolean isCurrentWeekDay(int week) {
		boolean is = false;
		Calendar c = Calendar.getInstance();
		int currentWeek;
		// Converts Calendar's Sunday=1..Saturday=7 into the caller's Monday=1..Sunday=7, e.g.
		// Monday (2) becomes 1 and Sunday becomes 7.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			currentWeek = 7;
		} else {
			currentWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		if (week == currentWeek) {
			is = true;
		}
		return is;
	}

	/**
	 * 直接在date上增加分钟数并格式化, 最多只处理24小时
	 * 
	 * @param date
	 * @param minute
	 * @return
	 */
	public static String addMinutesFormatted(Date date, int minute) {
		// Works on HHmm converted to minutes of the day. Example: 23:50 plus 15 gives hour
		// 24 and minute 05. That rolls to the next day as 00:05:59. Seconds are always written as
		// 59.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
		int dateTime = Integer.parseInt(new SimpleDateFormat("HHmm")
				.format(date));
		// Converts HHmm to minutes since midnight and adds the offset. For example, 10:30 plus 45
		// gives 630 + 45 = 675, which is hour 11 and minute 15, written as 11:15:59.
		dateTime = dateTime / 100 * 60 + dateTime % 100 + minute;
		int hour = dateTime / 60;
		int minu = dateTime % 60;
		if (minu >= 60) {
			hour += 1;
			minu = minu % 60;
		}
		String minuStr = minu + "";
		if (minu < 10) {
			minuStr = "0" + minu;
		}
		String hourStr = hour + "";
		if (hour > 23) {
			// Only one day is added when the hour passes 23, which fits the 24-hour limit in the
			// method's description.
			day = new SimpleDateFormat("yyyy-MM-dd").format(plusDays(date, 1));
			hour = hour % 24;
		}
		if (hour < 10) {
			hourStr = "0" + hour;
		}
		return day + " " + hourStr + ":" + minuStr + ":59";
	}

	/**
	 * 解析日期字符串
	 * 
	 * @param dateString
	 * @param pattern
	 * @return
	 */
	public static Date parseDate(String dateString, String pattern) {
		// Stays null when the string does not match the pattern, so callers must check the result.
		Date date = null;
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		try {
			date = fmt.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 月份第一天
	 * 
	 * @param date
	 * @return
	 */
	public static Date getMonthStart(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		// Sets day 1 of the same month and leaves the time of day as it was.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		return c.getTime();
	}

	public static Date getMonthEnd(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		// The lenient Calendar resolves day 0 of the next month to the last day of this month. For
		// February 2024 the month index becomes 2 (March) with day 0, which resolves to February
		// 29. December rolls into the next year and back the same way.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 0);
		return c.getTime();
	}

	public static int getYear(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		return c.get(Calendar.YEAR);
	}

	public static int getMonth(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		// Calendar months are 0-based, so 1 is added to return a value from 1 to 12.
		return c.get(Calendar.MONTH) + 1;
	}

	// >>>>>>>>>>[季度相关]<<<<<<<<
	public static Date getQuarterStart(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		int mouth = c.get(Calendar.MONTH) + 1;
		// A 1-based month maps to the first month of its quarter, e.g. May (5) gives 4. That is
		// then set back as 0-based index 3, which is April.
		mouth = getQuarterMonth(mouth, true);
		c.set(Calendar.MONTH, mouth - 1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	public static Date getQuarterEnd(Date date) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		int mouth = c.get(Calendar.MONTH) + 1;
		mouth = getQuarterMonth(mouth, false);
		// The quarter's last month as a 1-based number equals the 0-based index of the following
		// month. Day 0 of that month resolves to the quarter's last day, e.g. May gives 6, the
		// July index, and day 0 gives June 30.
		c.set(Calendar.MONTH, mouth);
		c.set(Calendar.DAY_OF_MONTH, 0);
		return c.getTime();
	}

	private static int getQuarterMonth(int mouth, boolean start) {
		int quarterMouth[] = new int[] { 1, 4, 7, 10 };
		if (!start) {
			quarterMouth = new int[] { 3, 6, 9, 12 };
		}
		// Any month not in 1 to 9 falls to the last branch. That covers 10 to 12, and also invalid
		// values such as 0 or 13, which map to the fourth quarter.
		if (1 <= mouth && mouth < 4) {
			return quarterMouth[0];
		} else if (4 <= mouth && mouth < 7) {
			return quarterMouth[1];
		} else if (7 <= mouth && mouth < 10) {
			return quarterMouth[2];
		} else {
			return quarterMouth[3];
		}
	}

	public static int getQuarter(int mouth) {
		int quarterMouth[] = new int[] { 1, 2, 3, 4 };
		// Uses the same ranges as getQuarterMonth, so any month outside 1 to 9 returns 4.
		if (1 <= mouth && mouth < 4) {
			return quarterMouth[0];
		} else if (4 <= mouth && mouth < 7) {
			return quarterMouth[1];
		} else if (7 <= mouth && mouth < 10) {
			return quarterMouth[2];
		} else {
			return quarterMouth[3];
		}
	}

	public static Date minusMonths(Date date, int i) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		c.add(Calendar.MONTH, -i);
		return c.getTime();
	}
	public static Date plusMonths(Date date, int i) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(date);
		c.add(Calendar.MONTH, i);
		return c.getTime();
	}
	/**
	 * 计算两个日期之间相差的周数(含首尾所在周)
	 * @param start
	 * @param nowDate
	 * @return
	 */
	public static int getWeekOfMonth(Date start, Date nowDate) {
		           Calendar instance = DateUtils.getCalendar();
		           // Both calendars count weeks from Sunday, and the result includes both end
		           // weeks. For example, start in week 10 and now in week 12 gives 12 - 10 + 1 =
		           // 3. Only the WEEK_OF_YEAR numbers are subtracted, so the years of the two
		           // dates are not taken into account.
		           instance.setFirstDayOfWeek(Calendar.SUNDAY);
		           instance.setTime(nowDate);
		           int end = instance.get(Calendar.WEEK_OF_YEAR);
		           Calendar startCalendar = DateUtils.getCalendar();
		           startCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
		           startCalendar.setTime(start);
		           int start_week = startCalendar.get(Calendar.WEEK_OF_YEAR);
		           return end - start_week+1;
	}
	public static int getDayOfMonth(Date date) {
		Calendar c = DateUtils.getCalendar();

		c.setTime(date);
		return c.get(Calendar.DAY_OF_MONTH);
	}
	public static Date minusYears(Date nowDate, int i) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(nowDate);
		c.add(Calendar.YEAR, -i);
		return c.getTime();
	}
	
	
	public static Date plusYears(Date nowDate, int i) {
		Calendar c = DateUtils.getCalendar();
		c.setTime(nowDate);
		c.add(Calendar.YEAR, i);
		return c.getTime();
	}
	/**
	 * 将 '201801' 格式(年份+季度)解析为该季度的第一天
	 * @param monthyear
	 * @param pattern
	 * @return
	 */
	public static Date parseQuarterDate(String monthyear,String pattern){
		// Takes the first four characters as the year and the rest as a two-digit quarter. For
		// example, 201803 becomes 2018-07-01 00:00:00, and any suffix other than 02, 03 or 04
		// gives January 1. A string shorter than four characters throws from substring. The
		// pattern must match the built text, e.g. yyyy-MM-dd HH:mm:ss, or parseDate returns null.
		String preffix=monthyear.substring(0,4);
		String suffix=monthyear.substring(4);
		if(suffix.equals("02")){
			suffix="-04-01 00:00:00";
		}else if(suffix.equals("03")){
			suffix="-07-01 00:00:00";
		}else if(suffix.equals("04")){
			suffix="-10-01 00:00:00";
		}else{
			suffix="-01-01 00:00:00";
		}
		return parseDate(preffix+suffix,pattern);
	}
	/**
	 * 获取两个日期的相差的天数
	 * @param start
	 * @param end
	 * @return
	 */
	public static int getDayOffset(Date start,Date end){
		Calendar instance= Calendar.getInstance();
		instance.setTime(start);
		// Only DAY_OF_YEAR numbers are subtracted, e.g. March 1 (day 60 in a non-leap year) to
		// March 10 (day 69) gives 9. The years of the two dates do not enter the result.
		int startDay2Year= instance.get(Calendar.DAY_OF_YEAR);

		instance.setTime(end);
		int endDay2Year= instance.get(Calendar.DAY_OF_YEAR);
		return endDay2Year-startDay2Year;
	}
}
