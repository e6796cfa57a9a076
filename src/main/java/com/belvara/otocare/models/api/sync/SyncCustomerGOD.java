/*
 * Plain data holder for one managed order in a sync payload, with dates and amounts all kept as
 * strings.
 */
package com.belvara.otocare.models.api.sync;

import com.belvara.xoom.annotations.PK;

public class SyncCustomerGOD {

    public String CustomerID;
    public String LastModified;
    @PK
    public String OrderNo;
    public String OrderDate;
    public String Email;
    public String ChassisNo;
    public String VehicleYear;
    public String VehicleDescription;
    public String PeriodFrom;
    public String PeriodTo;
    public String PremiumRate;
    /**
     * 1=Active
     */
    public int IsActive;
    /**
     * 1=RENEW
     */
    public int IsRenew;
}
