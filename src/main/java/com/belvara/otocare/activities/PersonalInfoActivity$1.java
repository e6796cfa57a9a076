package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.renewal.TempPenawaranResponse;
import com.belvara.xoom.models.JsonModel;

/**
 * Subclass that fixes the generic argument, so JSON of this nested response shape can be
 * deserialized.
 */
class PersonalInfoActivity$1 extends JsonModel<GenericResponse<TempPenawaranResponse>> {
    final PersonalInfoActivity activity;

    PersonalInfoActivity$1(PersonalInfoActivity activity) {
        this.activity = activity;
    }
}
