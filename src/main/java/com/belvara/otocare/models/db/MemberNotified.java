/*
 * Notify type and notified flag for each account and meet-up pair, keyed by both ids.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class MemberNotified {

    @PK
    public String AccountMobileID;
    @PK
    public String MeetUpID;
    public int NotifyTypeID;
    public int IsNotified;
}
