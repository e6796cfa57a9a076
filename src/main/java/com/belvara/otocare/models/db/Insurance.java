/*
 * Policy row keyed by InsuranceID together with CustomerID, which can be built from a sync API
 * response.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class Insurance {
    @PK
    public String InsuranceID;
    @PK
    public String CustomerID;
    public String InsuranceName;
    public String InsuredPhoneNumber;
    public String PolicyNumber;
    public String PoliceNumber;
    public Date PolicyPeriodFrom;
    public Date PolicyPeriodTo;
    public Date DateTimeCreated;
    public Date DateTimeUpdated;
    public int IsSync;

    /**
     * Marked transient, so it is left out of Java serialization and, by Gson's default, out of
     * JSON.
     */
    public transient String InsuredName;

    public Insurance() {
    }

    /**
     * Copies the text fields from the response. Each of the four date strings is parsed only when
     * it is non-null and non-empty; otherwise its Date stays null. CustomerID is not taken from
     * the response, so a caller must fill it in before the row has its full key, and IsSync stays
     * 0.
     */
    public Insurance(SyncInsuranceResponse response) {
        this.InsuranceID = response.InsuranceID;
        this.InsuranceName = response.InsuranceName;
        this.InsuredPhoneNumber = response.InsuredPhoneNumber;
        this.PolicyNumber = response.PolicyNumber;
        this.PoliceNumber = response.PoliceNumber;

        if (response.PolicyPeriodFrom != null && !response.PolicyPeriodFrom.isEmpty()) {
            this.PolicyPeriodFrom = Util.parseDateTime(response.PolicyPeriodFrom);
        }

        if (response.PolicyPeriodTo != null && !response.PolicyPeriodTo.isEmpty()) {
            this.PolicyPeriodTo = Util.parseDateTime(response.PolicyPeriodTo);
        }

        if (response.DateTimeCreated != null && !response.DateTimeCreated.isEmpty()) {
            this.DateTimeCreated = Util.parseDateTime(response.DateTimeCreated);
        }

        if (response.DateTimeUpdated != null && !response.DateTimeUpdated.isEmpty()) {
            this.DateTimeUpdated = Util.parseDateTime(response.DateTimeUpdated);
        }
    }
}
