/*
 * Builds text descriptions of a ResultCallback request, for a verbose log line and for a
 * UsageCounter event key.
 */
package com.api;

import android.util.Log;

import com.alvanex.callback.ResultCallback;
import com.elrora.UsageCounter;

import java.util.Locale;

/**
 * Logging and usage counting helpers for API requests
 */
public class RequestLogUtil {

	/**
	 * Logs and counts the request but does not submit it; the log reads w/ auth or no auth,
	 * depending on isEnabled.
	 */
	public static <T> void logAndSend(ResultCallback<T> tRequest) {
		ApiManager.log(Log.VERBOSE, "TxUtil",
				String.format(Locale.getDefault(), "FLO_NET_ACCESS (%s auth) | %s",
						tRequest.isEnabled() ? "w/" : "no", describeRequest(tRequest))
		);
		UsageCounter.getInstance().recordEvent(describeTarget(tRequest));
	}

	/**
	 * With service Users, scopes A and B and description get, the result is Users::A|B.get; with
	 * no description only the service name remains, or an empty string.
	 */
	public static <T> String describeRequest(ResultCallback<T> tRequest) {
		StringBuilder builder = new StringBuilder();
		if (tRequest.getServiceName() != null) {
			builder.append(tRequest.getServiceName());
		}

		// Services and method are only appended when a method name is set
		if (tRequest.getDescription() != null) {
			if (builder.length() > 0) {
				builder.append("::");
			}
			for (int i = 0; i < tRequest.getScopes().size(); i++) {
				if (i > 0) {
					builder.append("|");
				}
				builder.append(tRequest.getScopes().get(i).getName());
			}
			builder.append(".");
			builder.append(tRequest.getDescription());
		}

		return builder.toString();
	}

	/**
	 * Uses only the first scope, so the same request gives A.get; with no scopes it gives .get,
	 * and with neither description nor service name it gives the callback's simple class name.
	 */
	public static <T> String describeTarget(ResultCallback<T> tRequest) {
		StringBuilder builder = new StringBuilder();
		if (tRequest.getDescription() != null) {
			if (tRequest.getScopes().size() > 0) {
				builder.append(tRequest.getScopes().get(0).getName());
			}
			builder.append(".");
			builder.append(tRequest.getDescription());
		}
		else if (tRequest.getServiceName() != null) {
			builder.append(tRequest.getServiceName());
		}
		else {
			builder.append(tRequest.getClass().getSimpleName());
		}

		return builder.toString();
	}

}
