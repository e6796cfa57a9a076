/*
 * Holds one SimInformation row and moves it three ways. Gson fills it from JSON, where the image
 * fields arrive under SimImgFile1 and SimImgFile2. getQueryInsertOrReplace turns it into one
 * insert-or-replace statement text for the SimInformation table. writeToParcel and the private
 * Parcel constructor carry it between Android components, and both must handle the fields in one
 * fixed order.
 */
package com.belvara.otocare.models.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.services.BaseXService;
import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SimInformation implements Parcelable {
	@PK
	public String CustomerID;

	@PK
	public String SimInfoID;

	@PK
	public String SimTypeID;
	public String ExpiredDate;

	public Integer IsActive;
	public Date DateTimeCreated;
	public Date DateTimeUpdated;
	public Integer IsSync;


	@SerializedName("SimImgFile1")
	public String PictureFront;

	@SerializedName("SimImgFile2")
	public String PictureBack;


	public SimInformation() {

	}

	/**
	 * Copies only CustomerID, SimTypeID and ExpiredDate. SimInfoID, the flags, both dates and both
	 * pictures stay null in the copy.
	 */
	public SimInformation(SimInformation data) {
		this.CustomerID = data.CustomerID;
		this.SimTypeID = data.SimTypeID;
		this.ExpiredDate = data.ExpiredDate;

	}

	/**
	 * Dates go through DBUtil.parseDate with the activity, and the strings go through
	 * DBUtil.parseString. The Integer flags are printed by %s, so a null flag appears in the text
	 * as the word null.
	 */
	public String getQueryInsertOrReplace(BaseYActivity act) {
		String dateCreatedTime = DBUtil.parseDate(act, DateTimeCreated);
		String dateUpdatedTime = DBUtil.parseDate(act, DateTimeUpdated);

		String query = String.format("insert or replace into SimInformation (CustomerID,SimInfoID,SimTypeID,ExpiredDate,IsActive,DateTimeCreated,DateTimeUpdated,IsSync,PictureFront,PictureBack)values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
			DBUtil.parseString(CustomerID),
			DBUtil.parseString(SimInfoID),
			DBUtil.parseString(SimTypeID),
			DBUtil.parseString(ExpiredDate),
			IsActive,
			dateCreatedTime,
			dateUpdatedTime,
			IsSync,
			DBUtil.parseString(PictureFront),
			DBUtil.parseString(PictureBack)
		);
		return query;
	}

	/**
	 * Builds the same statement as the activity overload, passing the service to DBUtil.parseDate
	 * instead. A change to the column list must be made in both overloads.
	 */
	public String getQueryInsertOrReplace(BaseXService svc) {
		String dateCreatedTime = DBUtil.parseDate(svc, DateTimeCreated);
		String dateUpdatedTime = DBUtil.parseDate(svc, DateTimeUpdated);

		String query = String.format("insert or replace into SimInformation (CustomerID,SimInfoID,SimTypeID,ExpiredDate,IsActive,DateTimeCreated,DateTimeUpdated,IsSync,PictureFront,PictureBack)values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
			DBUtil.parseString(CustomerID),
			DBUtil.parseString(SimInfoID),
			DBUtil.parseString(SimTypeID),
			DBUtil.parseString(ExpiredDate),
			IsActive,
			dateCreatedTime,
			dateUpdatedTime,
			IsSync,
			DBUtil.parseString(PictureFront),
			DBUtil.parseString(PictureBack)
		);
		return query;
	}

	// Reads the fields in the order writeToParcel writes them; -1 marks a missing date.
	private SimInformation(Parcel in) {
		this.CustomerID = in.readString();
		this.SimInfoID = in.readString();
		this.SimTypeID = in.readString();
		this.ExpiredDate = in.readString();

		// Dates travel as epoch milliseconds. For example, a written 1000 is read back as new
		// Date(1000).
		long d = in.readLong();
		DateTimeCreated = d != -1 ? new Date(d) : null;

		d = in.readLong();
		DateTimeUpdated = d != -1 ? new Date(d) : null;

		// readValue pairs with writeValue, which keeps a null Integer as null instead of forcing a
		// number.
		IsSync = (Integer) in.readValue(Integer.class.getClassLoader());
		IsActive = (Integer) in.readValue(Integer.class.getClassLoader());

		PictureFront = in.readString();
		PictureBack = in.readString();

	}

	/**
	 * Nothing special, such as a file descriptor, is written into the parcel.
	 */
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor field for field.
		dest.writeString(this.CustomerID);
		dest.writeString(this.SimInfoID);
		dest.writeString(this.SimTypeID);
		dest.writeString(this.ExpiredDate);

		// A date whose time is exactly -1 ms is written the same way as a missing date, so it is
		// read back as null.
		dest.writeLong(DateTimeCreated != null ? DateTimeCreated.getTime() : -1);
		dest.writeLong(DateTimeUpdated != null ? DateTimeUpdated.getTime()	: -1);

		dest.writeValue(IsSync);
		dest.writeValue(IsActive);

		dest.writeString(PictureFront);
		dest.writeString(PictureBack);
	}

	/**
	 * Android calls createFromParcel to rebuild an instance and newArray to size arrays of this
	 * type.
	 */
	public static final transient Parcelable.Creator<SimInformation> CREATOR = new Parcelable.Creator<SimInformation>() {

		@Override
		public SimInformation createFromParcel(Parcel source) {
			return new SimInformation(source);
		}

		@Override
		public SimInformation[] newArray(int size) {

			return new SimInformation[size];
		}

	};

}
