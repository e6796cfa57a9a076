package com.belvara.xoom.api;

import com.belvara.xoom.R;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.core.JsonInterface;
import com.belvara.xoom.core.MessageDialogInterface;
import com.belvara.xoom.core.NotificationInterface;
import com.belvara.xoom.core.PopupInterface;
import com.belvara.xoom.core.UtilityInterface;
import com.belvara.xoom.core.WebServiceInterface;

/** A screen on the framework (tests only): its MAIN gives the framework's notification screen layout. */
public class XoomTestScreen extends YActivity {

    @Override
    protected void MAIN(boolean isDynamicLayout, int activityLayoutID) {
        super.MAIN(false, R.layout.activity_xoomnotification_receiver);
    }

    public DBInterface.UserInterface appDb() { return db(); }
    public JsonInterface.UserInterface jsonApi() { return json(); }
    public WebServiceInterface.UserInterface serviceApi() { return service(); }
    public UtilityInterface.UserInterface utilApi() { return util(); }
    public MessageDialogInterface.UserInterface msgApi() { return msg(); }
    public PopupInterface.UserInterface popupApi() { return popup(); }
    public NotificationInterface.UserInterface notifApi() { return notif(); }
}
