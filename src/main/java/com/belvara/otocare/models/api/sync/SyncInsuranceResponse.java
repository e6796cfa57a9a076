/*
 * Plain data holder for one insurance policy in a sync request, with its coverage entries as a
 * nested list and its period dates kept as strings.
 */
package com.belvara.otocare.models.api.sync;

import com.belvara.otocare.models.db.InsuranceCoverage;

import java.util.List;

public class SyncInsuranceResponse {

    public String InsuranceID;
    public String InsuranceName;
    public String PolicyNumber;
    public String PoliceNumber;
    public String InsuredPhoneNumber;
    public String PolicyPeriodFrom;
    public String PolicyPeriodTo;
    public List<InsuranceCoverage> InsuranceCoverage;
    public String DateTimeCreated;
    public String DateTimeUpdated;
}
