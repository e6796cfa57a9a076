package com.belvara.otocare.activities;

import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

// type token for deserializing a list of CheckUpdateResult
class SplashCheckUpdateListModel extends JsonModel<ArrayList<SplashActivity.CheckUpdateResult>> {
    /**
     * The creating SplashActivity, set once by the constructor.
     */
    final SplashActivity splashActivity;

    SplashCheckUpdateListModel(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
