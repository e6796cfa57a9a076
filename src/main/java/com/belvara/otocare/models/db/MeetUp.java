/*
 * Meet-up row keyed by MeetUpID, with name, location text, string coordinates, an int Radius,
 * reference id and name, notify and target type ids, image URLs, status and timestamps.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class MeetUp {

    @PK
    public String MeetUpID;
    public String Name;
    public String Location;
    public String Lat;
    public String Long;
    public int Radius;
    public String TotalMember;
    public String RefID;
    public String RefName;
    public int NotifyTypeID;
    public int TargetTypeID;
    public int IsPushNotification;
    public String CreatedDate;
    public String MeetUpImageURL;
    public String TargetImageURL;
    public int Status;
    public String ModifiedDate;
}
