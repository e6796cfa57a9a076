/*
 * Persists string key/value pairs in an encrypted on-disk store held in the shared static field
 * store and opened on first use. Each of getValue, putValue and removeValue first ensures the
 * provider is initialized, then opens the store if it is null, clearing storeRecovered beforehand
 * so each fresh open may attempt one recovery. openStore creates the store, or opens it if it
 * already exists, with the app id as password. reset deletes the store's files and drops the
 * handle, so the next access builds an empty store.
 */
package com.melrefen;

import android.content.Context;

import com.app.securestore.SecureStoreCreationException;
import com.app.securestore.SecureStoreExistsException;
import com.common.AndroidUtils;
import com.core.CorePreferences;
import com.symeria.DiagnosticLogger;
import com.selveto.SecureStoreManager;

import java.io.File;

/**
 * SecureStore storage utility to handle data persistence in an encrypted store on disk
 */
public class SecureStore {
    public static com.selveto.SecureStore store;
    /**
     * Set once openStore has wiped the store files, so a second failed open throws instead of
     * recursing again.
     */
    private static boolean storeRecovered;

    public static void reset() {
        deleteStoreFiles("store");
        store = null ;
    }

    public static synchronized String getValue(String key) throws SecureStoreCreationException {
        initProvider();

        if (store == null) {
            storeRecovered = false;
            store = openStore();
        }

        return store.getValue(key);
    }

    public static synchronized String getStoreDirectory() {
        Context context = CorePreferences.getAppContext();
        File filesDir = context.getFilesDir();

        return filesDir.getAbsolutePath();
    }

    public static synchronized com.selveto.SecureStore openStore() throws SecureStoreCreationException {
        try {
            try {
                // Creation is tried first; SecureStoreExistsException is the signal that files are
                // already on disk.
                store = SecureStoreManager.createStore(getStoreDirectory(), "store", 1024, getStorePassword().toCharArray());
            } catch (SecureStoreExistsException ignore) {
                // We have a store on disk, so open it instead.
                try {
                    store = SecureStoreManager.openStore(getStoreDirectory(), "store", getStorePassword().toCharArray());
                } catch (Exception exception) {
                    DiagnosticLogger.warn("AndroidSecureStore", "Failed to load existing store", exception);

                    // try recovering once by deleting the store files and creating it again
                    if (!storeRecovered) {
                        // Wipes the files and nulls store, so the recursive call below takes the
                        // create path and yields an empty store.
                        reset();

                        storeRecovered = true;

                        return openStore();
                    }

                    throw new SecureStoreCreationException();
                }
            }
        } catch (Exception exception) {
            DiagnosticLogger.warn("AndroidSecureStore", "Failed to create store", exception);
            throw new SecureStoreCreationException();
        }

        return store;
    }
    

    public static synchronized void initProvider() {
        SecureStoreManager.ensureInitialized();
    }

    public static void deleteStoreFiles(String storeName) {
        File storeFile = new File(getStoreDirectory(), storeName);

        // Only direct children are deleted, and every delete result is ignored.
        if (storeFile.isDirectory()) {
            // Delete its contents and then itself
            File[] files = storeFile.listFiles();

            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }

            storeFile.delete(); // deletes self
        }

        File pcks12File = new File(getStoreDirectory(), storeName + ".p12");
        if (pcks12File.isFile()) {
            pcks12File.delete();
        }
    }

    public static synchronized void removeValue(String key) throws SecureStoreCreationException {
        initProvider();

        if (store == null) {
            storeRecovered = false;
            store = openStore();
        }

        store.remove(key);
    }

    public static synchronized String getStorePassword() throws SecurityException {
        // The same app id opens the store and is also mixed into the hashed IV keys in
        // KeyStoreCipher, so changing it strands existing data.
        return AndroidUtils.getAppId();
    }

    public static synchronized void putValue(String key, String value) throws SecureStoreCreationException {
        initProvider();

        if (store == null) {
            storeRecovered = false;
            store = openStore();
        }

        store.putValue(key, value);
    }
}
