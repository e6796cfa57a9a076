package com.belvara.otocare.activities;

import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

// type token for deserializing a list of CheckUpdateResult
class SplashActivity$4 extends JsonModel<ArrayList<SplashActivity.CheckUpdateResult>> {
    /**
     * The creating SplashActivity, set once by the constructor.
     */
    final SplashActivity splashActivity;

    SplashActivity$4(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
