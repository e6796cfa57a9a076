package com.vallalio;

import com.api.ApiEndpoint;

/**
 * A transaction which does nothing with its success or failure results.
 *
 * @param <T> the type of the result
 */
public abstract class NoOpTransaction<T> extends BaseTransaction<T> {

    /**
     * Instantiates a new transaction
     *
     * @param key the core key
     * @param tag the tag identifier
     */
    public NoOpTransaction(ApiEndpoint key, String tag) {
        super(key, tag);
    }

    /**
     * These are final, so subclasses only implement doExecute. Results and errors are always
     * discarded.
     */
    @Override
    public final void onSuccess(T result) {
        // No action
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // No action
    }
}
