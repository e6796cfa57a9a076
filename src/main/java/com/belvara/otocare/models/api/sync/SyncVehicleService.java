/*
 * Plain data holder for one service entry of a vehicle, with date, odometer, cost as a long and
 * timestamps.
 */
package com.belvara.otocare.models.api.sync;

public class SyncVehicleService {

    public String ServiceID;
    public String VehicleID;
    public String ServiceTypeId;
    /**
     * YYYY-MM-DD
     */
    public String ServiceDate;
    public String ServiceName;
    public int Odometer;
    public long Cost;
    public int IsActive;
    public String DateTimeCreated;
    public String DateTimeUpdated;
}
