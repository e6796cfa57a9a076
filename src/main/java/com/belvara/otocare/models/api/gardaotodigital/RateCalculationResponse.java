/*
 * Holds the result of a premium rate calculation and ferries it between Android components as a
 * Parcelable. The result covers status and session flags, accessory and original-defect details,
 * discounts, rates and premiums for each cover, display amounts and vehicle data. Two nested
 * Parcelables, RenewalOriginalDefectData and AdditionalAccessoriesDescription, travel inside the
 * same parcel through writeParcelable and readParcelable. writeToParcel emits the fields sorted by
 * name with capitalized names first, not in declaration order, and the Parcel constructor reads
 * them in that identical sequence. Keeping those two lists aligned is the rule this class depends
 * on.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import android.os.Parcel;
import android.os.Parcelable;

public class RateCalculationResponse implements Parcelable
{
	/**
	 * Status, message and SessionTimeOutF repeat the outer fields of
	 * GardaOtoDigitalGenericResponse and PromoCodeResponse.
	 */
	public boolean status;
	public String message;
	public boolean SessionTimeOutF;
	public float AccessoriesPremium;
	public float AccessoriesRate;
	public float AccessoriesTSI;
	/**
	 * These indicators are ints, while the is-prefixed flags further down are booleans. Each kind
	 * is parcelled in its own form: ints as writeInt, booleans as one byte.
	 */
	public int AdditionalAccessoriesF;
	public int IsAccessories;
	public int IsRenewalF;
	public int IsSkipSurvey;
	/**
	 * Either nested object may be null: writeParcelable records a null marker, and readParcelable
	 * then returns null.
	 */
	public RenewalOriginalDefectData originalDefectDescription;
	public AdditionalAccessoriesDescription additionalAccessoriesDescription;
	public float ncbPercentage;
	public float ncbDiscountValue;
	public float policyDiscountPct;
	public float policyDiscountValue;
	public String usage;
	public String protectionType;
	public String vehicleYear;
	public String vehicleDescription;
	public String policeNumber;
	public String vehicleColorCode;
	public String vehicleRegistrationColor;
	public String vehicleChasisNumber;
	public String vehicleEngineNumber;
	/**
	 * Stored as a string, just as in RateCalculationRequest.
	 */
	public String totalSumInsured;
	/**
	 * Rates are floats, while premium amounts such as premiDasar and totalAllPremi are strings, so
	 * any arithmetic on premiums needs parsing first.
	 */
	public float basicRate;
	public float autoApplyRate;
	public float fldRate;
	public float etvRate;
	public float srccRate;
	public float trsRate;
	public float loadingRate;
	public float paDriverRate;
	public float tjhRate;
	public float paPassRate;
	public float pureBasicRate;
	public String premiDasar;
	public String premiAutoApply;
	public String premiLoading;
	public String premiPADriver;
	public String premiTJH;
	public String premiPerluasanTRS;
	public String premiPAPassanger;
	public String totalPremiDasarPerluasan;
	public String totalPremiDasarLoading;
	public String tjhValue;
	public String totalAllPremi;
	public String totalPremiPerluasan;
	public boolean isCheckSrcc;
	public boolean isTrs;
	public boolean isPAPass;
	public boolean isTjh;
	public boolean isPADvr;
	public boolean isAutoApply;
	public String admValue;
	public String discountValueText;
	public String paPassangerValue;
	public String paDriverValue;
	public String paPassangerPrice;
	/**
	 * An int here, whereas the request sends the passenger quantity as a string.
	 */
	public int paPassangerQuantityValue;
	public String ownRiskValue;
	public String transactionGuid;
	public int OriginalDefectF;

	@Override
	public int describeContents() { return 0; }

	/**
	 * If one line here moves without the matching line in the Parcel constructor, every later read
	 * is corrupted. For example, swapping basicRate and autoApplyRate here alone would load each
	 * value into the other on the receiving side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.AccessoriesPremium);
		dest.writeFloat(this.AccessoriesRate);
		dest.writeFloat(this.AccessoriesTSI);
		dest.writeInt(this.AdditionalAccessoriesF);
		dest.writeInt(this.IsAccessories);
		dest.writeInt(this.IsRenewalF);
		dest.writeInt(this.IsSkipSurvey);
		dest.writeInt(this.OriginalDefectF);
		dest.writeByte((byte) (this.SessionTimeOutF ? 1 : 0));
		// Passing flags on gives the nested object the same write flags as this one.
		dest.writeParcelable(this.additionalAccessoriesDescription, flags);
		dest.writeString(this.admValue);
		dest.writeFloat(this.autoApplyRate);
		dest.writeFloat(this.basicRate);
		dest.writeString(this.discountValueText);
		dest.writeFloat(this.etvRate);
		dest.writeFloat(this.fldRate);
		dest.writeByte((byte) (this.isAutoApply ? 1 : 0));
		dest.writeByte((byte) (this.isCheckSrcc ? 1 : 0));
		dest.writeByte((byte) (this.isPADvr ? 1 : 0));
		dest.writeByte((byte) (this.isPAPass ? 1 : 0));
		dest.writeByte((byte) (this.isTjh ? 1 : 0));
		dest.writeByte((byte) (this.isTrs ? 1 : 0));
		dest.writeFloat(this.loadingRate);
		dest.writeString(this.message);
		dest.writeFloat(this.ncbDiscountValue);
		dest.writeFloat(this.ncbPercentage);
		dest.writeParcelable(this.originalDefectDescription, flags);
		dest.writeString(this.ownRiskValue);
		dest.writeFloat(this.paDriverRate);
		dest.writeString(this.paDriverValue);
		dest.writeFloat(this.paPassRate);
		dest.writeString(this.paPassangerPrice);
		dest.writeInt(this.paPassangerQuantityValue);
		dest.writeString(this.paPassangerValue);
		dest.writeString(this.policeNumber);
		dest.writeFloat(this.policyDiscountPct);
		dest.writeFloat(this.policyDiscountValue);
		dest.writeString(this.premiAutoApply);
		dest.writeString(this.premiDasar);
		dest.writeString(this.premiLoading);
		dest.writeString(this.premiPADriver);
		dest.writeString(this.premiPAPassanger);
		dest.writeString(this.premiPerluasanTRS);
		dest.writeString(this.premiTJH);
		dest.writeString(this.protectionType);
		dest.writeFloat(this.pureBasicRate);
		dest.writeFloat(this.srccRate);
		dest.writeByte((byte) (this.status ? 1 : 0));
		dest.writeFloat(this.tjhRate);
		dest.writeString(this.tjhValue);
		dest.writeString(this.totalAllPremi);
		dest.writeString(this.totalPremiDasarLoading);
		dest.writeString(this.totalPremiDasarPerluasan);
		dest.writeString(this.totalPremiPerluasan);
		dest.writeString(this.totalSumInsured);
		dest.writeString(this.transactionGuid);
		dest.writeFloat(this.trsRate);
		dest.writeString(this.usage);
		dest.writeString(this.vehicleChasisNumber);
		dest.writeString(this.vehicleColorCode);
		dest.writeString(this.vehicleDescription);
		dest.writeString(this.vehicleEngineNumber);
		dest.writeString(this.vehicleRegistrationColor);
		dest.writeString(this.vehicleYear);
	}

	public RateCalculationResponse() {
	}

	/**
	 * Mirrors writeToParcel line for line. A mismatch need not throw at once, but it yields wrong
	 * values or a failure further on.
	 */
	protected RateCalculationResponse(Parcel in) {
		this.AccessoriesPremium = in.readFloat();
		this.AccessoriesRate = in.readFloat();
		this.AccessoriesTSI = in.readFloat();
		this.AdditionalAccessoriesF = in.readInt();
		this.IsAccessories = in.readInt();
		this.IsRenewalF = in.readInt();
		this.IsSkipSurvey = in.readInt();
		this.OriginalDefectF = in.readInt();
		this.SessionTimeOutF = in.readByte() != 0;
		// Passes the class loader of each nested type so that readParcelable can find that type's
		// CREATOR when rebuilding it.
		this.additionalAccessoriesDescription = in.readParcelable(AdditionalAccessoriesDescription.class.getClassLoader());
		this.admValue = in.readString();
		this.autoApplyRate = in.readFloat();
		this.basicRate = in.readFloat();
		this.discountValueText = in.readString();
		this.etvRate = in.readFloat();
		this.fldRate = in.readFloat();
		this.isAutoApply = in.readByte() != 0;
		this.isCheckSrcc = in.readByte() != 0;
		this.isPADvr = in.readByte() != 0;
		this.isPAPass = in.readByte() != 0;
		this.isTjh = in.readByte() != 0;
		this.isTrs = in.readByte() != 0;
		this.loadingRate = in.readFloat();
		this.message = in.readString();
		this.ncbDiscountValue = in.readFloat();
		this.ncbPercentage = in.readFloat();
		this.originalDefectDescription = in.readParcelable(RenewalOriginalDefectData.class.getClassLoader());
		this.ownRiskValue = in.readString();
		this.paDriverRate = in.readFloat();
		this.paDriverValue = in.readString();
		this.paPassRate = in.readFloat();
		this.paPassangerPrice = in.readString();
		this.paPassangerQuantityValue = in.readInt();
		this.paPassangerValue = in.readString();
		this.policeNumber = in.readString();
		this.policyDiscountPct = in.readFloat();
		this.policyDiscountValue = in.readFloat();
		this.premiAutoApply = in.readString();
		this.premiDasar = in.readString();
		this.premiLoading = in.readString();
		this.premiPADriver = in.readString();
		this.premiPAPassanger = in.readString();
		this.premiPerluasanTRS = in.readString();
		this.premiTJH = in.readString();
		this.protectionType = in.readString();
		this.pureBasicRate = in.readFloat();
		this.srccRate = in.readFloat();
		// Status is read late in the sequence, after srccRate, because that is where writeToParcel
		// puts it.
		this.status = in.readByte() != 0;
		this.tjhRate = in.readFloat();
		this.tjhValue = in.readString();
		this.totalAllPremi = in.readString();
		this.totalPremiDasarLoading = in.readString();
		this.totalPremiDasarPerluasan = in.readString();
		this.totalPremiPerluasan = in.readString();
		this.totalSumInsured = in.readString();
		this.transactionGuid = in.readString();
		this.trsRate = in.readFloat();
		this.usage = in.readString();
		this.vehicleChasisNumber = in.readString();
		this.vehicleColorCode = in.readString();
		this.vehicleDescription = in.readString();
		this.vehicleEngineNumber = in.readString();
		this.vehicleRegistrationColor = in.readString();
		this.vehicleYear = in.readString();
	}

	/**
	 * Android resolves this static field by name to rebuild instances and arrays, and
	 * createFromParcel hands the parcel to the protected constructor.
	 */
	public static final transient Parcelable.Creator<RateCalculationResponse> CREATOR = new Parcelable.Creator<RateCalculationResponse>() {
		@Override
		public RateCalculationResponse createFromParcel(Parcel source) {
			return new RateCalculationResponse(source);
		}

		@Override
		public RateCalculationResponse[] newArray(int size) {
			return new RateCalculationResponse[size];
		}
	};
}
