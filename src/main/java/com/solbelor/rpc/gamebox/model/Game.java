/*
 * A plain mutable record of one listed game: its names, links, description, flags and popularity
 * counts.
 */
package com.solbelor.rpc.gamebox.model;

public class Game {
	public String labelName;
	public String packageName;
	public String iconLink;
	public String downloadURI;
	public String desc;
	public boolean isHot;
	public boolean isOwn;
	public int downloadCnt;
	public int clickCnt;
}
