package com.vallalio;

import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.api.RequestLogUtil;
import com.alvanex.callback.ResultCallback;
import com.drarorio.client.ThriftServiceClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

/**
 * A minimal representation of a txn which can transform an inputted string and have
 * children transactions executed.
 */
public class ExtensibleTransaction implements ResultCallback<String> {

    public interface Listener {
    }

    private final List<ResultCallback> children = new ArrayList<>();

    /**
     * This holds the default key plus every child's scopes. Duplicates are kept as added.
     */
    private final List<ApiEndpoint> requiredKeys = new ArrayList<>();

    public ExtensibleTransaction() {
        this(null);
    }

    public ExtensibleTransaction(Listener listener) {

        // This runs inside the constructor, so an overriding getDefaultKey runs before subclass
        // fields are set and must not rely on them.
        if (getDefaultKey() != null) {
            requiredKeys.add(getDefaultKey());
        }
    }

    /**
     * Adds a child transaction where the interface result of the parent txn is used as the
     * parameter of the child txn after any transformation.
     *
     * @param child the child transaction
     * @param <T>   the result type of the child
     */
    public final <T> void addChild(ResultCallback<T> child) {

        if (child != null) {
            // null children are ignored
            children.add(child);
            // A child's scopes are read once, when it is added.
            if (child.getScopes() != null) {
                requiredKeys.addAll(child.getScopes());
            }
        }
    }

    @Override
    public String getServiceName() {
        return getClass().getSimpleName();
    }

    /** A parent runs no call of its own, so it has no method name to describe. */
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public final void onSuccess(String result) {
        handleSuccess(result);
    }

    @Override
    public final void onFailure(Throwable e) {
        handleError(e);
    }

    @Override
    public final String execute(String input, Map<ApiEndpoint, ThriftServiceClient> map) throws TException {

        // The transform runs before any child. If it throws, no child runs.
        String transformed = transform(input, map);

        // Children run in the order they were added, all with the same transformed input. A
        // throwing child stops the loop, so later children are skipped.
        for (ResultCallback c : children) {
            RequestLogUtil.logAndSend(c);
            executeChild(c, transformed, map);
        }
        // This returns the transformed input, not any child's result.
        return transformed;
    }

    /**
     * Execute a child with the transformed input, forwarding its result or error to it.
     * Any error is rethrown after the child has been told about it.
     *
     * @param c           the child transaction
     * @param transformed the transformed input
     * @param map         the clients by endpoint
     * @param <T>         the result type of the child
     * @throws TException
     */
    private <T> void executeChild(ResultCallback<T> c, String transformed, Map<ApiEndpoint, ThriftServiceClient> map) throws TException {

        try {
            // onSuccess sits inside the try, so an exception from it also sends that child to
            // onFailure.
            c.onSuccess(c.execute(transformed, map));
        } catch (Exception e) {
            // An exception from onFailure is logged and swallowed, so the original error is the
            // one rethrown.
            try {
                c.onFailure(e);
            } catch (Throwable t) {
                ApiManager.log(Log.ERROR, "ExtensibleTransaction", "Exception thrown from onError", t);
            }
            // Precise rethrow lets this compile with only TException declared.
            throw e;
        }
    }

    /**
     * Handle success from within the transaction, doing any processing/knock on effects
     *
     * @param result
     */
    protected void handleSuccess(String result) {

    }

    /**
     * Handle err from within the transaction, doing any processing/knock on effects
     *
     * @param err
     */
    protected void handleError(Throwable err) {

    }

    /**
     * Transform the input (if necessary) so that children txns can access the string
     *
     * @param input
     * @return transform(input)
     */
    protected String transform(String input, Map<ApiEndpoint, ThriftServiceClient> map) throws TException {

        return input;
    }

    @Override
    public final List<ApiEndpoint> getScopes() {
        // This returns the internal list itself, so callers also see keys added by later addChild
        // calls.
        return requiredKeys;
    }

    /**
     * The default key of this transaction, added to the required keys if not null.
     *
     * @return the default key or null
     */
    protected ApiEndpoint getDefaultKey() {

        // The default of null means only the children's scopes are required.
        return null;
    }
}
