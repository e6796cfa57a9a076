/*
 * Schedules a one-shot wakeup alarm that broadcasts back to this receiver with an emergency
 * request id, and on delivery starts GASIOfficerUpdateService with the alarm's extras. The
 * receiver component is switched on in setAlarm and off again when the alarm fires or is
 * cancelled, so it only takes broadcasts while an alarm is pending. prepareAlarm fills the
 * AlarmManager, ComponentName and PendingIntent fields lazily, and both setAlarm and cancelAlarm
 * call it before using them.
 */
package com.belvara.otocare.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.belvara.otocare.services.GASIOfficerUpdateService;

/**
 * BroadcastReceiver that starts GASIOfficerUpdateService when its alarm fires.
 */
public class GASIOfficerUpdateReceiver extends BroadcastReceiver {

    private AlarmManager alarmManager;
    private PendingIntent alarmPendingIntent;
    private ComponentName componentName;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, GASIOfficerUpdateService.class);
        // Every extra of the firing intent, including emergency_request_id, is copied to the
        // service.
        serviceIntent.putExtras(intent);

        // From Android O a background app must use startForegroundService, and the started service
        // then has to call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

        enableOrDisableThisReceiver(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /**
     * Sets the receiver for a specified delay from now.
     */
    public void setAlarm(Context context, int timeoutMs, String emergencyRequestId) {

        prepareAlarm(context, emergencyRequestId);

        // Enabled before the alarm is set so that the broadcast has a live receiver when it fires.
        enableOrDisableThisReceiver(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        // ELAPSED_REALTIME_WAKEUP counts time since boot including sleep and wakes the device: a
        // timeoutMs of 30000 fires 30 seconds after this call.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + timeoutMs,
                alarmPendingIntent);
    }


    public void cancelAlarm(Context context, String emergencyRequestId) {

        prepareAlarm(context, emergencyRequestId);
        alarmManager.cancel(alarmPendingIntent);

        enableOrDisableThisReceiver(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

    }


    // The request code is derived from the request id so each request gets its own PendingIntent
    private void prepareAlarm(Context context, String emergencyRequestId) {

        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        if (componentName == null) {
            componentName = new ComponentName(context, GASIOfficerUpdateReceiver.class);
        }

        // The PendingIntent is built once per instance; emergencyRequestId must be non-null
        // because its hashCode becomes the request code.
        if (alarmPendingIntent == null) {

            Intent intent = new Intent()
                    .setComponent(componentName)
                    .putExtra("emergency_request_id", emergencyRequestId);

            int pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT;

            alarmPendingIntent = PendingIntent.getBroadcast(context, emergencyRequestId.hashCode(), intent, pendingIntentFlags);
        }
    }


    private void enableOrDisableThisReceiver(Context context, int newState) {

        PackageManager packageManager = context.getPackageManager();

        // Also built here because the system may run onReceive on a fresh receiver instance on
        // which prepareAlarm never ran.
        if (componentName == null) {
            componentName = new ComponentName(context, GASIOfficerUpdateReceiver.class);
        }

        packageManager.setComponentEnabledSetting(componentName,
                newState,
                PackageManager.DONT_KILL_APP);
    }

}
