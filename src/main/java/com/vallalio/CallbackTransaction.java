package com.vallalio;

import com.api.ApiEndpoint;
import com.alvanex.callback.Callback;

/**
 * A callback transaction is one which passes information objects to a {@link com.alvanex.callback.Callback} object on
 * success or failure.
 *
 * @param <T> the type of data that the callback handles
 */
public abstract class CallbackTransaction<T> extends BaseTransaction<T> {

    /**
     * This may be null, in which case success and failure events are dropped.
     */
    private final Callback<T> callback;

    /**
     * Instantiates a new transaction
     *
     * @param key      key to which this transaction is scoped
     * @param tag      the tag identifier
     * @param callback the callback which receives success and failure events from this txn
     */
    public CallbackTransaction(ApiEndpoint key, String tag, Callback<T> callback) {
        super(key, tag);
        this.callback = callback;
    }

    /**
     * These are final, so results and errors always go to the callback and subclasses only supply
     * doExecute.
     */
    @Override
    public final void onSuccess(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        if (callback != null) {
            callback.onFailure(throwable);
        }
    }
}
