// Stand-in for the Kiip SDK's full-screen reward: the stand-in never makes one.
package me.kiip.sdk;

public class Modal {
	public void setOnShowListener(OnShowListener listener) {
	}

	public void setOnDismissListener(OnDismissListener listener) {
	}

	public void setVideoListener(VideoListener listener) {
	}

	public interface OnShowListener {
		void onShow(Modal modal);
	}

	public interface OnDismissListener {
		void onDismiss(Modal modal);
	}

	public interface VideoListener {
		void onVideoWillPlay();

		void onVideoStopped();
	}
}
