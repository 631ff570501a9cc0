/*
 * Bridges the Kiip rewards SDK to a Unity game through one shared instance: Unity calls the public
 * methods, which pass the work to the SDK on the activity's UI thread, and SDK callbacks become
 * messages to the Unity object named "Kiip". init must come first. It sets the initialized flag
 * and starts a session, and until then the session, moment and user-data methods return without
 * effect. Any poptart returned by a session start or a saved moment is shown with this object
 * listening to its notification, modal and video events, so those events also reach Unity.
 */
package com.lorlato;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Date;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Modal;
import me.kiip.sdk.Notification;
import me.kiip.sdk.Poptart;

public class KiipPlugin
implements
		Kiip.Callback,
		Kiip.OnContentListener,
		Notification.OnShowListener,
		Notification.OnClickListener,
		Notification.OnDismissListener,
		Modal.OnShowListener,
		Modal.OnDismissListener,
		DialogInterface.OnShowListener,
		DialogInterface.OnDismissListener,
		Modal.VideoListener {

	private static final String TAG = "KiipPlugin";
	/**
	 * Created on the first call to instance() and reused after that.
	 */
	private static KiipPlugin _instance = null;
	/**
	 * When non-null, this activity is used instead of UnityPlayer.currentActivity, and outgoing
	 * Unity messages are only logged.
	 */
	public Activity _activity = null;

	/**
	 * Set inside init's UI-thread runnable, so a call made before that runnable has run is
	 * silently dropped.
	 */
	private boolean _sdkInitialized = false;

	public static KiipPlugin instance() {
		if (_instance == null) {
			_instance = new KiipPlugin();
		}

		return _instance;
	}

	private Activity getActivity() {
		return _activity != null ? _activity : UnityPlayer.currentActivity;
	}

	/**
	 * Messages go to Unity only when no explicit activity is set; otherwise they are written to
	 * the log for inspection.
	 */
	private void UnitySendMessage(String go, String msg, String obj) {
		if (_activity == null) {
			UnityPlayer.UnitySendMessage(go, msg, obj);
		} else {
			Log.i(TAG, "UnitySendMessage: " + msg + ", " + obj);
		}
	}

	private void showPoptart(final Poptart poptart) {
		if (poptart == null) {
			Log.i(TAG, "null poptart. nothing to show");
			return;
		}

		// The listeners are attached and the poptart is shown on the UI thread, because the SDK's
		// views must be touched there.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Notification notification = poptart.getNotification();
				Modal modal = poptart.getModal();

				// Tags the poptart with the hash code of the activity that shows it.
				poptart.setTag(getActivity().hashCode());
				poptart.setOnShowListener(KiipPlugin.this);
				poptart.setOnDismissListener(KiipPlugin.this);

				if (notification != null) {
					notification.setOnShowListener(KiipPlugin.this);
					notification.setOnClickListener(KiipPlugin.this);
					notification.setOnDismissListener(KiipPlugin.this);
				}

				if (modal != null) {
					modal.setOnShowListener(KiipPlugin.this);
					modal.setOnDismissListener(KiipPlugin.this);
					modal.setVideoListener(KiipPlugin.this);
				}

				poptart.show(getActivity(), true);
			}
		});
	}

	// ----------------------------[ Public API
	// ]---------------------------------------------------------

	public void init(final String appKey, final String appSecret) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Initializes with the application context and stores the result as the SDK
				// singleton that every later Kiip.getInstance() call reads.
				Kiip.setInstance(Kiip.init(getActivity().getApplication(), appKey, appSecret));
				Kiip.getInstance().setOnContentListener(KiipPlugin.this);

				_sdkInitialized = true;

				// Auto call startSession
				KiipPlugin.instance().startSession();
			}
		});
	}

	public void startSession() {
		if (!_sdkInitialized) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Kiip.getInstance().startSession(new Kiip.Callback() {

					@Override
					public void onFailed(Kiip manager, Exception error) {
						// The exception's details are discarded, and Unity always gets the same
						// fixed text.
						UnitySendMessage("Kiip", "sessionFailedToStart", "Kiip Network Error");
					}

					@Override
					public void onFinished(Kiip manager, Poptart poptart) {
						UnitySendMessage("Kiip", "sessionStarted", "");
						showPoptart(poptart);
					}
				});
			}
		});
	}

	public void endSession() {
		if (!_sdkInitialized) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Kiip.getInstance().endSession(new Kiip.Callback() {

					@Override
					public void onFailed(Kiip manager, Exception error) {
						// Falls back to fixed text when the exception carries no message.
						String msg = error.getMessage() != null ? error.getMessage() : "Kiip Network Error";
						Log.i(TAG, "failed to end session: " + msg);
					}

					@Override
					public void onFinished(Kiip manager, Poptart poptart) {
						Log.i(TAG, "session ended");
					}
				});
			}
		});
	}

	// Set the revenue for a given moment point
	public void saveMoment(final String point, final double revenue) {
		if (!_sdkInitialized) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A revenue of zero or less uses the overload without revenue: saveMoment("level",
				// 0.0) calls saveMoment("level", this). Either way, the result arrives at this
				// object's onFailed or onFinished.
				if (revenue > 0) {
					Kiip.getInstance().saveMoment(point, revenue, KiipPlugin.this);
				} else {
					Kiip.getInstance().saveMoment(point, KiipPlugin.this);
				}
			}
		});
	}

	public void setGender(String gender) {
		if (!_sdkInitialized) {
			return;
		}

		// Unlike the session calls, the setters run on the caller's thread.
		Kiip.getInstance().setGender(gender);
	}

	public void setEmail(String email) {
		if (!_sdkInitialized) {
			return;
		}

		Kiip.getInstance().setEmail(email);
	}

	public void setBirthday(int bday) {
		if (!_sdkInitialized) {
			return;
		}

		// bday is seconds since the epoch. It is widened to long before multiplying, so 946684800
		// becomes 946684800000 ms instead of overflowing int.
		Date date = new Date(((long) bday) * 1000);
		Kiip.getInstance().setBirthday(date);
	}

	// ----------------------------[ Kiip.Callback Methods
	// ]-----------------------------------------------

	@Override
	public void onFailed(Kiip manager, Exception error) {
		// Only saveMoment passes this object as its callback, so these two methods report moment
		// results. Session calls use their own anonymous callbacks.
		UnitySendMessage("Kiip", "onSaveMomentFailed", "Kiip Save Moment Error");
	}

	@Override
	public void onFinished(Kiip manager, Poptart poptart) {
		UnitySendMessage("Kiip", "onSaveMomentFinished", "");
		showPoptart(poptart);
	}

	// ----------------------------[ Kiip.OnContentListener Method
	// ]-------------------------------------

	@Override
	public void onContent(Kiip manager, String transactionId, int quantity, String name,
			String signature) {

		// Comma-joined payload: ("t1", 2, "Coins", "sig") is sent as "t1,2,Coins,sig".
		UnitySendMessage("Kiip", "onContent", String.format("%s,%d,%s,%s", transactionId, quantity,
				name, signature));
	}

	// ----------------------------[ Notification Listeners
	// ]---------------------------------------------

	@Override
	public void onShow(Notification notification) {
		UnitySendMessage("Kiip", "onShowNotification", "");
	}

	@Override
	public void onClick(Notification notification) {
		UnitySendMessage("Kiip", "onClickNotification", "");
	}

	@Override
	public void onDismiss(Notification notification) {
		UnitySendMessage("Kiip", "onDismissNotification", "");
	}

	// ----------------------------[ Modal Listeners
	// ]----------------------------------------------------

	@Override
	public void onShow(Modal modal) {
		UnitySendMessage("Kiip", "onShowModal", "");
	}

	@Override
	public void onDismiss(Modal modal) {
		UnitySendMessage("Kiip", "onDismissModal", "");
	}

	// ----------------------------[ Poptart Listeners
	// ]--------------------------------------------------

	@Override
	public void onShow(DialogInterface dialog) {
		// The DialogInterface overloads receive the poptart's own show and dismiss events, which
		// showPoptart registers.
		UnitySendMessage("Kiip", "onShowPoptart", "");
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		UnitySendMessage("Kiip", "onDismissPoptart", "");
	}

	// ----------------------------[ Video Ad Listeners
	// ]--------------------------------------------------

	@Override
	public void onVideoWillPlay() {
		// Fired through the modal's video listener, which is set in showPoptart.
		UnitySendMessage("Kiip", "onVideoShow", "");
	}

	@Override
	public void onVideoStopped() {
		UnitySendMessage("Kiip", "onVideoDismiss", "");
	}
}
