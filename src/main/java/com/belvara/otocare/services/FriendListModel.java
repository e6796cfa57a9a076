/*
 * Tells json().deserialize to read a FriendListResponse list; getFriendList in GCMService uses it
 * when syncing friends.
 */
package com.belvara.otocare.services;

import com.belvara.otocare.models.api.friend.FriendListResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class FriendListModel extends JsonModel<ArrayList<FriendListResponse>> {
    FriendListModel(GCMService service) {
        this.service = service;
    }

    final GCMService service;
}
