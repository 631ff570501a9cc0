/*
 * Builds and shows AlertDialogs with a title, a message or custom view and up to two buttons, each
 * wired to an optional DialogAction callback. The overloads resolve resource ids into strings and
 * forward to the full versions of show2ButtonDialog and showButtonDialog. They fill in -1 for an
 * unused icon or neutral button and true for back-key cancelation. showTipsWithNerverAskMeDialog
 * adds an opt-out stored as a boolean through DefaultPreferenceUtil. Every method shows its dialog
 * at once and returns without waiting for a choice.
 */
package com.solbelor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.text.Spannable;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solbelor.util.preference.DefaultPreferenceUtil;

public class DialogHelper {
	/**
	 * Shows the tip only while the named preference is false or unset; the neutral button stores
	 * true there, so later calls with that name show nothing, while the positive button only
	 * closes the dialog.
	 */
	public static final void showTipsWithNerverAskMeDialog(final Context ctx, int messageId, final String preferenceName, int titleId, int positiveId,
			int neutralId) {
		if (isShowTips(ctx, preferenceName)) {
			show2ButtonDialog(ctx, messageId, titleId, positiveId, neutralId, null, new DialogAction() {
				@Override
				public void doAction() {
					setNeverAskMeAgain(ctx, preferenceName);
				}
			});
		}
	}

	private static boolean isShowTips(Context context, String preferenceName) {
		return !DefaultPreferenceUtil.getBoolean(context, preferenceName, false);
	}

	private static void setNeverAskMeAgain(Context ctx, String preferenceName) {
		DefaultPreferenceUtil.setBoolean(ctx, preferenceName, true);
	}

	public static final void show2ButtonDialog(Context ctx, int messageId, int titleId, int positiveId, int neutralId, DialogAction positiveAction,
			DialogAction neutralAction) {
		final String message = ctx.getString(messageId);
		// Passes -1 as iconId, which the full version treats as no icon.
		show2ButtonDialog(ctx, message, titleId, -1, positiveId, neutralId, positiveAction, neutralAction);
	}

	public static final void show2ButtonDialog(Context ctx, int messageId, int titleId, int iconId, int positiveId, int neutralId,
			DialogAction positiveAction, DialogAction neutralAction) {
		final String message = ctx.getString(messageId);
		show2ButtonDialog(ctx, message, titleId, iconId, positiveId, neutralId, positiveAction, neutralAction);
	}

	public static final void show2ButtonDialog(Context ctx, CharSequence message, int titleId, int iconId, int positiveId, int neutralId,
			final DialogAction positiveAction, final DialogAction neutralAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(titleId);
		builder.setMessage(message);
		// Any id of 0 or less means no icon.
		if (iconId > 0) {
			builder.setIcon(iconId);
		}
		// A null action still adds the button, which then only closes the dialog; the neutral
		// button is always added here, unlike in showButtonDialog.
		if (positiveAction == null) {
			builder.setPositiveButton(positiveId, null);
		} else {
			builder.setPositiveButton(positiveId, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					positiveAction.doAction();

				}
			});
		}
		if (neutralAction == null) {
			builder.setNeutralButton(neutralId, null);
		} else {
			builder.setNeutralButton(neutralId, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					neutralAction.doAction();

				}
			});
		}
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static final void showButtonDialog(Context ctx, String message, int titleId, int positiveId, DialogAction positiveAction, int iconId, boolean useLink) {
		showButtonDialog(ctx, message, titleId, positiveId, -1, positiveAction, null, iconId);
	}

	public static final void showButtonDialog(Context ctx, String message, int titleId, int positiveId, DialogAction positiveAction, int iconId) {
		showButtonDialog(ctx, message, titleId, positiveId, -1, positiveAction, null, iconId);
	}

	public static final void showButtonDialog(Context ctx, String message, String title, int positiveId, DialogAction positiveAction, int iconId) {
		showButtonDialog(ctx, message, title, positiveId, -1, positiveAction, null, iconId, true);
	}

	public static final void showButtonDialog(Context ctx, String message, int titleId, int positiveId, int neutrallId, DialogAction positiveAction,
			DialogAction neutralAction, int iconId) {
		// Resolves titleId to text and keeps the dialog cancelable with the back key.
		showButtonDialog(ctx, message, ctx.getString(titleId), positiveId, neutrallId, positiveAction, neutralAction, iconId, true);
	}

	public static final void showButtonDialog(Context ctx, String message, String title, int positiveId, int neutralId, final DialogAction positiveAction,
			final DialogAction neutralAction, int iconId, boolean cancelableOnBackBtn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// Here only -1 means no icon.
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		builder.setTitle(title);
		builder.setMessage(message);

		// When not cancelable, setCancelable(false) stops back-key dismissal and the listener also
		// consumes each BACK key event by returning true, so only a button closes the dialog.
		if (!cancelableOnBackBtn) {
			builder.setCancelable(false);
			builder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}

		if (positiveAction == null) {
			builder.setPositiveButton(positiveId, null);
		} else {
			builder.setPositiveButton(positiveId, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					positiveAction.doAction();
				}

			});
		}

		// A neutralId of -1 leaves out the neutral button.
		if (neutralId != -1) {
			if (neutralAction == null) {
				builder.setNeutralButton(neutralId, null);
			} else {
				builder.setNeutralButton(neutralId, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						neutralAction.doAction();

					}
				});
			}
		}
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public static final void showInfoDialog(Context ctx, Spannable message, int titleId, int positiveId, int neutralId, final DialogAction positiveAction,
			final DialogAction neutralAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(titleId);
		// The message sits in a TextView inside a ScrollView so long text scrolls, with web URLs
		// and email addresses turned into links.
		ScrollView scroller = new ScrollView(ctx);
		TextView infoTextView = new TextView(ctx);

		infoTextView.setTextSize(18);
		infoTextView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		infoTextView.setText(message);
		
		
		
		infoTextView.setClickable(false);
		infoTextView.setPadding(10, 0, 10, 0);

		scroller.addView(infoTextView);
		builder.setView(scroller);
		if (positiveAction == null) {
			builder.setPositiveButton(positiveId, null);
		} else {
			builder.setPositiveButton(positiveId, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					positiveAction.doAction();

				}
			});
		}
		// As in showButtonDialog, -1 leaves out the neutral button.
		if (neutralId != -1) {
			if (neutralAction == null) {
				builder.setNeutralButton(neutralId, null);
			} else {
				builder.setNeutralButton(neutralId, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						neutralAction.doAction();

					}
				});
			}
		}
		builder.show();
	}

	public static final void showWebViewDialog(Context ctx, String url, int titleId, int positiveId, final DialogAction positiveAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(titleId);

		WebView wv = new WebView(ctx);
		// The color is fully transparent, so the WebView draws no background over the dialog.
		wv.setBackgroundColor(Color.parseColor("#00000000"));
		// Loading starts before the dialog is shown; the page fills the dialog's custom view.
		wv.loadUrl(url);
		builder.setView(wv);
		if (positiveAction == null) {
			builder.setPositiveButton(positiveId, null);
		} else {
			builder.setPositiveButton(positiveId, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					positiveAction.doAction();

				}
			});
		}
		builder.show();
	}
}
