/*
 * Holds a boolean status and a message string as public fields.
 */
package com.belvara.otocare.models.api.manageorder;

public class ResendPolicyResponse {

    public boolean status;
    public String message;
}
