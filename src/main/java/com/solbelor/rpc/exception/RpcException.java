/*
 * A checked exception that only wraps a lower-level cause from RPC calls.
 */
package com.solbelor.rpc.exception;

public class RpcException extends Exception {
	private static final long serialVersionUID = 1L;

	public RpcException(Throwable throwable) {
		super(throwable);
	}
}
