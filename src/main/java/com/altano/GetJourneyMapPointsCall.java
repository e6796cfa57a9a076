/*
 * Wraps one journeys-API request as a transaction returning the map points of a journey. The
 * constructor registers the endpoint and the "getJourneyMapPoints" call name. doExecute fetches
 * the points through the JourneyClient and only returns a list that passed both checks.
 */
package com.altano;

import com.api.ApiEndpoint;
import com.drarorio.client.JourneyClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.LatLon;
import com.vallalio.NoOpTransaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

public class GetJourneyMapPointsCall extends NoOpTransaction<List<LatLon>> {

    private final String journeyId;

    public GetJourneyMapPointsCall(String journeyId) {
        super(ApiEndpoint.JOURNEYS_API, "getJourneyMapPoints");
        this.journeyId = journeyId;
    }

    @Override
    public final List<LatLon> doExecute(String url, ThriftServiceClient thriftServiceClient) throws TException {
        // Requires a JourneyClient; any other client type fails with ClassCastException.
        List<LatLon> response = ((JourneyClient) thriftServiceClient).fetchJourneyMapPoints(url, journeyId);
        // Null also fails instanceof, so a null result becomes a TException here.
        if (!(response instanceof ArrayList)) {
            throw new TException("Unexpected List type (not ArrayList)");
        }
        // Callers can rely on at least one point; an empty list is treated as a failure rather
        // than a valid answer.
        if (response.size() == 0) {
            throw new TException("Unexpected return (empty map points list)");
        }
        return response;
    }
}
