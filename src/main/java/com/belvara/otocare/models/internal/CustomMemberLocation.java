/*
 * Holds a member's position in a meet-up plus a second Lat, Long and Location set suffixed Source.
 * AccountMobileID and MeetUpID are both marked @PK.
 */
package com.belvara.otocare.models.internal;

import com.belvara.xoom.annotations.PK;

public class CustomMemberLocation {
    @PK
    public String AccountMobileID;

    public int IsAdmin;
    /**
     * IsNotified and NotifyTypeIDX are boxed and may be null, while the other numbers are
     * primitives and read 0 when unset.
     */
    public Integer IsNotified;
    public String Name;
    @PK
    public String MeetUpID;
    public String Lat;
    public String Long;
    public String Location;
    public float Distance;

    public int TargetTypeID;
    public String CreatedDate;
    public String ModifiedDate;
    public int Radius;

    public String RefID;
    public String RefName;
    public int NotifyTypeIDSource;

    public String LatSource;
    public String LongSource;
    public String LocationSource;

    public Integer NotifyTypeIDX;
}
