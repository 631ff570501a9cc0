/*
 * Receives ad placement callbacks and logs each one at error level under the tag SDM. Beyond
 * logging, its only action is to show content as soon as it is ready, when the helper was built
 * with showInstance true.
 */
package com.solbelor.unityandroid;

import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class TJPlacemenHelper implements TJPlacementListener {

	final static String TAG = "SDM";

	Boolean showInstance;

	public TJPlacemenHelper(Boolean showInstance) {

		this.showInstance = showInstance;
	}

	@Override
	public void onContentDismiss(TJPlacement placement) {
		Log.e(TAG, "onContentDismiss");

	}

	@Override
	public void onContentReady(TJPlacement placement) {
		Log.e(TAG, "onContentReady");
		// With showInstance false, this only logs and the ready content is not shown here.
		if (showInstance) {
			placement.showContent();
		}
	}

	@Override
	public void onContentShow(TJPlacement placement) {
		Log.e(TAG, "onContentShow");
	}

	@Override
	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

		Log.e(TAG, "onPurchaseRequest");
	}

	@Override
	public void onRequestFailure(TJPlacement placement, TJError e) {
		Log.e(TAG, "onRequestFailure:" + e);
	}

	@Override
	public void onRequestSuccess(TJPlacement placement) {
		Log.e(TAG, "onRequestSuccess");
	}

	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

		// Reward and purchase requests are only logged and no item is granted here.
		Log.e(TAG, "onRewardRequest:" + itemId + "|" + quantity);
	}
}
