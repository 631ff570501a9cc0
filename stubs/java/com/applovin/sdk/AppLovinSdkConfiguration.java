// Stand-in for the AppLovin SDK's configuration: whether a consent dialog applies is unknown here.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
	public enum ConsentDialogState {
		UNKNOWN, APPLIES, DOES_NOT_APPLY
	}

	public ConsentDialogState getConsentDialogState() {
		return ConsentDialogState.UNKNOWN;
	}
}
