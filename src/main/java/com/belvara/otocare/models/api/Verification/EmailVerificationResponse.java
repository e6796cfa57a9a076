/*
 * Carries a code, a message and a name as three public strings, with no logic.
 */
package com.belvara.otocare.models.api.Verification;

public class EmailVerificationResponse {
    public String Code;
    public String Message;
    public String Name;
}
