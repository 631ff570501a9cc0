/*
 * A serializable request that names a service and carries a version number, which stays 0 until
 * setVersion sets it.
 */
package com.solbelor.rpc;

import java.io.Serializable;

public class RpcRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String _serviceName;
	protected int _version;

	public RpcRequest(String serviceName) {
		_serviceName = serviceName;
	}

	public String getServiceName() {
		return _serviceName;
	}

	public int getVersion() {
		return _version;
	}

	public void setVersion(int version) {
		_version = version;
	}
}
