/*
 * Shows each kind of DialogHelper dialog on a bare Robolectric activity and inspects the most
 * recent one through ShadowAlertDialog. Every DialogAction made by action() appends its name to
 * actions. The list at the end therefore records which button presses ran an action, and in what
 * order.
 */
package com.solbelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solbelor.unityandroid.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh activity and an empty
	 * actions list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> actions = new ArrayList<String>();

	private DialogAction action(final String name) {
		return new DialogAction() {
			public void doAction() {
				actions.add(name);
			}
		};
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs the click handling that the button posts, including the
		// dismissal, before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tipsShowUntilNeverAskMeAgainIsPressed() {
		// The message comes from the first string id, and the neutral button takes the last id's
		// text, Cancel. Pressing positive dismisses the dialog but still lets it show again.
		DialogHelper.showTipsWithNerverAskMeDialog(activity, R.string.gift_id_empty, "tip", R.string.app_name,
				R.string.ok, R.string.cancel);
		AlertDialog dialog = latest();
		assertEquals("Please enter a gift code.", shadowOf(dialog).getMessage());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		DialogHelper.showTipsWithNerverAskMeDialog(activity, R.string.gift_id_empty, "tip", R.string.app_name,
				R.string.ok, R.string.cancel);
		// Pressing neutral stores the never-ask choice for the key "tip".
		click(latest(), AlertDialog.BUTTON_NEUTRAL);
		// Clearing the recorded dialogs means a null from latest() proves the third call showed
		// nothing.
		ShadowAlertDialog.reset();
		DialogHelper.showTipsWithNerverAskMeDialog(activity, R.string.gift_id_empty, "tip", R.string.app_name,
				R.string.ok, R.string.cancel);
		assertNull(latest());
	}

	@Test
	public void buttonDialogsRunTheirActions() {
		DialogHelper.show2ButtonDialog(activity, "Sure?", R.string.app_name, android.R.drawable.ic_dialog_alert,
				R.string.ok, R.string.cancel, action("yes"), action("later"));
		// Neutral runs the second action, later; the first action, yes, never runs.
		click(latest(), AlertDialog.BUTTON_NEUTRAL);

		DialogHelper.showButtonDialog(activity, "Update now", R.string.app_name, R.string.ok,
				R.string.cancel, action("update"), null, -1);
		AlertDialog dialog = latest();
		assertEquals("Update now", shadowOf(dialog).getMessage());
		// The title is the text of R.string.app_name.
		assertEquals("Zombie Assault", shadowOf(dialog).getTitle());
		// Positive runs the first action, update.
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		DialogHelper.showButtonDialog(activity, "Only one", "Title", R.string.ok, action("ok"), -1);
		// With a single button, the neutral button is hidden.
		assertEquals(View.GONE, latest().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

		// The final false makes the dialog non-cancelable, so a Back key event leaves it showing.
		DialogHelper.showButtonDialog(activity, "Must choose", "Title", R.string.ok, -1, null, null, -1, false);
		dialog = latest();
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());

		assertEquals(Arrays.asList("later", "update"), actions);
	}

	@Test
	public void infoAndWebViewDialogsShowTheirContent() {
		DialogHelper.showInfoDialog(activity, new SpannableString("Mail us at a@b.example"), R.string.app_name,
				R.string.ok, -1, action("info"), null);
		AlertDialog dialog = latest();
		// The message is placed in a TextView inside a ScrollView, and the e-mail address becomes
		// one link span.
		TextView text = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals("Mail us at a@b.example", text.getText().toString());
		assertEquals(1, text.getUrls().length);
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		DialogHelper.showWebViewDialog(activity, "http://help.example/", R.string.app_name,
				R.string.ok, null);
		// The web dialog's view is a WebView, loaded with the given URL.
		WebView web = (WebView) shadowOf(latest()).getView();
		assertEquals("http://help.example/", shadowOf(web).getLastLoadedUrl());
		// Only the info dialog's positive press added an entry; the web dialog added none.
		assertEquals(Arrays.asList("info"), actions);
	}
}
