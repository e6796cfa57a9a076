package com.drarorio.sdk.exceptions;

import com.drarorio.sdk.enums.FloErrorCode;

/**
 * Exception thrown if an SDK method is called when it is invalid to do so
 */
public class FloInvalidStateException extends FloException {
	/**
	 * Creates a new exception with the given error code
	 * @param error The error code
	 */
	public FloInvalidStateException(FloErrorCode error) {
		// Construction goes through FloException, so this exception is logged on creation.
		super(error);
	}

	/**
	 * Creates a new exception with the given error code and message
	 * @param error The error code
	 * @param string The message
	 */
	public FloInvalidStateException(FloErrorCode error, String string) {
		// A non-empty message is appended to the logged code name.
		super(error, string);
	}

}
