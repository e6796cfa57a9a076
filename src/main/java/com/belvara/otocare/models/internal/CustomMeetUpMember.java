/*
 * Holds one meet-up member's friend, location, login and status details as public fields.
 */
package com.belvara.otocare.models.internal;

import com.belvara.xoom.annotations.PK;

public class CustomMeetUpMember {
    @PK
    public String AccountMobileID;

    public int IsRequester;
    public int IsAdmin;
    public int IsNotify;
    public String AccountMobileFriendID;
    public String Name;
    public String ImageURL;
    public String PhoneNumber;
    public int FriendStatusID;
    public String CreatedDate1;
    public String CreatedDate2;
    public String ModifiedDate1;
    public String ModifiedDate2;
    @PK
    public String MeetUpID;
    public String Lat;
    public String Long;
    public Float Distance;
    public String LoginDate;
    /**
     * IsLogin, Status2 and IsShowLocation are boxed and stay null when unset. The int fields such
     * as Status1 default to 0 instead, so check the boxed ones for null before unboxing.
     */
    public Integer IsLogin;
    public int Status1;
    public Integer Status2;

    public Integer IsShowLocation;
    public String Location;

}
