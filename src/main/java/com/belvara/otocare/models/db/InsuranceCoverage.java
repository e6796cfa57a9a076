/*
 * Coverage row whose key spans six fields (insurance, coverage type, customer, begin and end
 * dates, and interest), leaving IsSync as the only non-key value.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class InsuranceCoverage {
    @PK
    public String InsuranceID;
    @PK
    public String InsuranceCoverageTypeId;
    @PK
    public String CustomerID;
    @PK
    public Date BeginDate;
    @PK
    public Date EndDate;
    public Integer IsSync;
    @PK
    public String InterestId;
}
