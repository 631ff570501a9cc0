/*
 * A single callback with no arguments and no result.
 */
package com.solbelor.util;

public interface DialogAction {
	void doAction();
}
