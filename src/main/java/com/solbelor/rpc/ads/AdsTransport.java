/*
 * Sends ad events and gift lookups to the game server as JSON posts over an HTTP channel. Each
 * public call builds a JSONObject and hands it to invoke, which posts its text under the service
 * name. invoke turns URI and I/O failures into RpcException, and each caller does the same for
 * JSON failures, so callers handle a single checked type. The channel is rebuilt from the config
 * on every setConfig, so the shared INSTANCE is pointed at another server by calling setConfig
 * again.
 */
package com.solbelor.rpc.ads;

import com.solbelor.rpc.RpcChannel;
import com.solbelor.rpc.ads.model.Gift;
import com.solbelor.rpc.config.GameBoxTransportConfig;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.http.RpcHttpChannel;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsTransport {
	protected GameBoxTransportConfig _config;

	public static final String RPC_ADS_GETGIFT_SERVICE_NAME = "getgift";
	public static final String RPC_ADS_SUBMITCLICK_SERVICE_NAME = "submitclick";
	public static final String RPC_ADS_SUBMITACTIVEUSER_SERVICE_NAME = "submitactiveuser";
	public static final String RPC_ADS_SUBMITINSTALL_SERVICE_NAME = "submitinstall";

	protected RpcChannel _rpcChannel;

	public static AdsTransport INSTANCE = new AdsTransport(
			new GameBoxTransportConfig());

	protected AdsTransport(final GameBoxTransportConfig config) {
		setConfig(config);
	}

	public void setConfig(final GameBoxTransportConfig config) {
		_config = config;
		try {
			// On URISyntaxException only the stack trace is printed, and _rpcChannel is left as it
			// was before the call.
			_rpcChannel = new RpcHttpChannel(_config);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public Gift getGift(final String packageName, final String deviceId,
			final String giftId) throws RpcException {
		try {
			final JSONObject jsonObj = new JSONObject();
			jsonObj.put("packageName", packageName);
			jsonObj.put("deviceId", deviceId);
			jsonObj.put("giftId", giftId);

			// The reply must be a JSON object with integer count and type; a missing key or
			// non-JSON text raises JSONException, rethrown as RpcException.
			final JSONObject retJSONObj = new JSONObject(invoke(
					RPC_ADS_GETGIFT_SERVICE_NAME, jsonObj));
			final Gift gift = new Gift();
			gift.count = retJSONObj.getInt("count");
			gift.type = retJSONObj.getInt("type");
			return gift;
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitClick(final String packageName, final String deviceId,
			final String clickedPackage, final int type, final String language,
			final String country) throws RpcException {
		try {
			// Starts from the four-key user record and adds the clicked package and type, so the
			// click post carries six keys.
			final JSONObject jsonObj = userRecord(packageName, deviceId, language, country);
			jsonObj.put("clickedPackage", clickedPackage);
			jsonObj.put("type", type);
			invoke(RPC_ADS_SUBMITCLICK_SERVICE_NAME, jsonObj);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitActiveUser(final String packageName, final String deviceId,
			final String language, final String country) throws RpcException {
		submitUserRecord(RPC_ADS_SUBMITACTIVEUSER_SERVICE_NAME, packageName, deviceId, language, country);
	}

	public void submitInstall(final String packageName, final String deviceId,
			final String language, final String country) throws RpcException {
		submitUserRecord(RPC_ADS_SUBMITINSTALL_SERVICE_NAME, packageName, deviceId, language, country);
	}

	/**
	 * Used by submitActiveUser and submitInstall, which differ only in the service name; the reply
	 * text is discarded.
	 */
	protected void submitUserRecord(final String serviceName, final String packageName, final String deviceId,
			final String language, final String country) throws RpcException {
		try {
			invoke(serviceName, userRecord(packageName, deviceId, language, country));
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	protected String invoke(final String serviceName, final JSONObject jsonObj) throws RpcException {
		try {
			// The service name goes as the post path, and the channel takes its base URL from the
			// config given to setConfig.
			return _rpcChannel.invokeBlockingJSON(serviceName, jsonObj.toString());
		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		}
	}

	/**
	 * Builds the keys shared by user events; in org.json a put with a null value removes the key,
	 * so a null argument leaves that key out.
	 */
	protected JSONObject userRecord(final String packageName, final String deviceId,
			final String language, final String country) throws JSONException {
		final JSONObject jsonObj = new JSONObject();
		jsonObj.put("packageName", packageName);
		jsonObj.put("deviceId", deviceId);
		jsonObj.put("language", language);
		jsonObj.put("country", country);
		return jsonObj;
	}
}
