/*
 * Target type for parsing a ClaimRate list; getClaimRate in GCMService passes an instance to
 * json().deserialize.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.rating.ClaimRate;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class ClaimRateListModel extends JsonModel<ArrayList<ClaimRate>> {
    ClaimRateListModel(GCMService service) {
        this.service = service;
    }

    final GCMService service;
}
