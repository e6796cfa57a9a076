/*
 * Base for one cacheable API result: a subclass names its key, TTL, storage kind and locale rule,
 * builds the network request, and converts the result to and from bytes, using the Thrift helpers
 * here. start records the listener and sends the request through ApiManager.
 */
package com.vallarex;

import android.util.Log;

import com.api.ApiManager;
import com.alvanex.callback.ResultCallback;
import com.telrezo.SensorException;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;

public abstract class ApiCacheItem<T extends Serializable> {

    public static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static final long ONE_WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);

    /**
     * Set by a subclass's request code; ApiCache.onFailure reads it to re-stamp the age of a
     * stored copy.
     */
    private boolean forceRefresh = false;
    private ApiCacheListener callback;

    protected void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    protected boolean isForceRefresh() {
        return forceRefresh;
    }

    /**
     * The callback is stored before the request is built, so getCallback already returns it while
     * createRequest runs. A null callback or request throws SensorException and sends nothing.
     */
    protected final void start(final ApiCacheListener callback, final Object arg) throws SensorException {
        this.callback = callback;

        final ResultCallback<T> transaction = createRequest(arg);
        if (callback == null || transaction == null) {
            throw new SensorException();
        } else {
            ApiManager.sendRequest(transaction);
        }
    }

    protected abstract ResultCallback<T> createRequest(final Object arg);

    protected abstract boolean isLocaleDependent();

    protected abstract boolean isLarge();

    public abstract byte[] toBytes(T result);

    public abstract T fromBytes(byte[] data);

    protected abstract long getTtl();

    public abstract String getKey();

    public ApiCacheListener getCallback() {
        return callback;
    }


    /**
     * Returns null when Thrift encoding fails.
     */
    protected <Q extends TBase<?, ?>> byte[] serialize(Q object) {
        try {
            return new TSerializer().serialize(object);
        } catch (TException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the given instance from the bytes and returns it, or null on a decode error, which
     * ApiCache's read path treats as no stored copy.
     */
    protected <Q extends TBase<?, ?>> Q deserialize(Q object, byte[] bytes) {
        try {
            TDeserializer deserializer = new TDeserializer();
            deserializer.deserialize(object, bytes);
        } catch (TException e) {
            ApiManager.log(Log.ERROR, "ApiCacheItem", "Failed to deserialize stored cache", e);
            object = null;
        }
        return object;
    }

}
