/*
 * Exercises the payment helpers against a fresh activity: encoding an item into the intent that
 * opens the payment app, the install prompt when that app is missing, download links chosen by
 * build flags, token checks on returned results, the receiver that records a paid item, and
 * checkout storage of the pending item. Every test starts from the PayItem built in setUp, so each
 * asserted pid, desc, count, price and index traces back there. Tests that change static BuildUtil
 * flags reset them in finally, so the next test sees the defaults.
 */
package com.solbelor.pay;

import static com.solbelor.GameHarness.logs;
import static com.solbelor.GameHarness.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.solbelor.unityandroid.DataCache;
import com.solbelor.unityandroid.UnityAndroidActivity;
import com.solbelor.unityandroid.pay.CheckoutManager;
import com.solbelor.unityandroid.pay.PaymentReceiver;
import com.solbelor.util.BuildUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FelpayTest {
	private UnityAndroidActivity activity;
	private PayItem item;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(UnityAndroidActivity.class).setup().get();
		// Rebuilt before each test, so a test that changes the item cannot affect the next one.
		item = new PayItem();
		item.packageName = activity.getPackageName();
		item.title = "Gold";
		item.desc = "100 gold";
		item.pid = "ft_zas_g_1";
		item.count = 100;
		item.price = 0.99f;
		item.index = 2;
	}

	@Test
	public void purchaseIntentOpensThePaymentAppWithTheEncodedItem() throws Exception {
		PayUtil.sendPurchaseIntent(activity, item);

		// The shadow pops the recorded start, so a second call here would return the next intent
		// or null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(BuildUtil.PAYMENT_PACKAGE, BuildUtil.PAYMENT_PACKAGE + ".ChoosePayment"),
				intent.getComponent());
		// Round trip: decoding the started intent must give back the fields set in setUp.
		PayItem sent = PayUtil.getPayItem(intent);
		assertEquals(Arrays.asList("ft_zas_g_1", "100 gold", 100, 0.99f, 2),
				Arrays.asList(sent.pid, sent.desc, sent.count, sent.price, sent.index));
		// Only the checkout pay type is expected to be enabled on the item that is sent.
		assertArrayEquals(new int[] { PayTypeUtil.PAY_TYPE_CHECKOUT }, sent.activePayTypes);
	}

	@Test
	public void missingPaymentAppAsksToInstallItFromTheMarket() {
		// No payment package is installed in the shadow package manager yet, so the check fails
		// and raises the install dialog.
		assertFalse(PayUtil.detectInstallAPK(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install Safe Payment", shadowOf(dialog).getTitle());
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's follow-up work is posted to the main looper, so it must be drained before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + BuildUtil.PAYMENT_PACKAGE,
				shadowOf(activity).getNextStartedActivity().getDataString());

		PackageInfo installed = new PackageInfo();
		installed.packageName = BuildUtil.PAYMENT_PACKAGE;
		shadowOf(activity.getPackageManager()).installPackage(installed);
		// Clearing the old dialog lets the null check below prove that an installed package raises
		// no new prompt.
		ShadowAlertDialog.reset();
		assertTrue(PayUtil.detectInstallAPK(activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void downloadLinkFollowsTheBuildFlags() {
		// The flags are static, so finally resets them even if an assertion fails.
		try {
			BuildUtil.IS_OWN_SITE = true;
			// With the own-site flag set, the package id taken from a market link becomes an .apk
			// name on the own download site.
			assertTrue(PayUtil.toDownload(activity, "market://details?id=a.b"));
			assertEquals("http://www.downloads.example/fgames/a.b.apk",
					shadowOf(activity).getNextStartedActivity().getDataString());

			// IS_OWN_SITE is still true here, so the Amazon link wins when both flags are set, and
			// a bare package name works as well as a market link.
			BuildUtil.IS_AMAZON_VERSION = true;
			PayUtil.toDownload(activity, "a.b");
			assertEquals("http://www.amazon.com/gp/mas/dl/android?p=a.b",
					shadowOf(activity).getNextStartedActivity().getDataString());
		} finally {
			BuildUtil.IS_OWN_SITE = false;
			BuildUtil.IS_AMAZON_VERSION = false;
		}
		// With the flags cleared, an empty target gives false.
		assertFalse(PayUtil.toDownload(activity, ""));
	}

	@Test
	public void paymentResultWithoutAValidTokenIsRefused() {
		// A success code with no issued token fails verification and is only logged.
		PayUtil.returnPay(item, activity, PayUtil.RESULT_SUCCESS, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logs("Felpay").contains("Verify failed!"));

		// A token that the helper did not issue is rejected, and nothing has been sent to the
		// game.
		Intent forged = PayUtil.getPayIntent(item).putExtra(PayUtil.PARAM_KEY, "1").putExtra(PayUtil.PARAM_TOKEN, "forged");
		assertFalse(PayUtil.verifyToken(forged));
		assertTrue(unityMessages().isEmpty());
	}

	@Test
	public void paidSuccessStoresTheUnconfirmedItemAndTellsTheGame() {
		// paidSuccess caches the item as unconfirmed and sends PaidSuccess at once; confirming it
		// is a separate later call.
		new PaymentReceiver().paidSuccess(activity, item);

		assertSame(item, DataCache.lastPayItem());
		assertFalse(DataCache.isPayItemConfirmed());
		assertEquals(Arrays.asList("AndroidMessageReceiver.AndroidMsgReceiver(PaidSuccess)"), unityMessages());
		DataCache.confirmPayItem();
		assertTrue(DataCache.isPayItemConfirmed());
	}

	@Test
	public void checkoutKeepsThePendingItem() {
		// Before anything is saved, the stored item has an empty pid rather than being null.
		assertEquals("", CheckoutManager.getCurrentItemFromStorage(activity).pid);
		CheckoutManager.saveCurrentPreference(activity, item);
		PayItem pending = CheckoutManager.getCurrentItemFromStorage(activity);
		assertEquals(Arrays.asList("ft_zas_g_1", "Gold", 0.99f, 2),
				Arrays.asList(pending.pid, pending.title, pending.price, pending.index));
	}
}
