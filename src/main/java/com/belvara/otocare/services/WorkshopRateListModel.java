/*
 * Lets getWorkshopRate in GCMService parse the workshop rates as an ArrayList of WorkshopRate
 * through json().deserialize.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.rating.WorkshopRate;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class WorkshopRateListModel extends JsonModel<ArrayList<WorkshopRate>> {
    WorkshopRateListModel(GCMService service) {
        this.service = service;
    }

    final GCMService service;
}
