/*
 * Gift details returned by the server: an amount and a currency type.
 */
package com.solbelor.rpc.ads.model;

public class Gift {
	public int count;
	/** 0 gold, 1 gem */
	public int type;
}
