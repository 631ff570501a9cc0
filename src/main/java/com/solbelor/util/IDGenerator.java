/*
 * Returns increasing int ids from a static counter; the first is 2.
 */
package com.solbelor.util;

public class IDGenerator {
	private static int _seed = 1;

	public static void setSeed(int seed) {
		_seed = seed;
	}

	public static int next() {
		return ++_seed;
	}
}
