/*
 * Type token handed to json().deserialize so a meet-up list response body becomes an ArrayList of
 * MeetUpListResponse items.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class MeetUpListType extends JsonModel<ArrayList<MeetUpListResponse>> {

    final SetTripLeaderActivity activity;

    public MeetUpListType(SetTripLeaderActivity activity) {
        this.activity = activity;
    }
    
}
