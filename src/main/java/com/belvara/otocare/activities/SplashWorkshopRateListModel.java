/*
 * Binds JsonModel to an ArrayList of WorkshopRate and holds the SplashActivity given to its
 * constructor in a final field.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.rating.WorkshopRate;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

// type token for deserializing a list of WorkshopRate
class SplashWorkshopRateListModel extends JsonModel<ArrayList<WorkshopRate>> {
    final SplashActivity splashActivity;

    SplashWorkshopRateListModel(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
