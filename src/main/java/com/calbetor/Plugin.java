/*
 * Extension contract whose version PluginRegistry checks before configuring or attaching it.
 */
package com.calbetor;

import com.galnezo.service.FloSdkServiceImpl;

public interface Plugin {

    void configure(FloSdkServiceImpl awake);

    void attach(FloSdkServiceImpl clientInterface);

    String getVersion();

}
