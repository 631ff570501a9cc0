// Stand-in for China Unicom's billing SDK. No carrier is here, so every payment answers a failing
// flag (9 is success).
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	public static final int FLAG_FAILED = 2;

	private static final Utils instance = new Utils();

	public static Utils getInstances() {
		return instance;
	}

	public void initSDK(Context context, int mode) {
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, FLAG_FAILED, "no carrier billing");
	}

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, String desc);
	}
}
