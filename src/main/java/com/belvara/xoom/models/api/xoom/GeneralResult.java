/*
 * Holds a call outcome: success flag, payload, error code and message.
 */
package com.belvara.xoom.models.api.xoom;

public class GeneralResult {
    public boolean isSuccess=false;
    public Object result = null;
    public int errorCode=0;
    public String errorMessage="";
}
