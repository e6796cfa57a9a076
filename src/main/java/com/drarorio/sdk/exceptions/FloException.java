package com.drarorio.sdk.exceptions;

import com.galnezo.service.SdkLogger;
import com.drarorio.sdk.enums.FloErrorCode;

import java.util.Locale;

/**
 * Base class for SDK-specific exceptions
 */
public class FloException extends Exception {
	private FloErrorCode error;

	/**
	 * Creates a new exception with the given error code
	 * @param error Code
	 */
	public FloException(FloErrorCode error) {
		this.error = error;

		// Logging happens in the constructor, so every instance is logged when it is created,
		// whether or not it is ever thrown.
		log();
	}

	/**
	 * Creates a new exception with the given error code and message
	 * @param error Code
	 * @param string Message
	 */
	public FloException(FloErrorCode error, String string) {
		super(string);
		this.error = error;

		log();
	}

	/**
	 * Logs the exception together with the last public API method found on the stack after the exception classes
	 */
	private void log() {
		StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();
		boolean nextCall = false;
		String caller = "";
		// The scan starts at the first frame from the exceptions package and keeps overwriting the
		// caller with each later non-nested Flo* interface frame, so the outermost match wins. For
		// example, FloPowerApi.resumeTelematics is logged as "FloPowerApi.resumeTelematics".
		for (StackTraceElement traceElement : stackTraceElements) {
			if (traceElement.getClassName().contains(
					"com.drarorio.sdk.exceptions")) {
				nextCall = true;
			} else if (nextCall) {
				if (!traceElement.getClassName().contains("$")
						&& traceElement.getClassName().contains(
								"com.drarorio.sdk.interfaces.Flo")) {
					caller = traceElement.getClassName().replace(
							"com.drarorio.sdk.interfaces.", "")
							+ "."
							+ traceElement.getMethodName();
				}

			}
		}

		// The error code must be non-null here, because its name() is read unconditionally.
		String msg = error.name();
		if(getMessage() != null && !getMessage().isEmpty()) {
			msg += " " + getMessage();
		}

		if (!caller.isEmpty()) {
			SdkLogger.logMessage(String.format(Locale.ROOT,
					"EXCEPTION %s DURING %s", msg, caller));
		} else {
			SdkLogger
					.logMessage(String.format(Locale.ROOT, "EXCEPTION %s", msg));
		}
	}

	/**
	 * This never returns null. With no cause set, a new empty Exception is returned on each call.
	 */
	@Override
	public synchronized Throwable getCause() {
		Throwable tr = super.getCause();
		return tr == null ? new Exception() : tr;
	}

	/**
	 * Returns the error code for this exception
	 * @return Error code
	 */
	public FloErrorCode getError() {
		return error;
	}

}
