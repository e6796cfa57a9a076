/*
 * Holds pending ApiTransactions by integer id and hands them to the TransactionListener for
 * sending. enqueue builds clients for the request's scopes and assigns the next id; the
 * transaction is sent at once when queueAuth is set, and otherwise waits until resendPending
 * supplies a token. resendPending and failAll act only on transactions that still need auth, so
 * those already holding a token are left alone. removeCompleted and removeFailed drop entries once
 * a transaction reports its outcome.
 */
package com.quanerio;

import android.util.Log;

import androidx.collection.SparseArrayCompat;

import com.api.ApiManager;
import com.api.ApiEndpoint;
import com.alvanex.callback.ResultCallback;
import com.drarorio.client.ThriftServiceClient;

import java.util.ArrayList;
import java.util.Map;

class TransactionQueue implements TransactionQueueApi {
    /**
     * Keyed by id; ids only increase, so append keeps the keys in the sorted order
     * SparseArrayCompat relies on.
     */
    private final SparseArrayCompat<ApiTransaction> transactions = new SparseArrayCompat<>();

    /**
     * Starts at 0 and only grows, so an id is never reused after its entry is removed.
     */
    private int nextId;
    private final TransactionCallbacks callbacks;
    private final TransactionListener listener;

    TransactionQueue(final TransactionCallbacks callbacks, final TransactionListener listener) {
        this.callbacks = callbacks;
        this.listener = listener;
    }

    @Override
    public void onReady() {
        listener.onReady();
    }

    @Override
    public void removeCompleted(final int id) {
        transactions.remove(id);
        ApiManager.checkStatus("ApiTxQ", "Removing complete id: " + id + " (" + transactions.size() + " entries)");
    }

    @Override
    public <T> void enqueue(final ResultCallback<T> request, final String baseUrl, final String authToken, final boolean queueAuth) {
        final Map<ApiEndpoint, ThriftServiceClient> clients = ApiClientFactory.createClients(request.getScopes(), baseUrl);
        final ApiTransaction transaction = new ApiTransaction(callbacks, request, nextId, clients);

        // Post-increment: the key is the same value the transaction received as its id.
        transactions.append(nextId++, transaction);
        ApiManager.checkStatus("ApiTxQ", "Adding id: " + transaction.getId() + " (" + transactions.size() + " entries)");

        if (queueAuth) {
            resend(authToken, transaction);
        } else {
            transaction.logQueued();
        }
    }

    @Override
    public void removeFailed(final int id) {
        transactions.remove(id);
        ApiManager.checkStatus("ApiTxQ", "Removing failed id: " + id + " (" + transactions.size() + " entries)");
    }

    @Override
    public void resendPending(final String token) {
        ApiTransaction transaction;

        for (int i = 0; i < transactions.size(); i++) {
            transaction = transactions.valueAt(i);

            if (transaction.needsAuth()) {
                ApiManager.checkStatus("ApiTxQ", "Resending id: " + transaction.getId());
                resend(token, transaction);
            }
        }

        ApiManager.checkStatus("ApiTxQ", "Queue size " + transactions.size());
    }

    @Override
    public void failAll(final Throwable error) {
        ApiTransaction transaction;
        // Keys are collected first and removed after the loop, because removing inside it would
        // shift the indices and skip entries.
        final ArrayList<Integer> toRemove = new ArrayList<>();

        for (int i = 0; i < transactions.size(); i++) {
            transaction = transactions.valueAt(i);

            if (transaction.needsAuth()) {
                ApiManager.checkStatus("ApiTxQ", "Sending onError for id: " + transaction.getId());
                listener.onSendError(transaction, error);
                toRemove.add(transactions.keyAt(i));
            }
        }

        for (final int id : toRemove) {
            transactions.remove(id);
        }

        ApiManager.checkStatus("ApiTxQ", "Queue size " + transactions.size());
    }

    @Override
    public void failOne(int id, Throwable error) {
        // An unknown id is ignored.
        ApiTransaction transaction = transactions.get(id);

        if (transaction != null) {
            ApiManager.checkStatus("ApiTxQ", "Sending onError for id: " + transaction.getId());
            listener.onSendError(transaction, error);
            transactions.remove(id);
        }
    }

    @Override
    public boolean reauthorize(final int id, final String token) {
        ApiTransaction transaction = transactions.get(id);

        if (transaction == null) {
            ApiManager.log(Log.WARN, "ApiTxQ", "Reauth request from unknown transaction");
            return false;
        }

        // Example: a transaction sent with token A and reauthorised with B is resent with B and
        // false is returned; if its token is already B, nothing is resent and true is returned.
        if (transaction.getToken() == null || !transaction.getToken().equals(token)) {
            resend(token, transaction);
            return false;
        }

        return true;
    }

    //region Internal
    @Override
    public void authRequest(final AuthRequest request) {
        listener.onAuthRequest(request);
    }

    /**
     * setToken runs before onSend so the transaction runs with this token and is no longer treated
     * as waiting for auth.
     */
    private void resend(final String token, final ApiTransaction transaction) {
        transaction.setToken(token);
        listener.onSend(transaction);
    }
    //endregion
}
