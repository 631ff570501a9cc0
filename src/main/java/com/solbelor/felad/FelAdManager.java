/*
 * Places a banner host layout on the Unity activity and shows AppLovin and Chartboost
 * interstitials. It also forwards the activity's start, stop and destroy to Chartboost. All state
 * is held in static fields, so one set of ad objects is shared by every caller. initFullScreenAds
 * must run before trackStart, trackEnd, onDestroy or showChartBoost touch the Chartboost object,
 * and initAdmob must run before setAdmobPos. trackInit only records a key and a flag.
 */
package com.solbelor.felad;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.solbelor.unityandroid.UnityAndroidActivity;
import com.solbelor.unityandroid.debug.Debug;
import com.solbelor.util.SuperUtil;

public class FelAdManager
{
    /**
     * Created by initAdmob and cleared by onDestroy; showAdmob and hideAdmob do nothing while it
     * is null.
     */
    private static FelAd _felAd = null;
    /**
     * Host layout for the banner; setAdmobPos moves its first child by changing that child's
     * margins.
     */
    private static RelativeLayout _admobLayout;
    /**
     * Set by initChartBoost and null until initFullScreenAds has run.
     */
    private static Chartboost _cb;
    /**
     * Written only by trackInit, where it ends false when the key is null or empty.
     */
    private static boolean isEnableFlurry;
    private static String flurryKey;

