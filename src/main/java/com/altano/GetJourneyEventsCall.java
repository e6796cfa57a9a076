/*
 * Wraps one journeys-API request as a transaction whose result is the list of a journey's
 * LatLonEvent records. The constructor registers the journeys endpoint and the "getJourneyEvents"
 * call name with NoOpTransaction. doExecute then receives the URL and client and hands back the
 * validated list.
 */
package com.altano;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.drarorio.client.JourneyClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.LatLonEvent;
import com.vallalio.NoOpTransaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

/**
 * Fetches the events recorded for one journey from the journeys API. The request carries the
 * system language.
 */
public class GetJourneyEventsCall extends NoOpTransaction<List<LatLonEvent>> {

    /**
     * Journey id sent with every execution; fixed at construction.
     */
    private final String journeyId;

    public GetJourneyEventsCall(String journeyId) {
        super(ApiEndpoint.JOURNEYS_API, "getJourneyEvents");
        this.journeyId = journeyId;
    }

    @Override
    public final List<LatLonEvent> doExecute(String url, ThriftServiceClient thriftServiceClient) throws TException {
        // The client must be a JourneyClient, or the cast throws ClassCastException before any
        // request is made.
        List<LatLonEvent> response = ((JourneyClient) thriftServiceClient).fetchJourneyEvents(
                url, journeyId, ApiManager.getLanguage());
        // A null response fails this instanceof test too, so both null and non-ArrayList results
        // surface as a TException instead of being returned.
        if (!(response instanceof ArrayList)) {
            throw new TException("Unexpected List type (not ArrayList)");
        }
        return response;
    }

}
