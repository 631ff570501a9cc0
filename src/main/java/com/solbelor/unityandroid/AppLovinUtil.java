/*
 * Wraps the AppLovin MAX SDK for one interstitial and one rewarded ad unit, held in static fields
 * so the game can query and show ads through static calls. init must run first: it stores the
 * activity, starts SDK initialization and then creates both ads and requests their first load.
 * Each ad's listener keeps it loaded: a failed load is retried after a growing delay, and a
 * display failure or a closed ad triggers the next load at once. The ready checks return false,
 * and the show methods do nothing, until init has created the ads.
 */
package com.solbelor.unityandroid;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.concurrent.TimeUnit;

public class AppLovinUtil {

    public static String TAG = "AppLovinUtil";

    /**
     * Set in init and passed to both ads when they are created, so it must be set before either
     * init*Ad method runs.
     */
    private static UnityAndroidActivity _activity;

    private static MaxInterstitialAd _interstitialAd;
    /**
     * Counts consecutive failed interstitial loads and sets the retry delay; a successful load
     * resets it to 0.
     */
    private static int _interstitialRetryAttempt;

    private static MaxRewardedAd _rewardedAd;
    private static int _rewardedRetryAttempt;

    /**
     * Ads are created right after initializeSdk is called, without waiting for its initialization
     * callback.
     */
    public static void init(final UnityAndroidActivity activity) {
        _activity = activity;
        //init App lovin sdk
        AppLovinSdk.getInstance(_activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(_activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // the consent dialog state is checked but not acted upon
                if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                }
            }
        });

        initInterstitialAd();
        initRewardedAd();
    }

    private static void initInterstitialAd() {
        _interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", _activity);
        _interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG, "InterstitialAd loaded ");
                // Reset retry attempt
                _interstitialRetryAttempt = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode) {
                Log.e(TAG, "InterstitialAd load failed, errCode = " + errorCode);
                // retry with an exponentially growing delay, at most 64 seconds
                _interstitialRetryAttempt++;
                // Worked delays: attempt 1 waits 2^1 s = 2000 ms, attempt 3 waits 8000 ms, and
                // from attempt 6 on the exponent stays at 6.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _interstitialRetryAttempt)));

                // new Handler() binds to the calling thread's Looper, so this callback must arrive
                // on a thread that has one, and the retry then runs on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the same ad object; another failure re-enters onAdLoadFailed
                        // with the counter one higher.
                        _interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                Log.e(TAG, "InterstitialAd display failed, errCode = " + errorCode);
                // Interstitial ad failed to display, load the next ad
                _interstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(TAG, "InterstitialAd onAdDisplayed ");
            }
            @Override
            public void onAdHidden(MaxAd ad) {
                // Interstitial ad is hidden. Pre-load the next ad
                _interstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }
        });

        // Load the first ad
        _interstitialAd.loadAd();
    }

    private static void initRewardedAd() {
        _rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", _activity);
        _rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG, "RewardAd loaded ");
                // Reset retry attempt
                _rewardedRetryAttempt = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode) {
                Log.e(TAG, "RewardAd load failed, errCode = " + errorCode);
                // Rewarded ad failed to load, retry with an exponentially growing delay, at most 64
                // seconds
                _rewardedRetryAttempt++;
                // Same backoff as the interstitial but with its own counter: 2 s, 4 s, 8 s and so
                // on.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _rewardedRetryAttempt)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                Log.e(TAG, "RewardAd display failed, errCode = " + errorCode);
                // Rewarded ad failed to display, load the next ad
                _rewardedAd.loadAd();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Log.d(TAG, "RewardAd onAdDisplayed");
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                // rewarded ad is hidden. Pre-load the next ad
                _rewardedAd.loadAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            // Empty, so this class passes no reward on to the game when a reward is granted.
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {

            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {

            }
        });

        // Load the first rewarded ad
        _rewardedAd.loadAd();
    }

    /**
     * Returns false until init has created the ad.
     */
    public static boolean isInterstitialReady() {
        if(_interstitialAd != null) {
            return _interstitialAd.isReady();
        }

        return false;
    }

    /**
     * Shows the ad only when it is loaded; otherwise the call does nothing and requests no load,
     * because reloading is left to the listener.
     */
    public static void showInterstitialAd() {
        if(_interstitialAd != null) {
            if (_interstitialAd.isReady()) {
                _interstitialAd.showAd();

            }
        }
    }

    public static boolean isRewardedAdReady() {
        if(_rewardedAd != null) {
            return _rewardedAd.isReady();
        }

        return false;
    }

    /**
     * Like showInterstitialAd: silent when the ad is missing or not yet loaded.
     */
    public static void showRewardedAd() {
        if(_rewardedAd != null) {
            if (_rewardedAd.isReady()) {
                _rewardedAd.showAd();
            }
        }
    }
}
