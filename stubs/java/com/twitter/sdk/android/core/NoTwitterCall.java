/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run; no session is ever made. */
package com.twitter.sdk.android.core;

import java.io.IOException;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A call that fails at once. */
class NoTwitterCall<T> implements Call<T> {
    private boolean executed, canceled;

    @Override public Response<T> execute() throws IOException { executed = true; throw new IOException("Twitter is not available"); }
    @Override public void enqueue(Callback<T> callback) { executed = true; callback.onFailure(this, new IOException("Twitter is not available")); }
    @Override public boolean isExecuted() { return executed; }
    @Override public void cancel() { canceled = true; }
    @Override public boolean isCanceled() { return canceled; }
    @Override public Call<T> clone() { return new NoTwitterCall<>(); }
    @Override public Request request() { return null; }
    @Override public okio.Timeout timeout() { return okio.Timeout.NONE; }
}
