/*
 * Runs a three-state authentication machine over the events passed to deliver, and drives the
 * transaction queue from it. deliver first tries the handlers that apply in every state: destroy,
 * set or clear token, transaction complete or failed, and post. Only when none of them claims the
 * event does it switch on the current state. Entering AUTHENTICATING builds a fresh AuthRequest
 * over a core API client, which startAuthentication hands to the queue. AUTH_SUCCESS, or a
 * non-empty SET_TOKEN, moves the machine to AUTHENTICATED and resends pending transactions with
 * the token.
 */
package com.quanerio;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.api.DiagnosticCode;
import com.drarorio.client.CoreServiceClient;
import com.alvanex.callback.PlatformServices;
import com.alvanex.callback.ResultCallback;

import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

/**
 * Processes {@link ApiEvent}s according to the current authentication state
 */
class ApiEventProcessor implements ResultDelivery {
    /**
     * This 5000 ms delay goes to backoffTimer.onDelay; ApiAuthController turns it into a delayed
     * BACKOFF_TIMER_EXPIRED event.
     */
    private static final int AUTH_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(5);
    private final PlatformServices connection;
    private final TransactionCallbacks backoffTimer;
    private final TransactionQueueApi transactionQueue;

    /**
     * An empty string means there is no token; clearing resets it to "".
     */
    private String token = "";
    private AuthState authState = AuthState.UNAUTHENTICATED;

    /**
     * This stays null until the state first enters AUTHENTICATING. AUTH_BACKOFF is handled only in
     * that state, so it always finds this set.
     */
    private AuthRequest backoffState;

    ApiEventProcessor(PlatformServices connection, TransactionCallbacks backoffTimer, TransactionQueueApi transactionQueue) {
        this.connection = connection;
        this.backoffTimer = backoffTimer;
        this.transactionQueue = transactionQueue;
    }

    @Override
    public void deliver(ApiEvent event, Object data) {
        ApiManager.log(Log.VERBOSE, "ApiEventProcessor", "Event " + event + " in state " + authState);

        // There are some events we can always handle, so do.
        if (handleDestroy(event)
                || handleSetToken(event, data)
                || handleClearToken(event)
                || handleTransactionComplete(event, data)
                || handleTransactionFailed(event, data)
                || handlePostTransaction(event, data)) {
            return;
        }

        // There are other events we can only handle in a certain state
        boolean handled = false;
        // An event that no state handler accepts, such as AUTH_SUCCESS while UNAUTHENTICATED, is
        // only logged as a warning and then dropped.
        switch (authState) {
            case AUTHENTICATED:
                handled = handleAuthenticated(event, data);
                break;
            case AUTHENTICATING:
                handled = handleAuthenticating(event, data);
                break;
            case UNAUTHENTICATED:
                handled = handleUnauthenticated(event, data);
                break;
        }
        // Report unhandled items
        if (!handled) {
            ApiManager.log(Log.WARN, "ApiEventProcessor", "Unhandled event " + event + " in state " + authState);
        }
    }

    private boolean handleDestroy(ApiEvent event) {
        if (event == ApiEvent.DESTROY) {
            transactionQueue.onReady();
            return true;
        }
        return false;
    }

    private boolean handlePostTransaction(ApiEvent event, Object data) {
        if (event == ApiEvent.POST_TRANSACTION) {
            ResultCallback transaction = (ResultCallback) data;
            // The transaction is queued in every case. When UNAUTHENTICATED and isEnabled() is
            // true, allowed is false and authentication starts. When already AUTHENTICATING, the
            // transaction is queued with allowed false and no second authentication starts.
            boolean allowed = authState == AuthState.AUTHENTICATED || !transaction.isEnabled();
            transactionQueue.enqueue(transaction, ApiManager.getBaseUrl(), getToken(), allowed);
            if (authState == AuthState.UNAUTHENTICATED && transaction.isEnabled()) {
                startAuthentication();
            }
            return true;
        }
        return false;
    }

    private boolean handleSetToken(ApiEvent event, Object data) {
        if (event == ApiEvent.SET_TOKEN) {
            String newToken = (String) data;
            // A null or empty token behaves exactly like CLEAR_TOKEN.
            if (TextUtils.isEmpty(newToken)) {
                handleClearToken(ApiEvent.CLEAR_TOKEN);
            } else {
                token = newToken;
                // Pending transactions are resent only on the move into AUTHENTICATED; a new token
                // that arrives while already authenticated only replaces the stored value.
                boolean wasAuthenticated = authState == AuthState.AUTHENTICATED;
                setAuthState(AuthState.AUTHENTICATED);
                if (!wasAuthenticated) {
                    transactionQueue.resendPending(getToken());
                }
            }
            return true;
        }
        return false;
    }

