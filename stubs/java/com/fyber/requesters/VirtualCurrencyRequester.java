// Stand-in for the Fyber SDK's virtual currency requester: each request answers the coins credited
// on the stand-in since the last request, 0 unless a run or a test credits some.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {
	private static double creditedCoins;

	private final VirtualCurrencyCallback callback;

	private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
		this.callback = callback;
	}

	public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
		return new VirtualCurrencyRequester(callback);
	}

	/** Credits coins, as a completed offer would. */
	public static synchronized void credit(double coins) {
		creditedCoins += coins;
	}

	private static synchronized double takeCredited() {
		double coins = creditedCoins;
		creditedCoins = 0;
		return coins;
	}

	public void request(Context context) {
		callback.onSuccess(new VirtualCurrencyResponse(takeCredited()));
	}
}
