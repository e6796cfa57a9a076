/*
 * Fetches the SDK service configuration for an app key from the service API and delivers it
 * through the callback passed to the CallbackTransaction base.
 */
package com.evvatro;

import com.api.ApiEndpoint;
import com.alvanex.callback.Callback;
import com.drarorio.client.ServiceApiClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.SdkConfigurationRequestType;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;
import com.vallalio.CallbackTransaction;

import org.apache.thrift.TException;

public class SdkConfigurationTransaction extends CallbackTransaction<ServiceConfiguration> {

    private final String appId;

    public SdkConfigurationTransaction(String appId, Callback<ServiceConfiguration> callback) {
        super(ApiEndpoint.SERVICE_API, "getSdkConfiguration", callback);
        this.appId = appId;
    }

    @Override
    protected ServiceConfiguration doExecute(String accessToken, ThriftServiceClient client) throws TException {
        // The request is keyed only by the stored appId, and accessToken is not sent with
        // getSdkConfiguration.
        SdkConfigurationRequestType type = SdkConfigurationRequestType.byApiKey(this.appId);
        // The cast throws ClassCastException if the client is not a ServiceApiClient.
        return ((ServiceApiClient) client).getSdkConfiguration(type);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
