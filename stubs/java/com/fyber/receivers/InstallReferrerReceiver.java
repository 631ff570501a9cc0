// Stand-in for the Fyber SDK's install referrer receiver: it logs the referrer.
package com.fyber.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Fyber", "install referrer " + intent.getStringExtra("referrer"));
	}
}
