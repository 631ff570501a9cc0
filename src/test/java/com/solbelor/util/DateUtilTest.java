/*
 * Checks DateUtil's output forms with UTC and US English set before each test, and puts the
 * previous default zone back after each one. Dates relative to the present are built with at(), so
 * the expected year follows the clock instead of being fixed.
 */
package com.solbelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
	private TimeZone zone;

	@Before
	public void useUtc() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Locale.setDefault(Locale.US);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Builds a time in the year yearsFromNow away from the current one, at the given month, day
	 * and hour, minute 5, second 0. For example, at(-1, JANUARY, 2, 15) is January 2 of last year
	 * at 15:05. Calendar.set leaves the milliseconds at their current value.
	 */
	private static long at(int yearsFromNow, int month, int day, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, yearsFromNow);
		calendar.set(calendar.get(Calendar.YEAR), month, day, hour, 5, 0);
		return calendar.getTimeInMillis();
	}

	@Test
	public void searchableAndStandardForms() {
		long time = 1582381800000L; // 2020-02-22 14:30 UTC
		// The searchable form has three lines: 24-hour time, 12-hour time with AM/PM, then day,
		// month name and year.
		assertEquals("2020-02-22 14:30\n2020/02/22 02:30 PM\n22 February 2020", DateUtil.getSearchableTime(time));
		assertEquals("02-22 14:30", DateUtil.getStandardTimeNoYear(time));
		assertEquals("2020.02", DateUtil.format(time, "yyyy.MM"));
	}

	@Test
	public void defaultFormatShowsTheYearOnlyForAnotherYear() {
		long thisYear = at(0, Calendar.JANUARY, 2, 15);
		long lastYear = at(-1, Calendar.JANUARY, 2, 15);
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
		// A time in the current year shows only month, day and time; a time in another year puts
		// the year after the day.
		assertEquals("01-02 15:05", DateUtil.getDefaultFormat(thisYear, true));
		assertEquals("01-02 03:05 PM", DateUtil.getDefaultFormat(thisYear, false));
		assertEquals("01-02-" + year + " 15:05", DateUtil.getDefaultFormat(lastYear, true));
		assertEquals("01-02-" + year + " 03:05 PM", DateUtil.getDefaultFormat(lastYear, false));
	}

	@Test
	public void timeStampShowsTimeTodayDateOtherDaysAndYearOtherYears() {
		long now = System.currentTimeMillis();
		SystemClock.setCurrentTimeMillis(now); // the clock android.text.format.Time reads under Robolectric
		String today = DateUtil.formatTimeStampString(RuntimeEnvironment.getApplication(), now);
		// Today's stamp shows a clock time, so it contains a colon.
		assertTrue(today, today.contains(":"));

		long lastYear = at(-1, Calendar.MARCH, 3, 10);
		String old = DateUtil.formatTimeStampString(RuntimeEnvironment.getApplication(), lastYear);
		assertTrue(old, old.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1)));
		// Another year's stamp shows a date with its year and no time, unless the third argument
		// asks for the full form.
		assertFalse(old, old.contains(":"));

		String full = DateUtil.formatTimeStampString(RuntimeEnvironment.getApplication(), lastYear, true);
		assertTrue(full, full.contains(":") && full.contains("Mar"));
	}
}
