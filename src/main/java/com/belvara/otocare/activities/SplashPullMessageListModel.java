/*
 * Binds JsonModel to an ArrayList of PullMessageResponse and keeps the SplashActivity passed to
 * its constructor in a final package-visible field.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.inbox.PullMessageResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

// type token for deserializing a list of PullMessageResponse
class SplashPullMessageListModel extends JsonModel<ArrayList<PullMessageResponse>> {
    final SplashActivity splashActivity;

    SplashPullMessageListModel(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
