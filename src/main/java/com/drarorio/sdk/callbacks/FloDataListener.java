package com.drarorio.sdk.callbacks;

import com.drarorio.sdk.exceptions.FloException;

/**
 * T is the type of the result handed to onSuccess.
 */
public interface FloDataListener<T> {

    void onSuccess(T result);

    /**
     * Fired when the SDK encountered an error.
     *
     * @param exception Exception describing the error which occurred.
     */
    void onError(FloException exception);

}
