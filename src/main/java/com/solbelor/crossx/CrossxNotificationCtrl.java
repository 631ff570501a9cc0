/*
 * Schedules and cancels one delayed local notification: a wake-up alarm fires after delayMills and
 * starts NotificationService with the title and text extras. The latest PendingIntent is kept in a
 * static field so cancelNotification can withdraw it. Because request code 0 with
 * FLAG_UPDATE_CURRENT is reused, each new call replaces the earlier alarm and its extras.
 */
package com.solbelor.crossx;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class CrossxNotificationCtrl {
    private static PendingIntent _pendIntent;

    /**
     * UnityPlayer.currentActivity must be non-null here.
     */
    public static void showNotification(String notiTitle, String contentTitle, String contentText, long delayMills) {
        Intent intent = new Intent(UnityPlayer.currentActivity,
                NotificationService.class);
        intent.putExtra("shortTitle", notiTitle);
        intent.putExtra("title", contentTitle);
        intent.putExtra("text", contentText);

        AlarmManager alarmMgr = (AlarmManager) UnityPlayer.currentActivity
                .getSystemService(Context.ALARM_SERVICE);
        _pendIntent = PendingIntent
                .getService(UnityPlayer.currentActivity, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delayMills, _pendIntent);
    }

    public static void cancelNotification() {
        // Returns when nothing was scheduled in this process or the alarm was already cancelled.
        if (_pendIntent == null) {
            return;
        }
        AlarmManager alarmMgr = (AlarmManager) UnityPlayer.currentActivity
                .getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(_pendIntent);
        _pendIntent = null;
    }

}
