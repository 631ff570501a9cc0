// Stand-in for the Amazon Appstore SDK's PurchasingService. No store is here, so every purchase is
// answered FAILED: nothing is paid unless a test hands a listener a SUCCESSFUL response itself.
package com.amazon.device.iap;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;

public class PurchasingService {
	public static final String TAG = "AmazonIAP";

	private static PurchasingListener listener;

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static void purchase(String sku) {
		Log.i(TAG, "purchase " + sku);
		listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		Log.i(TAG, "notifyFulfillment " + receiptId + " " + result);
	}
}
