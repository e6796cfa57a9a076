/*
 * Binds JsonModel to an ArrayList of ClaimRate, holding the SplashActivity passed to its
 * constructor in a final field.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.rating.ClaimRate;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

// type token for deserializing a list of ClaimRate
class SplashClaimRateListModel extends JsonModel<ArrayList<ClaimRate>> {
    final SplashActivity splashActivity;

    SplashClaimRateListModel(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
