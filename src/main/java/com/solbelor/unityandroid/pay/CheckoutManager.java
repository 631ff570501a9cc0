/*
 * Keeps one pending PayItem in default preferences. Saving writes its seven fields under fixed
 * keys and overwrites the last saved item, and loading builds a new PayItem from the same keys.
 */
package com.solbelor.unityandroid.pay;

import android.content.Context;

import com.solbelor.pay.PayItem;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class CheckoutManager {
	public static void saveCurrentPreference(Context context, PayItem payItem) {
		// These keys must match the ones read in getCurrentItemFromStorage, or that field is lost
		// on reload.
		DefaultPreferenceUtil.setString(context, "packageName", payItem.packageName);
		DefaultPreferenceUtil.setString(context, "title", payItem.title);
		DefaultPreferenceUtil.setString(context, "desc", payItem.desc);
		DefaultPreferenceUtil.setString(context, "pid", payItem.pid);
		DefaultPreferenceUtil.setInt(context, "count", payItem.count);
		DefaultPreferenceUtil.setFloat(context, "price", payItem.price);
		DefaultPreferenceUtil.setInt(context, "index", payItem.index);
	}

	/**
	 * Never returns null. With nothing saved, it gives empty strings and zero count, price and
	 * index, which cannot be told apart from an item saved with those values.
	 */
	public static PayItem getCurrentItemFromStorage(Context context) {
		PayItem payItem = new PayItem();
		payItem.packageName = DefaultPreferenceUtil.getString(context, "packageName", "");
		payItem.title = DefaultPreferenceUtil.getString(context, "title", "");
		payItem.desc = DefaultPreferenceUtil.getString(context, "desc", "");
		payItem.pid = DefaultPreferenceUtil.getString(context, "pid", "");
		payItem.count = DefaultPreferenceUtil.getInt(context, "count", 0);
		payItem.price = DefaultPreferenceUtil.getFloat(context, "price", 0f);
		payItem.index = DefaultPreferenceUtil.getInt(context, "index", 0);
		return payItem;
	}
}
