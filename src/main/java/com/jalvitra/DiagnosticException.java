/*
 * Checked exception that carries only a message.
 */
package com.jalvitra;

public class DiagnosticException extends Exception {

    public DiagnosticException(String message) {
        super(message);
    }
}
