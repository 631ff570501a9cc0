// Stand-in for the Kiip SDK's in-game notification: showing it tells its show listener.
package me.kiip.sdk;

/**
 * Nothing is drawn; only the show listener ever fires, and the click and dismiss listeners never
 * do.
 */
public class Notification {
	private OnShowListener onShowListener;
	private OnClickListener onClickListener;
	private OnDismissListener onDismissListener;

	public void setOnShowListener(OnShowListener listener) {
		onShowListener = listener;
	}

	public void setOnClickListener(OnClickListener listener) {
		onClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		onDismissListener = listener;
	}

	void show() {
		if (onShowListener != null) {
			onShowListener.onShow(this);
		}
	}

	public interface OnShowListener {
		void onShow(Notification notification);
	}

	public interface OnClickListener {
		void onClick(Notification notification);
	}

	public interface OnDismissListener {
		void onDismiss(Notification notification);
	}
}
