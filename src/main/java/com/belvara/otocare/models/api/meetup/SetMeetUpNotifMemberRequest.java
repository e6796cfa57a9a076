/*
 * Carries a long meetup ID, a long account ID and an int notify value.
 */
package com.belvara.otocare.models.api.meetup;

public class SetMeetUpNotifMemberRequest {
    private long MeetUpID;
    private long AccountMobileID;
    /**
     * This is an int here, while the response classes hold IsNotify as a boolean, and Java will
     * not convert between the two, so callers must map the value explicitly.
     */
    private int IsNotify;

    public long getMeetUpID() {
        return MeetUpID;
    }

    public void setMeetUpID(long meetUpID) {
        MeetUpID = meetUpID;
    }

    public int getIsNotify() {
        return IsNotify;
    }

    public void setIsNotify(int isNotify) {
        IsNotify = isNotify;
    }

    public long getAccountMobileID() {
        return AccountMobileID;
    }

    public void setAccountMobileID(long accountMobileID) {
        AccountMobileID = accountMobileID;
    }
}
