/*
 * A plain mutable record of one game ad: its image links with their count and frame rate, plus
 * several links.
 */
package com.solbelor.rpc.gamebox.model;

import java.util.List;

public class GameAd {
	public int version;
	public int numberofimages;
	public int fps;
	public String marketlink;
	public List<String> imagelinks;
	public String realMLink;
	public String httpLink;
	public String paymentPackage;
}
