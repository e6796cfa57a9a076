/*
 * Events that ApiTransaction and AuthRequest report back to their owner: auth progress, tokens,
 * retries, errors and the final outcome for each transaction id.
 */
package com.quanerio;

interface TransactionCallbacks {
    void onAuthStart();
    void onToken(final String token);
    void onDelay(final long delay);
    void onRetry(final int id);
    void onAuthError(final Throwable error);
    void setAuthInProgress(final boolean progress);
    void onRetryableError(final Throwable autError);
    void onFailed(final int id);
    void onFatalError(final Throwable error);
    void onComplete(final int id);
}
