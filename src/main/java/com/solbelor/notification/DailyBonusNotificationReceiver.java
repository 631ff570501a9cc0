/*
 * Handles the daily bonus alarm broadcast. If the user setting is on and the app is not in front,
 * it posts the bonus notification and cancels the alarm. If the setting is off and the app is not
 * in front, it ends the process. While the app is in front, it does nothing.
 */
package com.solbelor.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbelor.bannerad.pushAd.PushAdUtil;
import com.solbelor.util.StringUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class DailyBonusNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(DailyBonusNotificationManager.INTENT_ACTION_DAILY_BONUS_ALARM))
		{
			boolean user_setting = PushAdUtil.isUserEnable(context);
			// Defaults to false when the flag was never written, which counts as not in front.
			boolean on_front = DefaultPreferenceUtil.getBoolean(context, DailyBonusNotificationManager.IS_ON_FRONT, false);
			Log.e("alarm", "daily reward [ALARM]:receive");
			if (user_setting && !on_front)
			{
				alert(context);
				DailyBonusNotificationManager.cancelAlarm(context);
			}
			if (!user_setting && !on_front)
			{
				// Ends the whole process that hosts this receiver, not just this broadcast.
				System.exit(0);
			}
		}
	}

	public void alert(Context context)
	{

		// Strings are looked up by name at run time. A missing name gives an ID of 0, and
		// getString then throws Resources.NotFoundException.
		String appName = context.getString(context.getResources().getIdentifier("app_name", "string",
				context.getPackageName()));
		String content = context.getString(context.getResources().getIdentifier("daily_bonus_notification", "string",
				context.getPackageName()));
		AlarmNotification.addNoti(context, appName, content, StringUtil.buildTickerMessage(appName, "", content));

	}
}
