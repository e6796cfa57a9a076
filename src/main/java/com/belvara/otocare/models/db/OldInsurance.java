/*
 * Plain data holder for an insurance record; only the name, the policy number and the two policy
 * period dates carry @Secure.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.Secure;

import java.util.Date;

public class OldInsurance {
    public int VehicleID;
    public String UUID;
    @Secure
    public String InsuranceName;
    @Secure
    public String PolicyNumber;
    @Secure
    public Date PolicyPeriodFrom;
    @Secure
    public Date PolicyPeriodTo;
    public String CustomerID;
    public int IsSync;
}
