/*
 * Follows purchases through Google billing, Amazon IAP and carrier billing, each fed with store
 * answers that the test writes itself. In every flow the game gets PaySuccess only once the store
 * reports payment, using the game's own product id even when the store uses another id. Google
 * purchases are consumed from the owned inventory, both after a purchase and at startup for items
 * still owned. Carrier results are also passed to the caller's handler, whatever their outcome.
 */
package com.solbelor.unityandroid;

import static com.solbelor.GameHarness.await;
import static com.solbelor.GameHarness.logs;
import static com.solbelor.GameHarness.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.solbelor.unityandroid.egame.EgameIAPManager;
import com.solbelor.unityandroid.pay.CheckoutManager;
import com.solbelor.unityandroid.pay.amazon.MyPurchasingObserver;
import com.solbelor.unityandroid.unicombilling.UNICOMIAPManager;
import com.solbelor.unityandroid.util.IabHelper;
import com.solbelor.unityandroid.util.IabResult;
import com.solbelor.unityandroid.util.Purchase;
import com.solbelor.util.BuildUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import count.android.api.Countly;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static UnityAndroidActivity launch() {
		return Robolectric.buildActivity(UnityAndroidActivity.class).setup().get();
	}

	@Test
	public void googlePurchaseIsVerifiedConsumedAndReportedOnlyWhenTheStoreAnswersPaid() throws Exception {
		UnityAndroidActivity activity = launch();
		// Asking to pay sends nothing to the game; it waits for the store's answer.
		activity.pay("ft_zas_g_1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.emptyList(), unityMessages());

		// the store's paid answer, given by the test itself
		Purchase purchase = new Purchase("ft_zas_v3_gold_1");
		// The purchase is put into the owned inventory so the consume step has something to
		// remove.
		IabHelper.OWNED.addPurchase(purchase);
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(
				new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "paid"), purchase);

		// Verification and consumption run in the background, so the test polls for the message.
		// The store id ft_zas_v3_gold_1 is reported as the game id ft_zas_g_1.
		await(() -> unityMessages().contains("AndroidMessageReceiver.PaySuccess(ft_zas_g_1)"));
		assertFalse(activity._progressDialog.isShowing());
		assertNull(IabHelper.OWNED.getPurchase("ft_zas_v3_gold_1"));
		assertEquals("Purchase verified.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOwnedUnconsumedItemIsConsumedAndReportedAtStart() throws Exception {
		// An item owned but not consumed before launch is found by the startup check, consumed,
		// and reported as ft_zas_c_2.
		IabHelper.OWNED.addPurchase(new Purchase("ft_zas_v3_cash_2"));
		launch();

		await(() -> unityMessages().contains("AndroidMessageReceiver.PaySuccess(ft_zas_c_2)"));
		assertNull(IabHelper.OWNED.getPurchase("ft_zas_v3_cash_2"));
	}

	@Test
	public void amazonPurchaseReachesTheGameOnlyWhenSuccessful() {
		// The flag is static, so finally turns it back off for the other tests.
		BuildUtil.IS_AMAZON_VERSION = true;
		try {
			UnityAndroidActivity activity = launch();
			assertTrue(logs(Countly.TAG).isEmpty());

			activity.pay("ft_zas_c_1");
			// The pending item is stored under the Amazon id before the request. The store answer
			// in the test is FAILED, so nothing reaches the game.
			assertEquals("amz_cash_1", CheckoutManager.getCurrentItemFromStorage(activity).pid);
			assertTrue(logs("AmazonIAP").contains("onPurchaseResponse: FAILED"));
			assertEquals(Collections.emptyList(), unityMessages());

			// A successful answer maps the receipt's Amazon id back to ft_zas_c_1, reports it, and
			// marks the receipt as fulfilled.
			new MyPurchasingObserver(activity).onPurchaseResponse(new PurchaseResponse(
					PurchaseResponse.RequestStatus.SUCCESSFUL, new Receipt("receipt-1", "amz_cash_1")));
			assertEquals(Arrays.asList("AndroidMessageReceiver.PaySuccess(ft_zas_c_1)"), unityMessages());
			assertTrue(logs("AmazonIAP").contains("notifyFulfillment receipt-1 FULFILLED"));
		} finally {
			BuildUtil.IS_AMAZON_VERSION = false;
		}
	}

	@Test
	public void carrierBillingReportsSuccessToTheGameAndEveryResultToTheHandler() {
		final List<String> results = new ArrayList<String>();
		// Collects the what code and object of every result message; they arrive only when the
		// main looper is drained.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				results.add(msg.what + " " + msg.obj);
			}
		};
		UnityAndroidActivity activity = launch();
		EgameIAPManager egame = new EgameIAPManager(activity, handler);
		UNICOMIAPManager unicom = new UNICOMIAPManager(activity, handler);

		// In this environment both Pay calls fail and the cancel is reported, so the handler gets
		// three results and the game gets nothing.
		egame.Pay("ft_zas_g_1");
		unicom.Pay("ft_zas_c_1");
		egame.payCancel("5003463");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("10001 订购结果：订购失败", "10001 订购失败 no carrier billing",
				"10001 订购结果：订购取消"), results);
		assertEquals(Collections.emptyList(), unityMessages());

		results.clear();
		// The success callbacks carry product codes that map to game ids as asserted: 5003463 to
		// ft_zas_g_1, 9000000000011 to ft_zas_s_1, and 9000000000006 to ft_zas_c_1.
		egame.paySuccess("5003463");
		unicom.PayResult("9000000000011", 9, "ok");
		unicom.PayResult("9000000000006", 15, "ok");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("AndroidMessageReceiver.PaySuccess(ft_zas_g_1)",
				"AndroidMessageReceiver.PaySuccess(ft_zas_s_1)", "AndroidMessageReceiver.PaySuccess(ft_zas_c_1)"),
				unityMessages());
		// Successes also reach the handler, one result each.
		assertEquals(3, results.size());
	}
}
