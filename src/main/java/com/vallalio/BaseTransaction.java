package com.vallalio;

import com.api.ApiEndpoint;
import com.alvanex.callback.ResultCallback;
import com.drarorio.client.ThriftServiceClient;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

/**
 * Simple generic transaction
 *
 * @param <T> the type of the result
 */
public abstract class BaseTransaction<T> implements ResultCallback<T> {

    /**
     * This is the single endpoint the transaction needs. getScopes reports it, and execute picks
     * the client by it.
     */
    private final ApiEndpoint key;

    private final String tag;

    /**
     * A null name means the simple class name is used as the service name.
     */
    private final String name;

    /**
     * Creates a transaction scoped to the given key, without a service name
     *
     * @param key the key to which this transaction is scoped
     * @param tag the tag identifier
     */
    protected BaseTransaction(ApiEndpoint key, String tag) {
        this(key, tag, null);
    }

    @Override
    public String getServiceName() {
        return (name != null) ? name : getClass().getSimpleName();
    }

    @Override
    public final List<ApiEndpoint> getScopes() {
        // The list is immutable. A null key yields a one-element list holding null.
        return Collections.singletonList(key);
    }

    /**
     * Simple constructor which takes in a code and a tag to reference this
     * txn within logs
     *
     * @param key         the key to which this transaction is scoped
     * @param tag         the tag identifier
     * @param serviceName the service name, or null to use the class name
     */
    protected BaseTransaction(ApiEndpoint key, String tag, String serviceName) {
        this.key = key;
        this.tag = tag;
        this.name = serviceName;
    }

    @Override
    public final T execute(String params, Map<ApiEndpoint, ThriftServiceClient> map) throws TException {

        // If the map has no client for the key, doExecute receives null.
        return doExecute(params, map.get(key));
    }

    /**
     * Just execute to actually perform the thrift call and return the generic response
     *
     * @param params the param object, if it is used
     * @return T the generic response
     * @throws TException
     */
    protected abstract T doExecute(String params, ThriftServiceClient client) throws TException;

    @Override
    public final String getDescription() {
        // The tag is what identifies this transaction in logs.
        return tag;
    }

    @Override
    public boolean isEnabled() {
        // Transactions are always enabled unless a subclass overrides this.
        return true;
    }
}
