/* Stand-in for Twitter Kit (not served by any registry): a call of the stand-in's API client. */
package com.twitter.sdk.android.core;

import java.io.IOException;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A call answered at once: with its body, or, when it has none, with a failure (there is no Twitter here). */
class StandInCall<T> implements Call<T> {
    private final T body;
    private boolean executed, canceled;

    StandInCall(T body) {
        this.body = body;
    }

    @Override public Response<T> execute() throws IOException {
        executed = true;
        if (body == null) throw new IOException("Twitter is not available");
        return Response.success(body);
    }
    @Override public void enqueue(Callback<T> callback) {
        executed = true;
        if (body == null) callback.onFailure(this, new IOException("Twitter is not available"));
        else callback.onResponse(this, Response.success(body));
    }
    @Override public boolean isExecuted() { return executed; }
    @Override public void cancel() { canceled = true; }
    @Override public boolean isCanceled() { return canceled; }
    @Override public Call<T> clone() { return new StandInCall<>(body); }
    @Override public Request request() { return null; }
    @Override public okio.Timeout timeout() { return okio.Timeout.NONE; }
}
