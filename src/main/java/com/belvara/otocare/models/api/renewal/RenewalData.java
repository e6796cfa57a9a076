/*
 * Flat record of one renewal quotation: rates and premium amounts, coverage switches, vehicle
 * details, survey schedule, customer contact and delivery data, product codes, and accessory and
 * defect descriptions. Every field is a String, including numbers, dates and flags, so callers
 * must convert and validate values themselves. Each @SerializedName maps a capitalised JSON key to
 * its camel-case field, and keys absent from the JSON leave their fields null.
 */
package com.belvara.otocare.models.api.renewal;

import com.google.gson.annotations.SerializedName;

public class RenewalData {
    /**
     * The rate fields from here to NCBPct hold numeric values as text, so parse them before doing
     * arithmetic and expect null for missing keys.
     */
    @SerializedName("BaseRate")
    public String baseRate;
    @SerializedName("FldRate")
    public String fldRate;
    @SerializedName("SrccRate")
    public String srccRate;
    @SerializedName("OwnRisk")
    public String ownRisk;
    @SerializedName("TjhRate")
    public String tjhRate;
    @SerializedName("TjhValue")
    public String tjhValue;
    @SerializedName("EtvRate")
    public String etvRate;
    @SerializedName("TrsRate")
    public String trsRate;
    @SerializedName("NCBPct")
    public String nCBPct;
    @SerializedName("PaDriverRate")
    public String paDriverRate;
    @SerializedName("PaDriverValue")
    public String paDriverValue;
    @SerializedName("AdministrationPrice")
    public String administrationPrice;
    @SerializedName("PromotionCouponGroupCode")
    public String promotionCouponGroupCode;
    /**
     * The Premi fields hold premium amounts per cover, and nothing in this class recomputes them
     * or checks them against the rates.
     */
    @SerializedName("PremiLoading")
    public String premiLoading;
    @SerializedName("PremiTJH")
    public String premiTJH;
    @SerializedName("PremiTRS")
    public String premiTRS;
    @SerializedName("AccRate")
    public String accRate;
    @SerializedName("AccValue")
    public String accValue;
    @SerializedName("AccPremi")
    public String accPremi;
    @SerializedName("BasicPremi")
    public String basicPremi;
    @SerializedName("PremiAutoApply")
    public String premiAutoApply;
    @SerializedName("PremiPAPass")
    public String premiPAPass;
    @SerializedName("PremiPADriver")
    public String premiPADriver;
    /**
     * IsAutoApply and the other Is switches are strings, so compare their text rather than
     * treating them as booleans.
     */
    @SerializedName("IsAutoApply")
    public String isAutoApply;
    @SerializedName("AutoApplyRate")
    public String autoApplyRate;
    @SerializedName("PaPassRate")
    public String paPassRate;
    @SerializedName("PaPassValue")
    public String paPassValue;
    @SerializedName("PaPassQuantity")
    public String paPassQuantity;
    /**
     * The Total fields are precomputed sums stored as text, with no link to their parts, so
     * editing a part here never updates any total.
     */
    @SerializedName("TotalPremiKendaraanPlusAksesoris")
    public String totalPremiKendaraanPlusAksesoris;
    @SerializedName("LoadingRate")
    public String loadingRate;
    @SerializedName("TotalSumInsured")
    public String totalSumInsured;
    @SerializedName("PremiumDiscountPct")
    public String premiumDiscountPct;
    @SerializedName("PremiumDiscountValue")
    public String premiumDiscountValue;
    @SerializedName("TotalPremiPerluasan")
    public String totalPremiPerluasan;
    @SerializedName("TotalPremiDasarPlusPerluasan")
    public String totalPremiDasarPlusPerluasan;
    @SerializedName("TotalPremiDasarPlusLoading")
    public String totalPremiDasarPlusLoading;
    @SerializedName("TotalAllPremi")
    public String totalAllPremi;
    @SerializedName("IsAcc")
    public String isAcc;
    @SerializedName("IsTJH")
    public String isTJH;
    @SerializedName("IsCheckSrcc")
    public String isCheckSrcc;
    @SerializedName("IsTRS")
    public String isTRS;
    @SerializedName("IsPaDriver")
    public String isPaDriver;
    @SerializedName("IsPaPass")
    public String isPaPass;
    /**
     * SendDate and SendF are also plain text, and no date format is enforced.
     */
    @SerializedName("SendDate")
    public String sendDate;
    @SerializedName("SendF")
    public String sendF;
    @SerializedName("VehicleType")
    public String vehicleType;
    @SerializedName("VehicleCode")
    public String vehicleCode;
    @SerializedName("VehicleBrandCode")
    public String vehicleBrandCode;
    @SerializedName("VehicleModelCode")
    public String vehicleModelCode;
    @SerializedName("VehicleSeries")
    public String vehicleSeries;
    @SerializedName("VehicleRegistrationColor")
    public String vehicleRegistrationColor;
    @SerializedName("VehicleColorCode")
    public String vehicleColorCode;
    @SerializedName("VehicleDescription")
    public String vehicleDescription;
    @SerializedName("AreaCode")
    public String areaCode;
    @SerializedName("VehicleYear")
    public String vehicleYear;
    @SerializedName("UsageText")
    public String usageText;
    @SerializedName("RenewalPeriodTo")
    public String renewalPeriodTo;
    @SerializedName("VehicleChasisNumber")
    public String vehicleChasisNumber;
    @SerializedName("VehicleEngineNumber")
    public String vehicleEngineNumber;
    /**
     * The survey fields give the place and schedule of a survey, while SkipSurveyF further down is
     * a separate text flag.
     */
    @SerializedName("SurveyZipCode")
    public String surveyZipCode;
    @SerializedName("SurveyCityID")
    public String surveyCityID;
    @SerializedName("SurveyAddressDescription")
    public String surveyAddressDescription;
    @SerializedName("SurveyBranchID")
    public String surveyBranchID;
    @SerializedName("SurveyScheduleDate")
    public String surveyScheduleDate;
    @SerializedName("SurveyScheduleTimeID")
    public String surveyScheduleTimeID;
    /**
     * The customer fields hold personal data as plain strings, with the birthday and identity
     * number left unparsed.
     */
    @SerializedName("CustomerName")
    public String customerName;
    @SerializedName("CustomerGender")
    public String customerGender;
    @SerializedName("CustomerIdentityNo")
    public String customerIdentityNo;
    @SerializedName("CustomerBirthDay")
    public String customerBirthDay;
    @SerializedName("CustomerPhone")
    public String customerPhone;
    @SerializedName("CustomerEmail")
    public String customerEmail;
    @SerializedName("DeliveryAddress")
    public String deliveryAddress;
    @SerializedName("CustomerAddress")
    public String customerAddress;
    @SerializedName("CustomerZipCode")
    public String customerZipCode;
    @SerializedName("PoliceNumber")
    public String policeNumber;
    @SerializedName("SkipSurveyF")
    public String skipSurveyF;
    @SerializedName("ProtectionType")
    public String protectionType;
    @SerializedName("UsageCode")
    public String usageCode;
    @SerializedName("ProductCode")
    public String productCode;
    @SerializedName("Guid")
    public String guid;
    @SerializedName("DeliveryPostalCode")
    public String deliveryPostalCode;
    /**
     * AdditionalAccessoriesDescription and OriginalDefectDescription are single strings here, not
     * the classes of the same names in this package, so any structure inside them must be parsed
     * separately.
     */
    @SerializedName("AdditionalAccessoriesF")
    public String additionalAccessoriesF;
    @SerializedName("AdditionalAccessoriesDescription")
    public String additionalAccessoriesDescription;
    @SerializedName("IsRenewalF")
    public String isRenewalF;
    @SerializedName("OriginalDefectF")
    public String originalDefectF;
    @SerializedName("OriginalDefectDescription")
    public String originalDefectDescription;
    @SerializedName("VANumber")
    public String vANumber;
}
