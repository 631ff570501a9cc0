package com.solbelor.rpc.config;

/**
 * The game server's address is the system property "gamebox.base.url"; every service name is
 * appended to it.
 */
public class GameBoxTransportConfig implements TransportConfig {
	public static final String BASE_URL_PROPERTY = "gamebox.base.url";
	public static final String DEFAULT_BASE_URL = "http://gamebox.example/rpc/";

	protected String _baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);

	public String getEncoding() {
		return "UTF-8";
	}

	public int getConnectionTimeOut() {
		return 15000;
	}

	public String getBaseUrl() {
		return _baseUrl;
	}

	public int getVersionCode() {
		return 1;
	}

	public String getContentType() {
		return "application/json";
	}
}
