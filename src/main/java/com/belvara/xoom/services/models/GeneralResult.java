/*
 * Success flag, error code, error message and an untyped result object.
 */
package com.belvara.xoom.services.models;

public class GeneralResult {
    public boolean isSuccess;
    public int errorCode;
    public String errorMessage;
    public Object result;
}
