/*
 * Runs the gift-code dialog end to end against the local server. Two codes are registered in
 * setUp, one for gold and one for gems, and then the activity is launched. enterGiftCode opens the
 * dialog, types a code, confirms it, and waits for the resulting toast. Only valid codes reach the
 * game. An empty code is refused before any request is made, so four entries produce three getgift
 * calls.
 */
package com.solbelor.unityandroid;

import static com.solbelor.GameHarness.await;
import static com.solbelor.GameHarness.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import com.solbelor.GameHarness;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {
	@Rule
	public GameHarness.ServerRule served = new GameHarness.ServerRule();

	private UnityAndroidActivity activity;

	@Before
	public void setUp() throws Exception {
		served.server.addGift("GOLD50", 50, UnityAndroidActivity.GOLD);
		served.server.addGift("GEM5", 5, UnityAndroidActivity.GEM);
		activity = Robolectric.buildActivity(UnityAndroidActivity.class).setup().get();
		// Waits for the launch's install submission so that startup network work is finished
		// before any dialog is used.
		await(() -> served.server.received("submitinstall").size() == 1);
	}

	private void enterGiftCode(String code, String toast) throws Exception {
		// The toast count before the dialog lets the wait spot a new toast rather than an older
		// one.
		int toasts = ShadowToast.shownToastCount();
		activity.showGiftDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.input)).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// A progress dialog appears only for a non-empty code, since only that case goes to the
		// server.
		assertEquals(!code.isEmpty(), progress instanceof ProgressDialog);
		// The server reply comes back off the main thread, so the test polls until a new toast
		// shows and the progress dialog closes.
		await(() -> ShadowToast.shownToastCount() > toasts && !progress.isShowing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void giftCodesGiveGoldOrGemsAndUnknownOrEmptyCodesAreRefused() throws Exception {
		enterGiftCode("GOLD50", "Gift received!");
		enterGiftCode("GEM5", "Gift received!");
		enterGiftCode("NOPE", "This gift code is not valid.");
		enterGiftCode("", "Please enter a gift code.");

		// The two valid codes are routed by kind to the gold and gem calls with their amounts.
		assertEquals(Arrays.asList("AndroidMessageReceiver.AddGiftGold(50)", "AndroidMessageReceiver.AddGiftGem(5)"),
				unityMessages());
		assertEquals(3, served.server.received("getgift").size());
	}
}
