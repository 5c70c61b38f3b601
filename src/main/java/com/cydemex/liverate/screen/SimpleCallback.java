/*
 * Reports, as a single boolean, whether an operation succeeded.
 */
package com.cydemex.liverate.screen;

public interface SimpleCallback {                         
	void result(boolean success);
}
