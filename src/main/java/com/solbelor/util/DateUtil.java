package com.solbelor.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Formatting is done in the default time zone and locale of the device.
 */
public class DateUtil {

	/**
	 * @param time
	 *            in milliseconds
	 * @return formatted time, spanned in multiple lines
	 */
	public static String getSearchableTime(long time) {
		List<String> timeList = getSearchableTimeList(time);
		// The forms are joined with newlines so one string can be matched against any of them.
		return StringUtil.joinString("\n", timeList);
	}

	/**
	 * @param time
	 *            in milliseconds
	 * @return formatted time in the form of a list
	 */
	public static List<String> getSearchableTimeList(long time) {

		// One formatter is reused, and its pattern is swapped before each entry.
		SimpleDateFormat formater = new SimpleDateFormat();

		List<String> timeList = new LinkedList<String>();
		// The list gives a 24-hour form, a 12-hour form with an AM/PM marker, and a form with the
		// month spelled out, in that order.
		timeList.add(getYearMonthDay(time, formater, "yyyy-MM-dd HH:mm"));
		timeList.add(getYearMonthDay(time, formater, "yyyy/MM/dd KK:mm a"));
		timeList.add(getYearMonthDay(time, formater, "d MMMMM yyyy"));

		return timeList;
	}

	/**
	 * set the SimpleDateFormat to the destinated pattern and format the time to
	 * string.
	 */
	private static String getYearMonthDay(long msTime, SimpleDateFormat formater, String pattern) {
		formater.applyPattern(pattern);
		return formater.format(new Date(msTime));
	}

	/**
	 * @return return date with MM-dd HH:mm (ie. 02-22 12:00)
	 */
	public static String getStandardTimeNoYear(long msTime) {
		return getYearMonthDay(msTime, new SimpleDateFormat(), "MM-dd HH:mm");
	}

	public static String format(long msTime, String pattern) {
		SimpleDateFormat formater = new SimpleDateFormat(pattern);
		return formater.format(new Date(msTime));
	}

	public static String getDefaultFormat(long msTime, boolean is24MODE) {
		// Both years come from the same Calendar. The year is shown only when msTime falls in
		// another year than now.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int nowYear = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(msTime);
		int msTimeYear = calendar.get(Calendar.YEAR);

		String pattern;
		// HH runs 0 to 23. hh runs 1 to 12 and needs the a marker.
		if (is24MODE) {
			if (msTimeYear == nowYear) {
				pattern = "MM-dd HH:mm";
			} else {
				pattern = "MM-dd-yyyy HH:mm";
			}
		} else {
			if (msTimeYear == nowYear) {
				pattern = "MM-dd hh:mm a";
			} else {
				pattern = "MM-dd-yyyy hh:mm a";
			}
		}
		SimpleDateFormat formater = new SimpleDateFormat(pattern);
		return formater.format(new Date(msTime));
	}

	public static String formatTimeStampString(Context context, long time) {

		return formatTimeStampString(context, time, false);
	}

	public static String formatTimeStampString(Context context, long when,
			boolean fullFormat) {

		Time then = new Time();
		then.set(when);
		Time now = new Time();
		now.setToNow();
		// Basic settings for formatDateTime() we want for all cases.
		int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT
				| DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_CAP_AMPM;

		// If the message is from a different year, show the date and year.
		if (then.year != now.year) {
			// yearDay is compared only when the years are equal, so the same day number in
			// different years never counts as today.
			formatFlags |= DateUtils.FORMAT_SHOW_YEAR
					| DateUtils.FORMAT_SHOW_DATE;
		} else if (then.yearDay != now.yearDay) {
			// If it is from a different day than today, show only the date.
			formatFlags |= DateUtils.FORMAT_SHOW_DATE;
		} else {
			// Otherwise, if the message is from today, show the time.
			formatFlags |= DateUtils.FORMAT_SHOW_TIME;
		}

		// If the caller has asked for full details, make sure to show the date
		// and time no matter what we've determined above (but still make
		// showing
		// the year only happen if it is a different year from today).
		if (fullFormat) {
			// This only adds date and time. FORMAT_SHOW_YEAR is still set only for another year.
			formatFlags |= (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
		}

		return DateUtils.formatDateTime(context, when, formatFlags);
	}

}
