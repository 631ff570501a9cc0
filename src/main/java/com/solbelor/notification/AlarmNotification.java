/*
 * Posts and removes one notification that opens UnityAndroidActivity when tapped. addNoti builds
 * it, then adds auto-cancel, a green LED pattern, the default vibration and the system
 * notification sound before posting. Both methods use the same fixed ID, so a new notification
 * replaces the one shown and cancelNoti removes it.
 */
package com.solbelor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.solbelor.unityandroid.R;
import com.solbelor.unityandroid.UnityAndroidActivity;

public class AlarmNotification
{

	/**
	 * Shared by addNoti and cancelNoti. Repeated posts replace each other rather than stacking.
	 */
	public static final int ALARM_NOTI_ID = 128; // UNIQUE ID

	public static void addNoti(final Context context, String title, String content, final CharSequence ticker)
	{
		// create the intent
		Intent intent = new Intent(context, UnityAndroidActivity.class);

		// NEW_TASK lets a non-Activity context, such as a broadcast receiver's, start the
		// activity. CLEAR_TOP finishes any activities above an existing instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
		// Intent to execute
				intent, 0);

		Notification notification;

		notification = new Notification.Builder(context)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.icon).build();

		// These fields are set on the built object and take effect because they are set before
		// notify.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.ledARGB = Color.GREEN;
		// The LED is on for 500 ms and off for 2000 ms.
		notification.ledOnMS = 500;
		notification.ledOffMS = 2000;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		String sound = "content://settings/system/notification_sound";
		// The string is a non-empty constant, so the parsed URI is always used.
		notification.sound = TextUtils.isEmpty(sound) ? null : Uri.parse(sound);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		nm.notify(ALARM_NOTI_ID, notification);
	}
	
	public static void cancelNoti(Context context)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(ALARM_NOTI_ID);
	}


}
