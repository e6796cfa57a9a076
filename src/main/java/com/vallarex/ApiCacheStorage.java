/*
 * Stores payloads and metadata for ApiCache. Large items go to a FileCache under "<key>.bytes"
 * with no prefix, while others go to a PersistentCache under prefix + key + ".bytes". Plain values
 * such as ages live in the default SharedPreferences. Entries without the ".bytes" suffix are an
 * older serialized-object format, which read converts on first access.
 */
package com.vallarex;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.melrefen.PersistentCache;
import com.melrefen.PersistentCacheManager;
import com.melrefen.StoreException;
import com.symeria.DiagnosticLogger;

import java.io.Serializable;
import java.util.Map;

public class ApiCacheStorage implements CacheStorage {

    private static final String TAG = "ApiCacheStorage";
    private static final String CACHE_EXTENSION = ".bytes";

    private final FileCache fileCache;
    private final SharedPreferences preferences;

    /**
     * Null when the persistent cache could not be opened; isAvailable reports this, and small
     * items are then neither read nor written.
     */
    private PersistentCache persistentCache;

    public ApiCacheStorage(Context context) {
        this.fileCache = new FileCache(context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            this.persistentCache = PersistentCacheManager.getCache(context);
        } catch (StoreException e) {
            DiagnosticLogger.error(TAG, "Could not open persistent cache", e);
        }
    }

    /**
     * entryType "" checks the legacy form, CACHE_EXTENSION the byte form.
     */
    private boolean hasEntry(String prefix, ApiCacheItem<?> apiCacheItem, String entryType) {
        if (apiCacheItem.isLarge()) {
            return fileCache.exists(apiCacheItem.getKey() + entryType);
        } else if (isAvailable()) {
            return persistentCache.contains(prefix + apiCacheItem.getKey() + entryType);
        }
        return false;
    }

    /**
     * Reads a legacy entry, rewrites it in byte form and deletes the legacy entry. The delete
     * happens even when the legacy object could not be read, so it is not tried again.
     */
    private <T extends Serializable> void migrateIfNeeded(String prefix, ApiCacheItem<T> apiCacheItem) {
        if (hasEntry(prefix, apiCacheItem, "")) {
            DiagnosticLogger.info(TAG, "Migrating ApiCache '" + apiCacheItem.getKey() + "'");

            T stored = readLegacy(prefix, apiCacheItem);
            write(prefix, apiCacheItem, stored);

            removeEntry(prefix, apiCacheItem, "");
        }
    }

    @Override
    public boolean contains(String prefix, ApiCacheItem<?> apiCacheItem) {
        // True for either format, so a legacy-only entry counts as cached before read migrates it.
        return hasEntry(prefix, apiCacheItem, "") || hasEntry(prefix, apiCacheItem, CACHE_EXTENSION);
    }

    public <T extends Serializable> T readLegacy(String prefix, ApiCacheItem<T> apiCacheItem) {
        Object object;

        if (apiCacheItem.isLarge()) {
            // Legacy large entries are read through readObject, which decodes the file as Base64
            // Java serialization.
            object = fileCache.readObject(apiCacheItem.getKey());
        } else if (isAvailable()) {
            object = persistentCache.getSerialized(prefix + apiCacheItem.getKey(), null);
        } else {
            object = null;
        }

        if (object != null) {
            try {
                T result = (T) object;
                // encoding checks that the stored object has the item's type
                apiCacheItem.toBytes(result);
                return result;
            } catch (ClassCastException exception) {
                DiagnosticLogger.error(TAG, "Failed to cast '" + apiCacheItem.getKey() + "' correctly", exception);
            }
        }

        return null;
    }

    @Override
    public void remove(String prefix, ApiCacheItem<?> apiCacheItem) {
        removeEntry(prefix, apiCacheItem, "");
        removeEntry(prefix, apiCacheItem, CACHE_EXTENSION);
    }

    private void removeEntry(String prefix, ApiCacheItem<?> apiCacheItem, String entryType) {
        if (apiCacheItem.isLarge()) {
            fileCache.delete(apiCacheItem.getKey() + entryType);
        } else if (isAvailable()) {
            persistentCache.remove(prefix + apiCacheItem.getKey() + entryType);
        }
    }

    /**
     * Returns true once bytes are handed to the file or persistent cache; false for a null object,
     * or for a small item with no persistent cache.
     */
    @Override
    public <T extends Serializable> boolean write(String prefix, ApiCacheItem<T> apiCacheItem, T object) {
        if (object != null) {
            if (apiCacheItem.isLarge()) {
                fileCache.writeBytes(apiCacheItem.getKey() + CACHE_EXTENSION, apiCacheItem.toBytes(object));
                return true;
            } else if (isAvailable()) {
                persistentCache.putBytes(prefix + apiCacheItem.getKey() + CACHE_EXTENSION,
                        apiCacheItem.toBytes(object));
                return true;
            }
        }

        return false;
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public <T extends Serializable> T read(String prefix, ApiCacheItem<T> apiCacheItem) {
        // Migration runs first, so a legacy entry is returned in its new form on the same call.
        migrateIfNeeded(prefix, apiCacheItem);

        byte[] serializedObject = apiCacheItem.isLarge()
                ? fileCache.readBytes(apiCacheItem.getKey() + CACHE_EXTENSION)
                : isAvailable() ? persistentCache.getBytes(prefix + apiCacheItem.getKey() + CACHE_EXTENSION) : null;
        return serializedObject != null ? apiCacheItem.fromBytes(serializedObject) : null;
    }

    @Override
    public void putLong(String key, long value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public Map<String, ?> getAll() {
        // Returns every default preference, not only those written here.
        return preferences.getAll();
    }

    @Override
    public boolean isAvailable() {
        return persistentCache != null;
    }
}
