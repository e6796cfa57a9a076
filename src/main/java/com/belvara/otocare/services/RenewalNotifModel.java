/*
 * Lets getRenewalNotif in GCMService parse the renewal response into a RenewalNotifResponse
 * through json().deserialize.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.renewal.RenewalNotifResponse;
import com.belvara.xoom.models.JsonModel;

class RenewalNotifModel extends JsonModel<RenewalNotifResponse> {
    RenewalNotifModel(GCMService service) {
        this.service = service;
    }

    final GCMService service;
}
