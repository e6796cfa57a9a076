/*
 * Asks the service API for the app commands raised since a given time and hands the response or
 * error to an optional callback. The constructor stores the time and the callback. doExecute wraps
 * the time in a byRaisedSince request, and onSuccess and onFailure forward the outcome.
 */
package com.evvatro;

import com.api.ApiEndpoint;
import com.drarorio.client.ServiceApiClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.AppCommandsRequestType;
import com.drarorio.api.v3.definition.services.AppCommandsResponse;
import com.drarorio.api.v3.definition.services.ByRaisedSince;
import com.vallalio.BaseTransaction;

import org.apache.thrift.TException;

public class AppCommandsTransaction extends BaseTransaction<AppCommandsResponse> {

    public interface Callback {
        void onSuccess(AppCommandsResponse result);

        void onFailure(Throwable t);
    }

    private long raisedSince;
    private Callback callback;

    public AppCommandsTransaction(long raisedSince, Callback callback) {
        super(ApiEndpoint.SERVICE_API, "retrieveAppCommands");

        this.raisedSince = raisedSince;
        this.callback = callback;
    }

    @Override
    protected AppCommandsResponse doExecute(String accessToken, ThriftServiceClient client) throws TException {
        AppCommandsRequestType type = AppCommandsRequestType.byRaisedSince(new ByRaisedSince(raisedSince));
        // The cast throws ClassCastException if a client other than a ServiceApiClient is passed
        // in.
        return ((ServiceApiClient) client).retrieveAppCommands(accessToken, type);
    }

    @Override
    public void onSuccess(AppCommandsResponse result) {
        // The callback may be null; in that case the result, or on failure the error, is dropped
        // silently.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (callback != null) {
            callback.onFailure(t);
        }
    }
}
