/*
 * Holds a JSON-mapped list of ClaimRate records and keeps the Main2Activity that created it.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.rating.ClaimRate;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class Main2ClaimRateListModel extends JsonModel<ArrayList<ClaimRate>> {
  final Main2Activity activity;

  Main2ClaimRateListModel(Main2Activity activity) {
    this.activity = activity;
  }
}
