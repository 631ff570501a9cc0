/*
 * Compares only the default locale's country with China's, so the language plays no part.
 */
package com.solbelor.util;

import java.util.Locale;

public class SuperUtil {
	public static boolean isChina() {
		return Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
	}
}
