/*
 * Runs a request through a CoreServiceClient and returns a string, and checks or ends the
 * connection.
 */
package com.alvanex.callback;

import com.drarorio.client.CoreServiceClient;

import org.apache.thrift.TException;

public interface ServiceConnection {

    public String request(CoreServiceClient client) throws TException;
    public boolean isConnected();
    public void disconnect();
}
