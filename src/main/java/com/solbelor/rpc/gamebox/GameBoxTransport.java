/*
 * Client for a game-box server. Each public method packs its arguments into a JSON object, sends
 * it under a service name through the RpcChannel and, where a reply is expected, parses the JSON
 * result into model objects. One shared INSTANCE is built with a default GameBoxTransportConfig,
 * and setConfig swaps the config and rebuilds the channel. Every URISyntaxException, IOException
 * and JSONException raised during a call is wrapped in RpcException, so callers handle one checked
 * type.
 */
package com.solbelor.rpc.gamebox;

import com.solbelor.rpc.RpcChannel;
import com.solbelor.rpc.config.GameBoxTransportConfig;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.gamebox.model.Game;
import com.solbelor.rpc.gamebox.model.GameAd;
import com.solbelor.rpc.gamebox.model.GameBoxScore;
import com.solbelor.rpc.http.RpcHttpChannel;
import com.solbelor.rpc.util.TokenGenerator;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBoxTransport {
	protected GameBoxTransportConfig _config;

	public static final String RPC_GAMEBOX_CREATEUSER_SERVICE_NAME = "creategameuser";
	public static final String RPC_GAMEBOX_GETGAMELIST_SERVICE_NAME = "getgamelist";
	public static final String RPC_GAMEBOX_GETRANK_SERVICE_NAME = "getrank";
	public static final String RPC_GAMEBOX_INCREASECLICKCNT_SERVICE_NAME = "increasegameclickcnt";
	public static final String RPC_GAMEBOX_SUBMITSCORE_SERVICE_NAME = "submitgamescore";
	public static final String RPC_GAME_EVENT_LOG_SERVICE_NAME = "eventlog";
	public static final String RPC_GAME_LOAD_ADS_SERVICE_NAME = "loadads";
	public static final String RPC_GAMEBOX_GETGAMETOPSCORES_SERVICE_NAME = "getgametopscores";
	public static final String RPC_GAME_SUBMIT_ANALYTIC_RECORDS = "submitAnalyticRecords";

	/**
	 * Built from _config; if RpcHttpChannel throws URISyntaxException, the exception is printed
	 * and the field keeps its previous value, which is null when this happens in the constructor.
	 */
	protected RpcChannel _rpcChannel;

	/**
	 * Created when the class loads, using a default config.
	 */
	public static GameBoxTransport INSTANCE = new GameBoxTransport(
			new GameBoxTransportConfig());

	protected GameBoxTransport(final GameBoxTransportConfig config) {
		_config = config;
		try {
			_rpcChannel = new RpcHttpChannel(_config);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the config and rebuilds the channel; on URISyntaxException the old channel stays in
	 * use while _config already holds the new value.
	 */
	public void setConfig(final GameBoxTransportConfig config) {
		_config = config;
		try {
			_rpcChannel = new RpcHttpChannel(_config);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public void createUser(final String username, final String labelName)
			throws RpcException {
		try {
			final JSONObject jsonObj = new JSONObject();
			// The timestamp here is Date.toString text, while submitGameScores uses milliseconds;
			// each is sent together with the token made from it.
			final String timestamp = new Date().toString();
			final String token = TokenGenerator.generateToken("", timestamp);

			jsonObj.put("username", username);
			jsonObj.put("labelName", labelName);
			jsonObj.put("timestamp", timestamp);
			jsonObj.put("token", token);

			_rpcChannel.invokeBlockingJSON(RPC_GAMEBOX_CREATEUSER_SERVICE_NAME,
					jsonObj.toString());
		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitGameScores(final String username, final String pname,
			final int score, final String locale, final String imei)
			throws RpcException {
		try {
			final JSONObject jsonObj = new JSONObject();
			final String timestamp = "" + System.currentTimeMillis();
			final String token = TokenGenerator.generateToken("", timestamp);

			jsonObj.put("imei", imei);
			jsonObj.put("timestamp", timestamp);
			jsonObj.put("token", token);
			jsonObj.put("userName", username);
			jsonObj.put("packageName", pname);
			jsonObj.put("score", score);
			// dateTime reads the clock again, so it can differ slightly from timestamp.
			jsonObj.put("dateTime", System.currentTimeMillis());
			jsonObj.put("locale", locale);

			_rpcChannel.invokeBlockingJSON(
					RPC_GAMEBOX_SUBMITSCORE_SERVICE_NAME, jsonObj.toString());

		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public List<Game> getGameList() throws RpcException {
		List<Game> ret = new LinkedList<Game>();

		try {
			final String retJSON = _rpcChannel.invokeBlockingJSON(
					RPC_GAMEBOX_GETGAMELIST_SERVICE_NAME, "");
			final JSONObject retJSONObj = new JSONObject(retJSON);
			// Every entry must carry all nine keys; one missing key throws JSONException, wrapped
			// in RpcException, and the games parsed so far are discarded.
			final JSONArray gameArray = retJSONObj.getJSONArray("results");

			for (int i = 0; i < gameArray.length(); i ++) {
				JSONObject jsonGame = gameArray.getJSONObject(i);

				Game game = new Game();
				game.labelName = jsonGame.getString("labelName");
				game.packageName = jsonGame.getString("packageName");
				game.iconLink = jsonGame.getString("iconLink");
				game.downloadURI = jsonGame.getString("downloadURI");
				game.desc = jsonGame.getString("desc");
				game.isHot = jsonGame.getBoolean("isHot");
				game.isOwn = jsonGame.getBoolean("isOwn");
				game.downloadCnt = jsonGame.getInt("downloadCnt");
				game.clickCnt = jsonGame.getInt("clickCnt");

				ret.add(game);
			}

		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
		return ret;
	}

	public int getRankByScore(String packageName, int score)
			throws RpcException {
		try {
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("packageName", packageName);
			jsonObj.put("score", score);
			String innerResult = _rpcChannel.invokeBlockingJSON(
					RPC_GAMEBOX_GETRANK_SERVICE_NAME, jsonObj.toString());
			jsonObj = new JSONObject(innerResult);
			// The reply must hold an integer "rank", or JSONException is wrapped in RpcException.
			return jsonObj.getInt("rank");

		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	/**
	 * length and offset are forwarded unchanged; the server decides how they select the page of
	 * scores.
	 */
	public List<GameBoxScore> getTopScoresOfGame(String gameName, int length,
			int offset) throws RpcException {
		List<GameBoxScore> ret = new LinkedList<GameBoxScore>();
		try {
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("gameName", gameName);
			jsonObj.put("length", length);
			jsonObj.put("offset", offset);
			String innerResult = _rpcChannel.invokeBlockingJSON(
					RPC_GAMEBOX_GETGAMETOPSCORES_SERVICE_NAME,
					jsonObj.toString());
			jsonObj = new JSONObject(innerResult);
			JSONArray topsArray = jsonObj.getJSONArray("results");
			for (int i = 0; i < topsArray.length(); i++) {
				JSONObject itemJSONObj = topsArray.getJSONObject(i);
				GameBoxScore item = new GameBoxScore();
				item.userName = itemJSONObj.getString("userName");
				item.packageName = itemJSONObj.getString("packageName");
				item.score = itemJSONObj.getInt("score");
				// dateTime is read as a long, matching the millisecond value sent by
				// submitGameScores.
				item.dateTime = itemJSONObj.getLong("dateTime");
				item.locale = itemJSONObj.getString("locale");

				ret.add(item);
			}
		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		} catch (JSONException e) {
			throw new RpcException(e);
		}

		return ret;
	}

	public void increaseGameClickCnt(String packageName) throws RpcException {
		try {
			final JSONObject jsonObj = new JSONObject();
			jsonObj.put("packageName", packageName);

			_rpcChannel.invokeBlockingJSON(
					RPC_GAMEBOX_INCREASECLICKCNT_SERVICE_NAME,
					jsonObj.toString());

		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public GameAd getGameAds(final boolean orientation, final String country,
			final String type, final int os, final String pname)
			throws RpcException {
		final GameAd gameAds = new GameAd();

		try {
			final JSONObject jsonObj = new JSONObject();

			// The orientation flag is sent as isPortrait, so true means portrait.
			jsonObj.put("isPortrait", orientation);
			jsonObj.put("country", country);
			jsonObj.put("buildType", type);
			jsonObj.put("os", os);
			jsonObj.put("pname", pname);

			final String retJSON = _rpcChannel.invokeBlockingJSON(
					RPC_GAME_LOAD_ADS_SERVICE_NAME, jsonObj.toString());

			final JSONObject retjsonObj = new JSONObject(retJSON);
			final int version = retjsonObj.getInt("version");
			gameAds.version = version;

			// Version 0 means no ad: only version is set and the other fields keep their defaults.
			// Any other version requires every listed key.
			if (version != 0) {
				gameAds.numberofimages = retjsonObj.getInt("numberofimages");
				gameAds.fps = retjsonObj.getInt("fps");

				gameAds.marketlink = retjsonObj.getString("marketlink");
				gameAds.imagelinks = new LinkedList<String>();
				final JSONArray lk = retjsonObj.getJSONArray("imagelinks");
				
				gameAds.realMLink = retjsonObj.getString("realMLink");
				gameAds.httpLink = retjsonObj.getString("httpLink");
				gameAds.paymentPackage = retjsonObj.getString("paymentPackage");
				
				// Each imagelinks element is an object whose "imagelink" string is appended in
				// server order.
				for (int i = 0; i < lk.length(); i++) {
					final JSONObject ilink = lk.getJSONObject(i);
					gameAds.imagelinks.add(ilink.getString("imagelink"));
				}
			}
		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		} catch (JSONException e) {
			throw new RpcException(e);
		}

		return gameAds;
	}

	public void increaseEventClickCount(String eventName) throws RpcException {
		try {
			final JSONObject jsonObj = new JSONObject();
			// The key is the lowercase "eventname", unlike the camel-case keys used elsewhere.
			jsonObj.put("eventname", eventName);

			_rpcChannel.invokeBlockingJSON(RPC_GAME_EVENT_LOG_SERVICE_NAME,
					jsonObj.toString());

		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}
	
	/**
	 * Every argument is forwarded unchanged as one JSON field, and any reply is ignored.
	 */
	public void submitAnalyticRecords(String packageName, String imei, String gmt, 
			long duration, long startTime, String paramString) throws RpcException {
		try{
			final JSONObject jsonObj = new JSONObject();
			jsonObj.put("packageName", packageName);
			jsonObj.put("imei", imei);
			jsonObj.put("gmt", gmt);
			jsonObj.put("duration", duration);
			jsonObj.put("startTime", startTime);
			jsonObj.put("paramString", paramString);
			
			_rpcChannel.invokeBlockingJSON(RPC_GAME_SUBMIT_ANALYTIC_RECORDS,
					jsonObj.toString());
		} catch (URISyntaxException e) {
            throw new RpcException(e);
        } catch (IOException e) {
            throw new RpcException(e);
        } catch (JSONException e) {
            throw new RpcException(e);
        }
	}
}
