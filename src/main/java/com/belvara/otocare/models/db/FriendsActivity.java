/*
 * Activity entry whose key combines FriendActivityTypeID, ActivityDate and CustomerID, so a
 * customer holds one entry per type and date.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class FriendsActivity {
    @PK
    public Integer FriendActivityTypeID;

    public String ActivityType;

    public String Value;

    @PK
    public Date ActivityDate;

    public String LastModified;

    @PK
    public String CustomerID;

    public String ModifiedDate;
}
