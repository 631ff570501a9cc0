/*
 * Abstract receiver that turns a payment-result broadcast into a paidSuccess callback, but only
 * when the decoded record names this app's package, the result extra is RESULT_SUCCESS and
 * PayUtil.verifyToken accepts the key and token; any exception is printed and dropped.
 */
package com.solbelor.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

abstract public class FelpayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			PayItem record = PayUtil.getPayItem(intent);
			if (context.getPackageName().equals(record.packageName)) {
				// A missing result extra defaults to RESULT_CANCEL, so it never counts as paid.
				if (intent.getIntExtra(PayUtil.PARAM_RESULT,
						PayUtil.RESULT_CANCEL) == PayUtil.RESULT_SUCCESS) {
					Log.e("Felpay", "Receive paid success info, verifying...");
					if (PayUtil.verifyToken(intent)) {
						Log.e("Felpay", "Verify Success!");
						// The item is decoded again from the intent rather than reusing record.
						paidSuccess(context, PayUtil.getPayItem(intent));
					} else {
						Log.e("Felpay", "Verify failed!");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	abstract public void paidSuccess(Context context, PayItem record);
}
