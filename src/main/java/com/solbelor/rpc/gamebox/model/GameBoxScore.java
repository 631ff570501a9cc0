/*
 * One player's score for a game, with a timestamp and a locale.
 */
package com.solbelor.rpc.gamebox.model;

public class GameBoxScore {
	public String userName;
	public String packageName;
	public int score;
	public long dateTime;
	public String locale;
}
