/*
 * Collects the inputs of a premium rate calculation and passes them between Android components as
 * a Parcelable. The inputs are the transaction GUID, protection type, vehicle identity, usage,
 * area, sum insured, optional-cover choices, registration details and coupon code. writeToParcel
 * and the Parcel constructor walk the fields in the same order, which is declaration order, so the
 * two must be edited together whenever a field changes.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import android.os.Parcel;
import android.os.Parcelable;

public class RateCalculationRequest implements Parcelable
{
	public String transactionGuid;
	public String protectionType;
	public String brand;
	public String year;
	public String type;
	public String series;
	public String usage;
	public String usageText;
	public String area;
	/**
	 * Numeric amounts and counts such as totalSumInsured, paPassangerQuantity and paPassangerPrice
	 * are held as strings, so they keep whatever text they are given, including null.
	 */
	public String totalSumInsured;
	/**
	 * Several checked booleans sit beside a string amount, such as thirdPartyChecked beside
	 * thirdPartyResponsibility. Nothing here clears the string when the boolean is false, so both
	 * are parcelled as set.
	 */
	public boolean thirdPartyChecked;
	public String thirdPartyResponsibility;
	public boolean includeDisasterChecked;
	public boolean terorismSabotageChecked;
	public boolean paDriverChecked;
	public String paDriver;
	public boolean paPassangerChecked;
	public String paPassangerQuantity;
	public String paPassangerPrice;
	public String vehicleChasisNumber;
	public String vehicleEngineNumber;
	public String policeNumber;
	public String vehicleColorCode;
	public String vehicleRegistrationColor;
	public String promotionCouponCode;
	/**
	 * These two indicators are ints, not booleans, and go through writeInt, so any value, not just
	 * 0 or 1, survives the round trip.
	 */
	public int originalDefectF;
	public int additionalAccessoriesF;

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.transactionGuid);
		dest.writeString(this.protectionType);
		dest.writeString(this.brand);
		dest.writeString(this.year);
		dest.writeString(this.type);
		dest.writeString(this.series);
		dest.writeString(this.usage);
		dest.writeString(this.usageText);
		dest.writeString(this.area);
		dest.writeString(this.totalSumInsured);
		// Each boolean is written as a single byte, 1 or 0, between the strings, so the reader
		// must take each byte at exactly the same point.
		dest.writeByte((byte) (this.thirdPartyChecked ? 1 : 0));
		dest.writeString(this.thirdPartyResponsibility);
		dest.writeByte((byte) (this.includeDisasterChecked ? 1 : 0));
		dest.writeByte((byte) (this.terorismSabotageChecked ? 1 : 0));
		dest.writeByte((byte) (this.paDriverChecked ? 1 : 0));
		dest.writeString(this.paDriver);
		dest.writeByte((byte) (this.paPassangerChecked ? 1 : 0));
		dest.writeString(this.paPassangerQuantity);
		dest.writeString(this.paPassangerPrice);
		dest.writeString(this.vehicleChasisNumber);
		dest.writeString(this.vehicleEngineNumber);
		dest.writeString(this.policeNumber);
		dest.writeString(this.vehicleColorCode);
		dest.writeString(this.vehicleRegistrationColor);
		dest.writeString(this.promotionCouponCode);
		dest.writeInt(this.originalDefectF);
		dest.writeInt(this.additionalAccessoriesF);
	}

	public RateCalculationRequest() {
	}

	/**
	 * Reads in the exact write order. Reading thirdPartyResponsibility before the
	 * thirdPartyChecked byte, for example, would misread it and every value after it.
	 */
	protected RateCalculationRequest(Parcel in) {
		this.transactionGuid = in.readString();
		this.protectionType = in.readString();
		this.brand = in.readString();
		this.year = in.readString();
		this.type = in.readString();
		this.series = in.readString();
		this.usage = in.readString();
		this.usageText = in.readString();
		this.area = in.readString();
		this.totalSumInsured = in.readString();
		this.thirdPartyChecked = in.readByte() != 0;
		this.thirdPartyResponsibility = in.readString();
		this.includeDisasterChecked = in.readByte() != 0;
		this.terorismSabotageChecked = in.readByte() != 0;
		this.paDriverChecked = in.readByte() != 0;
		this.paDriver = in.readString();
		this.paPassangerChecked = in.readByte() != 0;
		this.paPassangerQuantity = in.readString();
		this.paPassangerPrice = in.readString();
		this.vehicleChasisNumber = in.readString();
		this.vehicleEngineNumber = in.readString();
		this.policeNumber = in.readString();
		this.vehicleColorCode = in.readString();
		this.vehicleRegistrationColor = in.readString();
		this.promotionCouponCode = in.readString();
		this.originalDefectF = in.readInt();
		this.additionalAccessoriesF = in.readInt();
	}

	/**
	 * Android looks up this unparceling entry point by name, and it delegates to the protected
	 * Parcel constructor.
	 */
	public static final transient Parcelable.Creator<RateCalculationRequest> CREATOR = new Parcelable.Creator<RateCalculationRequest>() {
		@Override
		public RateCalculationRequest createFromParcel(Parcel source) {
			return new RateCalculationRequest(source);
		}

		@Override
		public RateCalculationRequest[] newArray(int size) {
			return new RateCalculationRequest[size];
		}
	};
}
