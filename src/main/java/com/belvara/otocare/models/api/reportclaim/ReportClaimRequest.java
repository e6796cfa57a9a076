/*
 * Holds the data for a claim report as public fields with matching getters and setters, and lets
 * Android pass an instance between components through a Parcel. writeToParcel and the Parcel
 * constructor visit the fields in one fixed order and pair each write with the read of the same
 * kind (string, int or list), so the two methods must always be changed together. TPlData holds
 * TplObject entries, which are Parcelable too and are written element by element inside this
 * object's parcel. CREATOR rebuilds an instance by handing the Parcel to the protected
 * constructor.
 */
package com.belvara.otocare.models.api.reportclaim;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReportClaimRequest implements Parcelable {

    /**
     * The string fields take whatever the caller sets, including null; no format or range is
     * checked here, and they are parcelled exactly as stored.
     */
    public String AccidentDate;
    public String AccidentInformation;
    public String AccidentLocation;
    public String ChassisNumber;
    public String DeviceId;
    public String DriverName;
    public String EngineNumber;
    public String InsuredName;
    public String PhoneNumber;
    public String PolicyNumber;
    public String DriverPhoneNumber;
    public String COLID;
    /**
     * Each of the Filename fields has a matching DataFileMasterID field further down; the class
     * keeps them independent and never sets one from the other.
     */
    public String SIMFilename;
    public String STNKFilename;
    public String SignatureFilename;
    /**
     * Null on an instance made with the no-arg constructor, but after unparcelling it is always a
     * fresh ArrayList, possibly empty.
     */
    public List<TplObject> TPlData;
    /**
     * Primitive int, so a new instance holds 0 until set; isInsured below behaves the same way.
     */
    public int AlreadyInBranch;
    public String SurveyLocation;
    public String SurveyDate;
    public String PostalCodeID;
    public String District;
    /**
     * Boxed Integer, unlike the other numeric fields, so it stays null until a caller sets it.
     */
    public Integer ScheduleTimeID;
    public String VehicleID;
    public String InsuranceID;
    public String CustomerID;
    public String SIMDataFileMasterID;
    public String STNKDataFileMasterID;
    public String SignatureDataFileMasterID;
    public String KTPFilename;
    public String KTPDataFileMasterID;
    public String ClaimantName;
    /**
     * The unusual capitalisation is repeated in getCLaimantPhoneNumber and setCLaimantPhoneNumber,
     * so renaming the field means renaming both accessors as well.
     */
    public String CLaimantPhoneNumber;
    public int isInsured;
    public  String ClaimantRelationship;
    public String DriverRelationship;
    public String insuredEmail;
    public String ClaimantAddress;

    /**
     * Each getter returns its field directly and each setter assigns it with no validation, so the
     * public field and its accessors always show the same value.
     */
    public String getAccidentDate() {
        return AccidentDate;
    }

    public String getClaimantRelationship()
    {
        return ClaimantRelationship;
    }

    public void setClaimantRelationship(String claimantRelationship)
    {
        ClaimantRelationship = claimantRelationship;
    }

    public void setAccidentDate(String accidentDate) {
        AccidentDate = accidentDate;
    }

    public String getAccidentInformation() {
        return AccidentInformation;
    }

    public void setAccidentInformation(String accidentInformation) {
        AccidentInformation = accidentInformation;
    }

    public String getAccidentLocation() {
        return AccidentLocation;
    }

    public void setAccidentLocation(String accidentLocation) {
        AccidentLocation = accidentLocation;
    }

    public String getChassisNumber() {
        return ChassisNumber;
    }

    public void setChassisNumber(String chassisNumber) {
        ChassisNumber = chassisNumber;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getEngineNumber() {
        return EngineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        EngineNumber = engineNumber;
    }

    public String getInsuredName() {
        return InsuredName;
    }

    public void setInsuredName(String insuredName) {
        InsuredName = insuredName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPolicyNumber() {
        return PolicyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        PolicyNumber = policyNumber;
    }

    public String getDriverPhoneNumber() {
        return DriverPhoneNumber;
    }

    public void setDriverPhoneNumber(String driverPhoneNumber) {
        DriverPhoneNumber = driverPhoneNumber;
    }

    public String getCOLID() {
        return COLID;
    }

    public void setCOLID(String COLID) {
        this.COLID = COLID;
    }

    public String getSIMFilename() {
        return SIMFilename;
    }

    public void setSIMFilename(String SIMFilename) {
        this.SIMFilename = SIMFilename;
    }

    public String getSTNKFilename() {
        return STNKFilename;
    }

    public String getSIMDataFileMasterID() {
        return SIMDataFileMasterID;
    }

    public void setSIMDataFileMasterID(String SIMDataFileMasterID) {
        this.SIMDataFileMasterID = SIMDataFileMasterID;
    }

    public String getSTNKDataFileMasterID() {
        return STNKDataFileMasterID;
    }

    public void setSTNKDataFileMasterID(String STNKDataFileMasterID) {
        this.STNKDataFileMasterID = STNKDataFileMasterID;
    }

    public String getSignatureDataFileMasterID() {
        return SignatureDataFileMasterID;
    }

    public void setSignatureDataFileMasterID(String signatureDataFileMasterID) {
        SignatureDataFileMasterID = signatureDataFileMasterID;
    }

    public void setSTNKFilename(String STNKFilename) {
        this.STNKFilename = STNKFilename;
    }

    public String getSignatureFilename() {
        return SignatureFilename;
    }

    public void setSignatureFilename(String signatureFilename) {
        SignatureFilename = signatureFilename;
    }

    public List<TplObject> getTPlData() {
        return TPlData;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes the caller makes to
     * that list are visible here and are parcelled.
     */
    public void setTPlData(List<TplObject> TPlData) {
        this.TPlData = TPlData;
    }

    public int getAlreadyInBranch() {
        return AlreadyInBranch;
    }

    public void setAlreadyInBranch(int alreadyInBranch) {
        AlreadyInBranch = alreadyInBranch;
    }

    public String getSurveyLocation() {
        return SurveyLocation;
    }

    public void setSurveyLocation(String surveyLocation) {
        SurveyLocation = surveyLocation;
    }

    public String getSurveyDate() {
        return SurveyDate;
    }

    public void setSurveyDate(String surveyDate) {
        SurveyDate = surveyDate;
    }

    public String getPostalCodeID() {
        return PostalCodeID;
    }

    public void setPostalCodeID(String postalCodeID) {
        PostalCodeID = postalCodeID;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    /**
     * Returns null on a new instance until setScheduleTimeID is called, so a caller unboxing the
     * result into an int needs a null check first.
     */
    public Integer getScheduleTimeID() {
        return ScheduleTimeID;
    }

    public void setScheduleTimeID(Integer scheduleTimeID) {
        ScheduleTimeID = scheduleTimeID;
    }

    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    public String getInsuranceID() {
        return InsuranceID;
    }

    public void setInsuranceID(String insuranceID) {
        InsuranceID = insuranceID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getKTPFilename() {
        return KTPFilename;
    }

    public void setKTPFilename(String KTPFilename) {
        this.KTPFilename = KTPFilename;
    }

    public String getKTPDataFileMasterID() {
        return KTPDataFileMasterID;
    }

    public void setKTPDataFileMasterID(String KTPDataFileMasterID) {
        this.KTPDataFileMasterID = KTPDataFileMasterID;
    }


    public String getClaimantName() {
        return ClaimantName;
    }

    public void setClaimantName(String claimantName) {
        ClaimantName = claimantName;
    }

    public String getCLaimantPhoneNumber() {
        return CLaimantPhoneNumber;
    }

    public void setCLaimantPhoneNumber(String CLaimantPhoneNumber) {
        this.CLaimantPhoneNumber = CLaimantPhoneNumber;
    }

    /**
     * Returns the raw int flag; nothing here turns it into a boolean or limits it to particular
     * values.
     */
    public int getIsInsured() {
        return isInsured;
    }

    public void setIsInsured(int isInsured) {
        this.isInsured = isInsured;
    }

    public String getDriverRelationship() {
        return DriverRelationship;
    }

    public void setDriverRelationship(String driverRelationship) {
        DriverRelationship = driverRelationship;
    }

    public String getInsuredEmail() {
        return insuredEmail;
    }

    public void setInsuredEmail(String insuredEmail) {
        this.insuredEmail = insuredEmail;
    }

    public String getClaimantAddress() {
        return ClaimantAddress;
    }

    public void setClaimantAddress(String claimantAddress) {
        ClaimantAddress = claimantAddress;
    }

    /**
     * The write order here is the contract the Parcel constructor reads back. For example, 15
     * strings (AccidentDate through SignatureFilename) come first, then the TPlData list, then
     * AlreadyInBranch as an int. If two fields were swapped here but not there, their values would
     * come back swapped with no error. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.AccidentDate);
        dest.writeString(this.AccidentInformation);
        dest.writeString(this.AccidentLocation);
        dest.writeString(this.ChassisNumber);
        dest.writeString(this.DeviceId);
        dest.writeString(this.DriverName);
        dest.writeString(this.EngineNumber);
        dest.writeString(this.InsuredName);
        dest.writeString(this.PhoneNumber);
        dest.writeString(this.PolicyNumber);
        dest.writeString(this.DriverPhoneNumber);
        dest.writeString(this.COLID);
        dest.writeString(this.SIMFilename);
        dest.writeString(this.STNKFilename);
        dest.writeString(this.SignatureFilename);
        // writeList writes the element count and then each element together with its type, so
        // every TplObject is written through its own writeToParcel.
        dest.writeList(this.TPlData);
        dest.writeInt(this.AlreadyInBranch);
        dest.writeString(this.SurveyLocation);
        dest.writeString(this.SurveyDate);
        dest.writeString(this.PostalCodeID);
        dest.writeString(this.District);
        // Unboxes the Integer and writes it as a plain int, so the value read back is always a
        // non-null Integer.
        dest.writeInt(this.ScheduleTimeID);
        dest.writeString(this.VehicleID);
        dest.writeString(this.InsuranceID);
        dest.writeString(this.CustomerID);
        dest.writeString(this.SIMDataFileMasterID);
        dest.writeString(this.STNKDataFileMasterID);
        dest.writeString(this.SignatureDataFileMasterID);
        dest.writeString(this.KTPFilename);
        dest.writeString(this.KTPDataFileMasterID);
        dest.writeString(this.ClaimantName);
        dest.writeString(this.CLaimantPhoneNumber);
        // isInsured sits between the claimant phone number and the relationship strings; the
        // constructor must read it at the same position.
        dest.writeInt(this.isInsured);
        dest.writeString(this.ClaimantRelationship);
        dest.writeString(this.DriverRelationship);
        dest.writeString(this.insuredEmail);
        dest.writeString(this.ClaimantAddress);
    }

    /**
     * Leaves every reference field null and both int fields 0, so callers building a request set
     * only the fields they need.
     */
    public ReportClaimRequest() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. For example, a request
     * written with AlreadyInBranch 1, ScheduleTimeID 5 and two TplObject entries comes back with
     * 1, 5 and a two-element ArrayList.
     */
    protected ReportClaimRequest(Parcel in) {
        this.AccidentDate = in.readString();
        this.AccidentInformation = in.readString();
        this.AccidentLocation = in.readString();
        this.ChassisNumber = in.readString();
        this.DeviceId = in.readString();
        this.DriverName = in.readString();
        this.EngineNumber = in.readString();
        this.InsuredName = in.readString();
        this.PhoneNumber = in.readString();
        this.PolicyNumber = in.readString();
        this.DriverPhoneNumber = in.readString();
        this.COLID = in.readString();
        this.SIMFilename = in.readString();
        this.STNKFilename = in.readString();
        this.SignatureFilename = in.readString();
        // readList appends into the list it is given, so a new list has to exist before the call.
        this.TPlData = new ArrayList<TplObject>();
        // The TplObject class loader lets the parcel find the element class and its CREATOR when
        // it rebuilds each entry.
        in.readList(this.TPlData, TplObject.class.getClassLoader());
        this.AlreadyInBranch = in.readInt();
        this.SurveyLocation = in.readString();
        this.SurveyDate = in.readString();
        this.PostalCodeID = in.readString();
        this.District = in.readString();
        // The int read here is autoboxed into the Integer field.
        this.ScheduleTimeID = in.readInt();
        this.VehicleID = in.readString();
        this.InsuranceID = in.readString();
        this.CustomerID = in.readString();
        this.SIMDataFileMasterID = in.readString();
        this.STNKDataFileMasterID = in.readString();
        this.SignatureDataFileMasterID = in.readString();
        this.KTPFilename = in.readString();
        this.KTPDataFileMasterID = in.readString();
        this.ClaimantName = in.readString();
        this.CLaimantPhoneNumber = in.readString();
        this.isInsured = in.readInt();
        this.ClaimantRelationship = in.readString();
        this.DriverRelationship = in.readString();
        this.insuredEmail = in.readString();
        this.ClaimantAddress = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field named CREATOR by reflection when it unparcels the
     * object, so the field's name and its static modifier must stay as they are.
     */
    public static final transient Creator<ReportClaimRequest> CREATOR = new Creator<ReportClaimRequest>() {
        @Override
        public ReportClaimRequest createFromParcel(Parcel source) {
            return new ReportClaimRequest(source);
        }

        @Override
        public ReportClaimRequest[] newArray(int size) {
            return new ReportClaimRequest[size];
        }
    };
}
