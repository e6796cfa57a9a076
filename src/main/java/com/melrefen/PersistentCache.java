/*
 * Persists key-value data in a private SharedPreferences file named after the app package, with
 * typed getters and setters that catch and log failures instead of throwing. The legacy setters
 * and storeSerialized keep any Serializable value as Java-serialized bytes encoded to Base64 text,
 * read back with getSerialized, while putBytes and getBytes keep raw byte arrays as Base64 text.
 * All value types share one key space, so a key must be read with the accessor that matches how it
 * was written. Writes go through apply(), so they return before the data reaches disk.
 */
package com.melrefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.symeria.DiagnosticLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Store persistent data
 * Supports {@link java.io.Serializable} objects
 */
public class PersistentCache {
    /**
     * Stays null when the constructor gets a null context; the other methods use it without a null
     * check, so a usable instance needs a non-null context.
     */
    SharedPreferences preferences;

    public PersistentCache(Context context) {
        if (context == null) {
            return;
        }
        // The file name is the package name plus "_.persist", e.g. package a.b gives a.b_.persist;
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(context.getPackageName() + "_.persist", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key, whatever its type (plain, serialized or byte values), in one asynchronous
     * commit.
     */
    public synchronized void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public synchronized void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Stores the string as-is, readable with getString; an exception is logged at error level and
     * the write is dropped.
     */
    public synchronized void storeString(String key, String value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
        catch (Throwable e) {
            DiagnosticLogger.error("PersistentCache", "Error while storing data", e);
        }
    }

    /**
     * Unlike storeString, this wraps the string in Java serialization and Base64, so getString on
     * this key returns encoded text; read it back with getSerialized.
     */
    @Deprecated
    public synchronized void setString(String key, String value) {
        storeSerialized(key, value);
    }

    /**
     * Serializes the object in memory, encodes the bytes with Base64.DEFAULT and stores the text
     * under key. Closing the ObjectOutputStream before toByteArray flushes its buffered bytes into
     * the array. Any exception, such as NotSerializableException for a value that is not
     * Serializable, is only logged at debug level and nothing is stored.
     */
    private synchronized void storeSerialized(String key, Object object) {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream)) {
                objectOutputStream.writeObject(object);
                objectOutputStream.close();

                String storedcache = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                if (storedcache != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(key, storedcache);
                    editor.apply();

                    if (DiagnosticLogger.isLoggable(8)) {
                        DiagnosticLogger.verbose("PersistentCache", "serialized and stored " + storedcache.length() + " characters");
                    }
                }
                else {
                    DiagnosticLogger.info("PersistentCache", "storedcache is null after serialization");
                }
            }
        }
        catch (Exception e) {
            DiagnosticLogger.debug("PersistentCache", "Error while creating output stream for serialization", e);
        }
    }

    /**
     * Stores the boxed value in serialized form, not as a native preference; e.g. after
     * putLegacyLong("k", 5L), getLong("k", 0) hits a ClassCastException and returns 0, while
     * getSerialized("k", null) returns Long 5.
     */
    @Deprecated
    public synchronized void putLegacyLong(String key, Long value) {
        storeSerialized(key, value);
    }

    @Deprecated
    public synchronized void putLegacyBoolean(String key, Boolean value) {
        storeSerialized(key, value);
    }

    @Deprecated
    public synchronized void putLegacyInteger(String key, Integer value) {
        storeSerialized(key, value);
    }

    /**
     * Decodes the Base64 text written by putBytes; a missing key gives null, and text that is not
     * valid Base64 is logged and also gives null. The method is not synchronized itself, but
     * getString takes the lock.
     */
    public byte[] getBytes(String key) {
        String encoded = getString(key, null);
        if (encoded != null) {
            try {
                return Base64.decode(encoded, Base64.DEFAULT);
            }
            catch (IllegalArgumentException e) {
                DiagnosticLogger.error("PersistentCache", "Failed to decode '" + key + "'", e);
            }
        }

        return null;
    }

    public synchronized boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * Reads the stored text, Base64-decodes it and deserializes one object from it. An
     * EOFException is logged at verbose level as a missing value; any other failure, such as a key
     * holding a non-string value (ClassCastException) or corrupt data, is logged as an error.
     * defaultValue is returned on every failure and also when the stored object is null.
     */
    public synchronized Object getSerialized(String key, Object defaultValue) {
        Object retval = null;
        try {
            String stored = preferences.getString(key, "");
            if (DiagnosticLogger.isLoggable(8)) {
                DiagnosticLogger.verbose("PersistentCache", "Retrieved from preferences " + stored.length() + " characters");
            }
            try (ByteArrayInputStream byteArrayInputStream =
                new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT))) {
                try (ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream)) {
                    retval = objectInputStream.readObject();
                }
            }
        }
        catch (Exception e) {
            if (e instanceof EOFException) {
                DiagnosticLogger.verbose("PersistentCache", "Persistent cache value not found, using defaults for key: " + key);
            }
            else {
                DiagnosticLogger.error("PersistentCache", "Error decoding persistent cache value, using defaults for key: " + key, e);
            }
        }

        if (retval != null) {
            defaultValue = retval;
        }
        return defaultValue;
    }

    /**
     * A key that holds another type makes getLong throw ClassCastException, which is logged at
     * debug level and turned into defaultValue.
     */
    public synchronized long getLong(String key, long defaultValue) {
        try {
            return preferences.getLong(key, defaultValue);
        }
        catch (Throwable e) {
            DiagnosticLogger.debug("PersistentCache", "Error while getting data", e);
        }

        return defaultValue;
    }

    /**
     * Returns the raw stored text, so keys written by setString or the legacy setters come back as
     * Base64 serialized data; a non-string value falls back to defaultValue.
     */
    public synchronized String getString(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        }
        catch (Throwable e) {
            DiagnosticLogger.debug("PersistentCache", "Error while getting data", e);
        }

        return defaultValue;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        }
        catch (Throwable e) {
            DiagnosticLogger.debug("PersistentCache", "Error while getting data", e);
        }

        return defaultValue;
    }

    /**
     * The copy keeps callers from changing the set held by SharedPreferences. When the key is
     * missing and defaultValue is null, the HashSet constructor throws NullPointerException, which
     * is caught, so null is returned.
     */
    public synchronized Set<String> getStringSet(String key, Set<String> defaultValue) {
        try {
            // Return a copy of the stored set
            return new HashSet<>(preferences.getStringSet(key, defaultValue));
        }
        catch (Throwable e) {
            DiagnosticLogger.debug("PersistentCache", "Error while getting data", e);
        }

        return defaultValue;
    }

    /**
     * Stores a native long that getLong can read; putLegacyLong writes a different, serialized
     * form.
     */
    public synchronized void putLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        }
        catch (Throwable e) {
            DiagnosticLogger.error("PersistentCache", "Error while storing data", e);
        }
    }

    /**
     * A null array is ignored and leaves any earlier value under key in place; otherwise the bytes
     * go through storeString as Base64 text.
     */
    public void putBytes(String key, byte[] bytes) {
        if (bytes != null) {
            storeString(key, Base64.encodeToString(bytes, Base64.DEFAULT));
        }
    }

    public synchronized void putBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
        catch (Throwable e) {
            DiagnosticLogger.error("PersistentCache", "Error while storing data", e);
        }
    }

    public synchronized void putStringSet(String key, Set<String> set) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet(key, set);
            editor.apply();
        }
        catch (Throwable e) {
            DiagnosticLogger.error("PersistentCache", "Error while storing data", e);
        }
    }
}
