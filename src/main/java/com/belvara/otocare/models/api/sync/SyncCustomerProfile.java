/*
 * Plain data holder for a customer's profile, carried in SyncCustomerRequest and in chassis
 * verification replies. Dates are strings in the formats noted on each field, and yes/no flags are
 * ints.
 */
package com.belvara.otocare.models.api.sync;

/**
 * Customer Profile Sync Model
 */
public class SyncCustomerProfile {

    /**
     * 9 Digits
     */
    public String CustomerID;
    public String DeviceId;
    public String Name;
    /**
     * YYYY-MM-DD
     */
    public String DateOfBirth;
    /**
     * {@link com.belvara.otocare.codes.Codes.Gender}
     */
    public int Gender;
    /**
     * 13 Digits
     */
    public String PhoneNumber;
    public String Email;
    public String Address;
    /**
     * 1/0
     */
    public int IsVerifiedEmail;
    /**
     * 1/0
     */
    public int IsVerifiedSMS;
    /**
     * 1/0
     */
    public int IsActivatedAstraPay;
    /**
     * YYYY-MM-DD
     */
    public String SimExpiredDate;
    /**
     * YYYY-MM-DD HH:MM:SS
     */
    public String DateTimeCreated;
    /**
     * YYYY-MM-DD HH:MM:SS
     */
    public String DateTimeUpdated;

    /**
     * Profile picture
     */
    public String ImageURL;
}
