/*
 * Checked exception whose message reports a byte that is not a valid value type index.
 */
package com.renvatec.errors;

public class InvalidValueTypeException extends Exception{
    public InvalidValueTypeException(byte b){
        super("Data contained value type indexing: " + Integer.valueOf(b) + ", which is not valid");
    }
}
