/*
 * Operations the owner uses on the transaction queue: adding requests, resending or failing those
 * waiting for a token, removing finished ones and passing auth requests on.
 */
package com.quanerio;

import com.alvanex.callback.ResultCallback;

interface TransactionQueueApi {
    void onReady();
    void resendPending(final String token);
    void failAll(final Throwable error);
    void failOne(final int id, final Throwable error);
    void authRequest(final AuthRequest wrapper);
    void removeFailed(final int id);
    void removeCompleted(final int id);
    boolean reauthorize(final int id, final String token);
    <T> void enqueue(final ResultCallback<T> request, final String endpoint, final String authToken, final boolean authenticate);
}
