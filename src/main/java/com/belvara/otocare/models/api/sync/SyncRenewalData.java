/*
 * Plain data holder for one policy renewal record. Two fields, CustomerID and PolicyNo, carry the
 * @PK marker.
 */
package com.belvara.otocare.models.api.sync;

import com.belvara.xoom.annotations.PK;

public class SyncRenewalData {
    @PK
    public String CustomerID;
    public String VehicleID;
    @PK
    public String PolicyNo;
    public String LastModified;
    public String PeriodTo;
    public String PremiumRate;
    /**
     * These flags are boxed, so unset values read as null rather than 0.
     */
    public Integer IsActive;
    /**
     * 1 = auto renew
     */
    public Integer IsRenew;
    /**
     * 1 = renew success
     */
    public Integer IsSync;
    /**
     * -1 = History, 0 = OnGoing, 1 = Pre-order
     */
    public Integer RowStatus;
}
