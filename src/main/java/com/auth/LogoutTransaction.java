/*
 * Sends a logout for the given key to the core API endpoint. A successful result is ignored, and a
 * failure is only logged at info level, so neither outcome reaches any caller.
 */
package com.auth;

import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.drarorio.client.CoreServiceClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.data.BasicResult;
import com.vallalio.BaseTransaction;

import org.apache.thrift.TException;

public class LogoutTransaction extends BaseTransaction<BasicResult> {

    public LogoutTransaction() {
        super(ApiEndpoint.CORE_API, "logout");
    }

    @Override
    protected BasicResult doExecute(String s, ThriftServiceClient client) throws TException {
        // The constructor binds this transaction to CORE_API, so the client is cast to
        // CoreServiceClient. Any other client type would throw ClassCastException.
        CoreServiceClient core = (CoreServiceClient) client;
        return core.logout(s);
    }

    @Override
    public void onSuccess(BasicResult result) {

    }

    @Override
    public void onFailure(Throwable throwable) {
        ApiManager.log(Log.INFO, "LogoutTransaction", "Error notifying server during logout", throwable);
    }
}
