/*
 * Requests historical scores from the scores service and hands the outcome to an optional
 * callback. The base transaction is built with the scores endpoint and a call name, and doExecute
 * casts the supplied client to ScoresClient and passes it the token and the stored request. The
 * success and failure hooks forward the response or the error together with that same request, so
 * one callback can tell apart results from several requests.
 */
package com.lormetro;

import com.api.ApiEndpoint;
import com.drarorio.client.ScoresClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.HistoricalScoresRequest;
import com.drarorio.api.v3.definition.services.HistoricalScoresResponse;
import com.vallalio.BaseTransaction;

import org.apache.thrift.TException;

public class HistoricalScoresTask extends BaseTransaction<HistoricalScoresResponse> {
    private final HistoricalScoresRequest request;
    private final Callback callback;

    public HistoricalScoresTask(HistoricalScoresRequest request, Callback callback) {
        super(ApiEndpoint.SCORES_API, "getHistoricalScores");
        this.request = request;
        this.callback = callback;
    }

    @Override
    public HistoricalScoresResponse doExecute(String token, ThriftServiceClient client) throws TException {
        // The client passed in must be a ScoresClient; any other type fails this cast with
        // ClassCastException.
        return ((ScoresClient)client).getHistoricalScores(token, request);
    }

    @Override
    public void onSuccess(HistoricalScoresResponse response) {
        // A null callback is allowed, and the outcome is then dropped without notice.
        if (callback != null) {
            callback.onHistoricalScores(response, request);
        }
    }

    @Override
    public void onFailure(Throwable ex) {
        if (callback != null) {
            callback.onHistoricalScoresError(ex, request);
        }
    }

    public interface Callback {
        void onHistoricalScores(HistoricalScoresResponse response, HistoricalScoresRequest request);
        void onHistoricalScoresError(Throwable error, HistoricalScoresRequest request);
    }
}
