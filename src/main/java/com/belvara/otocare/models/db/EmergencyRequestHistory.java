/*
 * Carries one emergency request, with officer details, officer and pickup coordinates, a rating
 * and sync state, and makes it Parcelable so it can pass between Android components. writeToParcel
 * and the Parcel constructor handle the sixteen fields in one fixed order, which the reads depend
 * on.
 */
package com.belvara.otocare.models.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvara.xoom.annotations.PK;

public class EmergencyRequestHistory  implements Parcelable {
    @PK
    public String RequestID;
    public int RequestStatus;
    public int IsCanceled;
    public String OfficerName;
    public String OfficerPictureUrl;
    /**
     * Coordinates are boxed Double, so they can hold null, unlike the int status fields.
     */
    public Double LastOfficerLat;
    public Double LastOfficerLong;
    public Double PickupLat;
    public Double PickupLong;
    public Integer ServiceRating;
    public String ServiceRatingComment;
    public int IsSync;
    public String OfficerAssigned;
    public String ChassisOrGoxcNumber;
    public String DateTimeCreated;
    public String DateTimeUpdated;

    /**
     * The no-argument constructor leaves the coordinates, rating and strings null and the int
     * fields at 0.
     */
    public EmergencyRequestHistory() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.RequestID);
        // Primitive int fields use writeInt; the nullable Double and Integer fields further down
        // use writeValue, so null survives the round trip.
        parcel.writeInt(this.RequestStatus);
        parcel.writeInt(this.IsCanceled);
        parcel.writeString(this.OfficerName);
        parcel.writeString(this.OfficerPictureUrl);
        parcel.writeValue(this.LastOfficerLat);
        parcel.writeValue(this.LastOfficerLong);
        parcel.writeValue(this.PickupLat);
        parcel.writeValue(this.PickupLong);
        parcel.writeValue(this.ServiceRating);
        parcel.writeString(this.ServiceRatingComment);
        parcel.writeInt(this.IsSync);
        parcel.writeString(this.OfficerAssigned);
        parcel.writeString(this.ChassisOrGoxcNumber);
        parcel.writeString(this.DateTimeCreated);
        parcel.writeString(this.DateTimeUpdated);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so any field added or moved there
     * must change here too.
     */
    protected EmergencyRequestHistory(Parcel parcel) {
        this.RequestID = parcel.readString();
        this.RequestStatus = parcel.readInt();
        this.IsCanceled = parcel.readInt();
        this.OfficerName = parcel.readString();
        this.OfficerPictureUrl = parcel.readString();
        this.LastOfficerLat = (Double) parcel.readValue(Double.class.getClassLoader());
        this.LastOfficerLong = (Double) parcel.readValue(Double.class.getClassLoader());
        this.PickupLat = (Double) parcel.readValue(Double.class.getClassLoader());
        this.PickupLong = (Double) parcel.readValue(Double.class.getClassLoader());
        this.ServiceRating = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.ServiceRatingComment = parcel.readString();
        this.IsSync = parcel.readInt();
        this.OfficerAssigned = parcel.readString();
        this.ChassisOrGoxcNumber = parcel.readString();
        this.DateTimeCreated = parcel.readString();
        this.DateTimeUpdated = parcel.readString();
    }

    /**
     * Required by Parcelable: rebuilds an instance through the Parcel constructor and allocates
     * arrays of the requested size.
     */
    public static final Parcelable.Creator<EmergencyRequestHistory> CREATOR = new Parcelable.Creator<EmergencyRequestHistory>() {
        @Override
        public EmergencyRequestHistory createFromParcel(Parcel source) {
            return new EmergencyRequestHistory(source);
        }

        @Override
        public EmergencyRequestHistory[] newArray(int size) {
            return new EmergencyRequestHistory[size];
        }
    };
}
