/*
 * Holds a code, a message, a status flag and a token string as public fields.
 */
package com.belvara.otocare.models.api.Verification;

public class ValidateTokenResponse {
    public String Code;
    public String Message;
    public boolean Status;
    public String Token;
}
