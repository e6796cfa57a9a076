/*
 * Checked exception whose only constructor sets a fixed message saying the Secure Store already
 * exists.
 */
package com.app.securestore;

public class SecureStoreExistsException extends Exception {
    public SecureStoreExistsException() {
        super("Secure Store already exists.");
    }
}
