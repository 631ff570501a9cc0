// Stand-in for the Fyber offer-wall SDK's entry point: starting it only logs.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {
	public static final String TAG = "Fyber";

	private final String appId;
	private String securityToken;

	private Fyber(String appId) {
		this.appId = appId;
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber(appId);
	}

	public Fyber withSecurityToken(String token) {
		securityToken = token;
		return this;
	}

	public void start() {
		Log.i(TAG, "start " + appId + " with token " + securityToken);
	}
}
