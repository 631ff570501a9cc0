// Stand-in for the Fyber SDK's offer-wall requester: the offer wall is always available, as an
// intent of the OFFER_WALL format.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.ads.AdFormat;

public class OfferWallRequester {
	public static final String ACTION_OFFER_WALL = "com.fyber.OFFER_WALL";

	private final RequestCallback callback;

	private OfferWallRequester(RequestCallback callback) {
		this.callback = callback;
	}

	public static OfferWallRequester create(RequestCallback callback) {
		return new OfferWallRequester(callback);
	}

	public void request(Context context) {
		callback.onAdAvailable(new Intent(ACTION_OFFER_WALL).putExtra(AdFormat.EXTRA_AD_FORMAT, AdFormat.OFFER_WALL.name()));
	}
}
