/*
 * Describes one entry in ReportClaimRequest's TPlData list as nine public string fields, and makes
 * it Parcelable so that the request's writeList and readList can carry it. writeToParcel and the
 * Parcel constructor handle the fields in the same fixed order, so both must change together.
 */
package com.belvara.otocare.models.api.reportclaim;

import android.os.Parcel;
import android.os.Parcelable;

public class TplObject implements Parcelable {
    public String ClaimType;
    public String Name;
    public String PhoneNumber;
    public String ObjectType;
    public String SeriesID;
    public String VehicleYear;
    public String DetailNonVehicle;
    public String BrandID;
    public String TypeID;

    /**
     * Sets every field to an empty string instead of null, so a new entry has no null fields until
     * a caller assigns one.
     */
    public TplObject() {
        this.ClaimType = "";
        this.Name = "";
        this.PhoneNumber = "";
        this.ObjectType = "";
        this.SeriesID = "";
        this.VehicleYear = "";
        this.DetailNonVehicle = "";
        this.BrandID = "";
        this.TypeID = "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ClaimType);
        dest.writeString(this.Name);
        dest.writeString(this.PhoneNumber);
        dest.writeString(this.ObjectType);
        dest.writeString(this.SeriesID);
        dest.writeString(this.VehicleYear);
        dest.writeString(this.DetailNonVehicle);
        dest.writeString(this.BrandID);
        dest.writeString(this.TypeID);
    }

    /**
     * Reads the nine strings in the order writeToParcel wrote them; a null written for a field
     * comes back as null, not as the empty default.
     */
    protected TplObject(Parcel in) {
        this.ClaimType = in.readString();
        this.Name = in.readString();
        this.PhoneNumber = in.readString();
        this.ObjectType = in.readString();
        this.SeriesID = in.readString();
        this.VehicleYear = in.readString();
        this.DetailNonVehicle = in.readString();
        this.BrandID = in.readString();
        this.TypeID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by reflection when ReportClaimRequest's readList rebuilds each entry.
     */
    public static final transient Creator<TplObject> CREATOR = new Creator<TplObject>() {
        @Override
        public TplObject createFromParcel(Parcel source) {
            return new TplObject(source);
        }

        @Override
        public TplObject[] newArray(int size) {
            return new TplObject[size];
        }
    };
}
