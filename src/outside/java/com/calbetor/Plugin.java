package com.calbetor;

import com.service.SdkServiceImpl;

/**
 * PluginRegistry calls configure and attach on every registered plugin.
 */
public interface Plugin {

    void configure(SdkServiceImpl awake);

    void attach(SdkServiceImpl clientInterface);

    /**
     * Must equal the core version string exactly, or PluginRegistry.register throws.
     */
    String getVersion();

}
