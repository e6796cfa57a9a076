/*
 * Plain data holder for an insurance coverage record; every field except InsuranceID and
 * CustomerID carries @Secure.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.Secure;

import java.util.Date;

public class OldInsuranceCoverage {
    public String InsuranceID;
    @Secure
    public String InsuranceCoverageTypeID;
    @Secure
    public String InterestID;
    @Secure
    public Date PolicyPeriodFrom;
    @Secure
    public Date PolicyPeriodTo;
    public String CustomerID;
}
