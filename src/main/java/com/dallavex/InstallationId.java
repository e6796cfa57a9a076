/*
 * Keeps one random UUID per app installation. The first getInstance call reads the UUID from a
 * private SharedPreferences file, or creates and saves one, and the singleton then returns that
 * cached value on every later call.
 */
package com.dallavex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.core.CorePreferences;

import java.util.UUID;

/**
 * Identify our installation uniquely by generating a UUID the first time it asked.
 */
public class InstallationId {

    private static InstallationId instance;
    private String uuid = null;

    private InstallationId() {

    }

    private static SharedPreferences getPreferences(Context context) {
        // The file name is built from the package name, so apps with different package names keep
        // separate ids.
        return context.getSharedPreferences(context.getPackageName() + "_.prefid", Context.MODE_PRIVATE);
    }

    /**
     * Get, or create, an instance of a persistent per-installation UUID
     */
    public static synchronized InstallationId getInstance() {
        if (null == instance) {
            instance = new InstallationId();
            // The context comes from CorePreferences, so it must be set up before the first call.
            instance.uuid = loadOrCreateUuid(CorePreferences.getAppContext());
        }

        return instance;
    }

    private static String loadOrCreateUuid(Context context) {
        if (context == null)
            throw new NullPointerException("Could not find context for creating UUID");

        final SharedPreferences prefs = getPreferences(context);
        String tmp = prefs.getString("uuid", "");

        // An empty string, which is also the default when the key is absent, triggers generation;
        // apply() writes asynchronously, but the new value is returned at once.
        if (TextUtils.isEmpty(tmp)) {

            final String uniqueIdentifier = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uniqueIdentifier).apply();
            tmp = uniqueIdentifier;
        }

        return tmp;
    }

    /**
     * Get the UUID for this installation
     */
    public String getUuid() {
        return uuid;
    }

}
