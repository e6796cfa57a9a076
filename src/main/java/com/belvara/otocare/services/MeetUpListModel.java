/*
 * Lets getMeetUpList in GCMService parse the meet-up response as an ArrayList of
 * MeetUpListResponse through json().deserialize.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class MeetUpListModel extends JsonModel<ArrayList<MeetUpListResponse>> {
    MeetUpListModel(GCMService service) {
        this.service = service;
    }

    final GCMService service;
}
