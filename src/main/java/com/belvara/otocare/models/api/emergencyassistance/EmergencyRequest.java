/*
 * Collects the customer, vehicle, contact, pickup location and period details for one assistance
 * request.
 */
package com.belvara.otocare.models.api.emergencyassistance;

public class EmergencyRequest {
    public String CustomerID;
    public String PolicyOrGOXCNumber;
    public String ChassisNumber;
    public String EngineNumber;
    public String VehicleTypeID;
    public String VehicleBrandID;
    public String VehicleSeriesID;
    public String VehicleYear;
    public String VehicleId;
    public String PhoneNumber;
    public String PickupLocation;
    /**
     * Coordinates are strings, so any numeric parsing happens in the caller.
     */
    public String PickupLat;
    public String PickupLong;
    public String PeriodFrom;
    public String PeriodTo;
    public String PoliceNumber;
    public String Notes;
    /**
     * Unlike the string IDs above, these two account IDs are primitive ints and default to 0 when
     * unset.
     */
    public int AccountMobileDeviceID;
    public int AccountMobileID;
}
