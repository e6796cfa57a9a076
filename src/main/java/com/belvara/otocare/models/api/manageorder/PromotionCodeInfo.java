/*
 * Holds promotion coupon details as public fields. The fields ending in F are ints rather than
 * booleans, and PromotionCouponType and AvailableQuantity are floats, so fractional values are
 * accepted.
 */
package com.belvara.otocare.models.api.manageorder;

public class PromotionCodeInfo {
        public String PromotionCouponCode;
        public String ProductCode;
        public String PromotionCouponGroupCode;
        public String PromotionGroupDescription;
        public String PayToCode;
        public float PromotionCouponType;
        public int UnlimitedF;
        public float AvailableQuantity;
        public int ValidCouponPeriodF;
        public int IsPromotionCouponCodeExistsF;
        public int NewVehicleF;
        public int IsMGOF;
}
