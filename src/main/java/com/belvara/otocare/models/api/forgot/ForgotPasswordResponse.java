/*
 * Holds a numeric code as a boxed Integer, plus message and name strings.
 */
package com.belvara.otocare.models.api.forgot;

public class ForgotPasswordResponse {
    public Integer Code;
    public String Message;
    public String Name;
}
