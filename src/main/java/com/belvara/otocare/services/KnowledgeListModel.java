/*
 * Lets getKnowledgeData in GCMService parse the knowledge response as a List of
 * KnowledgeDataResponse through json().deserialize.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.KnowledgeDataResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.List;

class KnowledgeListModel extends JsonModel<List<KnowledgeDataResponse>> {
    KnowledgeListModel(GCMService service) {
        this.service = service;
    }

    final GCMService service;
}
