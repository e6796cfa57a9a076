/*
 * Static helpers that write SDK method-call traces to a lazily created rotating file logger, plus
 * formatters for FloDateRange values. Each log method builds a line "TYPE message arg0: x arg1: y"
 * and writes it. If the logger cannot be created or a write fails, the message is silently
 * dropped.
 */
package com.galnezo.service;

import android.content.Context;

import com.calrerel.LoggerRegistry;
import com.calrerel.LoggerType;
import com.calrerel.RotatingFileLogger;
import com.symeria.DiagnosticLogger;
import com.drarorio.sdk.wrappers.FloDateRange;

import java.io.IOException;
import java.util.List;

public class SdkLogger {
	
	private static RotatingFileLogger logger;
	
	/**
	 * Synchronized lazy init. An IOException leaves the field null and returns null, so the next
	 * call tries again.
	 */
	public synchronized static RotatingFileLogger getLogger() {
		if (logger == null) {
			try {
				logger = LoggerRegistry.getLogger(LoggerType.SDK_METHOD_CALLS);
				
				return logger;
			} catch (IOException e) {

				
			}
		}
		else {
			return logger;
		}
		
		return null;
	}
	
	public static void logInfo(String s, Object... args) {
		logWithArgs("INFO", s, args);
	}

	public static void initLogging(Context cx) {
        DiagnosticLogger.initialize(cx, true,false);
    }
	/**
	 * Initialises the diagnostic logger with the application context and the encryption setting,
	 * then records startUp as a CALL entry.
	 */
	public static void enableLogging(Context context, String startUp, Object... args) {
		
		DiagnosticLogger.initialize(context.getApplicationContext(),
                DefaultSettings.LOG_ENCRYPTION_ENABLED);
		
		logCall(startUp, args);
	}
	
	public static void logWarn(String s, Object... args) {
		logWithArgs("WARN", s, args);
	}
	
	public static void logCall(String s, Object... args) {
		logWithArgs("CALL", s, args);
	}
	
	public static void logReturn(String s, Object... args) {
		logWithArgs("RETURN", s, args);
	}
	
	/**
	 * Example: logWithArgs("CALL", "start", 5, null) writes "CALL start arg0: 5 arg1: null". With
	 * no args, only the type and the message are written.
	 */
	public static void logWithArgs(String callType, String s, Object... args) {
		RotatingFileLogger logger = getLogger();
		
		if (logger != null) {
			
			try {
				StringBuilder sb = new StringBuilder(callType);
				
				sb.append(' ');
				sb.append(s);
				
				int i = 0;
				
				for (Object object : args) {
					sb.append(" arg");
					sb.append(i++);
					sb.append(": ");
					sb.append(object);				
				}
				
				logger.write(sb.toString());
			} catch (IOException e) {

			}
		}
	}

	public static void logMessage(String msg) {
		RotatingFileLogger logger;
		try {
			logger = getLogger();
			
			if (logger != null) {
				logger.write(msg);
			}
		} catch (IOException e) {
			
		}
	}
	
	/**
	 * Pretty print the range spanned by a list of {@link FloDateRange}
	 */
	public static String jtl(List<FloDateRange> list) {
		if (list == null) {
			return "NULL";
		}
		else if (list.size() == 0) {
			return "EMPTY";
		}
		else {
			// Assumes the list is in time order: the range runs from the first item's start to the
			// last item's end.
			return listOfJourneyTrips(list.get(0),list.get(list.size()-1));
		}	
	}
	
	/**
	 * Pretty print a {@link FloDateRange}
	 */
	public static String jt(FloDateRange ta) {
			return listOfJourneyTrips(ta,ta);	
	}
	
	/**
	 * Example: a range starting at S and ending at E prints "RANGE_START:S,RANGE_END:E".
	 */
	public static String listOfJourneyTrips(FloDateRange fist, FloDateRange last) {
		return "RANGE_START:"+fist.getStartDate()+",RANGE_END:"+last.getEndDate();
	}

}
