/*
 * Logs under the tag UnityAndroid: print writes info only while debugMode is true, and e always
 * writes errors.
 */
package com.solbelor.unityandroid.debug;

import android.util.Log;

public class Debug {
	public static boolean debugMode = true;

	public static void print(String msg) {
		if (debugMode) {
			Log.i("UnityAndroid", msg);
		}
	}

	public static void e(String msg) {
		Log.e("UnityAndroid", msg);
	}
}
