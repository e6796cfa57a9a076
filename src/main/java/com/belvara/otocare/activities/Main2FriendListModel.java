/*
 * Holds a JSON-mapped list of FriendListResponse records and keeps the Main2Activity that created
 * it.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.friend.FriendListResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class Main2FriendListModel extends JsonModel<ArrayList<FriendListResponse>> {
  final Main2Activity activity;

  Main2FriendListModel(Main2Activity activity) {
    this.activity = activity;
  }
}
