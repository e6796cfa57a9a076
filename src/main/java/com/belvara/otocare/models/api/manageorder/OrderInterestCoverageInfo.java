/*
 * Describes one coverage line as public fields. The rate, sum insured and premium are doubles,
 * while LoadingPremium is a float and so carries less precision.
 */
package com.belvara.otocare.models.api.manageorder;

public class OrderInterestCoverageInfo {
        public String CoverageID;
        public String InterestID;
        public double CoverageRate;
        public double CoverageSumInsured;
        public double CoveragePremium;
        public float LoadingPremium;
        public String DeductibleCode;
        public String DeductibleDescription;
        public int Quantity;
        public boolean IsBundling;
}
