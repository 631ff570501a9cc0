/*
 * Answers device queries from Unity: whether a package is installed and the OS API level.
 */
package com.solbelor.unityandroid.systeminfo;

import android.content.Context;
import android.os.Build;

import com.solbelor.unityandroid.debug.Debug;
import com.solbelor.util.BuildUtil;
import com.unity3d.player.UnityPlayer;

public class SystemInfo {

	/**
	 * Returns false without throwing when there is no current activity, the name is null or empty,
	 * or the lookup throws. A package that is not installed makes getPackageInfo throw.
	 */
	public static boolean isInstalled(String packageName) {

		Context context = UnityPlayer.currentActivity;

		if (context == null) {
			Debug.e("context is null(SystemInfo.isInstalled()");
			return false;
		}

		if (packageName == null || packageName.length() == 0) {
			Debug.e("packageName is null(SystemInfo.isInstalled()");
			return false;
		}

		try {
			String extractedPackageName = BuildUtil
					.extractPackageName(packageName);

			if (context.getPackageManager().getPackageInfo(
					extractedPackageName, 0) != null) {
				return true;
			}

			return false;
		} catch (Exception e) {
			return false;
		}

	}

	public static int osVersion() {
		// Returns the API level, such as 21 on Android 5.0.
		return Build.VERSION.SDK_INT;
	}
}
