/*
 * Keeps one process-wide list of plugins, accepting only those whose version equals the core
 * library's and at most one per concrete class; configureAll and attachAll then call each plugin
 * in registration order.
 */
package com.calbetor;

import com.galnezo.service.FloSdkServiceImpl;
import com.symeria.DiagnosticLogger;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {

    private static List<Plugin> plugins = new ArrayList<>();

    public static void register(Plugin plugin) {
        if(!plugin.getVersion().equals("2.7.0.1")) {
            throw new RuntimeException(
                    "Version mismatch - core lib at " + "2.7.0.1" + ", "
                    + "plugin lib at " + plugin.getVersion());
        }

        if(isRegistered(plugin.getClass())) {
            DiagnosticLogger.warn("SamplekitPluginRegistry", "Rejecting already registered plugin for '"
                    + plugin.getClass().getSimpleName() + "'");
            return;
        }

        plugins.add(plugin);
    }

    public static void configureAll(FloSdkServiceImpl awake) {
        for(Plugin plugin : plugins) {
            plugin.configure(awake);
        }
    }

    public static boolean isRegistered(Class<? extends Plugin> pluginClass) {
        for(Plugin plugin : plugins) {
            // Exact class comparison: a subclass of a registered plugin counts as a different
            // plugin.
            if(plugin.getClass() == pluginClass) {
                return true;
            }
        }

        return false;
    }

    public static void attachAll(FloSdkServiceImpl clientInterface) {
        for(Plugin plugin : plugins) {
            plugin.attach(clientInterface);
        }
    }
}
