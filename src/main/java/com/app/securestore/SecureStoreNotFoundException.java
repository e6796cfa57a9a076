/*
 * Checked exception whose only constructor sets a fixed message saying the Secure Store was not
 * found.
 */
package com.app.securestore;

public class SecureStoreNotFoundException extends Exception {
    public SecureStoreNotFoundException() {
        super("Secure Store not found.");
    }
}
