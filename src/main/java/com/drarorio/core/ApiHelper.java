/*
 * Static factories that construct a JobScheduler content-trigger URI, a WebView tracing
 * configuration builder and a CompletableFuture, plus several static methods whose bodies are
 * empty and return at once.
 */
package com.drarorio.core;

import android.app.job.JobInfo;
import android.net.Uri;
import android.webkit.TracingConfig;

import java.util.concurrent.CompletableFuture;

public final class ApiHelper {
    public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static TracingConfig.Builder newTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }

    /**
     * Raw type: callers get an unparameterised future, so the values they complete it with and
     * read from it are untyped.
     */
    public static CompletableFuture newCompletableFuture() {
        return new CompletableFuture();
    }

    public static void noOp() {
    }

    public static void noOp2() {
    }

    public static void noOp3() {
    }

    public static void noOp4() {
    }

    public static void noOp5() {
    }

    public static void noOp6() {
    }
}
