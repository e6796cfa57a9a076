package com.drarorio.sdk.callbacks;

import com.drarorio.sdk.exceptions.FloException;

/**
 * Outcome listener for actions with no result, unlike FloDataListener's onSuccess(T).
 */
public interface FloResultListener {

    /**
     * Fired when the SDK action was successfully performed.
     */
    void onSuccess();

    /**
     * Fired when the SDK encountered an error.
     *
     * @param exception Exception describing the error which occurred.
     */
    void onFailure(FloException exception);
}
