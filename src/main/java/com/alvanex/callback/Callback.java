/*
 * Reports an asynchronous outcome as either a response or a throwable.
 */
package com.alvanex.callback;

public interface Callback<T> {

    void onSuccess(T response);

    void onFailure(Throwable throwable);
}
