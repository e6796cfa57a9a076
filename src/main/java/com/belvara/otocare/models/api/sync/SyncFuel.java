/*
 * Plain data holder for one fueling entry of a vehicle, with volume, odometer reading, cost and
 * timestamps.
 */
package com.belvara.otocare.models.api.sync;

public class SyncFuel {

    public String FuelID;
    public String VehicleID;
    public String FuelingDate;
    public Double Liter;
    public int Odometer;
    public Integer CostPerLiter;
    public Double Cost;
    public int IsActive;
    public String DateTimeCreated;
    public String DateTimeUpdated;
}
