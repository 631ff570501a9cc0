/*
 * The settings a transport channel reads to address and encode its requests.
 */
package com.solbelor.rpc.config;

public interface TransportConfig {

	String getEncoding();

	int getConnectionTimeOut();

	String getBaseUrl();

	int getVersionCode();

	String getContentType();
}
