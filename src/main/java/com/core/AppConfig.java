package com.core;

import android.content.Context;

import com.talmetec.Analytics;
import com.alvanex.callback.ServiceConnection;
import com.drarorio.core.TelematicsCore;

import java.util.List;
import java.util.Map;

/**
 * An interface that you can configure certain parameters from.
 * <p/>
 * The methods supplied are provided for SDK authentication and set-up.
 */
public interface AppConfig {

    /**
     * Allows the client manager to supply a URL for the given provider type.
     *
     * @param env  the environment
     * @param type the provider type
     * @return URL to append paths onto
     */
    String getUrlFor(Environment env, Analytics.Provider2 type);

    /**
     * Get the base URL APIs are hitting
     *
     * @param env Environment
     * @return the base URL for the environment
     */
    String getBaseUrl(Environment env);

    /**
     * Get the app configuration settings.
     *
     * @return the app settings map
     */
    Map<ConfigKey, Object> getSettings();

    /**
     * Get the api key for every outgoing call
     *
     * @param env the environment
     * @return the key if present
     */
    String getApiKey(Environment env);

    /**
     * Return a string resource with the given internal name
     *
     * @param context
     * @param name
     * @return string.. could be missing
     */
    String getStringResource(Context context, String name);

    /**
     * Get a resource id by name
     *
     * @param context context
     * @param name resource name
     * @return return the integer id
     */
    int getResourceId(Context context, String name);

    /**
     * Get the prefs for this client with the given env and context
     *
     * @param env
     * @param context
     * @return the prefs
     */
    CorePreferences createProvider(Environment env, Context context);

    /**
     * @return the client name
     */
    String getClientName();

    /**
     * Provide additional connections for the core to issue/fulfill
     *
     * @param core the telematics core
     * @return the additional connections
     */
    List<ServiceConnection> getProviders(TelematicsCore core);

}
