/*
 * A serializable response that holds only the integer return code fixed at construction.
 */
package com.solbelor.rpc;

import java.io.Serializable;

public class RpcResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int _returnCode;

	public RpcResponse(int returnCode) {
		_returnCode = returnCode;
	}

	public int getReturnCode() {
		return _returnCode;
	}
}
