/*
 * Wraps I/O failures in a project exception type; newIOException returns the NoSpaceIOException
 * subtype when the cause's message matches its MSG constant.
 */
package com.solbelor;

public class SuperIOException extends SuperException
{
	public SuperIOException(String detailMessage)
	{
		super(detailMessage);
	}

	public SuperIOException(Throwable throwable)
	{
		super(throwable);
	}

	public static SuperIOException newIOException(Throwable throwable)
	{
		// The match ignores case, and a cause with a null message falls through to the plain
		// wrapper.
		if (NoSpaceIOException.MSG.equalsIgnoreCase(throwable.getMessage()))
		{
			return new NoSpaceIOException(throwable);
		}
		return new SuperIOException(throwable);
	}
}
