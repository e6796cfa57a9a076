/*
 * Plain data holder for a full emergency request record: who asked, for which vehicle and policy,
 * the pickup place, which officer took it and how it was rated. Coordinates and dates are strings.
 */
package com.belvara.otocare.models.api.sync;

public class SyncEmergencyResponse {

    public String RequestID;
    /**
     * {@link com.belvara.otocare.codes.Codes.EmergencyStatus}
     */
    public int RequestStatus;
    public String AccountMobileDeviceID;
    public String AccountMobileID;
    public String VehicleID;
    public String ChassisNumber;
    public String GOXCNumber;
    public String PolicyNumber;
    public String CustomerID;
    public String OfficerID;
    public String OfficerName;
    public String OfficerImage;
    public String RequestDate;
    public String PickupLocation;
    public String PickupLat;
    public String PickupLong;
    public String ModifiedDate;
    public String PhoneNumber;
    /**
     * Boxed, so a missing rate reads as null rather than 0.
     */
    public Integer ServiceRate;
    public String Comment;
    public String OfficerLat;
    public String OfficerLong;
    public boolean IsCancelled;
}
