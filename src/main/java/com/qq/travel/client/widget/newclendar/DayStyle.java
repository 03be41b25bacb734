package com.qq.travel.client.widget.newclendar;

import java.util.Calendar;

/**
 * Weekdays of the date picker's columns: which weekday a column shows and its name.
 */
public class DayStyle {
	private static final String[] WEEK_DAY_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	/** The Calendar weekday (SUNDAY..SATURDAY) of column index when weeks start on firstDayOfWeek. */
	public static int getWeekDay(int index, int firstDayOfWeek) {
		return (firstDayOfWeek - Calendar.SUNDAY + index) % 7 + Calendar.SUNDAY;
	}

	/** The short Chinese name of a Calendar weekday. */
	public static String getWeekDayName(int weekDay) {
		return WEEK_DAY_NAMES[weekDay - Calendar.SUNDAY];
	}
}
