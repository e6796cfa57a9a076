package com.belvara.otocare.activities;

import com.belvara.otocare.models.api.inbox.InvalidateMessageResponse;
import com.belvara.xoom.models.JsonModel;

class InboxDetail2Activity$2 extends JsonModel<InvalidateMessageResponse> {
final InboxDetail2Activity activity;

InboxDetail2Activity$2(InboxDetail2Activity activity) {
    super();
    this.activity = activity;
}
}
