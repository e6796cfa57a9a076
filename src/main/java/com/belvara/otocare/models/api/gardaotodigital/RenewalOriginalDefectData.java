/*
 * Holds one clause record of a policy object, with its endorsement numbers and description, and
 * makes it Parcelable. Three strings and four ints are written and read by position, so both lists
 * must stay in the same order.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import android.os.Parcel;
import android.os.Parcelable;

public class RenewalOriginalDefectData implements Parcelable {
    public String PolicyID;
    public int ObjectNo;
    public int ClauseNo;
    public int EndorsementNo;
    public int OrgEndorsementNo;
    public String ClauseID;
    public String Description;

    public RenewalOriginalDefectData() {
    }

    /**
     * Rebuilds an instance from a Parcel by reading values in exactly the order writeToParcel
     * wrote them. Reordering either side shifts every later value into the wrong field.
     */
    protected RenewalOriginalDefectData(Parcel in) {
        PolicyID = in.readString();
        ObjectNo = in.readInt();
        ClauseNo = in.readInt();
        EndorsementNo = in.readInt();
        OrgEndorsementNo = in.readInt();
        ClauseID = in.readString();
        Description = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final transient Creator<RenewalOriginalDefectData> CREATOR = new Creator<RenewalOriginalDefectData>() {
        @Override
        public RenewalOriginalDefectData createFromParcel(Parcel in) {
            return new RenewalOriginalDefectData(in);
        }

        @Override
        public RenewalOriginalDefectData[] newArray(int size) {
            return new RenewalOriginalDefectData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings round-trip as null, because writeString and readString both handle null.
        dest.writeString(PolicyID);
        dest.writeInt(ObjectNo);
        dest.writeInt(ClauseNo);
        dest.writeInt(EndorsementNo);
        dest.writeInt(OrgEndorsementNo);
        dest.writeString(ClauseID);
        dest.writeString(Description);
    }
}
