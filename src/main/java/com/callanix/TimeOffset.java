/*
 * Keeps a millisecond offset that is added to local wall-clock time. The offset is seeded from the
 * stored ServerTimeCache value at construction and replaced whenever the ApiCache delivers a
 * result to onSuccess. Each adjustedTime call also asks the cache to refresh that key, and a
 * failed fetch leaves the previous offset in place.
 */
package com.callanix;

import android.content.Context;

import com.vallarex.ApiCache;
import com.vallarex.ApiCacheItem;
import com.vallarex.ApiCacheListener;
import com.vallarex.ServerTimeCache;
import com.zenbevex.Clocks;

import java.io.Serializable;

public class TimeOffset implements ApiCacheListener {

    private final ServerTimeCache key = new ServerTimeCache();
    /**
     * Stays zero until a stored or fetched value arrives, so times pass through unchanged until
     * then.
     */
    private long offset = 0;
    private final ApiCache store;

    public TimeOffset(Context context) {
        store = new ApiCache(this, context, null);

        Serializable cachedOffset = store.readStored(key);
        if(cachedOffset != null) {
            this.offset = ((Long) cachedOffset);
        }
    }

    public void close() {
        store.disable();
        store.refresh(key);
    }

    public long currentTime() {
        return adjustedTime(Clocks.wallClockMillis());
    }

    public long adjustedTime(long timestamp) {
        store.refresh(key); // keep updated
        return timestamp + offset;
    }

    @Override
    public void onSuccess(ApiCacheItem item, Serializable result) {
        offset = (Long) result;
    }

    @Override
    public void onFailure(ApiCacheItem item, Throwable error) {
    }
}
