/*
 * Exposes BuildUtil's Amazon build flag under this package.
 */
package com.solbelor.unityandroid.constant;

import com.solbelor.util.BuildUtil;

public class BuildInfo {
	public static boolean isAmazonVersion() {
		return BuildUtil.isAmazonVersion();
	}
}
