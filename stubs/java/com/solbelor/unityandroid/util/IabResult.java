// Stand-in for Google Play's in-app billing helper: the result of a billing operation.
package com.solbelor.unityandroid.util;

public class IabResult {
	private final int response;

	public IabResult(int response, String message) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
