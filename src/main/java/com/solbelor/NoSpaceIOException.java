/*
 * An I/O failure for a device with no space left, keeping the original throwable as its cause.
 */
package com.solbelor;

/**
 * The disk is full.
 */
public class NoSpaceIOException extends SuperIOException
{
	public static final String MSG = "No space left on device";

	public NoSpaceIOException(Throwable throwable)
	{
		super(throwable);
	}
}
