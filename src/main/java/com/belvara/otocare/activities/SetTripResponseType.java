/*
 * Type token handed to json().deserialize so a set-trip response body becomes one SetTripResponse
 * object.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.meetup.SetTripResponse;
import com.belvara.xoom.models.JsonModel;

class SetTripResponseType extends JsonModel<SetTripResponse> {

    final SetTripLeaderActivity activity;

    SetTripResponseType(SetTripLeaderActivity activity) {
        this.activity = activity;
    }
}
