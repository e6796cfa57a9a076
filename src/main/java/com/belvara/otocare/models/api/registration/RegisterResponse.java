/*
 * Holds a registration reply: code and message, an account-exists marker, new and old customer
 * ids, mobile ids and a QR code string.
 */
package com.belvara.otocare.models.api.registration;

public class RegisterResponse {
    public Integer Code;
    public String Message;
    public Integer IsAccountExist;
    public String CustomerID;
    public String OldCustomerID;
    public String AccountMobileDeviceID;
    public String AccountMobileID;
    public String QRCode;
}
