/*
 * Sends the end of a pause, identified by device id and start time, with its end battery and
 * manual duration, to the update operation of the pauses API. The server's reply is discarded, and
 * true is returned whenever no exception is thrown.
 */
package com.galnetor;

import com.api.ApiEndpoint;
import com.drarorio.client.PauseClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.UpdateEndPause;
import com.drarorio.api.v3.definition.services.UpdatePauseRequest;
import com.vallalio.NoOpTransaction;

import org.apache.thrift.TException;

public class UpdatePauseCall extends NoOpTransaction<Boolean> {

    public final UpdatePauseRequest request;

    public UpdatePauseCall(String deviceId, long startTime, double endBattery, long manualDuration) {
        super(ApiEndpoint.PAUSES_API, "update");

        UpdateEndPause end = new UpdateEndPause(deviceId, startTime);
        end.setEndBattery(endBattery);
        // The cast to int truncates, so 12.7 becomes 12.
        end.setNormalisedEndBattery((int) endBattery);
        end.setManualDuration(manualDuration);

        request = UpdatePauseRequest.updateEnd(end);
    }

    @Override
    protected Boolean doExecute(String authToken, ThriftServiceClient client) throws TException {
        ((PauseClient) client).updatePause(authToken, request);
        return true;
    }
}
