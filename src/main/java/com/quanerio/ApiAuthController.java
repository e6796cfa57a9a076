package com.quanerio;

import com.alvanex.callback.PlatformServices;
import com.alvanex.callback.ResultCallback;
import com.vallalio.RequestHeaders;

import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

/**
 * Turns authentication and transaction callbacks into {@link ApiEvent}s
 * processed on an {@link ApiThreadHandler}.
 */
public class ApiAuthController implements TransactionCallbacks {

    private static final long RETRY_MILLIS = TimeUnit.MINUTES.toMillis(3);
    private final ApiThreadHandler processor;
    private final PlatformServices client;

    /**
     * @param connection The {@link PlatformServices} used for the API connection.
     */
    public ApiAuthController(PlatformServices connection) {
        this.client = connection;
        // Runs before the dispatcher, the queue and the handler thread are built.
        ThriftClientProvider.setAppInfo(connection.getUserAgent());
        RequestHeaders.setHeaders(connection.getUserAgent());
        ApiDispatcher dispatcher = new ApiDispatcher();
        TransactionQueueApi transactionQueue = new TransactionQueue(this, dispatcher);
        // All events are handled one at a time on the processor's single thread.
        this.processor = new ApiThreadHandler(new ApiEventProcessor(connection, this, transactionQueue));
    }

    /**
     * Signals that the backoff timer expired after the given delay
     *
     * @param milliseconds Delay period in milliseconds from now until the event is delivered.
     */
    @Override
    public void onDelay(long milliseconds) {
        // ApiThreadHandler drops this while another backoff timer is pending, so at most one is
        // queued.
        dispatchDelayed(ApiEvent.BACKOFF_TIMER_EXPIRED, milliseconds);
    }

    @Override
    public void onRetry(int id) {
        dispatch(ApiEvent.REQUEST_AUTH, id);
    }

    /**
     * Allows the AuthController to cleanup
     */
    public void destroy() {
        dispatch(ApiEvent.DESTROY, null);
    }

    /**
     * Called if we failed to send a transaction to the server, for any reason
     */
    @Override
    public void onFailed(int id) {
        dispatch(ApiEvent.TRANSACTION_FAILED, id);
    }

    /**
     * Called when a transaction completes
     */
    @Override
    public void onComplete(int id) {
        dispatch(ApiEvent.TRANSACTION_COMPLETE, id);
    }

    /**
     * Called when authentication failed temporarily
     */
    @Override
    public void onFatalError(Throwable error) {
        // Dispatched as TEMP_AUTH_FAILURE and handled only while authenticating. It fails queued
        // transactions without closing the connection.
        dispatch(ApiEvent.TEMP_AUTH_FAILURE, error);
    }

    /**
     * Called when authentication failed
     */
    @Override
    public void onAuthError(Throwable error) {
        dispatch(ApiEvent.AUTH_FAILURE, error);
    }

    /**
     * Notifies us that auth was successful
     *
     * @param token The auth token retrieved from the server
     */
    @Override
    public void onToken(final String token) {
        dispatch(ApiEvent.AUTH_SUCCESS, token);
    }

    /**
     * Notifies us that auth failed, and backs off for a time period before retrying
     *
     * @param be The error that occurred
     */
    @Override
    public void onRetryableError(Throwable be) {
        // Handled only while authenticating. It either schedules a retry or, once retries run out,
        // fails the queue.
        dispatch(ApiEvent.AUTH_BACKOFF, be);
    }

    /**
     * Clears the current auth token, forcing re-authentication next time
     */
    public void clearToken() {
        dispatch(ApiEvent.CLEAR_TOKEN, null);
    }

    /**
     * Stores the auth token; an empty token clears it.
     */
    public void setToken(String token) {
        dispatch(ApiEvent.SET_TOKEN, token);
    }

    /**
     * Submits a transaction, to be sent up to the server, after registering if required.
     * @throws TException
     */
    public void submitTransaction(ResultCallback transaction, boolean allowed) throws TException {
        if (transaction == null) {
            throw new TException("Null transaction");
        }
        // Checked before dispatch, so an invalid transaction fails on the caller's thread.
        if (transaction.getScopes() == null || transaction.getScopes().size() == 0) {
            throw new TException("Empty client list");
        }


        // When isUploadAllowed refuses, the transaction fails at once on the caller's thread. An
        // exception from its onFailure is rethrown as TException.
        if (client.isUploadAllowed(allowed)) {
            dispatch(ApiEvent.POST_TRANSACTION, transaction);
        } else {
            setAuthInProgress(false);
            try {
                transaction.onFailure(new TException("No Connection Allowed"));
            } catch (Exception logError) {
                throw new TException(logError);
            }
        }
    }

    @Override
    public void setAuthInProgress(boolean inProgress) {
        client.setDebug(inProgress);
    }

    @Override
    public void onAuthStart() {
        client.flush();
    }

    /**
     * The event is only posted here. afterDispatch runs on the caller's thread, possibly before
     * the event is processed.
     */
    private void dispatch(ApiEvent event, Object data) {
        this.processor.post(event, data);
        afterDispatch();
    }

    private void dispatchDelayed(ApiEvent event, long delayMillis) {
        this.processor.enqueue(event, null, delayMillis);
        afterDispatch();
    }

    /**
     * Override to perform some action after an event is dispatched
     */
    protected void afterDispatch() {

    }
}
