/*
 * Checks the third-party SDK hooks of a launched UnityAndroidActivity: Tapjoy and Fyber offer
 * walls, credit of earned offer-wall coins, AppLovin ads, Countly and AdX analytics, and the
 * install referrer broadcast. The controller is kept so one test can pause and stop the activity
 * and see the Countly session end. Results are read from shadow state, from the logs under each
 * SDK's tag, and from the messages sent to the game.
 */
package com.solbelor.unityandroid;

import static com.solbelor.GameHarness.logs;
import static com.solbelor.GameHarness.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.tapjoy.Tapjoy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import count.android.api.Countly;

@RunWith(RobolectricTestRunner.class)
public class SdkPluginsTest {
	private ActivityController<UnityAndroidActivity> controller;
	private UnityAndroidActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(UnityAndroidActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void tapjoyShowsItsPlacementOrElseTheOffers() {
		// With a placement set, showTapjoy shows it; once the placement is null, it falls back to
		// showOffers.
		activity.showTapjoy();
		assertEquals(Arrays.asList("showContent OfferWall"), logs(Tapjoy.TAG));

		OfferWallUtil.offerwallPlacement = null;
		activity.showTapjoy();
		assertEquals(Arrays.asList("showContent OfferWall", "showOffers"), logs(Tapjoy.TAG));
	}

	@Test
	public void sponsorPayOfferWallIsStarted() {
		activity.showSponsorPay();
		shadowOf(Looper.getMainLooper()).idle();

		// The offer wall is started for a result with request code 8795, and the same intent is
		// kept in the static fyberIntent.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(OfferWallRequester.ACTION_OFFER_WALL, started.intent.getAction());
		assertEquals(8795, started.requestCode);
		assertSame(started.intent, UnityAndroidActivity.fyberIntent);
	}

	@Test
	public void earnedOfferWallCoinsReachTheCashAndTheGame() {
		// Nothing has been credited yet, so polling changes no cash and sends nothing.
		int cash = DataCache.getVirtualCash();
		activity.getOfferWallPoints();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cash, DataCache.getVirtualCash());
		assertEquals(Collections.emptyList(), unityMessages());

		// 5 coins credited from Fyber and 3 from Tapjoy raise the cash by 8. Each source sends one
		// AddVirtualCash, and the last toast names Tapjoy's 3 coins.
		VirtualCurrencyRequester.credit(5);
		Tapjoy.awardCurrency(3);
		activity.getOfferWallPoints();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cash + 8, DataCache.getVirtualCash());
		assertEquals(Collections.nCopies(2, "AndroidMessageReceiver.AndroidMsgReceiver(AddVirtualCash)"), unityMessages());
		assertEquals("You got 3 free coins!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appLovinShowsLoadedAdsAndTellsWhetherTheVideoIsReady() {
		// The video is reported available both before and after ads are shown.
		assertTrue(activity.IsApplovinVideoAvailable());
		activity.ShowApplovinAD();
		activity.ShowApplovinVideo();

		List<String> log = logs(AppLovinUtil.TAG);
		assertTrue(log.contains("InterstitialAd onAdDisplayed "));
		assertTrue(log.contains("RewardAd onAdDisplayed"));
		assertTrue(activity.IsApplovinVideoAvailable());
	}

	@Test
	public void analyticsEventsReachCountlyAndAdx() {
		// The events list is shared across tests, so it is cleared before counting.
		List<Countly.Event> events = Countly.sharedInstance().events;
		events.clear();
		activity.recordEvent("start");
		// The overloads add a sum, a segmentation pair, or both; the last event also shows a count
		// of 1.
		activity.recordEvent("buy", 2.5);
		activity.recordEvent("level", "world", "3");
		activity.recordEvent("shop", "item", "gun", 1.5);
		assertEquals(4, events.size());
		assertEquals(2.5, events.get(1).sum, 0);
		assertEquals(Collections.singletonMap("world", "3"), events.get(2).segmentation);
		assertEquals(Arrays.asList("shop", 1, 1.5), Arrays.asList(events.get(3).key, events.get(3).count, events.get(3).sum));

		// The amount string is logged as a USD sale.
		activity.adxEvent("0.99");
		assertTrue(logs("AdX").contains("event Sale 0.99 USD"));

		int sessions = Countly.sharedInstance().activityCount;
		// Pausing and stopping the activity ends its Countly session, lowering the active count by
		// one.
		controller.pause().stop();
		assertEquals(sessions - 1, Countly.sharedInstance().activityCount);
	}

	@Test
	public void installReferrerReachesAdxAndFyber() {
		// The broadcast is delivered on the main looper, so it is drained before the AdX and Fyber
		// logs are checked.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(logs("AdX").contains("install referrer utm_source=ad"));
		assertTrue(logs("Fyber").contains("install referrer utm_source=ad"));
	}
}
