/*
 * Receives the queue's output: readiness, transactions to send, errors for each transaction, and
 * auth requests to run.
 */
package com.quanerio;

interface TransactionListener {
    void onReady();
    void onSend(ApiTransaction transaction);
    void onSendError(ApiTransaction transaction, Throwable error);
    void onAuthRequest(AuthRequest wrapper);
}
