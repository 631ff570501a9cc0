/*
 * Schedules and cancels a one-shot wake-up broadcast for the daily bonus. pushToAlarm picks a
 * random time on the next calendar day. cancelAlarm builds the same action and request code, so it
 * matches the alarm that was set. The receiver handles the broadcast and reads IS_ON_FRONT from
 * default preferences.
 */
package com.solbelor.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;

public class DailyBonusNotificationManager
{
	public static final String INTENT_ACTION_DAILY_BONUS_ALARM = "com.solbelor.sniperzombie.REWARD_ALARM";
	/**
	 * Milliseconds in one hour.
	 */
	private static final long HOURS = 3600000;
	public static final String IS_ON_FRONT = "IS_ON_FRONT";

	public static void pushToAlarm(Context context)
	{
		Date date = new Date(System.currentTimeMillis());
		int hours = date.getHours();
		// The target hour is hours + delta = 32 + r, with r from 0 to 14. That is always the next
		// day, between 08 and 22 local time, at the current minute. Example: at 10:30 with r = 5,
		// delta = 27, so the alarm fires at 13:30 tomorrow.
		int delta = 32 + (int) (15 * Math.random()) - hours;
		Log.e("alarm", "daily reward delta = " + delta);
		// delta is promoted to long before the multiply, so the product cannot overflow int.
		long requestTime = System.currentTimeMillis() + delta * HOURS;
		Intent intent = new Intent(INTENT_ACTION_DAILY_BONUS_ALARM);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, requestTime, pendingIntent);
		Log.e("alarm", "daily reward [ALARM]:set");
	}

	public static void cancelAlarm(Context context)
	{
		Intent intent = new Intent(INTENT_ACTION_DAILY_BONUS_ALARM);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// AlarmManager matches alarms by intent equality, so the newly created PendingIntent still
		// cancels the one set in pushToAlarm.
		alarmManager.cancel(pendingIntent);
		Log.e("alarm", "daily reward [ALARM]:cancel");
	}
}
