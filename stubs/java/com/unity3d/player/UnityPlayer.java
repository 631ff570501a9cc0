// Stand-in for the Unity engine's UnityPlayer: the game's C# side is not here, so each message
// sent to it is logged under the tag "Unity" ("object.method(message)") for runs and tests to read.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}
}
