package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.inbox.PullMessageResponse;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

class InboxDetail2Activity$3 extends JsonModel<ArrayList<PullMessageResponse>> {
final InboxDetail2Activity activity;

InboxDetail2Activity$3(InboxDetail2Activity activity) {
    super();
    this.activity = activity;
}
}
