/*
 * A plain mutable record of one purchasable item, its price and count, and the pay types offered
 * for it.
 */
package com.solbelor.pay;

public class PayItem {
	public String packageName;
	public String title;
	public String desc;
	public String pid;
	public int count;
	public float price;
	public int index;
	public int payType;
	public int[] activePayTypes;
}
