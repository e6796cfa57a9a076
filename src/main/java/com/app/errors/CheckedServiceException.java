/*
 * Checked exception with no message and no extra state; only the default constructor exists.
 */
package com.app.errors;

public class CheckedServiceException extends Exception {
}
