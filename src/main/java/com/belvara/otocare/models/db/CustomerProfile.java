/*
 * Holds the customer profile, fills it from a SyncCustomerProfile, writes it to the local database
 * as an "insert or replace" statement, and passes it between Android components as a Parcelable.
 * The sync constructor turns date strings into Date objects, and the query builders turn them back
 * into SQL text through DBUtil.parseDate, using either an activity or a service as context.
 * writeToParcel and the Parcel constructor must keep the same field order, because Parcel reads
 * values back purely by position.
 */
package com.belvara.otocare.models.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.services.BaseXService;
import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class CustomerProfile implements Parcelable 
{
	@PK
	public String CustomerID;
	public String DeviceId;
	public String Name;
    public String Email;
    public String PhoneNumber;
    public String Address;
    public Date DateOfBirth;
    public Date SimExpiredDate;
    public Date DateTimeCreated;
    public Date DateTimeUpdated;
    public Integer IsSync;
	public String ProfileImageFile;
	public Integer IsEmailVerified;
	public Integer IsPhoneNumberVerified;
	public Integer Gender;
	public Integer IsActivatedAstraPay;
	/**
	 * Builds sixteen columns, with values in the same order as the column list. Strings pass
	 * through DBUtil.parseString and dates through DBUtil.parseDate with the activity. Integer
	 * flags are formatted with %s, so a null shows up as the literal null.
	 */
	public String getQueryInsertOrReplace(BaseYActivity activity){
    	return
    			String.format(
    					"insert or replace into CustomerProfile (CustomerID,Name,Email,PhoneNumber,Address,DateOfBirth,SimExpiredDate,DateTimeCreated,DateTimeUpdated,IsSync,DeviceId,ProfileImageFile,IsEmailVerified,IsPhoneNumberVerified,Gender,IsActivatedAstraPay)"
    			+"values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
    			DBUtil.parseString(CustomerID),
    			DBUtil.parseString(Name),
    			DBUtil.parseString(Email),
    			DBUtil.parseString(PhoneNumber),
    			DBUtil.parseString(Address),
    			DBUtil.parseDate(activity, DateOfBirth),
    			DBUtil.parseDate(activity, SimExpiredDate),
    			DBUtil.parseDate(activity, DateTimeCreated),
    			DBUtil.parseDate(activity, DateTimeUpdated),
    			IsSync,
    			DBUtil.parseString(DeviceId),
    			DBUtil.parseString(ProfileImageFile),
				IsEmailVerified,
				IsPhoneNumberVerified,
				Gender,
				IsActivatedAstraPay
    	);
	}
	/**
	 * Produces the same statement as the activity overload, column for column; only the context
	 * handed to DBUtil.parseDate differs, so a change to one overload must be made in both.
	 */
	public String getQueryInsertOrReplace(BaseXService service){
		return
				String.format(
						"insert or replace into CustomerProfile (CustomerID,Name,Email,PhoneNumber,Address,DateOfBirth,SimExpiredDate,DateTimeCreated,DateTimeUpdated,IsSync,DeviceId,ProfileImageFile,IsEmailVerified,IsPhoneNumberVerified,Gender,IsActivatedAstraPay)"
								+"values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
						DBUtil.parseString(CustomerID),
						DBUtil.parseString(Name),
						DBUtil.parseString(Email),
						DBUtil.parseString(PhoneNumber),
						DBUtil.parseString(Address),
						DBUtil.parseDate(service, DateOfBirth),
						DBUtil.parseDate(service, SimExpiredDate),
						DBUtil.parseDate(service, DateTimeCreated),
						DBUtil.parseDate(service, DateTimeUpdated),
						IsSync,
						DBUtil.parseString(DeviceId),
						DBUtil.parseString(ProfileImageFile),
						IsEmailVerified,
						IsPhoneNumberVerified,
						Gender,
						IsActivatedAstraPay
				);
	}
	/**
	 * Empty constructor that leaves every field null.
	 */
	public CustomerProfile()
	{
		
	}
	/**
	 * Copies fields from a sync record: IsVerifiedEmail maps to IsEmailVerified, IsVerifiedSMS
	 * maps to IsPhoneNumberVerified, and ImageURL maps to ProfileImageFile. IsSync is not set and
	 * stays null.
	 */
	public CustomerProfile(SyncCustomerProfile syncCustomerProfile)
	{
		this.CustomerID = syncCustomerProfile.CustomerID;
		this.DeviceId = syncCustomerProfile.DeviceId;
		this.Name = syncCustomerProfile.Name;
		this.Email = syncCustomerProfile.Email;
		this.PhoneNumber = syncCustomerProfile.PhoneNumber;
		this.Address = syncCustomerProfile.Address;
		this.IsEmailVerified = syncCustomerProfile.IsVerifiedEmail;
		this.IsPhoneNumberVerified = syncCustomerProfile.IsVerifiedSMS;
		this.Gender = syncCustomerProfile.Gender;
		this.IsActivatedAstraPay = syncCustomerProfile.IsActivatedAstraPay;
		
		// A null or empty date string leaves the date field null; only a non-empty value reaches
		// the parser.
		if(syncCustomerProfile.DateOfBirth != null)
		{
			if(!syncCustomerProfile.DateOfBirth.isEmpty())
			{
				// Birth and SIM expiry dates go through Util.parseDate, while the created and
				// updated stamps below use Util.parseDateTime.
				this.DateOfBirth = Util.parseDate(syncCustomerProfile.DateOfBirth);
			}
		}
		
		if(syncCustomerProfile.SimExpiredDate != null)
		{
			if(!syncCustomerProfile.SimExpiredDate.isEmpty())
			{
				this.SimExpiredDate = Util.parseDate(syncCustomerProfile.SimExpiredDate);
			}
		}
		
		if(syncCustomerProfile.DateTimeCreated != null)
		{
			if(!syncCustomerProfile.DateTimeCreated.isEmpty())
			{
				this.DateTimeCreated = Util.parseDateTime(syncCustomerProfile.DateTimeCreated);
			}
		}
		
		if(syncCustomerProfile.DateTimeUpdated != null)
		{
			if(!syncCustomerProfile.DateTimeUpdated.isEmpty())
			{
				this.DateTimeUpdated = Util.parseDateTime(syncCustomerProfile.DateTimeUpdated);
			}
		}
		this.ProfileImageFile = syncCustomerProfile.ImageURL;
		
	}

	/**
	 * No file descriptors are written, so the contents mask is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here must match the read order in the Parcel constructor, field for
		// field.
		out.writeString(this.CustomerID);
		out.writeString(this.DeviceId);
		out.writeString(this.Name);
		out.writeString(this.Email);
		out.writeString(this.PhoneNumber);
		out.writeString(this.Address);
		// Dates travel as epoch milliseconds with -1 standing for null, so a date of exactly -1 ms
		// is read back as null.
		out.writeLong(this.DateOfBirth != null ? this.DateOfBirth.getTime() : -1);
		out.writeLong(this.SimExpiredDate != null ? this.SimExpiredDate.getTime() : -1);
		out.writeLong(this.DateTimeCreated != null ? this.DateTimeCreated.getTime() : -1);
		out.writeLong(this.DateTimeUpdated != null ? this.DateTimeUpdated.getTime() : -1);
		// writeValue records a type tag and accepts null, which keeps the nullable Integer flags
		// nullable across the parcel.
		out.writeValue(this.IsSync);
		out.writeString(this.ProfileImageFile);
		out.writeValue(this.IsEmailVerified);
		out.writeValue(this.IsPhoneNumberVerified);
		out.writeValue(this.Gender);
		out.writeValue(this.IsActivatedAstraPay);
	}
	
	/**
	 * Required by Parcelable: rebuilds a profile through the Parcel constructor and sizes arrays
	 * for bulk reads.
	 */
	public static final transient Parcelable.Creator<CustomerProfile> CREATOR = new Parcelable.Creator<CustomerProfile>() {
        public CustomerProfile createFromParcel(Parcel in) {
            return new CustomerProfile(in);
        }
 
        public CustomerProfile[] newArray(int size) {
            return new CustomerProfile[size];
        }
    };
 
    // reads the values back in the order writeToParcel wrote them; -1 marks a null date
    protected CustomerProfile(Parcel in) {
    	this.CustomerID = in.readString();
    	this.DeviceId = in.readString();
    	this.Name = in.readString();
    	this.Email = in.readString();
    	this.PhoneNumber = in.readString();
    	this.Address = in.readString();
    	// Each long is compared with the -1 sentinel before a Date is built.
    	long dateOfBirth = in.readLong();
    	this.DateOfBirth = dateOfBirth == -1 ? null : new Date(dateOfBirth);
    	long simExpiredDate = in.readLong();
    	this.SimExpiredDate = simExpiredDate == -1 ? null : new Date(simExpiredDate);
    	long dateTimeCreated = in.readLong();
    	this.DateTimeCreated = dateTimeCreated == -1 ? null : new Date(dateTimeCreated);
    	long dateTimeUpdated = in.readLong();
    	this.DateTimeUpdated = dateTimeUpdated == -1 ? null : new Date(dateTimeUpdated);
    	// readValue returns an Object that is cast back to Integer; a null written by writeValue
    	// comes back as null.
    	this.IsSync = (Integer)in.readValue(Integer.class.getClassLoader());
    	this.ProfileImageFile = in.readString();
    	this.IsEmailVerified = (Integer)in.readValue(Integer.class.getClassLoader());
		this.IsPhoneNumberVerified = (Integer)in.readValue(Integer.class.getClassLoader());
		this.Gender = (Integer)in.readValue(Integer.class.getClassLoader());
		this.IsActivatedAstraPay = (Integer)in.readValue(Integer.class.getClassLoader());
    }
}
