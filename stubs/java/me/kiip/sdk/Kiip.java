// Stand-in for the Kiip rewards SDK: sessions start and end with no reward to show, each saved
// moment is answered with a poptart holding a notification, and the user's details are kept.
package me.kiip.sdk;

import android.app.Application;
import android.util.Log;

import java.util.Date;

/**
 * No server is reached and onFailed is never called: sessions finish with no poptart, each
 * saveMoment finishes with a poptart holding only a notification, and the content listener never
 * fires.
 */
public class Kiip {
	public static final String TAG = "Kiip";

	private static Kiip instance;

	private OnContentListener onContentListener;
	private String gender;
	private String email;
	private Date birthday;

	public static Kiip init(Application application, String appKey, String appSecret) {
		Log.i(TAG, "init " + appKey);
		return new Kiip();
	}

	public static Kiip getInstance() {
		return instance;
	}

	public static void setInstance(Kiip kiip) {
		instance = kiip;
	}

	public void setOnContentListener(OnContentListener listener) {
		onContentListener = listener;
	}

	public void startSession(Callback callback) {
		callback.onFinished(this, null);
	}

	public void endSession(Callback callback) {
		callback.onFinished(this, null);
	}

	public void saveMoment(String momentId, Callback callback) {
		Log.i(TAG, "saveMoment " + momentId);
		callback.onFinished(this, new Poptart(new Notification(), null));
	}

	public void saveMoment(String momentId, double value, Callback callback) {
		Log.i(TAG, "saveMoment " + momentId + " value " + value);
		callback.onFinished(this, new Poptart(new Notification(), null));
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public interface Callback {
		void onFailed(Kiip manager, Exception error);

		void onFinished(Kiip manager, Poptart poptart);
	}

	public interface OnContentListener {
		void onContent(Kiip manager, String transactionId, int quantity, String name, String signature);
	}
}
