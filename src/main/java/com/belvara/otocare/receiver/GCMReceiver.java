/*
 * Relays an incoming broadcast to GCMService: it copies seven named string extras (MSGID, MSG,
 * Category, CategoryID, MessageIn, MessageEn, ID) into a new service intent and starts the
 * service, as a foreground service from Android O.
 */
package com.belvara.otocare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.belvara.otocare.services.GCMService;

public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("BLO", "GCMReceiver");
        Intent i = new Intent(context, GCMService.class);
        // Each extra is copied only when present, so a missing key stays absent on the service
        // intent instead of being set to null; extras with other names are not carried over.
        if(intent.getStringExtra("MSGID") != null) {
            i.putExtra("MSGID", intent.getStringExtra("MSGID"));
        }

        if(intent.getStringExtra("MSG") != null) {
            i.putExtra("MSG", intent.getStringExtra("MSG"));
        }

        if(intent.getStringExtra("Category") != null) {
            i.putExtra("Category", intent.getStringExtra("Category"));
        }

        if(intent.getStringExtra("CategoryID") != null) {
            i.putExtra("CategoryID", intent.getStringExtra("CategoryID"));
        }

        if(intent.getStringExtra("MessageIn") != null) {
            i.putExtra("MessageIn", intent.getStringExtra("MessageIn"));
        }

        if(intent.getStringExtra("MessageEn") != null) {
            i.putExtra("MessageEn", intent.getStringExtra("MessageEn"));
        }

        if(intent.getStringExtra("ID") != null) {
            i.putExtra("ID", intent.getStringExtra("ID"));
        }

       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           context.startForegroundService(i);
       }
       else
       {
           context.startService(i);
       }
    }
}
