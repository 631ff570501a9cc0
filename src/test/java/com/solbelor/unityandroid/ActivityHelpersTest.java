/*
 * Checks the smaller helpers of UnityAndroidActivity and the utilities around it on a freshly
 * launched activity. It covers the support mail chooser, the toast and progress helpers, coin
 * grants, and ad entry points that must do nothing. It also covers the DataCache cash counters and
 * their reliance on the current activity, log gating in Debug and FelDebug, the text MsgUtils
 * sends to the game, the SystemInfo install check, and the start of the Unity player screen.
 */
package com.solbelor.unityandroid;

import static com.solbelor.GameHarness.logs;
import static com.solbelor.GameHarness.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import com.solbelor.felad.FelDebug;
import com.solbelor.unityandroid.debug.Debug;
import com.solbelor.unityandroid.systeminfo.SystemInfo;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpersTest {
	private UnityAndroidActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(UnityAndroidActivity.class).setup().get();
	}

	@Test
	public void sendMailOffersAnEmailWithTheDeviceDetails() {
		activity.SendMail();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real mail intent in EXTRA_INTENT, so the fields are read from the
		// inner intent.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals(Arrays.asList("support@studio.example"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals(">Zombie Assault<", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		// The body carries the app version, SDK level, device model and language, each on its own
		// line.
		assertTrue(body.contains("Version: 1.0\nOS Version: " + Build.VERSION.SDK_INT + "\nDevice: " + Build.MODEL
				+ "\nLanguage: en"));
	}

	@Test
	public void toastProgressAndCoinsHelpers() {
		activity.toast("Saved!");
		// The toast is posted to the main looper, so the looper is drained before the text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

		activity.showProgress();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Verifying...", shadowOf(progress).getTitle());
		activity.hideProgress();
		assertFalse(progress.isShowing());

		int cash = DataCache.getVirtualCash();
		// Adding 0 leaves the cash as it was and sends nothing: after the grants of 0 and 4, only
		// one AddVirtualCash message exists.
		activity.addVirtualCoins(0);
		assertEquals(cash, DataCache.getVirtualCash());
		activity.addVirtualCoins(4);
		assertEquals(cash + 4, DataCache.getVirtualCash());
		assertEquals(Arrays.asList("AndroidMessageReceiver.AndroidMsgReceiver(AddVirtualCash)"), unityMessages());
	}

	@Test
	public void retiredAdCallsDoNothing() {
		// Clearing old dialogs lets the null check at the end prove that none of these calls
		// opened one.
		ShadowDialog.reset();
		activity.initAdmob("id");
		activity.showAdmob();
		activity.hideAdmob();
		activity.setAdmobPos(1, 2);
		activity.showChartBoost();
		activity.showApplovin();
		activity.showAarkiOffer();
		activity.getAarkiPoints();
		activity.showYoumi();
		activity.initInmobi("id");
		activity.showBee();
		activity.initBee7();
		activity.trackInit("video");
		activity.setAgeGate(true);
		// Any posted work runs here, so the empty checks also cover work the calls might have
		// queued.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Collections.emptyList(), unityMessages());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void cashIsKeptPerKindAndNeedsTheGame() {
		// Virtual and Aarki cash are separate counters; Aarki grants add up, 2 + 3 = 5, and
		// clearing one counter leaves the other alone.
		DataCache.clearVirtualCash();
		DataCache.clearAarkiCash();
		DataCache.addVirtualCash(activity, 7);
		DataCache.addAarkiCash(activity, 2);
		DataCache.addAarkiCash(activity, 3);
		assertEquals(Arrays.asList(7, 5), Arrays.asList(DataCache.getVirtualCash(), DataCache.getAarkiCash()));
		DataCache.clearAarkiCash();
		assertEquals(0, DataCache.getAarkiCash());

		// With no current activity, clearing has no effect and reads give defaults: 0 cash, no
		// last item, and confirmed. Once the activity is restored, the stored 7 comes back.
		UnityAndroidActivity.currentActivity = null;
		DataCache.clearVirtualCash();
		assertEquals(0, DataCache.getVirtualCash());
		assertNull(DataCache.lastPayItem());
		assertTrue(DataCache.isPayItemConfirmed());
		UnityAndroidActivity.currentActivity = activity;
		assertEquals(7, DataCache.getVirtualCash());
	}

	@Test
	public void debugOutputMessagesAndInstalledApps() {
		// Clearing the log means only lines from this test are counted.
		ShadowLog.clear();
		// With debug mode off, print and FelDebug.i are dropped but Debug.e is still logged. The
		// flag is turned back on in finally.
		Debug.debugMode = false;
		try {
			Debug.print("hidden");
			Debug.e("shown");
			FelDebug.i("hidden");
			assertEquals(Arrays.asList("shown"), logs("UnityAndroid"));
			assertTrue(logs("SDM").isEmpty());
		} finally {
			Debug.debugMode = true;
		}
		Debug.print("shown too");
		FelDebug.e("fel");
		assertEquals(Arrays.asList("shown", "shown too"), logs("UnityAndroid"));
		assertEquals(Arrays.asList("fel"), logs("SDM"));

		// With a parameter the message is JSON with function and param, a null parameter leaves
		// param out, and the one-argument form sends the bare name.
		MsgUtils.SendMessage("SetLevel", 3);
		MsgUtils.SendMessage("Refresh", null);
		MsgUtils.SendMessage("PaidSuccess");
		assertEquals(Arrays.asList("AndroidMessageReceiver.AndroidMsgReceiver({\"function\":\"SetLevel\",\"param\":3})",
				"AndroidMessageReceiver.AndroidMsgReceiver({\"function\":\"Refresh\"})",
				"AndroidMessageReceiver.AndroidMsgReceiver(PaidSuccess)"), unityMessages());

		PackageInfo other = new PackageInfo();
		other.packageName = "a.b";
		shadowOf(activity.getPackageManager()).installPackage(other);
		// A market link is accepted and its package id is checked. An unknown or empty name gives
		// false, and so does any name once UnityPlayer has no current activity.
		assertTrue(SystemInfo.isInstalled("market://details?id=a.b"));
		assertFalse(SystemInfo.isInstalled("c.d"));
		assertFalse(SystemInfo.isInstalled(""));
		UnityPlayer.currentActivity = null;
		assertFalse(SystemInfo.isInstalled("a.b"));
		assertEquals(Build.VERSION.SDK_INT, SystemInfo.osVersion());

	}

	@Test
	public void unityPlayerScreenStarts() {
		// Starting the player screen makes it UnityPlayer's current activity and shows its window.
		com.solbelor.sniperzombie.UnityPlayerActivity screen = Robolectric
				.buildActivity(com.solbelor.sniperzombie.UnityPlayerActivity.class).setup().get();
		assertSame(screen, UnityPlayer.currentActivity);
		assertTrue(screen.getWindow().getDecorView().isShown());
	}
}
