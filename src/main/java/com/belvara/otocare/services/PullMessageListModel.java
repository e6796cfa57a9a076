/*
 * Lets LoadInboxByID in GCMService parse pulled inbox messages as an ArrayList of
 * PullMessageResponse through json().deserialize.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.inbox.PullMessageResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class PullMessageListModel extends JsonModel<ArrayList<PullMessageResponse>> {
    PullMessageListModel(GCMService service) {
        this.service = service;
    }

    final GCMService service;
}
