/*
 * Holds a long meetup ID together with a list of CreateMeetUpMember results, one per member.
 */
package com.belvara.otocare.models.api.meetup;

import java.util.ArrayList;

public class CreateMeetUpResponse{
    private long MeetUpID;
    private ArrayList<CreateMeetUpMember> MeetUpMembers;

    public long getMeetUpID() {
        return MeetUpID;
    }

    public void setMeetUpID(long meetUpID) {
        MeetUpID = meetUpID;
    }

    /**
     * Hands out the stored list rather than a copy, and returns null until the list is set.
     */
    public ArrayList<CreateMeetUpMember> getMeetUpMembers() {
        return MeetUpMembers;
    }

    public void setMeetUpMembers(ArrayList<CreateMeetUpMember> meetUpMembers) {
        MeetUpMembers = meetUpMembers;
    }
}
