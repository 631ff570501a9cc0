/*
 * Sends info and error messages to the Android log under one tag, only while Debug.debugMode is
 * true.
 */
package com.solbelor.felad;

import android.util.Log;

import com.solbelor.unityandroid.debug.Debug;

public class FelDebug {
	public static void i(String tag)
	{
		if(Debug.debugMode)
		{
			Log.i("SDM", tag);
		}
	}
	public static void e(String tag)
	{
		if(Debug.debugMode)
		{
			Log.e("SDM", tag);
		}
	}
	
}
