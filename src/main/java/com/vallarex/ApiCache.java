/*
 * Coordinates cached API fetches. execute registers the caller's listener under the item's key in
 * a static map shared by every instance, and starts one background task per key, so concurrent
 * requests for the same key join a single fetch. That task runs runFetch, which either publishes a
 * stored copy that is cached, fresh and in the right locale, or starts the item's network request
 * with this cache as its callback. onSuccess stores and publishes a new result, and onFailure
 * falls back to any stored copy. Payloads go through CacheStorage, while ages, TTLs and locale
 * tags are separate keys under one prefix.
 */
package com.vallarex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.api.ApiManager;
import com.drarorio.core.TelematicsCore;
import com.telrezo.SensorException;
import com.symeria.DiagnosticLogger;
import com.rentatro.PooledAsyncTask;
import com.zenbevex.Clocks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiCache implements ApiCacheListener {

    private static final String TAG = "ApiCache";
    /**
     * Prefix for every metadata key and the storage prefix for payloads; a key is prefix + item
     * key + suffix, e.g. "com.drarorio.core.apicacher.Discount.age".
     */
    private static final String TAG_GLOBAL = "com.drarorio.core.apicacher.";

    /**
     * Listeners waiting on an in-flight fetch, by item key; read and changed only inside
     * synchronized (ApiCache.class). A key stays here from execute until a final publish or a
     * failure removes it.
     */
    protected static Map<String, ArrayList<ApiCacheListener>> pendingListeners = new HashMap<String, ArrayList<ApiCacheListener>>();

    /**
     * When non-null, the constructor uses these instead of building its own storage or task
     * factory.
     */
    private static CacheStorage sharedStorage;
    private static TransactionFactory sharedFactory;
    private final ApiCacheListener listener;
    private TransactionFactory factory;
    private CacheStorage storage;
    /**
     * Set by disable(); captured and cleared when this instance next creates a CacheTask.
     */
    private boolean disabled = false;
    /**
     * Mirrors the "api_cache_background" preference; while true every fetch fails at once, with no
     * storage read and no request.
     */
    private boolean backgroundCache = false;
    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener backgroundListener;
    /**
     * When true, a stale stored copy is published before the network fetch, leaving the listeners
     * registered for the fresh result.
     */
    private boolean serveStale = false;

    public static class CacheTask extends PooledAsyncTask<ApiCacheItem, Void, Void> {

        private final ApiCache owner;
        private final Object argument;
        private final boolean disabledAtStart;

        protected CacheTask(ApiCache owner, Object argument) {
            this.owner = owner;
            this.argument = argument;
            this.disabledAtStart = owner.disabled;
            // The flag is cleared when the task is created, so disable() bypasses the cached copy
            // for one fetch only.
            owner.disabled = false;
        }

        @Override
        protected Void doInBackground(ApiCacheItem... apiCacheItems) {
            // Only the first item is used; execute passes exactly one.
            owner.runFetch(apiCacheItems[0], argument, disabledAtStart);
            return null;
        }
    }

    /**
     * Builds the task that execute launches; the constructor supplies a CacheTask factory unless
     * sharedFactory is set.
     */
    public interface TransactionFactory {

        PooledAsyncTask<ApiCacheItem, Void, Void> create(ApiCache cache, Object argument);

    }

    private void loadBackgroundSetting(SharedPreferences prefs) {
        backgroundCache = prefs.getBoolean("api_cache_background", false);
    }

    public ApiCache(Context context) {
        this(null, context, null);
    }

    /**
     * Ends a pending fetch with an error: removes the key's listener list and calls onFailure on
     * each non-null listener under the class lock, so an execute for the same key waits and then
     * starts a new fetch.
     */
    private void publishFailure(final ApiCacheItem apiCacheItem, final Throwable throwable) {
        if (DiagnosticLogger.isLoggable(2)) {
            DiagnosticLogger.warn(TAG, "Publishing failure for cache " + apiCacheItem.getKey());
        }

        synchronized (ApiCache.class) {
            ArrayList<ApiCacheListener> cacheListeners = pendingListeners.remove(apiCacheItem.getKey());
            if (cacheListeners != null) {
                for (ApiCacheListener cacheListener : cacheListeners) {
                    if (cacheListener != null) {
                        cacheListener.onFailure(apiCacheItem, throwable);
                    }
                }
            }
        }
    }

    /**
     * A stored copy may be served only if all three checks pass; they run in this order and stop
     * at the first false.
     */
    private boolean isUsable(ApiCacheItem item) {
        return localeMatches(item) && isCached(item) && isFresh(item);
    }

    /**
     * Items not tied to a locale always match. Otherwise the tag saved by storeLocale must equal
     * the current system language ignoring case, and a missing tag counts as a mismatch.
     */
    private boolean localeMatches(ApiCacheItem apiCacheItem) {
        if (!apiCacheItem.isLocaleDependent()) {
            return true;
        }

        String localeTag = storage.getString(cacheKey(apiCacheItem, ".locale"), null);
        return localeTag != null && localeTag.equalsIgnoreCase(TelematicsCore.getSystemLanguage());
    }

    private void storeLocale(ApiCacheItem apiCacheItem) {
        storage.putString(cacheKey(apiCacheItem, ".locale"), TelematicsCore.getSystemLanguage());
    }

    /**
     * Stamps the current wall-clock time, which isFresh measures against the item's TTL.
     */
    private void updateAge(ApiCacheItem apiCacheItem) {
        setAge(apiCacheItem, Clocks.wallClockMillis());
    }

    /**
     * With an Activity, the listener is wrapped so its callbacks run on that Activity's UI thread.
     */
    public ApiCache(ApiCacheListener listener, Context context, Activity activity) {
        if (activity != null) {
            this.listener = new UiThreadListener(activity, listener);
        } else {
            this.listener = listener;
        }

        // The preference listener is registered only when this instance builds its own storage;
        // with sharedStorage set, backgroundCache stays false.
        if ((storage = sharedStorage) == null) {
            storage = new ApiCacheStorage(context);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            loadBackgroundSetting(prefs);

            prefs.registerOnSharedPreferenceChangeListener(backgroundListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (key != null && key.equalsIgnoreCase("api_cache_background"))
                        loadBackgroundSetting(sharedPreferences);
                }
            });
        }

        if ((factory = sharedFactory) == null) {
            factory = new TransactionFactory() {
                @Override
                public PooledAsyncTask<ApiCacheItem, Void, Void> create(ApiCache cache, Object argument) {
                    return new CacheTask(cache, argument);
                }
            };
        }

    }


    /**
     * A null item is ignored. If a fetch for the same key is pending, the listener is only added
     * to its list and gets that fetch's result; otherwise a new list is made and a task started,
     * both under the class lock so two callers cannot both start a task for one key.
     */
    public void execute(ApiCacheItem apiCacheItem, Object argument) {
        if (apiCacheItem == null) {
            return;
        }

        synchronized (ApiCache.class) {
            ArrayList<ApiCacheListener> listeners = pendingListeners.get(apiCacheItem.getKey());

            if (listeners != null) {
                listeners.add(this.listener);
            } else {
                pendingListeners.put(apiCacheItem.getKey(), new ArrayList<>(Collections.singletonList(this.listener)));

                factory.create(this, argument).executeOnPool(apiCacheItem);
            }
        }
    }

    /**
     * Null for a null item, a missing entry, or data that fromBytes could not decode.
     */
    public Serializable readStored(final ApiCacheItem apiCacheItem) {
        if (apiCacheItem != null) {
            return storage.read(TAG_GLOBAL, apiCacheItem);
        }
        return null;
    }

    /**
     * The disabled argument is the flag CacheTask captured, not the current field.
     */
    private void runFetch(ApiCacheItem apiCacheItem, Object arg, boolean disabled) {
        if (apiCacheItem == null) {
            return;
        }

        // Without usable storage the item fetches straight from the network with no cache lookup.
        if (storage == null || !storage.isAvailable()) {
            apiCacheItem.start(this, arg);
            return;
        }

        if (backgroundCache) {
            publishFailure(apiCacheItem, new RuntimeException());
            return;
        }

        Serializable storedData = readStored(apiCacheItem);

        // With no readable payload, the leftover age and TTL keys are dropped too, so getAge
        // returns 0 and listKeys no longer sees the entry.
        if (storedData == null) {
            evict(apiCacheItem);
        }

        // Example with a one-hour TTL: stored at 10:00 and read at 10:40, the copy is published
        // and no request is made; read at 11:05, or after disable(), the request runs.
        if (isUsable(apiCacheItem) && !disabled && storedData != null) {
            publish(apiCacheItem, storedData, true);
        } else {
            if (serveStale && storedData != null) {
                publish(apiCacheItem, storedData, false);
            }

            try {
                // Passes this cache as the item's callback.
                apiCacheItem.start(this, arg);
            } catch (SensorException e) {
                ApiManager.log(Log.WARN, TAG, "Cache: " + apiCacheItem.getKey() + " cannot run a transaction");
                // A request that cannot start is handled like a failed one, so a stored copy, even
                // a stale one, is still published.
                onFailure(apiCacheItem, e);
            }
        }
    }

    /**
     * Age, TTL and locale are written only when write returns true, so a refused write adds no
     * metadata claiming a fresh copy.
     */
    public void store(ApiCacheItem apiCacheItem, Serializable result) {
        if (apiCacheItem != null && result != null) {
            boolean stored = storage.write(TAG_GLOBAL, apiCacheItem, result);

            if (stored) {
                updateAge(apiCacheItem);
                if (apiCacheItem.isLocaleDependent()) {
                    storeLocale(apiCacheItem);
                }
            }
        }
    }

    /**
     * Removes both payload formats plus the age and TTL keys; the locale key is left in place.
     */
    public void evict(ApiCacheItem apiCacheItem) {
        if (apiCacheItem != null) {
            storage.remove(TAG_GLOBAL, apiCacheItem);
            storage.removeKey(cacheKey(apiCacheItem, ".age"));
            storage.removeKey(cacheKey(apiCacheItem, ".max_age"));
        }
    }

    /**
     * gets all the keys in the storage
     *
     * @return a list of cache keys
     */
    public List<String> listKeys() {
        // For example, the key "com.drarorio.core.apicacher.Discount.age" yields "Discount".
        Pattern p = Pattern.compile(TAG_GLOBAL + "(.+).age");
        // getAll returns every default preference, not only cache keys, hence the filtering below.
        Map<String, ?> allPrefs = storage.getAll();
        List<String> allKeys = new ArrayList<>();

        for (Map.Entry<String, ?> item : allPrefs.entrySet()) {
            String key = item.getKey();

            if (key.contains(TAG_GLOBAL) && key.contains(".age")) {
                Matcher m = p.matcher(key);
                if (m.matches() && m.groupCount() > 0) {
                    allKeys.add(m.group(1));
                }
            }
        }

        return allKeys;
    }

    /**
     * A null result is handled as a failure. Otherwise it is stored when persistent storage is
     * open or the item uses the file cache, then published to all waiting listeners, which ends
     * the pending fetch.
     */
    @Override
    public void onSuccess(ApiCacheItem<?> apiCacheItem, final Serializable apiObject) {
        if (apiObject == null) {
            onFailure(apiCacheItem, null);
        } else {
            if (storage.isAvailable() || apiCacheItem.isLarge()) {
                store(apiCacheItem, apiObject);
            }

            publish(apiCacheItem, apiObject, true);
        }
    }

    /**
     * Falls back to the stored copy, published as a success; listeners see the failure only when
     * no copy exists. A force-refresh item has its age stamped to now, so the old copy counts as
     * fresh for another TTL.
     */
    @Override
    public void onFailure(ApiCacheItem<?> apiCacheItem, Throwable throwable) {
        Serializable storedData = readStored(apiCacheItem);

        if (storedData == null) {
            publishFailure(apiCacheItem, throwable);
        } else {
            if (apiCacheItem.isForceRefresh()) {
                updateAge(apiCacheItem);
            }

            publish(apiCacheItem, storedData, true);
        }
    }

    /**
     * lastPublish true removes the key's list, ending the pending fetch; false keeps it so the
     * same listeners are called again. Listeners run while the class lock is held.
     */
    private void publish(final ApiCacheItem apiCacheItem, final Serializable apiObject, boolean lastPublish) {
        if (DiagnosticLogger.isLoggable(4)) {
            DiagnosticLogger.info(TAG, "Publishing result for cache " + apiCacheItem.getKey());
        }

        synchronized (ApiCache.class) {
            List<ApiCacheListener> cacheListeners = lastPublish ? pendingListeners.remove(apiCacheItem.getKey()) : pendingListeners.get(apiCacheItem.getKey());
            if (cacheListeners != null) {
                for (ApiCacheListener cacheListener : cacheListeners) {
                    if (cacheListener != null) {
                        cacheListener.onSuccess(apiCacheItem, apiObject);
                    }
                }
            }
        }
    }

    private String cacheKey(ApiCacheItem<?> apiCacheItem, String item) {
        return buildKey(apiCacheItem.getKey(), item);
    }

    private String buildKey(String key, String item) {
        return TAG_GLOBAL + key + item;
    }

    /**
     * The TTL is saved as .max_age next to the timestamp, but isFresh reads the item's current
     * getTtl instead.
     */
    private void setAge(ApiCacheItem<?> apiCacheItem, long wallClockMillis) {
        if (apiCacheItem != null) {
            storage.putLong(cacheKey(apiCacheItem, ".age"), wallClockMillis);
            storage.putLong(cacheKey(apiCacheItem, ".max_age"), apiCacheItem.getTtl());
        }
    }

    /**
     * 0 means no age is stored or it was reset; isFresh treats 0 as stale.
     */
    public long getAge(final ApiCacheItem<?> apiCacheItem) {
        long millis = 0;

        if (apiCacheItem != null) {
            millis = storage.getLong(cacheKey(apiCacheItem, ".age"), 0L);
        }

        return millis;
    }

    /**
     * Sets the age of an item to zero, forcing the cache to refresh
     *
     * @param apiCacheItem the cached object
     */
    public void resetAge(ApiCacheItem<?> apiCacheItem) {
        setAge(apiCacheItem, 0L);
    }

    /**
     * Resets the age of every stored entry to zero.
     *
     * @return the number of entries that were reset
     */
    public long countEntries() {
        long total = 0;

        // Writes 0 under the .age key built from each name listKeys returns, so the next runFetch
        // for those items refetches.
        for (String key : listKeys()) {
            String ageKey = buildKey(key, ".age");

            storage.putLong(ageKey, 0L);
            ++total;
        }

        return total;
    }

    public boolean isCached(ApiCacheItem<?> apiCacheItem) {
        return apiCacheItem != null && storage.contains(TAG_GLOBAL, apiCacheItem);
    }

    /**
     * Fresh means a non-zero age younger than one TTL. Example: TTL 3,600,000 ms and age stamped
     * 1,000,000 ms ago gives 1,000,000 < 3,600,000, so fresh.
     */
    public boolean isFresh(ApiCacheItem<?> apiCacheItem) {
        boolean fresh = false;

        if (apiCacheItem != null) {
            long age = getAge(apiCacheItem);

            fresh = age > 0 && (Clocks.wallClockMillis() - age < apiCacheItem.getTtl());
        }

        return fresh;
    }

    /**
     * Same as execute with a null argument; a fresh cached copy still satisfies it unless
     * disable() was called first.
     */
    public void refresh(ApiCacheItem item) {
        execute(item, null);
    }

    /**
     * Affects only the next CacheTask this instance creates; if execute joins a pending fetch no
     * task is made and the flag stays set.
     */
    public void disable() {
        disabled = true;
    }
}
