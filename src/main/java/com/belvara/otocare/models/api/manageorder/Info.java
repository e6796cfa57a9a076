/*
 * Groups one order's details as public fields with no accessors or checks. Flags such as
 * IsRenewal, IsNew and the F-suffixed fields are ints, not booleans. Money and percentage values
 * are doubles, while VehicleYear and Periode are strings, so no numeric or date checks apply to
 * them.
 */
package com.belvara.otocare.models.api.manageorder;

public class Info {
    public String Title;
    public String CustomerName;
    public String ChasisNumber;
    public String RegistrationNumber;
    public String VehicleDescription;
    public String Usage;
    public String PromotionCouponGroupCode;
    public int IsRenewal;
    public int IsGoPremium;
    public int IsGOLite;
    public int IsNew;
    public String ProtectionType;
    public String PolicyOrderNo;
    public String Periode;
    public String BrandCode;
    public String ModelCode;
    public String VehicleCode;
    public String VehicleYear;
    public double SumInsured;
    public double PremiumDiscountPct;
    public double PremiumDiscountValue;
    public double NCBPct;
    public String Wilayah;
    public String OriginalDefectDescription;
    public String AdditionalAccessoriesDescription;
    public int OriginalDefectF;
    public int AdditionalAccessoriesF;
    public String EngineNumber;
    public int YearCoverage;
    public String TrxStatus;
    /**
     * AdminFee is an int, so unlike TotalPremium and SumInsured it cannot hold a fractional
     * amount.
     */
    public int AdminFee;
    public String VANumber;
    public String OrderNo;
    public double TotalPremium;
    public String ProductCode;
    public String StatusOrder;
}
