/*
 * Plain data holder for a vehicle record; the card, police, chassis and engine numbers and the
 * three dates carry @Secure, while the lookup IDs and flags do not.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.Secure;

import java.util.Date;

public class OldVehicle {
    public String UUID;
    public String CustomerID;
    public String VehicleBrandID;
    public String VehicleSeriesID;
    public String VehicleTypeID;
    public String VehicleYearID;
    @Secure
    public String GardaCardID;
    @Secure
    public String PoliceNumber;
    @Secure
    public String ChassisNumber;
    @Secure
    public String EngineNumber;
    @Secure
    public Date STNKExpiredDate;
    @Secure
    public Date DateTimeCreated;
    @Secure
    public Date DateTimeUpdated;
    public int IsSync;
    public int IsActive;
    public int IsCustomer;
    /**
     * Boxed, unlike the other flags, so it can be null.
     */
    public Integer IsDefault;
    public int VehicleID;
}
