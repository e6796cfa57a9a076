/*
 * Holds a code, a message and a boolean status, which defaults to false.
 */
package com.belvara.otocare.models.api.Verification;

public class UpdateEmailResponse {
    public String code;
    public String message;
    public boolean status;
}
