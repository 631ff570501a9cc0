/*
 * Serves ad icons from a cache folder on external storage, downloading and caching any that are
 * missing, and reports ad clicks, installs and active users through AdsTransport. Clicks and game
 * starts run on new threads, but getIcon downloads on the caller's thread. A first-run preference
 * flag stays true until an install record is sent, and it decides whether a game start reports an
 * install or an active user.
 */
package com.solbelor.unityandroid.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solbelor.rpc.ads.AdsTransport;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.util.StringUtil;
import com.solbelor.unityandroid.UnityAndroidActivity;
import com.solbelor.util.AndroidUtil;
import com.solbelor.util.BuildUtil;
import com.solbelor.util.IOUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class NetUtils {

	/**
	 * These paths are appended to the external storage root, so icons are stored under that root
	 * in .gameAd/icon/.
	 */
	public static final String CACHE_ROOT = "/.gameAd/";
	public static final String CACHE_ICON_ROOT = CACHE_ROOT + "icon/";
	/**
	 * Type codes passed to AdsTransport with each click.
	 */
	public static final int ADS_TYPE_FEATURE = 0;
	public static final int ADS_TYPE_BANNER = 1;
	public static final int ADS_TYPE_MORE = 2;

	/**
	 * Preference key for the first-run flag. It is read with default true, so a missing key counts
	 * as a first run, and it is set to false after an install upload.
	 */
	public static final String BANNER_AD_FIRST_RUN = "banner_ad_first_run";

	/**
	 * Returns null when StringUtil.isEmpty reports the url as empty. Otherwise it returns the
	 * cached or downloaded bitmap, or null if both fail.
	 */
	public static Bitmap getIcon(String url) {
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		String name = url.substring(url.lastIndexOf("/") + 1);

		Bitmap bitmap = getIconFromDisk(name);
		if (bitmap == null) {
			bitmap = returnBitmap(url);
			// saveIcon ignores null, so a failed download leaves nothing cached and is retried on
			// the next call.
			saveIcon(name, bitmap);
		}

		return bitmap;
	}

	public static Bitmap getIconFromDisk(String name) {
		String path = Environment.getExternalStorageDirectory()
				+ CACHE_ICON_ROOT + name;
		File file = new File(path);
		IOUtil.ensureDirExists(file);
		if (!file.exists()) {
			return null;
		} else {
			// decodeFile returns null for a file it cannot decode, which getIcon treats like a
			// miss and downloads again.
			return BitmapFactory.decodeFile(path);
		}
	}

	public final static void saveIcon(String name, Bitmap bm) {
		if (bm == null) {
			return;
		}

		String path = Environment.getExternalStorageDirectory()
				+ CACHE_ICON_ROOT + name;
		File f = new File(path);
		IOUtil.ensureDirExists(f);

		FileOutputStream outPutStream = null;
		try {
			// Replace any previously cached icon with the same name
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();

			outPutStream = new FileOutputStream(f);
			// The icon is always re-encoded as PNG, whatever its source format, and the quality of
			// 100 has no effect on lossless PNG.
			bm.compress(Bitmap.CompressFormat.PNG, 100, outPutStream);

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (outPutStream != null) {
				try {
					outPutStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Downloads and decodes on the calling thread, and every failure, including OutOfMemoryError,
	 * is printed and yields null.
	 */
	private static Bitmap returnBitmap(String url) {
		Bitmap bitmap = null;

		try {
			URL fileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) fileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				// Closing in finally releases the stream and the connection even when decoding
				// throws.
				is.close();
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			System.gc();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static void submitClick(final Context context,
			final String morePackageName, final int type) {

		// Paid builds send no click report at all.
		if (BuildUtil.isPaidMode()) {
			return;
		}

		// Each click gets a fresh thread so the caller is not blocked. An RpcException is only
		// printed, so a failed click is not sent again.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// getDisplayLanguage gives the language name in the default locale, such as
					// English, while getCountry gives the country code, such as US.
					String language = Locale.getDefault().getDisplayLanguage();
					String country = Locale.getDefault().getCountry();

					AdsTransport.INSTANCE.submitClick(
							context.getPackageName(),
							AndroidUtil.getAndroidUniqueIDUUID(context),
							morePackageName, type, language, country);
				} catch (RpcException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	public static void submitClickFeature(String morePackageName) {
		// With no current activity there is no context, so the click is dropped silently.
		UnityAndroidActivity context = UnityAndroidActivity.currentActivity;
		if (context == null) {
			return;
		}
		NetUtils.submitClick(context, morePackageName,
				NetUtils.ADS_TYPE_FEATURE);
	}

	public static void submitClickBanner(String morePackageName) {
		UnityAndroidActivity context = UnityAndroidActivity.currentActivity;
		if (context == null) {
			return;
		}

		NetUtils.submitClick(context, morePackageName, NetUtils.ADS_TYPE_BANNER);
	}

	public static void submitClickMore(String morePackageName) {
		UnityAndroidActivity context = UnityAndroidActivity.currentActivity;
		if (context == null) {
			return;
		}
		NetUtils.submitClick(context, morePackageName, NetUtils.ADS_TYPE_MORE);
	}

	/**
	 * Runs the RPC on the caller's thread, and SubmitGameStart calls it from its own thread.
	 */
	public static void uploadActiveUserRecord(Context context) {
		try {
			String language = Locale.getDefault().getDisplayLanguage();
			String country = Locale.getDefault().getCountry();

			AdsTransport.INSTANCE.submitActiveUser(context.getPackageName(),
					AndroidUtil.getAndroidUniqueIDUUID(context), language,
					country);
		} catch (RpcException e) {
			e.printStackTrace();
		}
	}

	public static void uploadInstallRecord(Context context) {
		try {
			String language = Locale.getDefault().getDisplayLanguage();
			String country = Locale.getDefault().getCountry();
			AdsTransport.INSTANCE.submitInstall(context.getPackageName(),
					AndroidUtil.getAndroidUniqueIDUUID(context), language,
					country);
			// This line is reached only if submitInstall did not throw, so a failed install upload
			// keeps the flag true and the install is sent again on the next game start.
			DefaultPreferenceUtil.setBoolean(context, BANNER_AD_FIRST_RUN,
					false);
		} catch (RpcException e) {
			e.printStackTrace();
		}
	}

	private static boolean isFirstUser(Context context) {
		return DefaultPreferenceUtil
				.getBoolean(context, BANNER_AD_FIRST_RUN, true);
	}

	/**
	 * Each call starts a thread that sends either an install record or an active-user record,
	 * never both, and nothing when no UnityAndroidActivity is current.
	 */
	public static void SubmitGameStart() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				UnityAndroidActivity context = UnityAndroidActivity.currentActivity;
				if (context == null) {
					return;
				}

				if (NetUtils.isFirstUser(context)) {
					NetUtils.uploadInstallRecord(context);
				} else {
					NetUtils.uploadActiveUserRecord(context);
				}
			}
		};
		thread.start();
	}
}
