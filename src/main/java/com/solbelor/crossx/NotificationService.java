/*
 * Short-lived service started by the alarm: it posts a status-bar notification built from the
 * intent's shortTitle, title and text extras, then stops itself. Tapping the notification brings
 * UnityAndroidActivity forward. The notification uses fixed id 1, so each new one replaces the
 * previous and clearNotification removes it.
 */
package com.solbelor.crossx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.releasedata.ReleaseDataActivity;

import com.solbelor.unityandroid.R;
import com.solbelor.unityandroid.UnityAndroidActivity;

public class NotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification(intent.getStringExtra("shortTitle"),

                intent.getStringExtra("title"), intent.getStringExtra("text"));

        // START_NOT_STICKY means the system does not recreate the service after it is killed
        // unless new start intents are pending.
        stopSelf();
        return START_NOT_STICKY;
    }

    private void showNotification(String shortTitle, String title,
                                  String contentText) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                R.drawable.icon, shortTitle,
                System.currentTimeMillis());
        // The notification plays the default sound only, and FLAG_AUTO_CANCEL dismisses it once
        // tapped.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent startMyAppIntent = new Intent(this, UnityAndroidActivity.class);
        // SINGLE_TOP reuses an existing activity at the top of the task instead of stacking a new
        // instance.
        startMyAppIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        notification.contentIntent = PendingIntent.getActivity(this,
                ReleaseDataActivity.R.color.abc_background_cache_hint_selector_material_dark, startMyAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(this, title, contentText,
                notification.contentIntent);
        // clearNotification cancels this same id 1, and a later notify with it replaces this
        // notification.
        nm.notify(1, notification);
    }

    private void clearNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
    }
}
