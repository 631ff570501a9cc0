// Stand-in for the AppLovin MAX SDK's ad listener.
package com.applovin.mediation;

public interface MaxAdListener {
	void onAdLoaded(MaxAd ad);

	void onAdLoadFailed(String adUnitId, int errorCode);

	void onAdDisplayed(MaxAd ad);

	void onAdDisplayFailed(MaxAd ad, int errorCode);

	void onAdHidden(MaxAd ad);

	void onAdClicked(MaxAd ad);
}
