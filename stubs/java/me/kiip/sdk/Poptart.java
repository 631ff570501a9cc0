// Stand-in for the Kiip SDK's reward unit: showing it tells its show listener and shows its
// notification; dismissing it tells its dismiss listener.
package me.kiip.sdk;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Nothing is drawn: show only calls its show listener and the notification's, and never shows the
 * modal.
 */
public class Poptart implements DialogInterface {
	private final Notification notification;
	private final Modal modal;
	private Object tag;
	private OnShowListener onShowListener;
	private OnDismissListener onDismissListener;

	public Poptart(Notification notification, Modal modal) {
		this.notification = notification;
		this.modal = modal;
	}

	public Notification getNotification() {
		return notification;
	}

	public Modal getModal() {
		return modal;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setOnShowListener(OnShowListener listener) {
		onShowListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		onDismissListener = listener;
	}

	public void show(Context context, boolean animated) {
		if (onShowListener != null) {
			onShowListener.onShow(this);
		}
		if (notification != null) {
			notification.show();
		}
	}

	@Override
	public void cancel() {
		dismiss();
	}

	@Override
	public void dismiss() {
		if (onDismissListener != null) {
			onDismissListener.onDismiss(this);
		}
	}
}
