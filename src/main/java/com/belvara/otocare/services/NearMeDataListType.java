/*
 * Supplies the generic type List of NearMeDataResponse for deserializing a near-me page, and holds
 * the service passed at construction.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.nearme.NearMeDataResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.List;

class NearMeDataListType extends JsonModel<List<NearMeDataResponse>> {
    final NearMeService service;
    NearMeDataListType(NearMeService NearMeService)
    {
        service = NearMeService;
    }
}
