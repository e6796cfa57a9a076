/*
 * Checked exception with no fields or messages of its own.
 */
package com.melrefen;

public class StoreException extends Exception {
}
