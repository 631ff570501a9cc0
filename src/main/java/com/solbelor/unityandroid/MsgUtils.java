/*
 * Sends text to the Unity side by calling method AndroidMsgReceiver on game object
 * AndroidMessageReceiver, either as a JSON object with a function name and an optional param, or
 * as a raw string.
 */
package com.solbelor.unityandroid;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class MsgUtils {

	/**
	 * unity get a msg like this:{"function":xxx, "param":xxx}
	 */
	public static void SendMessage(String fuctionName, Object param) {
		try {
			JSONObject json = new JSONObject();
			json.put("function", fuctionName);
			if (param != null) {
				json.put("param", param);
			}
			UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "AndroidMsgReceiver", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void SendMessage(String msg) {
		UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "AndroidMsgReceiver", msg);
	}

}
