/*
 * Lets getMemberList in GCMService parse the member response as an ArrayList of
 * GetMeetUpMemberResponse through json().deserialize.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.meetup.GetMeetUpMemberResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class MeetUpMemberListModel extends JsonModel<ArrayList<GetMeetUpMemberResponse>> {
    MeetUpMemberListModel(GCMService service) {
        this.service = service;
    }

    final GCMService service;
}
