/*
 * Holds ten string fields that identify an account, a GOXC number and a vehicle, exposed through
 * getters and setters, and makes them Parcelable. The vehicle fields cover ids, brand, type,
 * series, year, chassis, engine and police number. The Parcel constructor and writeToParcel both
 * use the fields' declaration order, so a new field must go in at the same position in both. Every
 * field is a String, VehicleYear included, so the class needs only writeString and readString, and
 * a null round-trips as null.
 */
package com.belvara.otocare.models.api.goxc;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivateGoxcRequest implements Parcelable {

    private String AccountMobileID;

    private String GOXCNumber;

    private String VehicleID;

    private String VehicleBrandID;

    private String VehicleTypeID;

    private String VehicleSeriesID;

    private String VehicleYear;

    private String ChassisNumber;

    private String EngineNumber;

    private String PoliceNumber;


    /**
     * Each accessor stores or returns the reference unchanged, with no validation, trimming or
     * copying.
     */
    public String getAccountMobileID() {
        return AccountMobileID;
    }

    public void setAccountMobileID(String accountMobileID) {
        AccountMobileID = accountMobileID;
    }

    public String getGOXCNumber() {
        return GOXCNumber;
    }

    public void setGOXCNumber(String GOXCNumber) {
        this.GOXCNumber = GOXCNumber;
    }

    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    public String getVehicleBrandID() {
        return VehicleBrandID;
    }

    public void setVehicleBrandID(String vehicleBrandID) {
        VehicleBrandID = vehicleBrandID;
    }

    public String getVehicleTypeID() {
        return VehicleTypeID;
    }

    public void setVehicleTypeID(String vehicleTypeID) {
        VehicleTypeID = vehicleTypeID;
    }

    public String getVehicleSeriesID() {
        return VehicleSeriesID;
    }

    public void setVehicleSeriesID(String vehicleSeriesID) {
        VehicleSeriesID = vehicleSeriesID;
    }

    public String getVehicleYear() {
        return VehicleYear;
    }

    public void setVehicleYear(String vehicleYear) {
        VehicleYear = vehicleYear;
    }

    public String getChassisNumber() {
        return ChassisNumber;
    }

    public void setChassisNumber(String chassisNumber) {
        ChassisNumber = chassisNumber;
    }

    public String getEngineNumber() {
        return EngineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        EngineNumber = engineNumber;
    }

    public String getPoliceNumber() {
        return PoliceNumber;
    }

    public void setPoliceNumber(String policeNumber) {
        PoliceNumber = policeNumber;
    }

    /**
     * No-argument constructor for building a request in code; every field stays null until its
     * setter is called.
     */
    public ActivateGoxcRequest() {
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR. It reads the ten strings in
     * exactly the order writeToParcel writes them; otherwise values land in the wrong fields, for
     * example the chassis number in EngineNumber.
     */
    protected ActivateGoxcRequest(Parcel in) {
        AccountMobileID = in.readString();
        GOXCNumber = in.readString();
        VehicleID = in.readString();
        VehicleBrandID = in.readString();
        VehicleTypeID = in.readString();
        VehicleSeriesID = in.readString();
        VehicleYear = in.readString();
        ChassisNumber = in.readString();
        EngineNumber = in.readString();
        PoliceNumber = in.readString();
    }

    /**
     * Android looks up this public static field by name when it unparcels the request.
     */
    public static final transient Creator<ActivateGoxcRequest> CREATOR = new Creator<ActivateGoxcRequest>() {
        @Override
        public ActivateGoxcRequest createFromParcel(Parcel in) {
            return new ActivateGoxcRequest(in);
        }

        @Override
        public ActivateGoxcRequest[] newArray(int size) {
            // Only allocates the array; every element stays null until filled.
            return new ActivateGoxcRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special content flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads; the flags argument is not used.
        dest.writeString(AccountMobileID);
        dest.writeString(GOXCNumber);
        dest.writeString(VehicleID);
        dest.writeString(VehicleBrandID);
        dest.writeString(VehicleTypeID);
        dest.writeString(VehicleSeriesID);
        dest.writeString(VehicleYear);
        dest.writeString(ChassisNumber);
        dest.writeString(EngineNumber);
        dest.writeString(PoliceNumber);
    }
}
