/*
 * A blocking transport to a server whose base URL is set with setBaseURL; each call sends a
 * serialized request, a JSON post or a GET, and holds the caller until the reply or an exception.
 */
package com.solbelor.rpc;

import java.io.IOException;
import java.net.URISyntaxException;

public interface RpcChannel {

	void setBaseURL(String baseUrl);

	RpcResponse invokeBlockingRPC(RpcRequest request) throws URISyntaxException, IOException, ClassNotFoundException;

	String invokeBlockingJSON(String postPath, String postData) throws IOException, URISyntaxException;

	String invokeBlockingGet(String postURL) throws URISyntaxException, IOException;
}
