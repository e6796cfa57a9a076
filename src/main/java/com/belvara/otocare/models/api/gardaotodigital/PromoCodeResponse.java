/*
 * Reply to a promotion-coupon check. It carries status, message and session-timeout flags, one
 * PromotionCouponInfo that describes the coupon, and a list of sum-insured limits for each
 * interest and coverage.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import java.util.ArrayList;

public class PromoCodeResponse {

    public boolean status;
    public String message;
    public boolean SessionTimeOutF;
    public PromotionCouponInfo promotionCouponInfo;
    public ArrayList<PromotionInterestCoverageSILimit> promotionInterestCoverageSILimit;
    /**
     * The fields here ending in F are ints, unlike the boolean SessionTimeOutF on the outer class,
     * so callers compare them as numbers.
     */
    public class PromotionCouponInfo {
        public int PromotionCouponType;
        public String PayToCode;
        public String PromotionCouponCode;
        public int AvailableQuantity;
        public String PromotionCouponGroupCode;
        public String ProductCode;
        public String PromotionGroupDescription;
        public int IsPromotionCouponCodeExistsF;
        public int NewVehicleF;
        public int UnlimitedF;
        public int ValidCouponPeriodF;
        public int IsMGOF;
    }
    /**
     * Each entry ties a coupon group, an interest and a coverage to a default and a maximum sum
     * insured, both floats.
     */
    public class PromotionInterestCoverageSILimit {
        public String PromotionCouponGroupCode;
        public String InterestID;
        public String CoverageID;
        public float DefaultSI;
        public float MaxSI;
    }
}
