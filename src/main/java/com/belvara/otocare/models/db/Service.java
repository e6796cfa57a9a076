/*
 * Holds one service record and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order with matching
 * calls, because a Parcel is read back by position. CREATOR is the hook Android uses to rebuild
 * instances.
 */
package com.belvara.otocare.models.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class Service implements Parcelable {

    @PK
    public String ServiceID;
    public Integer ServiceTypeID;
    public String VehicleID;
    public String ServiceName;
    public double Odometer;
    public Date ServiceDate;
    public Double Cost;
    public Date DateTimeCreated;
    public Date DateTimeUpdated;
    public Integer IsSync;
    public Integer IsActive;

    public Service(){}

    /**
     * The int arguments are boxed into the Integer fields, so objects built here never leave those
     * fields null.
     */
    public Service(String ServiceID,
                   int ServiceTypeID,
                   String VehicleID,
                   String ServiceName,
                   double Odometer,
                   Date ServiceDate,
                   Double Cost,
                   Date DateTimeCreated,
                   Date DateTimeUpdated,
                   int IsSync,
                   int IsActive){
        this.ServiceID = ServiceID;
        this.ServiceTypeID = ServiceTypeID;
        this.VehicleID = VehicleID;
        this.ServiceName = ServiceName;
        this.Odometer = Odometer;
        this.ServiceDate = ServiceDate;
        this.Cost = Cost;
        this.DateTimeCreated = DateTimeCreated;
        this.DateTimeUpdated = DateTimeUpdated;
        this.IsSync = IsSync;
        this.IsActive = IsActive;
    }

    /**
     * Reads the fields in write order. The boxed fields use readValue, so a null written by
     * writeValue comes back as null, and a -1 long becomes a null Date.
     */
    protected Service(Parcel in) {
        ServiceID = in.readString();
        ServiceTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        VehicleID = in.readString();
        ServiceName = in.readString();
        Odometer = in.readDouble();
        long temp = in.readLong();
        ServiceDate = temp == -1 ? null : new Date(temp);
        Cost = (Double) in.readValue(Double.class.getClassLoader());
        temp = in.readLong();
        DateTimeCreated = temp == -1 ? null : new Date(temp);
        temp = in.readLong();
        DateTimeUpdated = temp == -1 ? null : new Date(temp);
        IsSync = (Integer) in.readValue(Integer.class.getClassLoader());
        IsActive = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ServiceID);
        dest.writeValue(ServiceTypeID);
        dest.writeString(VehicleID);
        dest.writeString(ServiceName);
        dest.writeDouble(Odometer);
        // Dates are stored as epoch milliseconds from getTime, with -1 standing for a null Date;
        // for example, a Date of 1000 ms is written as 1000 and read back as new Date(1000).
        dest.writeLong(ServiceDate != null ? ServiceDate.getTime() : -1L);
        dest.writeValue(Cost);
        dest.writeLong(DateTimeCreated != null ? DateTimeCreated.getTime() : -1L);
        dest.writeLong(DateTimeUpdated != null ? DateTimeUpdated.getTime() : -1L);
        dest.writeValue(IsSync);
        dest.writeValue(IsActive);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}
