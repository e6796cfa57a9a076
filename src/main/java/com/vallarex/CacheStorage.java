/*
 * Storage used by ApiCache: payload methods take a key prefix and the item, which decides where
 * and how the payload is kept, while the key-value methods hold metadata such as ages.
 */
package com.vallarex;

import java.io.Serializable;
import java.util.Map;

public interface CacheStorage {

    boolean contains(String prefix, ApiCacheItem<?> apiCacheItem);

    void remove(String prefix, ApiCacheItem<?> apiCacheItem);

    <T extends Serializable> boolean write(String prefix, ApiCacheItem<T> apiCacheItem, T object);

    <T extends Serializable> T read(String prefix, ApiCacheItem<T> apiCacheItem);

    void putLong(String key, long value);

    long getLong(String key, long defaultValue);

    void removeKey(String key);

    void putString(String key, String value);

    String getString(String key, String defaultValue);

    Map<String, ?> getAll();

    boolean isAvailable();

}
