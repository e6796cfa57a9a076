/*
 * Requests the pauses of one device between fromDate and the time the call object was built,
 * through the getPause operation of the pauses API.
 */
package com.galnetor;

import com.api.ApiEndpoint;
import com.drarorio.client.PauseClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.GetPauseRequest;
import com.drarorio.api.v3.definition.services.GetPauseResponse;
import com.drarorio.api.v3.definition.services.PauseDateRequestType;
import com.zenbevex.Clocks;
import com.vallalio.NoOpTransaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

public class GetPauseCall extends NoOpTransaction<GetPauseResponse> {

    public final GetPauseRequest request;

    public GetPauseCall(String deviceId, long fromDate) {
        super(ApiEndpoint.PAUSES_API, "getPause");
        PauseDateRequestType pause = new PauseDateRequestType();
        List<String> ids = new ArrayList<>();
        ids.add(deviceId);
        pause.setDeviceIds(ids);
        // The end of the range is fixed when the call is built, so a call run later does not see
        // pauses that start after its creation.
        pause.setToDate(Clocks.wallClockMillis());
        pause.setFromDate(fromDate);
        request = GetPauseRequest.byDate(pause);
    }

    @Override
    protected GetPauseResponse doExecute(String authToken, ThriftServiceClient client) throws TException {
        return ((PauseClient) client).getPause(authToken, request);
    }
}
