// Stand-in for Google Play's in-app billing helper: one purchase of an item.
package com.solbelor.unityandroid.util;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
