// Stand-in for the Fyber SDK's virtual currency callback.
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback {
	void onRequestError(RequestError requestError);

	void onSuccess(VirtualCurrencyResponse response);

	void onError(VirtualCurrencyErrorResponse errorResponse);
}
