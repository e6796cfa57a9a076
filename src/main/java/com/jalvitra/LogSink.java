/*
 * Contract for the bug-logging back end that DiagLog forwards start, enable, plain, tagged, error
 * and throwable logging to.
 */
package com.jalvitra;

import android.content.Context;

import com.drarorio.core.TelematicsCore;

public interface LogSink {
    void log(String e);

    void logWithTag(String tag, String data);

    void logThrowable(Throwable e);

    void setEnabled(boolean enabled);

    void start(boolean b, Context app, TelematicsCore core, String user, String appVersion);

    void logError(String msg);

}
