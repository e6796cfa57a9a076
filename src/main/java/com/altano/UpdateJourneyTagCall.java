/*
 * Sends an UpdateJourneyTagRequest to the journeys API as a BaseTransaction. It is built with the
 * journeys endpoint and the "updateJourneyTag" call name. doExecute performs the update through
 * the JourneyClient and returns the response only when its summary carries a client id. onSuccess
 * and onFailure are the base-class hooks for the outcome, and both have empty bodies here.
 */
package com.altano;

import com.api.ApiEndpoint;
import com.drarorio.client.JourneyClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.UpdateJourneyTagRequest;
import com.drarorio.api.v3.definition.services.UpdateJourneyTagResponse;
import com.vallalio.BaseTransaction;

import org.apache.thrift.TException;

public class UpdateJourneyTagCall extends BaseTransaction<UpdateJourneyTagResponse> {

    public interface Listener {
    }

    /**
     * Request sent unchanged on every execution of this transaction.
     */
    private final UpdateJourneyTagRequest updateJourneyTagRequest;

    public UpdateJourneyTagCall(UpdateJourneyTagRequest updateJourneyTagRequest, Listener listener) {
        super(ApiEndpoint.JOURNEYS_API, "updateJourneyTag");
        this.updateJourneyTagRequest = updateJourneyTagRequest;
    }

    @Override
    public UpdateJourneyTagResponse doExecute(String url, ThriftServiceClient thriftServiceClient)
            throws TException {
        // The client must be a JourneyClient; otherwise the cast throws before the request is
        // sent.
        UpdateJourneyTagResponse updateJourneyTagResponse =
                ((JourneyClient) thriftServiceClient).updateJourneyTag(url, updateJourneyTagRequest);

        // The checks short-circuit in order, so getGalneTor() runs only on a non-null
        // response whose summary is set.
        if (updateJourneyTagResponse == null
                || !updateJourneyTagResponse.isSetGalneTor()
                || !updateJourneyTagResponse.getGalneTor().isSetClientId()) {
            // Null responses, responses without a summary and summaries without a client id all
            // end here, so a returned response always has getGalneTor().getClientId() set.
            throw new TException("Invalid response");
        }
        return updateJourneyTagResponse;
    }

    @Override
    public void onSuccess(UpdateJourneyTagResponse response) {

    }

    @Override
    public void onFailure(Throwable error) {
    }
}
