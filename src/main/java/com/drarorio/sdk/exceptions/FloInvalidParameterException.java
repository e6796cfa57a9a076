package com.drarorio.sdk.exceptions;

import com.drarorio.sdk.enums.FloErrorCode;

/**
 * Exception thrown when a parameter has been passed into the SDK
 * that doesn't meet the criteria set out by the documentation
 */
public class FloInvalidParameterException extends FloException {
	/**
	 * Creates a new exception with the given error code
	 * @param error the error code
	 */
	public FloInvalidParameterException(FloErrorCode error) {
		// Construction goes through FloException, so this exception is logged as soon as it is
		// created.
		super(error);
	}

	/**
	 * Creates a new exception with the given error code and message
	 * @param error the error code
	 * @param string the message
	 */
	public FloInvalidParameterException(FloErrorCode error, String string) {
		// This is also logged on creation; a non-empty message is appended after the code name.
		super(error, string);
	}

}
