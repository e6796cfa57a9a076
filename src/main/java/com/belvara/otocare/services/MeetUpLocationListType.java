/*
 * Carries the generic type ArrayList of MeetUpMemberLocationResponse so the meet-up service can
 * deserialize a location array, and holds the service passed at construction.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.meetup.MeetUpMemberLocationResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class MeetUpLocationListType extends JsonModel<ArrayList<MeetUpMemberLocationResponse>> {
    final MeetUpService service;
    MeetUpLocationListType(MeetUpService MeetUpService)
    {
        service = MeetUpService;
    }
}
