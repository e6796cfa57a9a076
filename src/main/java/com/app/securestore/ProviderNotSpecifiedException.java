/*
 * Checked exception whose only constructor sets a fixed message about a missing provider.
 */
package com.app.securestore;

public class ProviderNotSpecifiedException extends Exception {

    public ProviderNotSpecifiedException() {
        super("Provider not specified!");
    }

}
