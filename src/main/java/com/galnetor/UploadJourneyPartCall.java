/*
 * Sends a request that the caller builds to the uploadJourneyPart operation of the journeys API
 * and returns the server's response; the client passed in must be a JourneyClient.
 */
package com.galnetor;

import com.api.ApiEndpoint;
import com.drarorio.client.JourneyClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.data.JourneyPartUploadRequest;
import com.drarorio.api.v3.definition.data.JourneyPartUploadResponse;
import com.vallalio.NoOpTransaction;

import org.apache.thrift.TException;

/**
 * Uploads a single journey part to the backend.
 */
public class UploadJourneyPartCall extends NoOpTransaction<JourneyPartUploadResponse> {

    public final JourneyPartUploadRequest request;

    public UploadJourneyPartCall(JourneyPartUploadRequest request) {
        super(ApiEndpoint.JOURNEYS_API, "uploadJourneyPart");
        // The same request object is sent on every run, so changes made to it after construction
        // are sent too.
        this.request = request;
    }

    @Override
    protected JourneyPartUploadResponse doExecute(String authToken, ThriftServiceClient client) throws TException {
        return ((JourneyClient) client).uploadJourneyPart(authToken, request);
    }
}
