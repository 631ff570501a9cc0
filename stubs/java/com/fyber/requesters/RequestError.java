// Stand-in for the Fyber SDK's request error.
package com.fyber.requesters;

public interface RequestError {
	String getDescription();
}
