/*
 * Lists the events sent through the handler as Message.what ordinals. fromOrdinal fills its
 * SparseArray on first use and maps an unknown ordinal to UNKNOWN, so callers never get null.
 */
package com.quanerio;

import android.util.SparseArray;

/**
 * Events handled by the ApiEventProcessor
 */
enum ApiEvent {
    UNKNOWN,
    DESTROY,
    BACKOFF_TIMER_EXPIRED,
    TRANSACTION_COMPLETE,
    TRANSACTION_FAILED,
    REQUEST_AUTH, AUTH_SUCCESS, AUTH_FAILURE, TEMP_AUTH_FAILURE, AUTH_BACKOFF,
    SET_TOKEN, CLEAR_TOKEN,
    POST_TRANSACTION;

    private static final SparseArray<ApiEvent> byOrdinal = new SparseArray<>();

    static ApiEvent fromOrdinal(int ordinal) {
        if (byOrdinal.size() == 0) {
            for (ApiEvent value : ApiEvent.values()) {
                byOrdinal.put(value.ordinal(), value);
            }
        }
        return byOrdinal.get(ordinal, UNKNOWN);
    }
}
