/*
 * Builds a pause-start request for the createPause operation of the pauses API once, in the
 * constructor, and sends it through a PauseClient each time the call runs. The pauseId argument is
 * sent as the device id.
 */
package com.galnetor;

import com.api.ApiEndpoint;
import com.drarorio.client.PauseClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.CreatePauseRequest;
import com.drarorio.api.v3.definition.services.CreatePauseResponse;
import com.drarorio.api.v3.definition.services.PauseType;
import com.drarorio.api.v3.definition.services.StartPauseRequestType;
import com.vallalio.NoOpTransaction;

import org.apache.thrift.TException;

public class CreatePauseCall extends NoOpTransaction<CreatePauseResponse> {

    public final CreatePauseRequest request;

    public CreatePauseCall(String pauseId, long createDate, double startBattery, PauseType pauseType) {
        super(ApiEndpoint.PAUSES_API, "createPause");
        StartPauseRequestType startRequest = new StartPauseRequestType();
        startRequest.setDeviceId(pauseId);
        startRequest.setStartTime(createDate);
        startRequest.setStartBattery(startBattery);
        startRequest.setType(pauseType);
        // The normalised battery is the raw value cast to int, which truncates toward zero, so
        // 57.9 becomes 57.
        startRequest.setNormalisedStartBattery((int) startBattery);
        request = CreatePauseRequest.start(startRequest);
    }

    @Override
    protected CreatePauseResponse doExecute(String authToken, ThriftServiceClient client) throws TException {
        // client must be a PauseClient, or the cast throws ClassCastException.
        return ((PauseClient) client).createPause(authToken, request);
    }
}
