/*
 * Handles Amazon in-app purchase results. Every status is logged, but only a successful purchase
 * goes on: its SKU is handed to the activity, then its receipt is reported to the purchasing
 * service as fulfilled. Any other status ends after the log line.
 */
package com.solbelor.unityandroid.pay.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.solbelor.unityandroid.UnityAndroidActivity;

public class MyPurchasingObserver implements PurchasingListener {
	private static final String TAG = "AmazonIAP";

	private final UnityAndroidActivity activity;

	public MyPurchasingObserver(UnityAndroidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		Log.d(TAG, "onPurchaseResponse: " + response.getRequestStatus());
		if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			Receipt receipt = response.getReceipt();
			activity.OnAmazonPaySuccess(receipt.getSku());
			// Fulfillment is reported only after the activity has been told of the SKU; if
			// OnAmazonPaySuccess throws, this line is not reached.
			PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
		}
	}
}
