package com.belvara.otocare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvara.otocare.services.EventReminderService;

/**
 * Woken by an event's reminder alarm (extra "id", the EventID): hands it to EventReminderService,
 * which shows the event's notification.
 */
public class EventReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, EventReminderService.class);
        service.putExtra("id", intent.getStringExtra("id"));
        context.startService(service);
    }
}
