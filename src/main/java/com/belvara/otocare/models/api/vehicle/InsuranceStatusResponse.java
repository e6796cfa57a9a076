/*
 * Wraps an insurance status reply: Metadata plus a model holding the policy with its coverage
 * list, a status code and whether renewal is allowed.
 */
package com.belvara.otocare.models.api.vehicle;

import com.belvara.otocare.models.api.generic.Metadata;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;

import java.util.ArrayList;

public class InsuranceStatusResponse {

    public Metadata metadata;
    public InsuranceStatusResponseModel response;

    public class InsuranceStatusResponseModel {
        public ChassisInsurance Insurance;
        public int Status;
        public boolean IsEligibleForRenewal;
    }

    /**
     * Declared apart from the same-named class in ChassisVerificationResponse, so the two are
     * distinct types and are not interchangeable.
     */
    public class ChassisInsurance extends Insurance {
        public ArrayList<InsuranceCoverage> InsuranceCoverage;
    }
}
