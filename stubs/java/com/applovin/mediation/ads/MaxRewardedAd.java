// Stand-in for the AppLovin MAX SDK's rewarded ad.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {
	private MaxRewardedAd(String adUnitId) {
		super(adUnitId);
	}

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		// A new ad is made on every call, unlike the AppLovin SDK, which reuses one per ad unit.
		return new MaxRewardedAd(adUnitId);
	}

	public void setListener(MaxRewardedAdListener listener) {
		this.listener = listener;
	}
}
