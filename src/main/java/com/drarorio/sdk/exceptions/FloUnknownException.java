package com.drarorio.sdk.exceptions;

import com.drarorio.sdk.enums.FloErrorCode;

/**
 * Exception thrown for errors without a more specific exception type.
 * Stores any underlying throwable and returns it from getCause()
 */
public class FloUnknownException extends FloException {
	/**
	 * The throwable is kept in this field rather than passed to the Throwable constructor, so the
	 * getCause() override reads it from here.
	 */
	Throwable cause;
	/**
	 * These private constructors leave the cause field null.
	 */
	private FloUnknownException() {
		super(FloErrorCode.UNKNOWN);
	}
	private FloUnknownException(FloErrorCode unknown) {
		super(unknown);
	}
	/**
	 * Creates a new exception with the given error code and throwable (which may not be the underlying cause)
	 * @param error Code (UNKNOWN is valid)
	 * @param cause The throwable for this exception
	 */
	public FloUnknownException(FloErrorCode error, Throwable cause) {
		super(error);
		this.cause = cause;
	}
	/**
	 * Creates a new exception with UNKNOWN error code and given throwable (which may not be the underlying cause)
	 * @param cause The throwable for this exception
	 */
	public FloUnknownException(Throwable cause) {
		super(FloErrorCode.UNKNOWN);
		this.cause = cause;
	}
	/**
	 * Creates a new exception with the given message and throwable (which may not be the underlying cause)
	 * @param message A human-readable description of the exception
	 * @param cause The throwable for this exception
	 */
	public FloUnknownException(String message, Throwable cause) {
		super(FloErrorCode.UNKNOWN, message);
		this.cause = cause;
	}
	/**
	 * Creates a new exception with the given message and error code
	 * @param message A human-readable description of the exception
	 * @param error Code (UNKNOWN is valid)
	 */
	public FloUnknownException(String message, FloErrorCode error) {
		// This constructor never sets the cause, so getCause() returns null for it.
		super(error, message);
	}

	/**
	 * This may return null, unlike FloException.getCause(), which substitutes an empty Exception.
	 */
	@Override
	public Throwable getCause() {
		return cause;
	}


}
