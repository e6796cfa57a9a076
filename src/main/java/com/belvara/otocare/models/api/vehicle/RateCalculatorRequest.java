/*
 * Carries the inputs for a rate calculation and implements Parcelable, so it can be passed between
 * Android components. A Parcel is read back in sequence with no field names, so writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order and with the same types.
 * If one side is reordered alone, later values land in the wrong fields or the read fails. CREATOR
 * is what Android uses to rebuild instances.
 */
package com.belvara.otocare.models.api.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

public class RateCalculatorRequest implements Parcelable {
    public String RegionCode;//RegionID
    public String UsageCode;//VehicleUsageID
    public String Coverage;//MASTER COVERAGE; 0=All Risk; 1=Total Lost Only; 2=TPL
    public String VehicleBrandID;
    public String VehicleTypeID;
    public String VehicleSeriesID;
    public String VehicleYearID;
    public int IsBundling;
    public int IsTS;
    public double TPLAmount;
    public double PADriverAmount;
    public double PAPassAmount;
    public int PassNumber;
    public String CustomerID;
    public int HotProspect;

    /**
     * Android finds this public static CREATOR field by name when it unparcels the class, so its
     * name and modifiers must stay as they are.
     */
    public static final transient Parcelable.Creator<RateCalculatorRequest> CREATOR = new Parcelable.Creator<RateCalculatorRequest>() {
        @Override
        public RateCalculatorRequest createFromParcel(android.os.Parcel in) {
            return new RateCalculatorRequest(in);
        }

        @Override
        public RateCalculatorRequest[] newArray(int size) {
            return new RateCalculatorRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset ids round-trip as null.
        dest.writeString(this.RegionCode);
        dest.writeString(this.UsageCode);
        dest.writeString(this.Coverage);
        dest.writeString(this.VehicleBrandID);
        dest.writeString(this.VehicleTypeID);
        dest.writeString(this.VehicleSeriesID);
        dest.writeString(this.VehicleYearID);
        // Primitives are written raw in a fixed order; for example, IsBundling must come before
        // IsTS here, just as it does in the constructor.
        dest.writeInt(this.IsBundling);
        dest.writeInt(this.IsTS);
        dest.writeDouble(this.TPLAmount);
        dest.writeDouble(this.PADriverAmount);
        dest.writeDouble(this.PAPassAmount);
        dest.writeInt(this.PassNumber);
        dest.writeString(this.CustomerID);
        dest.writeInt(this.HotProspect);
    }

    /**
     * No-arg constructor for building a request field by field before sending or parcelling it.
     */
    public RateCalculatorRequest() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Adding a field means inserting
     * its write and its read at the same position.
     */
    protected RateCalculatorRequest(Parcel in) {
        this.RegionCode = in.readString();
        this.UsageCode = in.readString();
        this.Coverage = in.readString();
        this.VehicleBrandID = in.readString();
        this.VehicleTypeID = in.readString();
        this.VehicleSeriesID = in.readString();
        this.VehicleYearID = in.readString();
        this.IsBundling = in.readInt();
        this.IsTS = in.readInt();
        this.TPLAmount = in.readDouble();
        this.PADriverAmount = in.readDouble();
        this.PAPassAmount = in.readDouble();
        this.PassNumber = in.readInt();
        this.CustomerID = in.readString();
        this.HotProspect = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }
}
