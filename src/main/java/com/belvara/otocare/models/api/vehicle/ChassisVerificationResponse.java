/*
 * Bundles the vehicle, customer profile and insurance returned for a chassis check.
 */
package com.belvara.otocare.models.api.vehicle;

import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.Vehicle;

import java.util.ArrayList;

public class ChassisVerificationResponse {

    public Vehicle Vehicle;
    public SyncCustomerProfile Profile;
    public ChassisInsurance Insurance;


    /**
     * Non-static inner class that extends Insurance to add a coverage list, so creating one needs
     * an outer instance.
     */
    public class ChassisInsurance extends Insurance {
        public ArrayList<InsuranceCoverage> InsuranceCoverage;
    }
}
