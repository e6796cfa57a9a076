/*
 * Checked exception whose message reports a byte that is not a valid event type index.
 */
package com.renvatec.errors;

public class InvalidEventTypeException extends Exception{
    public InvalidEventTypeException(byte b){
        super("Data contained event type indexing: " + Integer.valueOf(b) + ", which is not valid");
    }
}
