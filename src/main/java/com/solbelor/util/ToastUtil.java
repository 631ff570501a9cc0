/*
 * Shows a toast at once, long or short; as with any Toast, the calling thread needs a Looper,
 * normally the UI thread.
 */
package com.solbelor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void alertLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void alertShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
