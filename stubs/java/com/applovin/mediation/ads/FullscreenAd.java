// Stand-in for the AppLovin MAX SDK's full-screen ads: loading always gives an ad, and showing one
// displays it and hides it again at once.
package com.applovin.mediation.ads;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd {
	private final String adUnitId;
	private final MaxAd ad = new MaxAd() {
	};
	private boolean ready;
	MaxAdListener listener;

	FullscreenAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		ready = true;
		listener.onAdLoaded(ad);
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		ready = false;
		Log.i("AppLovin", "showAd " + adUnitId);
		listener.onAdDisplayed(ad);
		listener.onAdHidden(ad);
	}
}
