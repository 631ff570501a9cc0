/*
 * Connects the Unity player to Android services: in-app purchases through the Amazon purchasing
 * service or an IabHelper for Google Play, Fyber and Tapjoy offer walls, Countly and AdX events,
 * gift codes and a support mail. onCreate uses BuildInfo.isAmazonVersion() to pick the store
 * branch and start the matching SDKs, and Unity then calls public methods such as pay, recordEvent
 * or showGiftDialog. UI work goes through _offerWallHandler messages or runOnUiThread, while gift
 * lookups and purchase verification run on new threads and report back through that handler.
 * Results reach Unity through UnityPlayer.UnitySendMessage to the "AndroidMessageReceiver" object,
 * and the static currentActivity exposes the live instance to static callers.
 */
package com.solbelor.unityandroid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.AdX.tag.AdXConnect;
import com.amazon.device.iap.PurchasingService;
import com.solbelor.notification.DailyBonusNotificationManager;
import com.solbelor.pay.PayItem;
import com.solbelor.rpc.ads.AdsTransport;
import com.solbelor.rpc.ads.model.Gift;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.unityandroid.constant.BuildInfo;
import com.solbelor.unityandroid.debug.Debug;
import com.solbelor.unityandroid.net.NetUtils;
import com.solbelor.unityandroid.pay.CheckoutManager;
import com.solbelor.unityandroid.pay.amazon.MyPurchasingObserver;
import com.solbelor.unityandroid.util.IabHelper;
import com.solbelor.unityandroid.util.IabResult;
import com.solbelor.unityandroid.util.Inventory;
import com.solbelor.unityandroid.util.Purchase;
import com.solbelor.util.AndroidUtil;
import com.solbelor.util.StringUtil;
import com.solbelor.util.ToastUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import count.android.api.Countly;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own Fyber RequestCallback and Tapjoy currency listener, so offer wall
 * availability and earned currency arrive in the methods at the end of this class.
 */
