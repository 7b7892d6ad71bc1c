/*
 * Named integer API result codes, with OK being zero.
 */
package com.melsatra.elecom.api.support;

public interface InstaApiCode {

	int OK = 0;

	int User_AccountNotFound = 1001;

}
