/*
 * Plain data holder for a SIM record; its three dates carry @Secure, and its IDs and flags do not.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.Secure;

import java.util.Date;

public class OldSimCustomer {
    public String SimID;
    public String SimTypeID;
    public String CustomerID;
    @Secure public Date SIMExpiredDate;
    @Secure public Date DateTimeCreated;
    @Secure public Date DateTimeUpdated;
    public int IsSync;
    public int IsActive;
}
