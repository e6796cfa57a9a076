/*
 * Fetches the score details for one request from the scores service and yields them as an
 * ArrayList. doExecute casts the client to ScoresClient, calls it with the token and the public
 * request field, and checks the reply before returning the list.
 */
package com.lormetro;

import com.api.ApiEndpoint;
import com.drarorio.client.ScoresClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.ScoreDetails;
import com.drarorio.api.v3.definition.services.ScoreDetailsRequest;
import com.drarorio.api.v3.definition.services.ScoreDetailsResponse;
import com.vallalio.BaseTransaction;

import java.util.ArrayList;

import org.apache.thrift.TException;

public class ScoreDetailsTask extends BaseTransaction<ArrayList<ScoreDetails>> {

    public interface Listener {

    }

    public final ScoreDetailsRequest request;

    public ScoreDetailsTask(ScoreDetailsRequest request, Listener listener) {
        super(ApiEndpoint.SCORES_API, "getScoreDetails");
        this.request = request;
    }

    @Override
    protected ArrayList<ScoreDetails> doExecute(String token, ThriftServiceClient client) throws TException {
        ScoreDetailsResponse response = ((ScoresClient)client).getScoreDetails(token, this.request);
        // A null response, a details value that is not an ArrayList (null included, since
        // instanceof is false for null) or an empty list all raise TException. Any list that is
        // returned therefore has at least one entry.
        if (response == null || !(response.getDetails() instanceof ArrayList) || response.getDetails().isEmpty())
            throw new TException("Null or empty ScoreDetailsResponse");

        // The unchecked cast cannot fail here because the instanceof test above has already
        // passed.
        return (ArrayList<ScoreDetails>)response.getDetails();
    }

    @Override
    public void onSuccess(ArrayList<ScoreDetails> result) {

    }

    @Override
    public void onFailure(Throwable ex) {

    }
}
