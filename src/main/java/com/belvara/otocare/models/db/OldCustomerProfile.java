/*
 * Plain data holder for a customer profile record with no behaviour of its own; every field except
 * UUID and IsSync carries @Secure.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.Secure;

import java.util.Date;

public class OldCustomerProfile {

    public String UUID;
    @Secure
    public String Name;
    @Secure
    public String PhoneNumber;
    @Secure
    public String Email;
    @Secure
    public Date DateOfBirth;
    @Secure
    public String Address;
    @Secure
    public String SIMExpiredDate;
    public int IsSync;
    @Secure
    public Date DateTimeCreated;
    @Secure
    public Date DateTimeUpdated;
}
