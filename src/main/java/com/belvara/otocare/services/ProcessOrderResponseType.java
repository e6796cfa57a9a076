/*
 * Supplies the generic response type, a GenericResponse wrapping OtocareResponse2 of String, so
 * the process-order reply can be deserialized; it holds the service passed at construction.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.generic.OtocareResponse2;
import com.belvara.xoom.models.JsonModel;

class ProcessOrderResponseType extends JsonModel<GenericResponse<OtocareResponse2<String>>> {
    final ProcessOrderForegroundService service;
    ProcessOrderResponseType(ProcessOrderForegroundService ProcessOrderForegroundService)
    {
        service = ProcessOrderForegroundService;
    }
}
