/*
 * Holds one accessories line item for a policy and carries it between Android components as a
 * Parcelable. writeToParcel flattens the fields in declaration order, and the Parcel constructor
 * reads them back in that same order. CREATOR is the hook Android uses to call that constructor
 * and to allocate arrays. Adding, removing or reordering a field means changing both methods
 * together, or every value after the change is read from the wrong position.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import android.os.Parcel;
import android.os.Parcelable;

public class AdditionalAccessoriesDescription implements Parcelable
{

	public String PolicyID;
	public int ObjectNo;
	public int InterestNo;
	public int IntItemNo;
	public int EndorsementNo;
	public int OrgEndorsementNo;
	public float OriginalSI;
	public String InsuranceType;
	public String IntItemCode;
	public String ItemName;
	public String Description;
	public int Capacity;
	public float SumInsured;
	public float DedAmount;
	public int MFGYear;
	public float ColumnA;
	public float ColumnB;
	public float ColumnC;
	public float ColumnD;
	public float ColumnE;
	public String Date1;
	public String Date2;
	public String Birthdate;
	public boolean Flag1;
	public boolean Flag2;


	/**
	 * Returns 0 because no field is a file descriptor, so the parcel needs no special-content
	 * flag.
	 */
	@Override
	public int describeContents() { return 0; }

	/**
	 * Strings keep null through writeString and readString, but ints and floats have no null form,
	 * so an unset number travels as 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.PolicyID);
		dest.writeInt(this.ObjectNo);
		dest.writeInt(this.InterestNo);
		dest.writeInt(this.IntItemNo);
		dest.writeInt(this.EndorsementNo);
		dest.writeInt(this.OrgEndorsementNo);
		dest.writeFloat(this.OriginalSI);
		dest.writeString(this.InsuranceType);
		dest.writeString(this.IntItemCode);
		dest.writeString(this.ItemName);
		dest.writeString(this.Description);
		dest.writeInt(this.Capacity);
		dest.writeFloat(this.SumInsured);
		dest.writeFloat(this.DedAmount);
		dest.writeInt(this.MFGYear);
		dest.writeFloat(this.ColumnA);
		dest.writeFloat(this.ColumnB);
		dest.writeFloat(this.ColumnC);
		dest.writeFloat(this.ColumnD);
		dest.writeFloat(this.ColumnE);
		dest.writeString(this.Date1);
		dest.writeString(this.Date2);
		dest.writeString(this.Birthdate);
		// Each boolean goes out as one byte, 1 for true and 0 for false, and the reader treats any
		// nonzero byte as true.
		dest.writeByte((byte) (this.Flag1 ? 1 : 0));
		dest.writeByte((byte) (this.Flag2 ? 1 : 0));
	}

	/**
	 * Builds an empty instance to be filled field by field: numbers start at 0, flags at false and
	 * strings at null.
	 */
	public AdditionalAccessoriesDescription() {
	}

	/**
	 * Must read values in exactly the order writeToParcel wrote them. For example, swapping the
	 * ColumnA and ColumnB reads would silently give each field the other's value rather than fail.
	 */
	protected AdditionalAccessoriesDescription(Parcel in) {
		this.PolicyID = in.readString();
		this.ObjectNo = in.readInt();
		this.InterestNo = in.readInt();
		this.IntItemNo = in.readInt();
		this.EndorsementNo = in.readInt();
		this.OrgEndorsementNo = in.readInt();
		this.OriginalSI = in.readFloat();
		this.InsuranceType = in.readString();
		this.IntItemCode = in.readString();
		this.ItemName = in.readString();
		this.Description = in.readString();
		this.Capacity = in.readInt();
		this.SumInsured = in.readFloat();
		this.DedAmount = in.readFloat();
		this.MFGYear = in.readInt();
		this.ColumnA = in.readFloat();
		this.ColumnB = in.readFloat();
		this.ColumnC = in.readFloat();
		this.ColumnD = in.readFloat();
		this.ColumnE = in.readFloat();
		this.Date1 = in.readString();
		this.Date2 = in.readString();
		this.Birthdate = in.readString();
		this.Flag1 = in.readByte() != 0;
		this.Flag2 = in.readByte() != 0;
	}

	/**
	 * Android finds this by its exact public static name when unparceling. createFromParcel hands
	 * the parcel to the protected constructor, and newArray only allocates an array of nulls.
	 */
	public static final transient Parcelable.Creator<AdditionalAccessoriesDescription> CREATOR = new Parcelable.Creator<AdditionalAccessoriesDescription>() {
		@Override
		public AdditionalAccessoriesDescription createFromParcel(Parcel source) {
			return new AdditionalAccessoriesDescription(source);
		}

		@Override
		public AdditionalAccessoriesDescription[] newArray(int size) {
			return new AdditionalAccessoriesDescription[size];
		}
	};
}
