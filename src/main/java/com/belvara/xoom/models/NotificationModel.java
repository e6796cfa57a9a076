/*
 * Serializable description of one notification: title, icon, id, message, the activity class to
 * open, vibration, an optional execution time and attached data. A new instance takes its title,
 * icon and channel from shared XStore and XConfig values. The Intent constructor reads the values
 * back from extras, but it gets the data and the activity only as the strings DataJson,
 * DataClassName and ActivityActionName.
 */
package com.belvara.xoom.models;

import android.content.Intent;

import com.belvara.xoom.XConfig;
import com.belvara.xoom.XStore;
import com.belvara.xoom.crosscontrol.XCCDate;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NotificationModel implements Serializable{

    public String Title = XStore.XApplicationLabel;
    public Integer Icon = XStore.XApplicationIcon;
    public Integer ID = 0;
    public String Message = "";
    public Class ActivityAction = null;
    public Boolean IsVibrate = true;
    public XCCDate ExecuteDate = null;
    public Object Data = null;

    public String channelId = XConfig.GeneralNotificationID;
    public String channelName = XConfig.GeneralNotificationName;

    private long[] VibrateValue = {1000, 1000};
    private String DataJson = "";
    private String DataClassName = "";
    private String ActivityActionName = "";

    public NotificationModel() {
    }

    /**
     * A missing extra gives null for the string fields, 0 for ID and Icon, and true for IsVibrate.
     * ActivityAction, Data and ExecuteDate keep their null defaults.
     */
    public NotificationModel(Intent intent) {
        ID = intent.getIntExtra(XStore.NotificationKey,0);
        Title = intent.getStringExtra("Title");
        Message = intent.getStringExtra("Message");
        Icon = intent.getIntExtra("Icon", 0);
        IsVibrate = intent.getBooleanExtra("IsVibrate", true);
        DataJson = intent.getStringExtra("DataJson");
        DataClassName = intent.getStringExtra("DataClassName");
        ActivityActionName = intent.getStringExtra("ActivityActionName");
    }


    /**
     * Copies every field of model except channelId, channelName and VibrateValue, which keep their
     * current values.
     */
    private void load(NotificationModel model) {
        Title = model.Title;
        Icon = model.Icon;
        ID = model.ID;
        Message = model.Message;
        ActivityAction = model.ActivityAction;
        IsVibrate = model.IsVibrate;
        ExecuteDate = model.ExecuteDate;
        Data = model.Data;
        DataJson = model.DataJson;
        DataClassName = model.DataClassName;
        ActivityActionName = model.ActivityActionName;
    }

}
