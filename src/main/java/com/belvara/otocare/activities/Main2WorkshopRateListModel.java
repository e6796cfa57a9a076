/*
 * Holds a JSON-mapped list of WorkshopRate records and keeps the Main2Activity that created it.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.rating.WorkshopRate;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class Main2WorkshopRateListModel extends JsonModel<ArrayList<WorkshopRate>> {
  final Main2Activity activity;

  Main2WorkshopRateListModel(Main2Activity activity) {
    this.activity = activity;
  }
}
