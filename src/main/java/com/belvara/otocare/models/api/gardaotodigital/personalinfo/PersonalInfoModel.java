/*
 * Keeps the state of a personal information form so it can be written to a Parcel and rebuilt. The
 * form covers vehicle identifiers, survey place and schedule, the insured person's details and a
 * delivery address. Fields ending in Idx and the address flag are ints, while free text, dates and
 * image file names stay strings. Parceling is positional: writeToParcel emits all 24 fields in
 * declaration order, and the Parcel constructor reads them back in that same order.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalInfoModel implements Parcelable {
    /**
     * No-argument constructor for filling the form in code; strings start null and ints start at 0
     * until set.
     */
    public PersonalInfoModel() {
    }

    public String PlateNo;
    public String ChassisNo;
    public String EngineNo;
    public int VehicleColorIdx;
    public String VehicleColorSTNK;
    public int CityIdx;
    public int LocationIdx;
    public String SurveyAddress;
    public int SurveyZipCodeIdx;
    public String SurveyDate;
    public int SurveyTimeIdx;
    public String InsuredName;
    public String 	DOB;
    public int GenderIdx;
    public String Address;
    public int AddressZipCodeIdx;
    public String Email;
    public String IDNo;
    public String PhoneNo;
    public String KTPImageFile;
    public String STNKImageFile;
    public String DeliveryAddress;
    public int DeliveryPostalCodeIdx;
    /**
     * This flag is an int rather than a boolean, so it goes through writeInt and readInt like the
     * other int fields.
     */
    public int IsSameAddressChecked;


    /**
     * Public, unlike the protected Parcel constructors of the other models shown. It mixes
     * readString and readInt in writeToParcel's exact order, so one mismatch shifts every later
     * field.
     */
    public PersonalInfoModel(Parcel in) {
        PlateNo = in.readString();
        ChassisNo = in.readString();
        EngineNo = in.readString();
        VehicleColorIdx = in.readInt();
        VehicleColorSTNK = in.readString();
        CityIdx = in.readInt();
        LocationIdx = in.readInt();
        SurveyAddress = in.readString();
        SurveyZipCodeIdx = in.readInt();
        SurveyDate = in.readString();
        SurveyTimeIdx = in.readInt();
        InsuredName = in.readString();
        DOB = in.readString();
        GenderIdx = in.readInt();
        Address = in.readString();
        AddressZipCodeIdx = in.readInt();
        Email = in.readString();
        IDNo = in.readString();
        PhoneNo = in.readString();
        KTPImageFile = in.readString();
        STNKImageFile = in.readString();
        DeliveryAddress = in.readString();
        DeliveryPostalCodeIdx = in.readInt();
        IsSameAddressChecked = in.readInt();
    }

    /**
     * Android finds this field by name when it unparcels the model; newArray only allocates and
     * leaves every slot null.
     */
    public static final Creator<PersonalInfoModel> CREATOR = new Creator<PersonalInfoModel>() {
        @Override
        public PersonalInfoModel createFromParcel(Parcel in) {
            return new PersonalInfoModel(in);
        }

        @Override
        public PersonalInfoModel[] newArray(int size) {
            return new PersonalInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string written here comes back as null. Each int field must keep its writeInt
        // position to match the constructor.
        dest.writeString(PlateNo);
        dest.writeString(ChassisNo);
        dest.writeString(EngineNo);
        dest.writeInt(VehicleColorIdx);
        dest.writeString(VehicleColorSTNK);
        dest.writeInt(CityIdx);
        dest.writeInt(LocationIdx);
        dest.writeString(SurveyAddress);
        dest.writeInt(SurveyZipCodeIdx);
        dest.writeString(SurveyDate);
        dest.writeInt(SurveyTimeIdx);
        dest.writeString(InsuredName);
        dest.writeString(DOB);
        dest.writeInt(GenderIdx);
        dest.writeString(Address);
        dest.writeInt(AddressZipCodeIdx);
        dest.writeString(Email);
        dest.writeString(IDNo);
        dest.writeString(PhoneNo);
        dest.writeString(KTPImageFile);
        dest.writeString(STNKImageFile);
        dest.writeString(DeliveryAddress);
        dest.writeInt(DeliveryPostalCodeIdx);
        dest.writeInt(IsSameAddressChecked);
    }
}
