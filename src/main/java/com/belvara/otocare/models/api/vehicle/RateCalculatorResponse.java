/*
 * Holds the result of a rate calculation: one amount per coverage code, plus admin fee, total and
 * sum insured. It implements Parcelable with the same rule as RateCalculatorRequest, where the
 * write order must exactly match the read order in the Parcel constructor.
 */
package com.belvara.otocare.models.api.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

public class RateCalculatorResponse implements Parcelable {

    /**
     * US+VT+RG
     */
    public Integer RateCalculatorID;
    public double CASCO;
    public double SRCC;
    public double FLD;
    public double ETV;
    public double TRS;
    public double TPLPER;
    public double PADRVR;
    public double PAPASS;
    public double ADMIN;
    public double TOTAL;
    public double SUMINSURED;
    /**
     * 1 = Wajib Autobundling modal and fidusia
     */
    public int AUTOBUNDLING;


    public RateCalculatorResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null RateCalculatorID survives the round
        // trip. A plain writeInt would throw on null when unboxing.
        dest.writeValue(this.RateCalculatorID);
        dest.writeDouble(this.CASCO);
        dest.writeDouble(this.SRCC);
        dest.writeDouble(this.FLD);
        dest.writeDouble(this.ETV);
        dest.writeDouble(this.TRS);
        dest.writeDouble(this.TPLPER);
        dest.writeDouble(this.PADRVR);
        dest.writeDouble(this.PAPASS);
        dest.writeDouble(this.ADMIN);
        dest.writeDouble(this.TOTAL);
        dest.writeDouble(this.SUMINSURED);
        dest.writeInt(this.AUTOBUNDLING);
    }

    protected RateCalculatorResponse(Parcel in) {
        // readValue takes a class loader and returns Object, hence the cast. The reads that follow
        // mirror writeToParcel, ending with AUTOBUNDLING.
        this.RateCalculatorID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.CASCO = in.readDouble();
        this.SRCC = in.readDouble();
        this.FLD = in.readDouble();
        this.ETV = in.readDouble();
        this.TRS = in.readDouble();
        this.TPLPER = in.readDouble();
        this.PADRVR = in.readDouble();
        this.PAPASS = in.readDouble();
        this.ADMIN = in.readDouble();
        this.TOTAL = in.readDouble();
        this.SUMINSURED = in.readDouble();
        this.AUTOBUNDLING = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared after the methods, but Android still finds it by name when unparcelling this class.
     */
    public static final transient Parcelable.Creator<RateCalculatorResponse> CREATOR = new Parcelable.Creator<RateCalculatorResponse>() {
        @Override
        public RateCalculatorResponse createFromParcel(android.os.Parcel in) {
            return new RateCalculatorResponse(in);
        }

        @Override
        public RateCalculatorResponse[] newArray(int size) {
            return new RateCalculatorResponse[size];
        }
    };
}
