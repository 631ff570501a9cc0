// Stand-in for the Tapjoy SDK: connecting succeeds, the offers only log, and the currency is what a
// run or a test awards on the stand-in (none unless awarded).
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
	public static final String TAG = "Tapjoy";
	public static final String CURRENCY_NAME = "Coins";

	private static int balance;
	private static int earnedSinceLastCheck;
	private static TJEarnedCurrencyListener earnedCurrencyListener;

	public static void connect(Context context, String sdkKey, Hashtable<String, String> flags, TJConnectListener listener) {
		listener.onConnectSuccess();
	}

	public static void setDebugEnabled(boolean enable) {
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void showOffers() {
		Log.i(TAG, "showOffers");
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
		earnedCurrencyListener = listener;
	}

	/** Awards currency, as a completed offer would. */
	public static synchronized void awardCurrency(int amount) {
		balance += amount;
		earnedSinceLastCheck += amount;
	}

	public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
		int earned;
		synchronized (Tapjoy.class) {
			earned = earnedSinceLastCheck;
			earnedSinceLastCheck = 0;
		}
		listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
		if (earned > 0 && earnedCurrencyListener != null) {
			earnedCurrencyListener.onEarnedCurrency(CURRENCY_NAME, earned);
		}
	}
}
