/*
 * Keeps purchase and currency state for the game: a confirmed flag for the last pay item and two
 * running cash counters stored in default preferences, plus the last received PayItem in a static
 * field. Most methods use UnityAndroidActivity.currentActivity as the context and fall back to a
 * neutral value when it is null: confirmed reads true, cash reads 0, the item is null and writes
 * are skipped. The add methods take the caller's context instead, so they work without a current
 * activity.
 */
package com.solbelor.unityandroid;

import android.content.Context;

import com.solbelor.pay.PayItem;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class DataCache {

    private static final String PayItemConfirmPreference = "UNITY_ANDROID_PAY_ITEM_CONFIRMED_PREFERENCE";
    private static final String virtualCashCountPreference = "UNITY_ANDROID_VIRTUAL_CASH_COUNT_PREFERENCE";
    private static final String aarkiCashCountPreference = "UNITY_ANDROID_AARKI_CASH_COUNT_PREFERENCE";

    /**
     * Public and static, so it lasts as long as the process; it is not written to preferences.
     */
    public static PayItem receivedPayItem;

    public static void confirmPayItem() {
        if (UnityAndroidActivity.currentActivity == null) {
            return;
        }
        DefaultPreferenceUtil.setBoolean(UnityAndroidActivity.currentActivity, PayItemConfirmPreference, true);
    }

    public static void unconfirmPayItem(Context context) {
        DefaultPreferenceUtil.setBoolean(UnityAndroidActivity.currentActivity, PayItemConfirmPreference, false);
    }

    /**
     * Returns true both when there is no activity and when no value is stored, so a missing flag
     * reads as already confirmed.
     */
    public static boolean isPayItemConfirmed() {
        if (UnityAndroidActivity.currentActivity == null) {
            return true;
        }
        return DefaultPreferenceUtil.getBoolean(UnityAndroidActivity.currentActivity, PayItemConfirmPreference, true);
    }

    /**
     * Returns null when there is no current activity, even if an item has been received.
     */
    public static PayItem lastPayItem() {
        if (UnityAndroidActivity.currentActivity == null) {
            return null;
        }
        return receivedPayItem;
    }

    /**
     * Adds to the stored total: a stored 10 with value 5 becomes 15, and a negative value
     * subtracts.
     */
    public static void addVirtualCash(Context context, int value) {
        int tempCash = DefaultPreferenceUtil.getInt(context, virtualCashCountPreference, 0);
        tempCash += value;
        DefaultPreferenceUtil.setInt(context, virtualCashCountPreference, tempCash);
    }

    public static int getVirtualCash() {
        if (UnityAndroidActivity.currentActivity == null) {
            return 0;
        }
        return DefaultPreferenceUtil.getInt(UnityAndroidActivity.currentActivity, virtualCashCountPreference, 0);
    }

    /**
     * Resets the counter to 0 rather than removing the key, so later reads get 0 either way.
     */
    public static void clearVirtualCash() {
        if (UnityAndroidActivity.currentActivity == null) {
            return;
        }
        DefaultPreferenceUtil.setInt(UnityAndroidActivity.currentActivity, virtualCashCountPreference, 0);
    }

    /**
     * Same read-add-store on the separate aarki counter: a stored 3 with value 7 becomes 10.
     */
    public static void addAarkiCash(Context context, int value) {
        int tempCash = DefaultPreferenceUtil.getInt(context, aarkiCashCountPreference, 0);
        tempCash += value;
        DefaultPreferenceUtil.setInt(context, aarkiCashCountPreference, tempCash);
    }

    public static int getAarkiCash() {
        if (UnityAndroidActivity.currentActivity == null) {
            return 0;
        }
        return DefaultPreferenceUtil.getInt(UnityAndroidActivity.currentActivity, aarkiCashCountPreference, 0);
    }

    public static void clearAarkiCash() {
        if (UnityAndroidActivity.currentActivity == null) {
            return;
        }
        DefaultPreferenceUtil.setInt(UnityAndroidActivity.currentActivity, aarkiCashCountPreference, 0);
    }
}
