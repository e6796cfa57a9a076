/*
 * Wraps one queued ResultCallback so it can run on an executor, together with the token and client
 * map it needs. run passes the request to execute, which checks the clients, calls the request
 * with the current token, and reports the outcome by id to TransactionCallbacks as complete, retry
 * or failed. An auth failure that is not permanent marks the transaction as needing auth again, so
 * it can be retried twice; setToken clears that flag before the next send. Other errors go to the
 * request's onFailure through handleError, which swallows anything the callback itself throws.
 */
package com.quanerio;

import android.os.Bundle;
import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.api.DiagnosticCode;
import com.api.RequestLogUtil;
import com.app.errors.PeerVerificationException;
import com.alvanex.callback.ResultCallback;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.client.ThriftServiceClient;

import java.util.Locale;
import java.util.Map;

import org.apache.thrift.TException;

class ApiTransaction implements Runnable {
    private final int id;
    private final ResultCallback request;
    private final String requestLabel;
    private final Map<ApiEndpoint, ThriftServiceClient> clients;
    private final TransactionCallbacks callbacks;

    /**
     * Counts transient auth failures; the third one ends the transaction instead of retrying it.
     */
    private int attempts;
    private String authToken;

    /**
     * Starts true so the queue's resendPending picks up a new transaction; setToken clears it and
     * a transient auth failure sets it again.
     */
    private boolean needsAuth = true;

    ApiTransaction(final TransactionCallbacks callbacks, final ResultCallback request, final int id, final Map<ApiEndpoint, ThriftServiceClient> clients) {
        this.callbacks = callbacks;
        this.request = request;
        this.id = id;
        // Computed once and reused by logQueued and the null client list diagnostic.
        this.requestLabel = RequestLogUtil.describeRequest(request);
        this.clients = clients;
    }

    public void logQueued() {
        // The same isEnabled flag decides in execute whether an auth failure may be retried at
        // all.
        final String txState = request.isEnabled() ? "with" : "without";
        ApiManager.log(Log.VERBOSE, "ApiTransactionWrapper", String.format(Locale.getDefault(), "Queue %s auth : %s", txState, requestLabel));
    }

    //region Internal
    @Override
    public void run() {
        execute(request);
    }

    private <T> void execute(final ResultCallback<T> request) {
        try {
            RequestLogUtil.logAndSend(request);
            // Runs before onAuthStart, so a missing client fails through the Throwable branch as a
            // plain TException and never counts as an auth retry.
            checkClients();
            callbacks.onAuthStart();

            T result = request.execute(authToken, clients);
            callbacks.setAuthInProgress(false);

            try {
                request.onSuccess(result);
            } catch (Exception onSuccessException) {
                ApiManager.log(Log.ERROR, "ApiTransactionWrapper", "Exception thrown from onResult", onSuccessException);
                // Rethrowing sends the exception to the Throwable branch, so the request gets
                // onFailure after onSuccess and the id is reported failed, not complete.
                throw onSuccessException;
            }

            callbacks.onComplete(id);
        } catch (AuthenticationException authError) {
            callbacks.setAuthInProgress(false);

            // A request queued without auth has nothing to refresh, so any auth failure is final
            // for it.
            if (!request.isEnabled()) {
                handleError(request, authError);
                callbacks.onFailed(id);
            } else if (AuthRequest.isPermanentAuthFailure(authError)) {
                handleError(request, authError);
                callbacks.onFailed(id);
                callbacks.onAuthError(authError);
            } else if (++attempts < 3) {
                // Set before onRetry so the queue's resendPending treats this transaction as
                // waiting for a token again.
                needsAuth = true;
                callbacks.onRetry(id);
            } else {
                handleError(request, authError);
                ApiManager.log(Log.WARN, "ApiTransactionWrapper", "Maximum async retries exceeded - are you using a cached token?");
                callbacks.onFailed(id);
            }
        } catch (Throwable nonAuthError) {
            if (nonAuthError instanceof OutOfMemoryError) {
                ApiManager.log(Log.VERBOSE, "ApiTransactionWrapper", "OOME on transaction execute, possible WiFi issues");
            }

            if (nonAuthError.getCause() instanceof PeerVerificationException) {
                callbacks.setAuthInProgress(true);
            }

            handleError(request, nonAuthError);
            callbacks.onFailed(id);
        }
    }

    /**
     * Any exception thrown by the callback's onFailure is logged here, so callers still go on to
     * report onFailed.
     */
    private void handleError(final ResultCallback request, final Throwable cause) {
        try {
            request.onFailure(cause);
        } catch (Throwable error) {
            ApiManager.log(Log.ERROR, "ApiTransactionWrapper", "Exception thrown from onError", error);
        }
    }
    //endregion

    private void checkClients() throws TException {
        // Each check logs a diagnostic naming the request or the endpoint before it throws.
        if (clients == null) {
            Bundle info = new Bundle();
            info.putString("Client", requestLabel);
            ApiManager.logDiagnostic(DiagnosticCode.API_NULL_CLIENT_LIST, info);
            throw new TException("Null client list");
        }

        for (Map.Entry<ApiEndpoint, ThriftServiceClient> clientEntry : clients.entrySet()) {
            if (clientEntry.getValue() == null) {
                Bundle info = new Bundle();
                info.putString("Client", clientEntry.getKey().toString());
                ApiManager.logDiagnostic(DiagnosticCode.API_NULL_CLIENT, info);
                throw new TException("Null client " + clientEntry.getKey());
            }
        }
    }

    void setToken(final String token) {
        this.authToken = token;
        needsAuth = false;
    }

    String getToken() {
        return authToken;
    }

    int getId() {
        return id;
    }

    ResultCallback getRequest() {
        return request;
    }

    boolean needsAuth() {
        return needsAuth;
    }
}
