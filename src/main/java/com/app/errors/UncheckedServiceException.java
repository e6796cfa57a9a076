/*
 * Unchecked exception with no message constructor; only the default constructor exists.
 */
package com.app.errors;

public class UncheckedServiceException extends RuntimeException {
}
