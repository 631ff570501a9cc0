/*
 * A checked exception built from either a detail message or a cause.
 */
package com.solbelor;

public class SuperException extends Exception
{
	public SuperException(String detailMessage)
	{
		super(detailMessage);
	}

	public SuperException(Throwable throwable)
	{
		super(throwable);
	}
}