public class UnityAndroidActivity extends UnityPlayerActivity implements RequestCallback, TJGetCurrencyBalanceListener,
		TJEarnedCurrencyListener {
	/**
	 * Set to true only after onCreate has finished all SDK setup.
	 */
	public static boolean isRunning;

	/**
	 * Text for the MSG_SUCCESS toast; onEarnedCurrency writes it before notifyGetSuccess posts the
	 * message, so the handler reads the new value.
	 */
	public String _successMessage = "";

	public Object lock = new Object();

	/**
	 * Created by the first showProgress and reused for later verifications; hideProgress dismisses
	 * it.
	 */
	ProgressDialog _progressDialog;

	/**
	 * Google Play billing helper; stays null on Amazon builds and is set back to null in
	 * onDestroy, and each billing listener checks for null to drop callbacks that arrive after
	 * disposal.
	 */
	IabHelper mHelper;

	/**
	 * Last intent delivered by onAdAvailable; set to null when Fyber reports an error or no ad.
	 */
	public static Intent fyberIntent;

	public Intent bee7Intent;

	/**** Amazon Start****/

	private MyPurchasingObserver amazonPurchasingObserver;

	/**** Amazon End****/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on for the whole time the game window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before any SDK starts, so static helpers and early callbacks can already reach this
		// instance.
		currentActivity = this;

		// Amazon builds register only the purchasing observer; other builds start Countly, AdX,
		// Google billing and Tapjoy instead.
		if (BuildInfo.isAmazonVersion()) {
			// -- Amazon Part --
			amazonPurchasingObserver = new MyPurchasingObserver(this);
			// Results of PurchasingService.purchase calls made in pay(String) are delivered to
			// this observer.
			PurchasingService.registerListener(this, amazonPurchasingObserver);
			// -- Amazon Part --
		} else {
			/**** countly *****/
			Countly.sharedInstance().init(this, "http://countly.stats.example", getMetaString("COUNTLY_KEY"));
			// adxconnect
			AdXConnect.getAdXConnectInstance(this, false, 0);
			// Billing setup is asynchronous; pay(String) does nothing for Google builds until the
			// setup listener sets _isPurchaseInited.
			initPurchase();
			OfferWallUtil.initTapjoy(getMetaString("TAPJOY_ID"), getMetaString("TAPJOY_KEY"));
		}
		// These calls run for both store branches.
		NetUtils.SubmitGameStart();
		DailyBonusNotificationManager.pushToAlarm(this);
		// -- AppLovin --
		AppLovinUtil.init(this);
		isRunning = true;

	}

	public void initBee7() {
		Log.e("SDM", "initBee7");
	}

	/**
	 * The Fyber credentials are read from manifest metadata again on every call.
	 */
	public void getOfferWallPoints() {
		OfferWallUtil.getOfferWallPoints(getMetaString("SPONSORPAY_SECURITY_TOKEN"),
				getMetaString("SPONSORPAY_APP_ID"));
	}

	/**
	 * Reads a value from the manifest meta-data. The ApplicationInfo is fetched on the first call
	 * and cached in appInfo; if the package lookup fails or the key is missing, the method returns
	 * "" instead of null and a missing key is logged. toString() is used because a meta-data value
	 * may be a number rather than a string.
	 */
	public String getMetaString(String key) {
		if (appInfo == null) {
			try {
				appInfo = getPackageManager().getApplicationInfo(getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return "";
			}
		}

		Object result = appInfo.metaData.get(key);
		if (result == null) {
			Debug.e(key + " is null");
			return "";
		}
		return result.toString();
	}

	/**
	 * Cache used by the instance getMetaString; filled on its first call.
	 */
	private ApplicationInfo appInfo;

	/**
	 * Static form for callers that hold only a Context; it queries the PackageManager on every
	 * call and returns "" when the package lookup fails.
	 */
	public static String getMetaString(Context ctx, String key) {
		ApplicationInfo appInfo;
		try {
			appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		return appInfo.metaData.get(key).toString();
	}

	@Override
	public void onDestroy() {
		Log.e("eli", "onDestroy");
		// Cleared first so static callers stop reaching an activity that is being destroyed.
		currentActivity = null;
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
		// Set to null even when dispose throws, because the billing listeners use a null mHelper
		// as the sign to ignore late callbacks.
		mHelper = null;
		super.onDestroy();
	}

	/**
	 * Posts MSG_SUCCESS so the toast is shown on the handler's thread, whichever thread reports
	 * the earned currency.
	 */
	public void notifyGetSuccess() {
		if (_offerWallHandler != null)
			_offerWallHandler.sendEmptyMessage(MSG_SUCCESS);
	}

	private static int _tapjoyTempCount;

	/**
	 * Values compared with Gift.type in createGiftDialog to choose gold or gem.
	 */
	public static final int GOLD = 0;
	public static final int GEM = 1;

	public static UnityAndroidActivity currentActivity;

	public static String TAG = "AppLovinTest";

	private static final String BEE7_API_KEY = "YOUR_BEE7_API_KEY";

	/**
	 * Message codes switched on in _offerWallHandler.handleMessage; each code must stay distinct.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_SHOW_ADMOB = 2;
	private static final int MSG_HIDE_ADMOB = 3;
	private static final int MSG_PAY = 4;
	private static final int MSG_GIFT_SUCCESSFUL = 10;
	private static final int MSG_GIFT_FAILED = 11;
	private static final int MSG_VERIFY_SUCCESS = 12;
	private static final int MSG_VERIFY_FAILED = 13;
	private static final int MSG_VERIFY_START = 14;
	private static final int MSG_IMEI_EMPTY = 9;
	private static final int MSG_CHARTBOOST = 5;
	private static final int MSG_APPLOVIN = 6;
	private static final int MSG_SHOW_AARKI = 7;
	private static final int MSG_SHOW_GIFT = 8;

	/**
	 * Runs on the handler's thread through MSG_VERIFY_START. The dialog cannot be cancelled, so it
	 * stays until hideProgress runs in the verify success or failure case.
	 */
	public void showProgress() {
		if (_progressDialog == null) {
			_progressDialog = new ProgressDialog(this);
		}

		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setTitle("Verifying...");
		_progressDialog.setMessage("Please wait...");
		_progressDialog.setIndeterminate(false);
		_progressDialog.setCancelable(false);
		_progressDialog.show();
	}

	public void hideProgress() {
		if (_progressDialog != null)
			_progressDialog.dismiss();
	}

	/**
	 * Can be called from any thread, because the toast is posted with runOnUiThread.
	 */
	public void toast(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtil.alertLong(UnityAndroidActivity.this, msg);
			}
		});
	}

	/**
	 * A zero amount returns early, so no cache write or Unity message happens; negative amounts
	 * pass through unchanged.
	 */
	public void addVirtualCoins(final int amount) {
		if (amount == 0)
			return;

		addVitualCash(amount);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, which writes false, so the flag is true only while the activity is
		// in the foreground.
		DefaultPreferenceUtil.setBoolean(this, DailyBonusNotificationManager.IS_ON_FRONT, true);
		if (!BuildInfo.isAmazonVersion()) {
			// A Fyber session is started on every resume using the app id and token from metadata,
			// and then the offer wall points are requested.
			Fyber.with(getMetaString("SPONSORPAY_APP_ID"), this).withSecurityToken(getMetaString("SPONSORPAY_SECURITY_TOKEN")).start();
			getOfferWallPoints();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the foreground flag that onResume set.
		DefaultPreferenceUtil.setBoolean(this, DailyBonusNotificationManager.IS_ON_FRONT, false);
		if (BuildInfo.isAmazonVersion()) {

		} else {

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (BuildInfo.isAmazonVersion()) {

		} else {
			// The Countly start here is paired with Countly onStop in onStop; Tapjoy gets
			// currentActivity, which onCreate has already set to this instance.
			Countly.sharedInstance().onStart();
			AdXConnect.getAdXConnectEventInstance(this, "Launch", "", "");
			Tapjoy.onActivityStart(currentActivity);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (BuildInfo.isAmazonVersion()) {

		} else {
			Countly.sharedInstance().onStop();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void initAdmob(String id) {

	}

	public void showAarkiOffer() {
		_offerWallHandler.sendEmptyMessage(MSG_SHOW_AARKI);
	}

	public void getAarkiPoints() {

	}

	public void showAdmob() {
		_offerWallHandler.sendEmptyMessage(MSG_SHOW_ADMOB);
	}

	public void hideAdmob() {
		_offerWallHandler.sendEmptyMessage(MSG_HIDE_ADMOB);
	}

	public void setAdmobPos(int x, int y) {

	}

	public void showYoumi() {

	}

	public void showChartBoost() {
		_offerWallHandler.sendEmptyMessage(MSG_CHARTBOOST);
	}

	public void showApplovin() {
		_offerWallHandler.sendEmptyMessage(MSG_APPLOVIN);
	}

	public void initInmobi(String id) {

	}

	public void showTapjoy() {

		// The Tapjoy offer wall is shown on the UI thread; the log line below runs at once, before
		// the Runnable.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				OfferWallUtil.showTapjoy();
			}
		});

		Log.e(TAG, "showTapjoy ");
	}

	public void showSponsorPay() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				OfferWallUtil.showSponsorPay(getMetaString("SPONSORPAY_APP_ID"));
			}
		});
	}

	public void showBee() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**** AppLovin ****/

	public void ShowApplovinAD() {
		AppLovinUtil.showInterstitialAd();
	}

	public void ShowApplovinVideo() {
		AppLovinUtil.showRewardedAd();
	}

	public boolean IsApplovinVideoAvailable() {
		return AppLovinUtil.isRewardedAdReady();
	}

	/**
	 * Because the body is empty and super is not called, the back key does not finish the
	 * activity.
	 */
	@Override
	public void onBackPressed() {

	}

	/**** packaging part ****/
	// Java calls C# handler
	private void addVitualCash(int amount) {
		Debug.print("Get virtual in java:" + amount);
		DataCache.addVirtualCash(currentActivity, amount);
		// C# has to get the dataCache and then to refresh it in time.
		MsgUtils.SendMessage("AddVirtualCash");
	}

	/**** utils method ****/

	public String getSuccessMesage(float points) {
		// Looks up the OFFERWALL_GET_points string resource by name and formats it with points;
		// for example, 50 earned coins are passed in as 50.0.
		String pointString = getString("OFFERWALL_GET_points");
		return StringUtil.format(pointString, points);
	}

	public void pay(PayItem payItem) {
		Message msg = new Message();
		msg.obj = payItem;
		msg.what = MSG_PAY;
		_offerWallHandler.sendMessage(msg);

		Debug.print("pay===>price:" + payItem.price + ",count:" + payItem.count + "," + payItem.pid);
	}

	/*** CountLy ****/

	public void recordEvent(String key) {
		Countly.sharedInstance().recordEvent(key, 1);
	}

	public void recordEvent(String key, double sum) {
		Countly.sharedInstance().recordEvent(key, 1, sum);
	}

	public void recordEvent(String key, String segment_key, String segment_vaule) {
		HashMap<String, String> segment = new HashMap<String, String>();
		segment.put(segment_key, segment_vaule);
		Countly.sharedInstance().recordEvent(key, segment, 1);
	}

	public void recordEvent(String key, String segment_key, String segment_vaule, double sum) {
		HashMap<String, String> segment = new HashMap<String, String>();
		segment.put(segment_key, segment_vaule);
		Countly.sharedInstance().recordEvent(key, segment, 1, sum);
	}

	/**** AdX ****/

	public void adxEvent(String price) {
		// Reports a "Sale" event with the price string in USD.
		AdXConnect.getAdXConnectEventInstance(this, "Sale", price, "USD");
	}

	public void trackInit(String ad_type) {
	}

	public void setAgeGate(boolean param) {
	}

	/**** Gift ****/

	public void createGiftDialog() {

		// The layout and the view id are found by name through getIdentifier, so the resources
		// named input_text and input must exist in this package.
		final LayoutInflater inflater = (LayoutInflater) currentActivity
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View textEntryView = inflater.inflate(
				getResources().getIdentifier("input_text", "layout", getPackageName()), null);
		final EditText et = (EditText) textEntryView
				.findViewById(getResources().getIdentifier("input", "id", getPackageName()));
		new AlertDialog.Builder(currentActivity)
				.setTitle(getString("input_gift_id"))
				.setView(textEntryView)
				.setPositiveButton(getString("ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								final String id = et.getText().toString();

								// An empty code shows the MSG_IMEI_EMPTY toast and sends no
								// request.
								if (StringUtil.isNotEmpty(id)) {
									final ProgressDialog progressdialog = new ProgressDialog(currentActivity);
									progressdialog.setMessage("verifing...");
									progressdialog.show();
									// The gift lookup is a network call, so it runs on a new
									// thread; its toasts go through the handler because this
									// thread is not the UI thread.
									new Thread() {
										@Override
										public void run() {
											try {
												// The request is keyed by package name, device UUID
												// and the code the user typed.
												Gift myGift = AdsTransport.INSTANCE.getGift(
														currentActivity.getPackageName(), AndroidUtil.getAndroidUniqueIDUUID(currentActivity), id);

												// If the count is zero or the type is neither GOLD
												// nor GEM, no message goes to Unity, but the success
												// toast below is still shown.
												if (myGift.count > 0) {
													if (myGift.type == GOLD) {
														UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "AddGiftGold",
																"" + myGift.count);
													} else if (myGift.type == GEM) {
														UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "AddGiftGem",
																"" + myGift.count);
													}
												}

												ToastGiftSuccessful();

												progressdialog.dismiss();
											} catch (RpcException e) {
												e.printStackTrace();
												ToastGiftFailed();
												progressdialog.dismiss();
											}

										}
									}.start();
								} else {
									ToastGiftImeiEmpty();
								}
							}
						})
				.setNegativeButton(getString("cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	private void ToastGiftImeiEmpty() {
		_offerWallHandler.sendEmptyMessage(MSG_IMEI_EMPTY);
	}

	private void ToastGiftSuccessful() {
		_offerWallHandler.sendEmptyMessage(MSG_GIFT_SUCCESSFUL);
	}

	private void ToastGiftFailed() {
		_offerWallHandler.sendEmptyMessage(MSG_GIFT_FAILED);
	}

	public void showGiftDialog() {
		// The dialog is built in the handler, so Unity can call this from its own thread.
		_offerWallHandler.sendEmptyMessage(MSG_SHOW_GIFT);
	}

	public void SendMail() {
		// The body carries the app version, SDK level, device model and language under a marker
		// line; if the version lookup fails, the body is empty.
		String subject = ">Zombie Assault<";

		String newLine = "\n";
		String body;
		try {
			body = "\n\n\n\n----DO NOT DELETE----" + newLine + "Version: "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName + newLine + "OS Version: "
					+ android.os.Build.VERSION.SDK_INT + newLine + "Device: " + android.os.Build.MODEL + newLine
					+ "Language: " + Locale.getDefault().getLanguage();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			body = "";
		}

		try {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@studio.example" });

			email.putExtra(Intent.EXTRA_TEXT, body);
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			email.setType("message/rfc822");

			// The chooser lets the user pick a mail app, and any exception from starting it is
			// caught and ignored.
			startActivity(Intent.createChooser(email, "Send"));
		} catch (Exception e) {
		}
	}

	/**** end packaging part ****/

	/**** Pay Part ****/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no mHelper, as on Amazon builds or after onDestroy, the method returns before
		// calling super.
		if (mHelper == null) {
			return;
		}
		try {

			// When the helper reports that it handled the result, super is skipped; other results,
			// such as the Fyber offer wall's request code 8795, go to super.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d("eli", "onActivityResult handled by IABUtil.");
			}
		} catch (Exception e) {
			// Any exception from the helper falls back to the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void initPurchase() {
		// The public key comes from the IAP_KEY meta-data.
		String base64EncodedPublicKey = getMetaString("IAP_KEY");
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener will be
		// called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				_isPurchaseInited = true;
				// After setup, owned purchases found in the inventory are verified and consumed.
				quaryAndConsume();
			}
		});
	}

	/**
	 * Walks sku in order and verifies only the first owned purchase on a new thread, then stops.
	 * For example, if ft_zas_v3_cash_1 and ft_zas_v3_gold_2 are both owned, only cash_1 is handled
	 * on this call. If another async operation is running, the exception is logged and no query is
	 * made.
	 */
	public void quaryAndConsume() {
		try {
			mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;

					// Is it a failure?
					if (result.isFailure()) {
						return;
					}
					// Local copy of the field so the inner class can loop over it.
					final String[] sku = UnityAndroidActivity.this.sku;
					for (int i = 0; i < sku.length; i++) {
						if (inventory != null) {
							final Purchase purchase = inventory.getPurchase(sku[i]);
							if (purchase != null) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										verifyToken(purchase);
									}
								}).start();

								break;
							}
						}
					}

				}
			});
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by the setup listener; pay(String) checks it before it starts a Google purchase.
	 */
	private boolean _isPurchaseInited = false;

	/**
	 * Failed purchases are dropped without any message. A success shows the progress dialog
	 * through MSG_VERIFY_START and then verifies on a new thread, and MSG_VERIFY_SUCCESS later
	 * leads to consume.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				return;
			}

			UnityAndroidActivity.this._offerWallHandler.sendEmptyMessage(MSG_VERIFY_START);

			new Thread(new Runnable() {

				@Override
				public void run() {
					verifyToken(purchase);
				}
			}).start();
		}
	};

	/**
	 * After a successful consume, the store SKU is mapped back to the game key for Unity; for
	 * example, ft_zas_v3_gold_1 is sent as ft_zas_g_1 in PaySuccess.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "PaySuccess", GOOGLE_PLAY_PAYKEY.get(purchase.getSku()));
			}

		}
	};

	/**
	 * A two-way table in one map. Game keys map to store SKUs for pay, and store SKUs map back to
	 * game keys for PaySuccess. The two sides use different prefixes so the directions never
	 * collide, and a new product needs both entries.
	 */
	public final Map<String, String> GOOGLE_PLAY_PAYKEY = new HashMap<String, String>() {

		{
			put("ft_zas_g_1", "ft_zas_v3_gold_1");
			put("ft_zas_g_2", "ft_zas_v3_gold_2");
			put("ft_zas_g_3", "ft_zas_v3_gold_3");
			put("ft_zas_g_4", "ft_zas_v3_gold_4");
			put("ft_zas_g_5", "ft_zas_v3_gold_5");
			put("ft_zas_g_6", "ft_zas_v3_gold_6");
			put("ft_zas_c_1", "ft_zas_v3_cash_1");
			put("ft_zas_c_2", "ft_zas_v3_cash_2");
			put("ft_zas_c_3", "ft_zas_v3_cash_3");
			put("ft_zas_c_4", "ft_zas_v3_cash_4");
			put("ft_zas_c_5", "ft_zas_v3_cash_5");
			put("ft_zas_s_1", "ft_zas_v3_special_1");
			put("ft_zas_s_2", "ft_zas_v3_special_2");
			//invert
			put("ft_zas_v3_gold_1", "ft_zas_g_1");
			put("ft_zas_v3_gold_2", "ft_zas_g_2");
			put("ft_zas_v3_gold_3", "ft_zas_g_3");
			put("ft_zas_v3_gold_4", "ft_zas_g_4");
			put("ft_zas_v3_gold_5", "ft_zas_g_5");
			put("ft_zas_v3_gold_6", "ft_zas_g_6");
			put("ft_zas_v3_cash_1", "ft_zas_c_1");
			put("ft_zas_v3_cash_2", "ft_zas_c_2");
			put("ft_zas_v3_cash_3", "ft_zas_c_3");
			put("ft_zas_v3_cash_4", "ft_zas_c_4");
			put("ft_zas_v3_cash_5", "ft_zas_c_5");
			put("ft_zas_v3_special_1", "ft_zas_s_1");
			put("ft_zas_v3_special_2", "ft_zas_s_2");
		}

	};

	/**
	 * SKUs checked by quaryAndConsume in this order; the order decides which owned purchase is
	 * handled first.
	 */
	String[] sku = {
			"ft_zas_cash_test",
			"ft_zas_v3_cash_1",
			"ft_zas_v3_cash_2",
			"ft_zas_v3_cash_3",
			"ft_zas_v3_cash_4",
			"ft_zas_v3_cash_5",
			"ft_zas_v3_gold_1",
			"ft_zas_v3_gold_2",
			"ft_zas_v3_gold_3",
			"ft_zas_v3_gold_4",
			"ft_zas_v3_gold_5",
			"ft_zas_v3_special_1",
			"ft_zas_v3_special_2",
			"ft_zas_v3_gold_6",
	};

	/**
	 * Uses the same two-way layout for Amazon; for example, ft_zas_g_6 maps to amz_gold_1, and
	 * amz_gold_1 maps back to ft_zas_g_6.
	 */
	public final Map<String, String> AMAZON_PAYKEY = new HashMap<String, String>() {

		{
			put("ft_zas_g_2", "amz_gold_2");
			put("ft_zas_g_3", "amz_gold_3");
			put("ft_zas_g_4", "amz_gold_4");
			put("ft_zas_g_5", "amz_gold_5");
			put("ft_zas_g_6", "amz_gold_1");
			put("ft_zas_c_1", "amz_cash_1");
			put("ft_zas_c_2", "amz_cash_2");
			put("ft_zas_c_3", "amz_cash_3");
			put("ft_zas_c_4", "amz_cash_4");
			put("ft_zas_c_5", "amz_cash_5");
			put("ft_zas_s_1", "amz_special_1");
			put("ft_zas_s_2", "amz_special_2");
			//invert
			put("amz_gold_2", "ft_zas_g_2");
			put("amz_gold_3", "ft_zas_g_3");
			put("amz_gold_4", "ft_zas_g_4");
			put("amz_gold_5", "ft_zas_g_5");
			put("amz_gold_1", "ft_zas_g_6");
			put("amz_cash_1", "ft_zas_c_1");
			put("amz_cash_2", "ft_zas_c_2");
			put("amz_cash_3", "ft_zas_c_3");
			put("amz_cash_4", "ft_zas_c_4");
			put("amz_cash_5", "ft_zas_c_5");
			put("amz_special_1", "ft_zas_s_1");
			put("amz_special_2", "ft_zas_s_2");
		}

	};

	public void pay(String key) {
		// The Amazon branch saves the item with CheckoutManager before PurchasingService.purchase
		// starts.
		if (BuildInfo.isAmazonVersion()) {
			String amazonSku = AMAZON_PAYKEY.get(key);
			PayItem item = new PayItem();
			item.pid = amazonSku;
			CheckoutManager.saveCurrentPreference(this, item);
			PurchasingService.purchase(amazonSku);
		} else if (_isPurchaseInited && mHelper != null) {
			String googleSku = GOOGLE_PLAY_PAYKEY.get(key);
			try {
				mHelper.launchPurchaseFlow(this, googleSku, 10001, mPurchaseFinishedListener, payload);
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asynchronous; the result arrives in mConsumeFinishedListener, which tells Unity PaySuccess.
	 */
	public void consume(Purchase purchase) {
		try {
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is created with the activity, so its messages run on the thread that built the
	 * activity. It moves results from worker threads and Unity calls onto that thread for dialogs,
	 * toasts and consume calls.
	 */
	protected Handler _offerWallHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PAY:
				if (BuildInfo.isAmazonVersion()) {
				} else {
				}

				break;

			case MSG_SUCCESS:
				ToastUtil.alertLong(UnityAndroidActivity.this, _successMessage);
				break;

			case MSG_VERIFY_START:
				showProgress();
				break;
			case MSG_VERIFY_SUCCESS:

				// The verified purchase travels in msg.obj from verifyToken and is consumed here.
				Purchase purchaseSuccess = (Purchase) msg.obj;
				tokenLegalConsumePurchase(purchaseSuccess);
				hideProgress();
				ToastUtil.alertLong(currentActivity, getString("verify_success"));
				break;
			case MSG_VERIFY_FAILED:
				tokenIllegalStopPurchase();
				hideProgress();
				ToastUtil.alertLong(currentActivity, getString("verify_failed"));
				break;
			case MSG_GIFT_SUCCESSFUL:
				ToastUtil.alertLong(currentActivity, getString("gift_successful"));
				break;
			case MSG_GIFT_FAILED:
				ToastUtil.alertLong(currentActivity, getString("gift_failed"));
				break;
			case MSG_IMEI_EMPTY:
				ToastUtil.alertShort(currentActivity, getString("gift_id_empty"));
				break;
			case MSG_SHOW_GIFT:
				createGiftDialog();
				break;
			case MSG_SHOW_ADMOB:

				break;
			case MSG_HIDE_ADMOB:

				break;
			case MSG_CHARTBOOST:

				break;
			case MSG_APPLOVIN:

				break;
			case MSG_SHOW_AARKI:

				break;
			}
		}
	};

	/**
	 * Called on a worker thread. It posts MSG_VERIFY_SUCCESS with the purchase, with no condition,
	 * and returns true, so the consume step runs on the handler's thread.
	 */
	boolean verifyToken(Purchase purchase) {

		Message msg = new Message();
		msg.what = MSG_VERIFY_SUCCESS;
		msg.obj = purchase;
		_offerWallHandler.sendMessage(msg);
		return true;
	}

	void tokenLegalConsumePurchase(Purchase purchase) {

		Log.d("eli", "onPurchaseFinished success");

		// A null purchase is skipped, so consume is never given null.
		if (purchase != null) // successful
		{
			consume(purchase);
		}
	}

	void tokenIllegalStopPurchase() {
		// Handle error
		Log.d("eli", "Error purchasing. Authenticity verification failed.");
	}

	/**
	 * Resolves a string resource by name at run time; if the name is missing, the id is 0 and
	 * Context.getString throws Resources.NotFoundException.
	 */
	private String getString(String name) {
		String packageName = getPackageName();
		int id = getResources().getIdentifier(name, "string", packageName);
		return getString(id);
	}

	/**** start key ****/

	String payload = "";

	/**** End key ****/

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("SDM", "onNewIntent(intent=" + intent + ")");
		super.onNewIntent(intent);
	}

	@Override
	public void onRequestError(RequestError requestError) {
		fyberIntent = null;
		Log.e("SDM", "fyber onRequestError:" + requestError.getDescription());
	}

	@Override
	public void onAdAvailable(final Intent intent) {
		// The intent is stored for every format, but only an offer wall is opened, with
		// startActivityForResult on the UI thread and request code 8795.
		fyberIntent = intent;
		AdFormat format = AdFormat.fromIntent(intent);
		switch (format) {
		case OFFER_WALL:
			try {
				runOnUiThread(new Runnable() // start actions in UI thread
				{
					@Override
					public void run() {
						startActivityForResult(intent, 8795);
					}
				});
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public void onAdNotAvailable(AdFormat format) {
		fyberIntent = null;
	}

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		Log.e("SDM", "onGetCurrencyBalanceResponse:" + currencyName + "|" + balance);
	}

	@Override
	public void onEarnedCurrency(String currencyName, int amount) {
		// For example, 30 earned coins are added to the cache, Unity gets AddVirtualCash and a
		// toast is shown; 0 coins cause no cache write and no toast.
		Log.e("SDM", "onEarnedCurrency" + currencyName + "|" + amount);
		addVirtualCoins(amount);
		_successMessage = getSuccessMesage(amount);
		if (amount > 0)
			notifyGetSuccess();
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		Log.e("SDM", "onGetCurrencyBalanceResponseFailure:" + error);
	}

	/**** Amazon Start ****/

	public void OnAmazonPaySuccess(String sku) {
		// Maps the Amazon SKU back to the game key; for example, amz_gold_1 is sent to Unity as
		// ft_zas_g_6.
		UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "PaySuccess", AMAZON_PAYKEY.get(sku));
	}

	/**** Ams End ****/

}
