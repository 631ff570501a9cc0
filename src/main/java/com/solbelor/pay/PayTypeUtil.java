/*
 * Keeps one static, process-wide list of enabled pay types. addCheckout adds checkout at most
 * once, however often it is called. getActivePayType copies the list into a new int array in
 * insertion order, so callers can't change the list through it; it returns an empty array until
 * addCheckout has run.
 */
package com.solbelor.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay types the payment app may offer for this game.
 */
public class PayTypeUtil {
	public static final int PAY_TYPE_CHECKOUT = 1;

	private static final List<Integer> ACTIVE_PAY_TYPES = new ArrayList<Integer>();

	public static void addCheckout() {
		if (!ACTIVE_PAY_TYPES.contains(PAY_TYPE_CHECKOUT)) {
			ACTIVE_PAY_TYPES.add(PAY_TYPE_CHECKOUT);
		}
	}

	public static int[] getActivePayType() {
		int[] types = new int[ACTIVE_PAY_TYPES.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = ACTIVE_PAY_TYPES.get(i);
		}
		return types;
	}
}