    private boolean handleClearToken(ApiEvent event) {
        if (event == ApiEvent.CLEAR_TOKEN) {
            // This changes only the token and the state; the queue and backoffState are left as
            // they are.
            token = "";
            setAuthState(AuthState.UNAUTHENTICATED);
            return true;
        }
        return false;
    }

    private boolean handleTransactionComplete(ApiEvent event, Object data) {
        if (event == ApiEvent.TRANSACTION_COMPLETE) {
            transactionQueue.removeCompleted((Integer) data);
            return true;
        }
        return false;
    }

    private boolean handleTransactionFailed(ApiEvent event, Object data) {
        if (event == ApiEvent.TRANSACTION_FAILED) {
            transactionQueue.removeFailed((int) data);
            return true;
        }
        return false;
    }

    private boolean handleAuthenticated(ApiEvent event, Object data) {
        boolean handled = true;
        switch (event) {
            case REQUEST_AUTH:
                // If reauthorize returns true for this id and the current token, the state moves
                // to AUTHENTICATING and a new AuthRequest is started.
                if (transactionQueue.reauthorize((int) data, getToken())) {
                    startAuthentication();
                }
                break;
            case AUTH_FAILURE:
                handleAuthFailure((Throwable) data, true);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private boolean handleAuthenticating(ApiEvent event, Object data) {
        boolean handled = true;
        switch (event) {
            case REQUEST_AUTH:
                // Nothing to do while authentication is already in progress
                break;
            case AUTH_FAILURE:
                handleAuthFailure((Throwable) data, true);
                break;
            case BACKOFF_TIMER_EXPIRED:
                // setAuthState returns early because the state is already AUTHENTICATING, so the
                // same backoffState is handed over again and its attempt count carries on.
                startAuthentication();
                break;
            case AUTH_SUCCESS:
                token = (String) data;
                setAuthState(AuthState.AUTHENTICATED);
                transactionQueue.resendPending(getToken());
                break;
            case TEMP_AUTH_FAILURE:
                // A temporary failure fails every queued transaction but leaves the connection
                // open.
                handleAuthFailure((Throwable) data, false);
                break;
            case AUTH_BACKOFF:
                // The backoffState's own count decides whether to retry; the diagnostic records
                // getAttempts() under "Retries".
                if (backoffState.canRetry()) {
                    Bundle extras = new Bundle();
                    extras.putInt("Retries", backoffState.getAttempts());
                    ApiManager.logDiagnostic(DiagnosticCode.API_AUTH_BACKOFF, extras);
                    backoffTimer.onDelay(AUTH_TIMEOUT_MILLIS);
                } else {
                    ApiManager.log(Log.ERROR, "ApiEventProcessor", "Too many back-offs");
                    ApiManager.logDiagnostic(DiagnosticCode.API_AUTH_RETRIES_EXCEEDED);
                    handleAuthFailure((Throwable) data, false);
                }
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private boolean handleUnauthenticated(ApiEvent event, Object data) {
        if (event == ApiEvent.REQUEST_AUTH) {
            // While unauthenticated, a re-auth request fails only the one transaction with that
            // id.
            transactionQueue.failOne((int) data, new TException("Authentication failure"));
            return true;
        }
        return false;
    }

    private void startAuthentication() {
        setAuthState(AuthState.AUTHENTICATING);
        transactionQueue.authRequest(backoffState);
    }

    private void setAuthState(AuthState newState) {
        if (authState == newState) {
            return;
        }

        ApiManager.log(Log.VERBOSE, "ApiEventProcessor", authState + " -> " + newState);

        // This check runs before a new AuthRequest can replace backoffState, so recovery is logged
        // only when the attempt that just succeeded needed at least one try.
        if (newState == AuthState.AUTHENTICATED && backoffState != null && backoffState.getAttempts() > 0) {
            ApiManager.logDiagnostic(DiagnosticCode.API_AUTH_RECOVERY);
        }
        if (newState == AuthState.AUTHENTICATING) {
            // Each entry into AUTHENTICATING builds a new core client and a new AuthRequest, which
            // resets the attempt count.
            CoreServiceClient client = (CoreServiceClient) ApiClientFactory.createClient(ApiEndpoint.CORE_API, ApiManager.getBaseUrl());
            backoffState = new AuthRequest(connection, backoffTimer, client);
        }

        authState = newState;
    }

    private void handleAuthFailure(Throwable error, boolean shutDown) {
        // The state becomes UNAUTHENTICATED before failAll runs; shutDown is true for AUTH_FAILURE
        // and false for temporary failures and exhausted back-offs.
        setAuthState(AuthState.UNAUTHENTICATED);
        transactionQueue.failAll(error);
        if (shutDown) {
            ApiManager.logDiagnostic(DiagnosticCode.API_AUTH_FAILURE);
            connection.close();
        }
    }

    private String getToken() {
        return token;
    }

    private enum AuthState {
        AUTHENTICATED,
        AUTHENTICATING,
        UNAUTHENTICATED
    }
}
