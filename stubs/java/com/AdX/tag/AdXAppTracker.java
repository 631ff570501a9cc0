// Stand-in for the AdX attribution SDK's install tracker: it logs the referrer under "AdX".
package com.AdX.tag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdXAppTracker extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(AdXConnect.TAG, "install referrer " + intent.getStringExtra("referrer"));
	}
}
