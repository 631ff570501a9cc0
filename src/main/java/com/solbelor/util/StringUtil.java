package com.solbelor.util;

import java.util.List;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Fills a pattern such as "You got %.0f free coins!" with the points.
	 */
	public static String format(String pattern, float points) {
		return String.format(pattern, points);
	}

	public static String joinString(String separator, List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * "title subtitle: text", leaving out the empty parts.
	 */
	public static String buildTickerMessage(String title, String subtitle, String text) {
		StringBuilder sb = new StringBuilder(title);
		if (isNotEmpty(subtitle)) {
			sb.append(' ').append(subtitle);
		}
		if (isNotEmpty(text)) {
			sb.append(": ").append(text);
		}
		return sb.toString();
	}
}
