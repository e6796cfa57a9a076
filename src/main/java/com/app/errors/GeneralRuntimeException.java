/*
 * Unchecked exception with an optional message; the no-argument form carries no message.
 */
package com.app.errors;

public class GeneralRuntimeException extends RuntimeException {

    public GeneralRuntimeException() {
    }

    public GeneralRuntimeException(String msg) {
        super(msg);
    }

}
