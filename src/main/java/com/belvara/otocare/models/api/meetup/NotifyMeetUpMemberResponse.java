/*
 * Bundles a list of MeetUpListResponse records with a list of NotifyMemberLocationResponse records
 * under lowercase field names. Both lists are null until set, and the getters return the stored
 * lists rather than copies.
 */
package com.belvara.otocare.models.api.meetup;

import java.util.ArrayList;

public class NotifyMeetUpMemberResponse{
    private ArrayList<MeetUpListResponse> meetup;
    private ArrayList<NotifyMemberLocationResponse> memberlocation;

    public ArrayList<MeetUpListResponse> getMeetup() {
        return meetup;
    }

    public void setMeetup(ArrayList<MeetUpListResponse> meetup) {
        this.meetup = meetup;
    }

    public ArrayList<NotifyMemberLocationResponse> getMemberlocation() {
        return memberlocation;
    }

    public void setMemberlocation(ArrayList<NotifyMemberLocationResponse> memberlocation) {
        this.memberlocation = memberlocation;
    }
}
