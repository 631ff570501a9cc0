// Stand-in for the Fyber SDK's virtual currency answer: the coins earned since the last request.
package com.fyber.currency;

public class VirtualCurrencyResponse {
	private final double deltaOfCoins;

	public VirtualCurrencyResponse(double deltaOfCoins) {
		this.deltaOfCoins = deltaOfCoins;
	}

	public double getDeltaOfCoins() {
		return deltaOfCoins;
	}
}
