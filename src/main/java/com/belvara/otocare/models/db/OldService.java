/*
 * Plain data holder for a service record; ServiceName, Cost and DateTimeUpdated carry @Secure,
 * while ServiceDate and DateTimeCreated do not.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.Secure;

import java.util.Date;

public class OldService {
    public String ServiceID;
    public int ServiceTypeID;
    public String VehicleID;
    @Secure public String ServiceName;
    public double Odometer;
    public Date ServiceDate;
    @Secure public double Cost;
    public Date DateTimeCreated;
    @Secure public Date DateTimeUpdated;
    public int IsSync;
    public int IsActive;
}
