/*
 * Fueling record for a vehicle, keyed by FuelID, with odometer reading, amounts, costs, timestamps
 * and sync and active flags. Apart from Odometer, these are boxed values that may be null.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Fuel {

    @PK
    public String FuelID;
    public String VehicleID;
    public double Odometer;
    public Date FuelingDate;
    /**
     * Gson writes the key CostPerLiter and also accepts CostPerLitre when reading. Litre below
     * works the same way with Liter and Litre.
     */
    @SerializedName(value = "CostPerLiter", alternate = "CostPerLitre")
    public Double CostPerLitre;
    @SerializedName(value = "Liter", alternate = "Litre")
    public Double Litre;
    public Double Cost;
    public Date DateTimeCreated;
    public Date DateTimeUpdated;
    public Integer IsSync;
    public Integer IsActive;

    public Fuel() {

    }

    /**
     * Copies the arguments as given. The int flags are boxed into the Integer fields, so this
     * constructor never leaves them null.
     */
    public Fuel(String fuelId, String vehicleId, double odometer, Date fuelingDate, Double costPerLitre, Double litre, Double cost, Date dateTimeCreated, Date dateTimeUpdated, int isSync, int isActive) {
        FuelID = fuelId;
        VehicleID = vehicleId;
        Odometer = odometer;
        FuelingDate = fuelingDate;
        CostPerLitre = costPerLitre;
        Litre = litre;
        Cost = cost;
        DateTimeCreated = dateTimeCreated;
        DateTimeUpdated = dateTimeUpdated;
        IsSync = isSync;
        IsActive = isActive;
    }
}
