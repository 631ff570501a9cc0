/*
 * Drives two offer-wall SDKs for the current activity: Fyber, here called SponsorPay, and Tapjoy.
 * Most calls read UnityAndroidActivity.currentActivity, so it must be set first. initTapjoy
 * connects and, on success, creates the offer-wall placement, requests its content and registers
 * the activity to be told of earned currency. getOfferWallPoints then asks both SDKs for currency:
 * Fyber deltas are credited inside the activity's lock and announced when positive, while the
 * Tapjoy balance request passes the activity as its listener.
 */
package com.solbelor.unityandroid;

import android.util.Log;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class OfferWallUtil {
    final static String TAG = "SDM";
    public final static String PREF_IS_FIRST_OPEN = "IS_FIRST_OPEN";
    public static TJPlacement offerwallPlacement;
    public static TJPlacement directPlayPlacement;

    public static void showSponsorPay(String userId) {
        OfferWallRequester.create(UnityAndroidActivity.currentActivity).request(
                UnityAndroidActivity.currentActivity);
    }

    /**
     * Starts both balance requests; their results arrive later through the callbacks.
     */
    public static void getOfferWallPoints(String appId, String appKey) {
        getSponsorPayPoints(appId, appKey);
        getTapjoyPoints();
    }

    public static void getSponsorPayPoints(String appId, String appKey) {
        // A RuntimeException from building or sending the request is printed and dropped, so a
        // failed poll leaves the coin count unchanged.
        try {
            VirtualCurrencyRequester r = VirtualCurrencyRequester.create(new VirtualCurrencyCallback() {
                @Override
                public void onRequestError(RequestError errorType) {
                    Log.d(TAG, "request error: " + errorType.getDescription());
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onSuccess(VirtualCurrencyResponse currencyResponse) {
                    // The delta is a double and the int cast below truncates it toward zero, so
                    // 12.9 credits 12.
                    double deltaOfCoins = currencyResponse.getDeltaOfCoins();
                    Log.e(TAG, "request onSuccess: " + deltaOfCoins);
                    // Holding the activity's lock orders this credit and message update against
                    // other code that locks the same object.
                    synchronized (UnityAndroidActivity.currentActivity.lock) {
                        int coins = (int) deltaOfCoins;
                        UnityAndroidActivity.currentActivity.addVirtualCoins(coins);

                        Log.e(TAG, "onSPCurrencyDeltaReceived:" + coins);
                        UnityAndroidActivity.currentActivity._successMessage = UnityAndroidActivity.currentActivity.getSuccessMesage(coins);
                        // Only a positive delta notifies the activity, but a zero delta still
                        // overwrites _successMessage.
                        if (coins > 0) {
                            UnityAndroidActivity.currentActivity.notifyGetSuccess();
                        }

                    }
                }

                @Override
                public void onError(VirtualCurrencyErrorResponse errorResponse) {
                    Log.d(TAG, "VCS error received - " + errorResponse.getErrorMessage());
                }
            });
            r.request(UnityAndroidActivity.currentActivity);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void showTapjoy() {
        Log.e(TAG, "showTapjoy:" + offerwallPlacement);
        // Shows the loaded placement and immediately requests content for the next show; otherwise
        // it falls back to Tapjoy.showOffers.
        if (offerwallPlacement != null && offerwallPlacement.isContentReady()) {
            offerwallPlacement.showContent();
            offerwallPlacement.requestContent();
        } else {
            Tapjoy.showOffers();
        }
    }

    public static void showTJVideo() {
        // Does nothing if the placement is null or not ready; after showing, it requests content
        // for the next show.
        if (directPlayPlacement == null)
            return;
        if (directPlayPlacement.isContentReady()) {
            directPlayPlacement.showContent();
            directPlayPlacement.requestContent();
        }
    }

    public static void getTapjoyPoints() {
        Tapjoy.getCurrencyBalance(UnityAndroidActivity.currentActivity);

    }

    public static void initTapjoy(String appId, String appKey) {
        Hashtable<String, String> conn = new Hashtable<String, String>();
        // Logging is enabled through the connect flags, and debug mode is turned on after connect
        // has been started.
        conn.put("TJC_OPTION_ENABLE_LOGGING", "true");
        Tapjoy.connect(UnityAndroidActivity.currentActivity, appKey, conn, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Log.e(TAG, "connectSuccess");
                // The placement exists only after a successful connect, so until then showTapjoy
                // falls back to showOffers.
                offerwallPlacement = new TJPlacement(UnityAndroidActivity.currentActivity, "OfferWall", new TJPlacemenHelper(false));
                offerwallPlacement.requestContent();
                Tapjoy.setEarnedCurrencyListener(UnityAndroidActivity.currentActivity);
            }

            @Override
            public void onConnectFailure() {
                Log.e("TAPJOY", "connectFail");
            }
        });

        Tapjoy.setDebugEnabled(true);
    }
}
