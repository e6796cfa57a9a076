package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.renewal.RenewalNotifResponse;
import com.belvara.xoom.models.JsonModel;

/**
 * Same pattern, fixing the type to RenewalNotifResponse.
 */
class PersonalInfoActivity$2 extends JsonModel<RenewalNotifResponse> {
    final PersonalInfoActivity activity;

    PersonalInfoActivity$2(PersonalInfoActivity activity) {
        this.activity = activity;
    }
}
