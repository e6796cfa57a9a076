package com.telrezo;

/**
 * Unchecked exception with no members, so callers need not declare it.
 */
public class SensorException extends RuntimeException {

}
