// Stand-in for the Amazon Appstore SDK's FulfillmentResult.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED
}
