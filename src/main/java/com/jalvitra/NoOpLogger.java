/*
 * LogSink whose every method does nothing. DiagLog keeps one shared instance and routes calls to
 * it while logging is disabled, before start, or when start is called without a logger. Because of
 * this, callers can log without checking any state first.
 */
package com.jalvitra;

import android.content.Context;

import com.drarorio.core.TelematicsCore;

public class NoOpLogger implements LogSink {
    @Override
    public void log(String e) {
        //noop
    }

    @Override
    public void logWithTag(String tag, String data) {
        //noop
    }

    @Override
    public void logThrowable(Throwable e) {
        //noop
    }

    @Override
    public void setEnabled(boolean enabled) {
        //noop
    }

    @Override
    public void start(boolean b, Context app, TelematicsCore core, String user, String appVersion) {
        //noop
    }

    @Override
    public void logError(String data) {
        //noop
    }

}
