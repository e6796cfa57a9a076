/*
 * Checked exception whose only constructor sets a fixed message about a failed Secure Store
 * creation.
 */
package com.app.securestore;

public class SecureStoreCreationException extends Exception {

    public SecureStoreCreationException() {
        super("Failure while creating Secure Store");
    }

}
