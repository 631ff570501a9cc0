/*
 * Forwards each broadcast it receives to two SDK receivers, AdX first and then Fyber, passing both
 * the same context and intent.
 */
package com.solbelor.unityandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.AdX.tag.AdXAppTracker;
import com.fyber.receivers.InstallReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.err.println("InstallReceiver");
        new AdXAppTracker().onReceive(context, intent);
        new InstallReferrerReceiver().onReceive(context, intent);
    }

}
