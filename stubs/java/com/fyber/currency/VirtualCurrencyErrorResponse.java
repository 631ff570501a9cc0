// Stand-in for the Fyber SDK's virtual currency error.
package com.fyber.currency;

public interface VirtualCurrencyErrorResponse {
	String getErrorMessage();
}
