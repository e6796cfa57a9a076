package com.tormeria;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.core.CorePreferences;
import com.symeria.DiagnosticLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The alarm backend of WakeScheduler before API 33 (WakeSchedulerFactory): each wake-up filter has a
 * watcher and an interval; an inexact alarm on this receiver wakes the watcher and sets the next alarm.
 * A backed-off filter waits twice its interval; one backed off for ever gets no more alarms until its
 * back-off is cancelled.
 */
public class WakeUpReceiver extends BroadcastReceiver {

    public static final long DEFAULT_INTERVAL = TimeUnit.MINUTES.toMillis(30);

    private static final String TAG = "WakeUpReceiver";

    private static final class Wakeup {
        final WakeWatcher watcher;
        final long interval;
        boolean backedOff;
        boolean forever;

        Wakeup(WakeWatcher watcher, long interval) {
            this.watcher = watcher;
            this.interval = interval;
        }
    }

    private static final Map<String, Wakeup> wakeups = new HashMap<>();

    public static synchronized void registerWakeup(Context context, WakeWatcher watcher, long intervalOverride, String filter) {
        if (context == null || watcher == null || filter == null) {
            return;
        }
        Wakeup wakeup = new Wakeup(watcher, intervalOverride > 0 ? intervalOverride : DEFAULT_INTERVAL);
        wakeups.put(filter, wakeup);
        schedule(context, filter, wakeup.interval);
    }

    public static synchronized void cancelWakeup(Context context, String filter) {
        if (context != null && filter != null && wakeups.remove(filter) != null) {
            alarms(context).cancel(intent(context, filter));
        }
    }

    public static synchronized void backoff(Context context, String filter) {
        Wakeup wakeup = filter != null ? wakeups.get(filter) : null;
        if (wakeup != null) {
            wakeup.backedOff = true;
        }
    }

    public static synchronized void backoffForever(Context context, String filter) {
        Wakeup wakeup = filter != null ? wakeups.get(filter) : null;
        if (wakeup != null && context != null) {
            wakeup.forever = true;
            alarms(context).cancel(intent(context, filter));
        }
    }

    public static synchronized void cancelBackoff(Context context, String filter) {
        Wakeup wakeup = filter != null ? wakeups.get(filter) : null;
        if (wakeup != null && context != null && (wakeup.backedOff || wakeup.forever)) {
            wakeup.backedOff = false;
            wakeup.forever = false;
            schedule(context, filter, wakeup.interval);
        }
    }

    public static synchronized boolean isBackedOff(Context context, String filter) {
        Wakeup wakeup = filter != null ? wakeups.get(filter) : null;
        return wakeup != null && (wakeup.backedOff || wakeup.forever);
    }

    public static synchronized void unregisterAll(Context context) {
        if (context != null) {
            for (String filter : wakeups.keySet()) {
                alarms(context).cancel(intent(context, filter));
            }
            wakeups.clear();
        }
    }

    /** Writes each registered wake-up (interval and back-off) to the preferences, for diagnostics. */
    public static synchronized void dumpToPrefs(CorePreferences prefs) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.getPreferences().edit();
        for (Map.Entry<String, Wakeup> entry : wakeups.entrySet()) {
            Wakeup wakeup = entry.getValue();
            editor.putString("wakeup_" + entry.getKey(), wakeup.interval + (wakeup.forever ? " stopped" : wakeup.backedOff ? " backed off" : ""));
        }
        editor.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String filter = intent.getAction();
        Wakeup wakeup;
        synchronized (WakeUpReceiver.class) {
            wakeup = filter != null ? wakeups.get(filter) : null;
            if (wakeup == null || wakeup.forever) {
                return;
            }
            schedule(context, filter, wakeup.backedOff ? 2 * wakeup.interval : wakeup.interval);
        }
        DiagnosticLogger.debug(TAG, "Waking " + filter);
        wakeup.watcher.onWake();
    }

    private static void schedule(Context context, String filter, long delay) {
        alarms(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, intent(context, filter));
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent intent(Context context, String filter) {
        Intent intent = new Intent(context, WakeUpReceiver.class).setAction(filter);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