    public static void trackEnd(Context context)
    {
        try
        {
            // If initFullScreenAds has not run, _cb is null and the exception is caught and
            // printed here; a context that is not an Activity fails the cast and is handled the
            // same way.
            _cb.onStop((Activity) context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void trackInit(Context context, String key)
    {
        isEnableFlurry = true;
        flurryKey = key;

        // The null test comes first so equals is never called on null; a key of "" leaves the flag
        // false, while "abc" keeps it true.
        if (null == flurryKey || flurryKey.equals(""))
        {
            isEnableFlurry = false;
        }
    }

    public static void trackStart(Context context)
    {
        try
        {
            _cb.onStart((Activity) context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void hideAdmob()
    {
        if (null != _felAd)
        {
            _felAd.dismiss();
        }
    }

    public static void initAdmob(String publisherId)
    {
        Debug.print("init admob");
        // Each call builds a new layout on currentActivity, so calling this twice adds a second
        // layout and replaces _felAd.
        _admobLayout = new RelativeLayout(
                UnityAndroidActivity.currentActivity);
        // standard 320x50 banner size
        RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(
                SuperUtil.dip2px(UnityAndroidActivity.currentActivity, 320.0F),
                SuperUtil.dip2px(UnityAndroidActivity.currentActivity, 50.0F));

        fill.leftMargin = 0;
        fill.topMargin = 0;
        // alignWithParent makes RelativeLayout rules fall back to the parent when an anchor view
        // is missing.
        fill.alignWithParent = true;

        _admobLayout
                .setPadding(0, 0, 0, 0);

        Debug.print("add admob view to content ");

        // The layout is added to the activity's content before FelAd is built, so FelAd receives a
        // layout that is already on screen.
        UnityAndroidActivity.currentActivity.addContentView(_admobLayout, fill);
        _felAd = new FelAd(UnityAndroidActivity.currentActivity, _admobLayout,
                publisherId);
    }

    private static void initChartBoost(Activity activity, String id,
                                       String signature)
    {
        _cb = Chartboost.sharedChartboost();
        // onCreate registers the delegate below; startSession is then called on the same shared
        // instance.
        _cb.onCreate(activity, id, signature, _chartBoostDelegate);
        _cb.startSession();
    }

    public static void initFullScreenAds(Activity activity, String id,
                                         String signature)
    {
        AppLovinSdk.initializeSdk(activity);
        initChartBoost(activity, id, signature);
    }

    public static void onDestroy(Context context)
    {
        try
        {
            // Both steps share one try block, so an exception from this Chartboost call skips the
            // FelAd teardown below.
            _cb.onDestroy((Activity) context);
            if (null != _felAd)
            {
                _felAd.callOnDestroy();
                // Clearing both fields makes later show and hide calls skip FelAd, but setAdmobPos
                // would then fail on the null layout.
                _felAd = null;
                _admobLayout = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setAdmobPos(int x, int y)
    {
        // Needs initAdmob to have run and a child to exist at index 0, and the cast assumes
        // RelativeLayout params; for x=10, y=40 the child's top-left sits 10 px right and 40 px
        // down from the layout's origin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _admobLayout.getChildAt(0).getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        // Setting the params again makes the view lay itself out with the changed margins.
        _admobLayout.getChildAt(0).setLayoutParams(params);
    }

    public static void showAdmob()
    {
        if (null != _felAd)
        {
            _felAd.showAd();
        }
    }

    public static void showAppLovin()
    {
        FelDebug.e("show applovin");
        // Uses currentActivity rather than an activity passed in.
        AppLovinInterstitialAd.show(UnityAndroidActivity.currentActivity);
    }

    public static void showChartBoost()
    {
        // Requires initFullScreenAds first, otherwise _cb is null.
        _cb.showInterstitial();
    }

    /**
     * Each should-display and should-request query answers true, except the first-session and
     * click-confirmation queries below; the other callbacks only log or do nothing.
     */
    private static ChartboostDelegate _chartBoostDelegate = new ChartboostDelegate()
    {
        @Override
        public boolean shouldDisplayInterstitial(String paramString)
        {
            FelDebug.e("SHOULD DISPLAY INTERSTITIAL?");
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps()
        {
            FelDebug.e("SHOULD DISPLAY MORE APPS?");
            return true;
        }

        @Override
        public boolean shouldDisplayLoadingViewForMoreApps()
        {
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String paramString)
        {
            FelDebug.e("SHOULD REQUEST INSTERSTITIAL?");
            return true;
        }

        @Override
        public boolean shouldRequestMoreApps()
        {
            return true;
        }

        @Override
        public void didCacheInterstitial(String paramString)
        {
        }

        @Override
        public void didCacheMoreApps()
        {
        }

        @Override
        public void didDismissInterstitial(String paramString)
        {
            FelDebug.e("INTERSTITIAL DISMISSED");
        }

        @Override
        public void didClickInterstitial(String paramString)
        {
            FelDebug.e("DID CLICK INTERSTITIAL");
        }

        @Override
        public void didShowInterstitial(String paramString)
        {
        }

        @Override
        public void didCloseInterstitial(String paramString)
        {
            FelDebug.e("INSTERSTITIAL CLOSED");
        }

        @Override
        public void didDismissMoreApps()
        {
            FelDebug.e("MORE APPS DISMISSED");
        }

        @Override
        public void didClickMoreApps()
        {
            FelDebug.e("MORE APPS CLICKED");
        }

        @Override
        public void didCloseMoreApps()
        {
            FelDebug.e("MORE APPS CLOSED");
        }

        @Override
        public void didShowMoreApps()
        {
        }

        @Override
        public void didFailToLoadInterstitial(String paramString,
                                              CBError.CBImpressionError paramCBImpressionError)
        {
            FelDebug.e("INTERSTITIAL REQUEST FAILED");
        }

        @Override
        public void didFailToLoadMoreApps(CBError.CBImpressionError paramCBImpressionError)
        {
            FelDebug.e("MORE APPS REQUEST FAILED");
        }

        @Override
        public void didFailToRecordClick(String paramString,
                                         CBError.CBClickError paramCBClickError)
        {
        }

        @Override
        public boolean shouldRequestInterstitialsInFirstSession()
        {
            // Returning false asks Chartboost not to request interstitials in the first session.
            return false;
        }

        @Override
        public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation paramCBAgeGateConfirmation)
        {
            // Returning false lets clicks go through without pausing for age-gate confirmation.
            return false;
        }

    };
}
