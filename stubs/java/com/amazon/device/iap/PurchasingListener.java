// Stand-in for the Amazon Appstore SDK's PurchasingListener (the served SDK fails to load under
// Robolectric): the one callback the game's observer handles.
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

public interface PurchasingListener {
	void onPurchaseResponse(PurchaseResponse response);
}
