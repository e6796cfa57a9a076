/*
 * Receives the outcome of a cached fetch: a payload or an error.
 */
package com.vallarex;

import java.io.Serializable;

public interface ApiCacheListener {

    void onSuccess(ApiCacheItem<?> apiCacheItem, Serializable apiObject);

    void onFailure(ApiCacheItem<?> apiCacheItem, Throwable throwable);

}
