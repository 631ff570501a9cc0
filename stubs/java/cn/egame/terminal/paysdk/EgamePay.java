// Stand-in for China Telecom's Egame billing SDK. No carrier is here, so every payment fails.
package cn.egame.terminal.paysdk;

import android.app.Activity;

public class EgamePay {
	public static final int ERROR_NO_CARRIER = -1;

	public static void pay(Activity activity, String payCode, EgamePayListener listener) {
		listener.payFailed(payCode, ERROR_NO_CARRIER);
	}
}
