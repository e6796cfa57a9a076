package com.belvara.otocare;

import android.content.Context;
import android.content.Intent;

import com.belvara.otocare.receiver.GCMReceiver;
import com.belvara.otocare.services.ReInitializeReminderService;
import com.belvara.xoom.api.XOOMEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The app's handler of the framework's events. A push message (the JSON of its "data": MSGID, MSG
 * and Category for an inbox message, or CategoryID, MessageIn, MessageEn and ID for an activity)
 * goes to GCMReceiver with its fields as extras, which hands it to GCMService. After a reboot the
 * reminders' alarms are set again.
 */
public class OtoCareEvent extends XOOMEvent {

    private final Context context;

    public OtoCareEvent(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onMessageReceived(String data) {
        Intent intent = new Intent(context, GCMReceiver.class);
        try {
            JsonObject fields = JsonParser.parseString(data).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                if (field.getValue().isJsonPrimitive()) intent.putExtra(field.getKey(), field.getValue().getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        context.sendBroadcast(intent);
    }

    @Override
    public void onDeviceReboot() {
        context.startService(new Intent(context, ReInitializeReminderService.class));
    }
}
