/*
 * Builds and reads the intents exchanged with a separate payment app. sendPurchaseIntent packs a
 * PayItem into a Base64, colon-joined PARAM_CONTENT extra plus pay-type extras; returnPay
 * broadcasts the result back with a time-based key and a token from the native jniEncodeToken,
 * which verifyToken recomputes from the decoded item. The native library is loaded in the static
 * initializer, so the class cannot be used without it. Other methods check whether the payment
 * package is installed and offer a dialog that opens a store page. Shared static state holds the
 * activity to finish and the dialog texts and icon.
 */
package com.solbelor.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.solbelor.util.Base64Util;
import com.solbelor.util.BuildUtil;
import com.solbelor.util.StringUtil;
import com.solbelor.util.SuperUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class PayUtil {
	static {
		System.loadLibrary("fXs1");
	}

	public static final String PAY_ACTION = "com.solbelor.payment";
	public static final String PAY_ACTION_RETURN = "com.solbelor.payment.return";
	public final static String PARAM_CONTENT = "PARAM_CONTENT";
	public final static String PARAM_TYPE = "PARAM_TYPE";
	public final static String PARAM_RESULT = "PARAM_RESULT";
	public final static String PARAM_TOKEN = "PARAM_TOKEN";
	public final static String PARAM_KEY = "PARAM_KEY";
	public final static String PARAM_ENABLE_TYPE_ARRAY = "PARAM_ENABLE_TYPE_ARRAY";
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_FAILED = 2;
	public final static int RESULT_CANCEL = 3;
	public static final String RECORD_ID = "RECORD_ID";
	public static final String PAY_APK_NAME = "felpay.apk";

	/**
	 * Set through setActivity; returnPay finishes it after a success when exitWhenSuccess is true,
	 * and nothing is finished while it is null.
	 */
	public static Activity _activity;

	public static void setActivity(Activity activity) {
		_activity = activity;
	}

	public static Intent getPayIntent(PayItem record) {
		Intent intent = new Intent();
		intent.putExtra(PARAM_CONTENT, getEncodeContentParam(record));
		intent.putExtra(PARAM_TYPE, record.payType);
		intent.putExtra(PARAM_ENABLE_TYPE_ARRAY, record.activePayTypes);
		return intent;
	}

	/**
	 * Decodes the content extra, then adds the pay type (1 when absent) and the enabled-types
	 * array (null when absent).
	 */
	public static PayItem getPayItem(Intent intent)
			throws UnsupportedEncodingException {
		PayItem record = getDecodeItem(intent);
		record.payType = intent.getIntExtra(PARAM_TYPE, 1);
		record.activePayTypes = intent.getIntArrayExtra(PARAM_ENABLE_TYPE_ARRAY);
		return record;
	}

	public static void returnPay(PayItem record, Context context, int result) {
		returnPay(record, context, result, true);
	}

	public static void returnPay(PayItem record, Context context, int result,
			boolean exitWhenSuccess) {
		Intent intent = getPayIntent(record);
		intent.setAction(PAY_ACTION_RETURN);
		// The key is the current time in milliseconds as decimal text, so a clock reading of 12345
		// ms gives "12345".
		String key = new StringBuilder().append(System.currentTimeMillis())
				.toString();

		intent.putExtra(PARAM_KEY, key);
		// The token is computed from the key plus price, title, desc and package name; verifyToken
		// recomputes it from the same extras on the receiving side.
		intent.putExtra(PARAM_TOKEN, encodeToken(record, key));
		intent.putExtra(PARAM_RESULT, result);
		context.sendBroadcast(intent);

		// Only a success closes the stored activity; failure and cancel leave it open.
		if (result == RESULT_SUCCESS && _activity != null && exitWhenSuccess) {
			_activity.finish();
		}
	}

	public static boolean verifyToken(Intent intent) {
		String key = intent.getStringExtra(PARAM_KEY);
		String token = intent.getStringExtra(PARAM_TOKEN);
		try {
			// Both extras must be non-empty. The token is recomputed from the decoded
			// PARAM_CONTENT, so pid, count and index are not part of it. Parse errors other than
			// UnsupportedEncodingException propagate to the caller.
			return (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(key))
					&& token.equals(encodeToken(getPayItem(intent), key));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	protected native static String jniEncodeToken(String key, String price,
			String title, String desc, String pname);

	public static String encodeToken(PayItem record, String key) {
		// price + "" uses Float.toString, so 0.99f becomes "0.99" and 1f becomes "1.0"; both sides
		// must format it the same way for tokens to match.
		return jniEncodeToken(key, record.price + "", record.title,
				record.desc, record.packageName);
	}

	public static void sendPurchaseIntent(Context context, PayItem record) {
		if (context == null)
			return;
		try {
			// Overwrites any activePayTypes already on the record with the list from PayTypeUtil.
			record.activePayTypes = createPayType();
			Intent intent = getPayIntent(record);
			// Explicit component targets ChoosePayment in the payment package; if that app is
			// absent, startActivity throws and the exception is only printed.
			intent.setComponent(new ComponentName(BuildUtil.PAYMENT_PACKAGE,
					BuildUtil.PAYMENT_PACKAGE + ".ChoosePayment"));

			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int[] createPayType() {
		PayTypeUtil.addCheckout();
		return PayTypeUtil.getActivePayType();
	}

	private static String getEncodeContentParam(PayItem record) {
		// Fields are joined with ':' in the fixed order packageName, title, desc, pid, count,
		// price, index. getDecodeItem splits by position, so text fields must not contain ':'; a
		// title "a:b" gives eight pieces and shifts every later field by one.
		return Base64Util.encode(new StringBuilder()
				.append(record.packageName).append(":").append(record.title)
				.append(":").append(record.desc).append(":").append(record.pid)
				.append(":").append(record.count).append(":")
				.append(record.price).append(":").append(record.index)
				.toString().getBytes());
	}

	private static PayItem getDecodeItem(Intent intent)
			throws UnsupportedEncodingException {
		final String orignal = intent.getStringExtra(PARAM_CONTENT);
		final String content = new String(Base64Util.decode(orignal));
		PayItem record = new PayItem();
		String contents[] = content.split(":");
		record.packageName = contents[0];
		record.title = contents[1];
		record.desc = contents[2];
		record.pid = contents[3];
		// Malformed numbers throw NumberFormatException and too few pieces throw
		// ArrayIndexOutOfBoundsException; neither is caught here.
		record.count = Integer.parseInt(contents[4]);
		record.price = Float.parseFloat(contents[5]);
		record.index = Integer.parseInt(contents[6]);

		return record;
	}

	public static int getPayType(Intent intent) {
		return intent.getIntExtra(PARAM_TYPE, 1);
	}

	private static String dialogTitle = "Install Safe Payment";
	private static String dialogDesc = "Please install safe payment plugin before you buying virtual goods.";
	private static String dialogOk = "Install";
	private static String dialogCancel = "Cancel";
	public static final String PAY_ICON = "payment_icon.png";

	private static BitmapDrawable icon = null;

	/**
	 * Returns the installed state at once; when it is false the dialog is only shown, and the
	 * result does not wait for the user's choice.
	 */
	public static boolean detectInstallAPK(Context ctx) {
		boolean result = isPaymentInstalled(ctx);
		if (!result) {
			showInstallConfirmDialog(ctx);
		}
		return result;
	}

	public static boolean toDownload(Context context, String packageName) {
		if (StringUtil.isNotEmpty(packageName)) {
			Uri uri = null;
			if(BuildUtil.isAmazonVersion()){
				uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+ packageName);
			}else if(BuildUtil.IS_OWN_SITE){
				uri = Uri.parse("http://www.downloads.example/fgames/"
						+ BuildUtil.extractPackageName(packageName)
						+ ".apk");
			}else{
				uri = Uri.parse("market://details?id=" + packageName);
			}
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				// true means only that some activity accepted the view intent, not that anything
				// was installed.
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	private static void initResource(Context ctx) {
		// Switches the static texts to Chinese when SuperUtil.isChina(); the fields keep the last
		// value set.
		if (SuperUtil.isChina()) {
			dialogTitle = "安装安全支付";
			dialogDesc = "您需要先安装一个安全支付插件,请点击安装。";
			dialogOk = "安装";
			dialogCancel = "取消";
		}

		try {
			final AssetManager asset = ctx.getAssets();
			final InputStream stream = asset.open(PAY_ICON);
			// On IOException or OutOfMemoryError the icon keeps its previous value, possibly null,
			// which showInstallConfirmDialog checks.
			icon = new BitmapDrawable(BitmapFactory.decodeStream(stream));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads texts and icon on every call, then shows a dialog whose positive button opens the
	 * store page for the payment package and whose negative button only dismisses it.
	 */
	public static void showInstallConfirmDialog(final Context ctx) {
		initResource(ctx);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		if (icon != null) {
			builder.setIcon(icon);
		}

		builder.setTitle(dialogTitle);
		builder.setMessage(dialogDesc);

		builder.setPositiveButton(dialogOk,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						toDownload(ctx, BuildUtil.PAYMENT_PACKAGE);
					}
				});
		builder.setNegativeButton(dialogCancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.show();
	}

	private static void installFromLocal(final Context context) {
		final File cacheDir = context.getCacheDir();
		// Copies the bundled APK asset to temp.apk in the cache directory and opens it with the
		// package-archive MIME type.
		final String tempapk = cacheDir.getAbsolutePath() + "/temp.apk";

		retrieveApkFromAssets(context, PAY_APK_NAME, tempapk);

		chmod("777", tempapk);

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the install screen start when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + tempapk),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void chmod(final String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isPaymentInstalled(Context ctx) {
		final PackageManager pm = ctx.getPackageManager();
		// Scans every installed package, comparing names with BuildUtil.PAYMENT_PACKAGE regardless
		// of case; flag 0 requests basic package info only.
		final List<PackageInfo> installedPackages = pm
				.getInstalledPackages(0);
		for (int i = 0; i < installedPackages.size(); i++) {
			if (installedPackages.get(i).packageName
					.equalsIgnoreCase(BuildUtil.PAYMENT_PACKAGE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the asset in 1024-byte chunks until read returns -1; returns true only when every
	 * read, write and close succeeded.
	 */
	private static boolean retrieveApkFromAssets(final Context context,
			String fileName, String path) {
		boolean bRet = false;

		try {
			final InputStream is = context.getAssets().open(fileName);

			final File file = new File(path);
			file.createNewFile();

			final FileOutputStream fos = new FileOutputStream(file);

			final byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}

			fos.close();
			is.close();

			bRet = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bRet;
	}

}
