// Stand-in for the AppLovin SDK's entry point: initialising succeeds at once.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static AppLovinSdk instance;

	private String mediationProvider;

	public static synchronized AppLovinSdk getInstance(Context context) {
		if (instance == null) {
			instance = new AppLovinSdk();
		}
		return instance;
	}

	public void setMediationProvider(String provider) {
		mediationProvider = provider;
	}

	public static void initializeSdk(Context context, SdkInitializationListener listener) {
		// The listener is called on the caller's thread before this returns, while AppLovin calls
		// back after its asynchronous start.
		listener.onSdkInitialized(new AppLovinSdkConfiguration());
	}

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}
}
