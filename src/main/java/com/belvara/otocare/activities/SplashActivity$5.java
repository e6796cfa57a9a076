package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.inbox.PullMessageResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

// type token for deserializing a list of PullMessageResponse
class SplashActivity$5 extends JsonModel<ArrayList<PullMessageResponse>> {
    /**
     * The SplashActivity that created this token, set once by the constructor.
     */
    final SplashActivity splashActivity;

    SplashActivity$5(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
