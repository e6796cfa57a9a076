/*
 * Membership row keyed by the pair MeetUpID and AccountMobileID, so one account appears once per
 * meet-up, with admin, friendship, notify and status values.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class MeetUpMember {

    @PK
    public String MeetUpID;
    @PK
    public String AccountMobileID;
    public int IsAdmin;
    public String ImageURL;
    public String PhoneNumber;
    public String Name;
    public String AccountMobileFriendID;
    public int FriendStatusID;
    public int IsRequester;
    public int IsNotify;
    public String CreatedDate;
    public String ModifiedDate;
    public int Status;
}
