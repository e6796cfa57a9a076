/*
 * Holds one renewal reminder, with three fields marked @PK, and builds an INSERT OR REPLACE
 * statement for it. Every text field goes through Util.sqlEscapeString with no null check. In this
 * statement IsActive is written as the constant 1, whatever the field holds.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.Util;
import com.belvara.xoom.annotations.PK;

public class RenewalReminder {
    @PK
    public String VehicleID;
    @PK
    public String PolicyNo;
    @PK
    public String CustomerID;
    public String PolicyPeriod;
    public String PremiumRate;
    public String Message;
    public Integer IsActive;
    public int IsRenew;

    public String getQueryInsertOrReplace() {
        return String.format("INSERT OR REPLACE INTO RenewalReminder (VehicleID,PolicyNo,CustomerID,PolicyPeriod,PremiumRate,Message,IsRenew,IsActive)" +
                        "VALUES (%s,%s,%s,%s,%s,%s,%s,1)",
                Util.sqlEscapeString(this.VehicleID),
                Util.sqlEscapeString(this.PolicyNo),
                Util.sqlEscapeString(this.CustomerID),
                Util.sqlEscapeString(this.PolicyPeriod),
                Util.sqlEscapeString(this.PremiumRate),
                Util.sqlEscapeString(this.Message),
                this.IsRenew);
    }
}
