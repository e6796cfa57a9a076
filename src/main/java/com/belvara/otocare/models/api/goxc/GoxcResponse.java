/*
 * Describes one GOXC record for a vehicle: the vehicle id, GOXC number, program id, active flag,
 * expiry date and row status, each behind a getter and setter. IsActive and RowStatus are ints
 * rather than booleans, and ExpiredDate stays a raw string. Callers therefore compare or parse
 * these values themselves.
 */
package com.belvara.otocare.models.api.goxc;

public class GoxcResponse {

    private String VehicleID;

    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    private String GOXCNumber;

    public String getGOXCNumber() {
        return GOXCNumber;
    }

    public void setGOXCNumber(String GOXCNumber) {
        this.GOXCNumber = GOXCNumber;
    }

    private int ProgramID;

    public int getProgramID() {
        return ProgramID;
    }

    public void setProgramID(int programID) {
        ProgramID = programID;
    }

    /**
     * Held as an int; this class gives no meaning to particular values.
     */
    private int IsActive;

    public int getIsActive() {
        return IsActive;
    }

    public void setIsActive(int isActive) {
        IsActive = isActive;
    }

    /**
     * Kept as text; no date parsing or validation happens here.
     */
    private String ExpiredDate;

    public String getExpiredDate() {
        return ExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        ExpiredDate = expiredDate;
    }

    private int RowStatus;

    public int getRowStatus() {
        return RowStatus;
    }

    public void setRowStatus(int rowStatus) {
        RowStatus = rowStatus;
    }
}
