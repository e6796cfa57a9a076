/*
 * Exposes login results as public fields with no accessors; HasPassword is a boxed Integer and
 * stays null when unset, unlike the int and boolean fields.
 */
package com.belvara.otocare.models.api.login;

public class LoginResponse {

    public int Code;
    public String Message;
    public int AccountMobileID;
    public int AccountMobileDeviceID;
    public boolean IsVerifiedEmail;
    public boolean IsVerifiedSMS;
    public String QRCode;
    public Integer HasPassword;
    public String CustomerID;

}
