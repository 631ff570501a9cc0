package com.solbelor.util;

/**
 * The flags of this build.
 */
public class BuildUtil {
	/** The payment app; its entry activity is PAYMENT_PACKAGE + ".ChoosePayment". */
	public static final String PAYMENT_PACKAGE = "com.solbelor.payment";

	/** Apps are downloaded from the own site instead of the market. */
	public static boolean IS_OWN_SITE = false;

	/** The Amazon Appstore build. */
	public static boolean IS_AMAZON_VERSION = false;

	/** The paid build, which sends no ad clicks. */
	public static boolean IS_PAID_MODE = false;

	private static final String MARKET_ID = "id=";

	public static boolean isAmazonVersion() {
		return IS_AMAZON_VERSION;
	}

	public static boolean isPaidMode() {
		return IS_PAID_MODE;
	}

	/**
	 * The package out of a market link such as "market://details?id=a.b"; any other text is
	 * returned as given.
	 */
	public static String extractPackageName(String link) {
		int start = link.indexOf(MARKET_ID);
		if (start < 0) {
			return link;
		}
		String packageName = link.substring(start + MARKET_ID.length());
		int end = packageName.indexOf('&');
		return end < 0 ? packageName : packageName.substring(0, end);
	}
}
