/*
 * Date and time-of-day helpers built on SimpleDateFormat and Calendar. The time-of-day checks
 * parse "HH:mm" strings on one base day, and the current time is formatted and re-parsed the same
 * way, so only hours and minutes are compared. Ranges arrive as "start-end" and are split on '-'.
 * Other methods format today, the Monday and Sunday of the current week, and the first or last day
 * of a given month as strings.
 */
package com.dornemex.neighbour.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils {
	/**
	 * Shared by getMonthStartDate and getMonthEndDate; every other method builds its own formatter
	 * per call.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd"); // 设置时期格式

	/**
	 * True only while the current minute is strictly before the range start. With "12:00-14:35",
	 * 11:59 gives true and 12:00 gives false.
	 */
	public static boolean isBeforeStartTime(String timeRange) {
		// startTime "12:00"
		// endTime "14:35"
		String[] TimeArr = timeRange.split("-");
		boolean flag = true;
		Date date = null;
		Date startTime = null;
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
		try {
			// Formatting now to HH:mm and parsing it back drops the date and the seconds, so now
			// lines up with the parsed bounds.
			date = dateformat.parse(dateformat.format(new Date()));
			startTime = dateformat.parse(TimeArr[0]);
			dateformat.parse(TimeArr[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If any parse above failed, date or startTime can still be null, and this comparison then
		// throws NullPointerException.
		if (date.getTime() >= startTime.getTime()) {
			flag = false;
		}
		return flag;
	}

	/**
	 * True only when the current minute is strictly after the range end; at exactly 14:35 in
	 * "12:00-14:35" it is false.
	 */
	public static boolean isAfterEndTime(String timeRange) {
		// startTime "12:00"
		// endTime "14:35"
		String[] TimeArr = timeRange.split("-");

		boolean flag = true;
		Date date = null;
		Date endTime = null;
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
		try {
			date = dateformat.parse(dateformat.format(new Date()));
			dateformat.parse(TimeArr[0]);
			endTime = dateformat.parse(TimeArr[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (date.getTime() <= endTime.getTime()) {
			flag = false;
		}
		return flag;
	}
	
	
	/**
	 * check now is in specified scope
	 * 
	 * @param	timeRange range in HH:mm-HH:mm format
	 */
	public static boolean isNowInTimeRange(String timeRange) {
		// A string without '-' splits into one element, so reading index 1 throws
		// ArrayIndexOutOfBoundsException.
		String[] startTimeAndEndTime = timeRange.split("-");
		return isInTimeRange(startTimeAndEndTime[0], startTimeAndEndTime[1]);
	}

	/**
	 * check now is in specified scope
	 */
	public static boolean isInTimeRange(String startTime, String endTime) {
		boolean flag = true;
		Date nowDate = null;
		Date startDate = null;
		Date endDate = null;
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
		try {
			nowDate = dateformat.parse(dateformat.format(new Date()));
			startDate = dateformat.parse(startTime);
			endDate = dateformat.parse(endTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		flag = isDateInRange(nowDate, startDate, endDate);
		return flag;
	}
	
	/**
	 * Works like isInTimeRange, but checks the given HH:mm time instead of the current one.
	 */
	public static boolean isTimeInRange(String time, String timeRange) {
		String[] startTimeAndEndTime = timeRange.split("-");

		boolean flag = true;
		Date nowDate = null;
		Date startDate = null;
		Date endDate = null;
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
		try {
			nowDate = dateformat.parse(time);
			startDate = dateformat.parse(startTimeAndEndTime[0]);
			endDate = dateformat.parse(startTimeAndEndTime[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		flag = isDateInRange(nowDate, startDate, endDate);
		return flag;
	}
	
	
	public static boolean isDateInRange(Date nowDate, Date startDate, Date endDate) {
		boolean flag = false;
		// Both bounds are inclusive. When the start is later than the end, as in 22:00-06:00, no
		// time passes both tests, so the result is false.
		if (nowDate.getTime() >= startDate.getTime() && nowDate.getTime() <= endDate.getTime()) {
			flag = true;
		}	
		return flag;
	}
	
	/**
	 * A notice's yyyy-MM-dd HH:mm:ss time as the lists show it (刚刚, N分钟前, ... or the date, see
	 * DateUtils.getRelativeTime); any other text is shown as it is, and null as an empty string.
	 */
	public static String formatTime(String time) {
		try {
			return com.dornemex.neighbour.improve.common.collection.DateUtils.getRelativeTime(time);
		} catch (Exception e) {
			return time == null ? "" : time;
		}
	}

	/**
	 * 获取当前日期
	 */
	public static String getCurrentDate() {
		Date date = new Date(); // 当前系统日期
		// 格式化
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = df.format(date);// 格式化日期格式
		return currentTime;
	}
	
	/**
	 * 获取当前日期时间
	 */
	public static String getCurrentDateTime() {
		Date date = new Date(); // 当前系统日期
		// 格式化
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTime = df.format(date);// 格式化日期格式
		return currentTime;
	}

	/**
	 * 获取当前日期时间 精确到分钟
	 */
	public static String getCurrentDateTimeNoSeconds() {
		Date date = new Date(); // 当前系统日期
		// 格式化
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String currentTime = df.format(date);// 格式化日期格式
		return currentTime;
	}

	/**
	 * Returns the days to add to today to reach this week's Monday. Wednesday (4) gives 2-4 = -2,
	 * and Sunday (1) gives -6, so Sunday counts as the last day of the week.
	 */
	public static int getMondayOffset() {
		// 获得当前日期是一个星期的第几天
		Calendar c = Calendar.getInstance();
		int dayWeek = c.get(Calendar.DAY_OF_WEEK);

		// 周日为一周的第一天(1)，需回退6天到本周一
		int offset = 0;
		if (dayWeek == 1) {
			offset = -6;
		} else {
			offset = 2 - dayWeek;
		}

		return offset;
	}

	public static String getWeekStartDate() {
		int delta = getMondayOffset();
		GregorianCalendar gcStart = new GregorianCalendar();
		// add rolls month and year as needed, so a Monday in the previous month is still formatted
		// correctly.
		gcStart.add(Calendar.DAY_OF_MONTH, delta);
		Date d = gcStart.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = df.format(d);// 格式化日期格式
		return currentTime;
	}

	public static String getWeekEndDate() {
		int delta = getMondayOffset();
		GregorianCalendar gcEnd = new GregorianCalendar();
		// Adding 6 to the Monday offset lands on the Sunday that ends the same week.
		gcEnd.add(Calendar.DAY_OF_MONTH, delta + 6);
		Date d = gcEnd.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = df.format(d);// 格式化日期格式
		return currentTime;
	}

	/**
	 * 根据某个时间值获取其当月开始日
	 */
	public static String getMonthStartDate(String date) {
		Calendar calendar = Calendar.getInstance();// 获得一个日历

		try {
			// parse reads a yyyy-MM-dd prefix and ignores any trailing text. Input it cannot parse
			// returns null.
			calendar.setTime(dateFormat.parse(date));
			int dayOfMinMonth = calendar
					.getActualMinimum(Calendar.DAY_OF_MONTH);// 获取某月最小天数
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMinMonth);// 设置日历中月份的最小天数
			return dateFormat.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据某个时间值获取其当月结束日
	 */
	public static String getMonthEndDate(String date) {
		Calendar calendar = Calendar.getInstance();// 获得一个日历

		try {
			calendar.setTime(dateFormat.parse(date));
			// getActualMaximum follows the real month length, so a February in a leap year ends on
			// day 29.
			int dayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取某月最大天数
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);// 设置日历中月份的最大天数
			return dateFormat.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
