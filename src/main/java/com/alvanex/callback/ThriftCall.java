/*
 * Describes one Thrift call. execute runs it with a user token and clients keyed by endpoint,
 * beside its name, description, endpoint scopes and enabled flag.
 */
package com.alvanex.callback;

import com.api.ApiEndpoint;
import com.drarorio.client.ThriftServiceClient;

import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

public interface ThriftCall<T> {
    public T execute(String userToken, Map<ApiEndpoint, ThriftServiceClient> clients) throws TException;
    public String getServiceName();
    public String getDescription();
    public List<ApiEndpoint> getScopes();
    public boolean isEnabled();
}
