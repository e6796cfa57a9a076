/*
 * Carries the settings for one notification, either with the defaults set on the fields or filled
 * from an Intent's extras.
 */
package com.belvara.xoom.core.models;

import android.content.Intent;

import com.belvara.xoom.XStore;

public class NotificationModel {
    public NotificationModel(){}
    /**
     * Field initializers run first, so each extra overrides them. A missing string or array extra
     * yields null, and missing isNoAction, isVibrate and isAllowLight extras read as true even
     * though those fields start false. The id comes from the extra named by
     * XStore.NotificationKey.
     */
    public NotificationModel(Intent intent){
        id = intent.getIntExtra(XStore.NotificationKey,0);
        title = intent.getStringExtra("title");
        message = intent.getStringExtra("message");
        ticker = intent.getStringExtra("ticker");
        icon = intent.getIntExtra("icon", 0);
        isNoAction = intent.getBooleanExtra("isNoAction", true);
        isCancelable = intent.getBooleanExtra("isCancelable",true);
        isVibrate = intent.getBooleanExtra("isVibrate",true);
        subMessages = intent.getStringArrayExtra("subMessages");
        vibrateValue = intent.getLongArrayExtra("vibrateValue");
        isAllowLight = intent.getBooleanExtra("isAllowLight",true);
        lightArgb = intent.getIntExtra("lightArgb", 0);
        lightOnMs = intent.getIntExtra("lightOnMs",0);
        lightOffMs = intent.getIntExtra("lightOffMs",0);
        jsonData = intent.getStringExtra("jsonData");
    }
    public int id = 0;
    public String title = "";
    public String message = "";
    public String ticker = "";
    public int icon = 0;
    public boolean isNoAction = false;
    public boolean isCancelable = true;
    public boolean isVibrate = false;
    public long[] vibrateValue = {1000, 1000 };
    public boolean isAllowLight = false;
    public int lightArgb = 0;
    public int lightOnMs = 0;
    public int lightOffMs = 0;
    public String[] subMessages = {};
    public String jsonData = "";
}
