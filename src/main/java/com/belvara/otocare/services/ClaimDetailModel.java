/*
 * Passed by getClaimDetail in GCMService to json().deserialize, so the claim response parses as
 * GenericResponse<ClaimDetailResponse>.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.claimdetail.ClaimDetailResponse;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.xoom.models.JsonModel;

class ClaimDetailModel extends JsonModel<GenericResponse<ClaimDetailResponse>> {
    ClaimDetailModel(GCMService service) {
        this.service = service;
    }

    final GCMService service;
}
