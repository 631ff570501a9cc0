package com.solbelor.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class AndroidUtil {
	/**
	 * A stable id of this device: the UUID named by its Android id.
	 */
	public static String getAndroidUniqueIDUUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = "";
		}
		return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
	}
}
