/*
 * Binds JsonModel to an ArrayList of BannerResponse and keeps the SplashActivity given to its
 * constructor in a final field.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.banner.BannerResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

// type token for deserializing a list of BannerResponse
class SplashBannerListModel extends JsonModel<ArrayList<BannerResponse>> {
    final SplashActivity splashActivity;

    SplashBannerListModel(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
