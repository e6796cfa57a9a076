/*
 * Turns a broadcast into a notification, using the "NType" extra to choose between two
 * NotificationModel classes built from the intent.
 */
package com.belvara.xoom.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvara.xoom.core.NotificationBuilder;
import com.belvara.xoom.core.XCore;
import com.belvara.xoom.core.models.NotificationModel;

public class NotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String type=intent.getStringExtra("NType");

        if(type.equals("V1"))
            new NotificationBuilder(context,new NotificationModel(intent));
        else
        {
            // Any type other than "V1" takes this path: the notification is created first, and
            // then its ID is passed to XCore.Utils.removeSPNotification.
            com.belvara.xoom.models.NotificationModel data=new com.belvara.xoom.models.NotificationModel(intent);
            NotificationBuilder.create(context,data);
            XCore.Utils.removeSPNotification(data.ID);
        }
    }
}
