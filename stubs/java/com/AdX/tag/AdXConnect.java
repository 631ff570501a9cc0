// Stand-in for the AdX attribution SDK: the launch and each event are only logged under "AdX".
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public class AdXConnect {
	public static final String TAG = "AdX";

	public static void getAdXConnectInstance(Context context, boolean update, int logLevel) {
		Log.i(TAG, "connect");
	}

	public static void getAdXConnectEventInstance(Context context, String event, String data, String currency) {
		Log.i(TAG, "event " + event + " " + data + " " + currency);
	}
}
