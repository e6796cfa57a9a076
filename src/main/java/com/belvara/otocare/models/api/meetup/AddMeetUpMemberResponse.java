/*
 * Carries one boolean outcome for the whole operation and a list of per-member MeetUpMemberStatus
 * results, each of which has its own String status.
 */
package com.belvara.otocare.models.api.meetup;

import java.util.ArrayList;

public class AddMeetUpMemberResponse{
    private ArrayList<MeetUpMemberStatus> MeetUpMembers;
    private boolean Status;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up here; the list is
     * null until it is set.
     */
    public ArrayList<MeetUpMemberStatus> getMeetUpMembers() {
        return MeetUpMembers;
    }

    public void setMeetUpMembers(ArrayList<MeetUpMemberStatus> meetUpMembers) {
        MeetUpMembers = meetUpMembers;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }
}
