/*
 * Location of one account within one meet-up, keyed by both ids, with string coordinates, flags,
 * timestamps and a float Distance.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class MeetUpMemberLocation {

    @PK
    public String MeetUpID;
    @PK
    public String AccountMobileID;
    public String Lat;
    public String Long;
    public String Location;
    public String ModifiedDate;
    public int Status;
    public int IsShowLocation;
    public int IsLogin;
    public String CreatedDate;
    public String LoginDate;
    public float Distance;
}
