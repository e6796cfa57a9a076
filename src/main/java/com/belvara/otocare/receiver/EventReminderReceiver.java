package com.belvara.otocare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by an event's reminder alarm (extra "id", the EventID): hands it to EventReminderService,
 * which shows the event's notification.
 */
public class EventReminderReceiver extends BroadcastReceiver {

    static final String EVENT_REMINDER_SERVICE = "com.belvara.otocare.services.EventReminderService";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent().setClassName(context, EVENT_REMINDER_SERVICE);
        service.putExtra("id", intent.getStringExtra("id"));
        context.startService(service);
    }
}
