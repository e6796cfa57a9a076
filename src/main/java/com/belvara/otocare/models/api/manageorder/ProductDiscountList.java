/*
 * Describes one commission or discount entry as public fields. The amount, percentage, level and
 * both flag fields are floats, which keep only about seven significant digits, while
 * CommissionType, PayToCustF and IsRenewalOnlyF are ints.
 */
package com.belvara.otocare.models.api.manageorder;

public class ProductDiscountList {
        public String ProductCode;
        public String CoverageID;
        public String CommissionID;
        public String CommissionName;
        public String FlatCommissionDescription;
        public float FlatCommissionAmount;
        public float CommissionPercentage;
        public float CommissionLevel;
        public int CommissionType;
        public float CommissionFlags;
        public float ApplyFlags;
        public String PayToParty;
        public int PayToCustF;
        public int IsRenewalOnlyF;
}
