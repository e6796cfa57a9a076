/*
 * Fetches the APP service configuration for one user from the service API and logs it when
 * present. Delivery of the result is left to the callback given to the CallbackTransaction base.
 */
package com.evvatro;

import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.alvanex.callback.Callback;
import com.drarorio.client.ServiceApiClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.data.Service;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;
import com.drarorio.api.v3.definition.services.ServiceConfigurationRequest;
import com.vallalio.CallbackTransaction;

import org.apache.thrift.TException;

public class UserConfigurationTransaction extends CallbackTransaction<ServiceConfiguration> {

    /**
     * This field is not final, so setUserId can replace it; doExecute reads the current value each
     * time it runs.
     */
    private String userId;
    private final String deviceId;

    public UserConfigurationTransaction(String userId, String deviceId, Callback<ServiceConfiguration> callback) {
        super(ApiEndpoint.SERVICE_API, "getUserConfiguration", callback);
        this.userId = userId;
        this.deviceId = deviceId;
    }

    @Override
    protected ServiceConfiguration doExecute(String accessToken, ThriftServiceClient client) throws TException {
        // The request carries the user id as its scope and the device id in its version field,
        // with the service type fixed to APP.
        ServiceConfigurationRequest request = new ServiceConfigurationRequest();
        request.setScopeId(userId);
        request.setVersion(deviceId);
        request.setServiceType(Service.APP);

        ServiceConfiguration result = ((ServiceApiClient) client).getUserConfiguration(accessToken, request);

        // A null result is returned without logging; a non-null one is logged in full through its
        // toString.
        if (result != null) {
            ApiManager.log(Log.INFO, "GetUserConfigurationTransaction", "User config: " + result.toString());
        }

        return result;
    }

    /**
     * Affects only executions that start after this call.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
