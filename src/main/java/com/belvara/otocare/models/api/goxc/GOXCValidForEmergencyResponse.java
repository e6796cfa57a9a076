/*
 * Response with an int Code, which is 0 when never set, and a message string.
 */
package com.belvara.otocare.models.api.goxc;

public class GOXCValidForEmergencyResponse {
    public int Code;
    public String message;
}
