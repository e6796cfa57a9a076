/*
 * Wraps a listener so each callback runs on the given Activity's UI thread.
 */
package com.vallarex;

import android.app.Activity;

import java.io.Serializable;

public class UiThreadListener implements ApiCacheListener {

    private Activity activity;
    private ApiCacheListener delegate;

    public UiThreadListener(Activity activity, ApiCacheListener delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(final ApiCacheItem apiCacheItem, final Serializable apiObject) {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts to it, so
        // this call may return before the delegate runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiThreadListener.this.delegate.onSuccess(apiCacheItem, apiObject);
            }
        });
    }

    @Override
    public void onFailure(final ApiCacheItem apiCacheItem, final Throwable throwable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiThreadListener.this.delegate.onFailure(apiCacheItem, throwable);
            }
        });
    }

}
