/*
 * Plain data holder for one fuel record; Litre, CostPerLitre, Cost and DateTimeUpdated carry
 * @Secure, while DateTimeCreated and Odometer do not.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.Secure;

import java.util.Date;

public class OldFuelMonitor {
    public String FuelID;
    public String VehicleID;
    public double Odometer;
    @Secure public double Litre;
    @Secure public double CostPerLitre;
    @Secure public double Cost;
    public Date DateTimeCreated;
    @Secure public Date DateTimeUpdated;
    public int IsSync;
    public int IsActive;
}
