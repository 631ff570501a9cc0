// Stand-in for the Fyber SDK's AdFormat: the format an ad intent carries.
package com.fyber.ads;

import android.content.Intent;

public enum AdFormat {
	OFFER_WALL;

	public static final String EXTRA_AD_FORMAT = "com.fyber.AD_FORMAT";

	public static AdFormat fromIntent(Intent intent) {
		return valueOf(intent.getStringExtra(EXTRA_AD_FORMAT));
	}
}
