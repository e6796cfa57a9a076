/*
 * Sends app heartbeats to the server and keeps one "heartbeat" wake scheduled at the interval the
 * server dictates. Heartbeats start at construction, then come from scheduler wakes, from push
 * broadcasts carrying the HEARTBEAT_PING tag, or from callers of sendHeartbeat. Each reply passes
 * a new interval to heartbeatListener, which stores it and re-registers the wake, or stops
 * scheduling when the server returns zero; a failure re-registers with the stored interval.
 * Scheduling changes run through AndroidUtils.runOnMainThreadLegacy.
 */
package com.selrilin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.api.ApiManager;
import com.common.AndroidUtils;
import com.jalvitra.DiagLog;
import com.symeria.DiagnosticLogger;
import com.cytebex.PushMessage;
import com.cytebex.PushTag;
import com.drarorio.core.TelematicsCore;
import com.drarorio.api.v3.definition.data.Platform;
import com.drarorio.api.v3.definition.services.AppHeartbeatRequest;
import com.transaction.HeartbeatTransaction;
import com.tormeria.WakeScheduler;
import com.tormeria.WakeWatcher;

import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

/**
 * Sends heartbeats to the server, triggered by alarms or push messages
 */
public class HeartbeatManager extends BroadcastReceiver implements WakeWatcher
{

    public static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * Floor for the scheduling interval, and also passed into every HeartbeatTransaction.
     */
    public static final long MIN_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);

    WakeScheduler scheduler;
    private TelematicsCore host;

    /**
     * The heartbeatListener field is initialised before this body runs, so the initial heartbeat
     * already has its listener; a push receiver failure does not stop that heartbeat.
     */
    public HeartbeatManager(TelematicsCore inHost, WakeScheduler heartbeatscheduler)
    {
        scheduler = heartbeatscheduler;
        host = inHost;

        try
        {
            registerPushReceiver();
        }
        catch (Exception e)
        {
            DiagnosticLogger.verbose("HeartBeatManager", "Failed to prepare push receiver", e);
        }

        // send initial heartbeat
        sendHeartbeat(HeartbeatTrigger.INITIAL_HEARTBEAT);
    }

    private long getHeartbeatInterval()
    {
        // Example: a stored 5 minutes yields 15 minutes, while 2 hours is used as is.
        return Math.max(host.getPreferences().getDiagHeartbeatMillis(), MIN_INTERVAL_MILLIS);
    }

    //Key for encoding the trigger that lead to the heartbeat
    public enum HeartbeatTrigger
    {
        ALARM_MANAGER,
        PUSH,
        INITIAL_HEARTBEAT,
        ACTIVITY_RESUME
    }

    /**
     * Preps to receive a push message for heartbeat
     */
    private void registerPushReceiver()
    {
        DiagnosticLogger.verbose("HeartBeatManager", "push receiver prep");

        Context c = host.getHost();

        IntentFilter filter = new IntentFilter();
        // Filtering on this package's category and requiring the c2dm SEND permission limits the
        // receiver to push broadcasts aimed at this app from a sender holding that permission.
        filter.addAction("com.google.android.c2dm.intent.RECEIVE");
        filter.addCategory(c.getPackageName());

        // From SDK 33 the export flag is passed explicitly so broadcasts from outside the app can
        // reach the receiver.
        if( Build.VERSION.SDK_INT >= 33) {
            c.registerReceiver(this, filter, "com.google.android.c2dm.permission.SEND", null, Context.RECEIVER_EXPORTED);
        } else {
            c.registerReceiver(this, filter, "com.google.android.c2dm.permission.SEND", null);
        }
        DiagnosticLogger.verbose("HeartBeatManager", "Registered receiver for push " + c.getPackageName());
    }

    /**
     * Schedules a heartbeat check from now until the specified time in the future
     */
    private void scheduleHeartbeat()
    {
        AndroidUtils.runOnMainThreadLegacy(host.getHost(), new Runnable()
        {
            @Override
            public void run()
            {
                // Read inside the runnable, so it uses the interval stored at the moment the task
                // runs.
                long interval = getHeartbeatInterval();

                // remove any old requirements
                unscheduleHeartbeat();

                // schedule new wake time
                try
                {
                    // Unregistering first under the same tag keeps a single heartbeat wake rather
                    // than stacking one per reply.
                    scheduler.register(host.getHost(), HeartbeatManager.this, interval, "heartbeat");
                }
                catch (Exception e)
                {
                    DiagnosticLogger.verbose("HeartBeatManager", "Failed to register for heartbeats (unexpected)" , e);
                }
                DiagnosticLogger.verbose("HeartBeatManager", "Registered for heartbeats with interval " + interval);
            }
        });
    }

    /**
     * Stop heartbeats and call unscheduleHeartbeat()
     */
    private void stopHeartbeats()
    {
        AndroidUtils.runOnMainThreadLegacy(host.getHost(), new Runnable()
        {
            @Override
            public void run()
            {
                // remove any old requirements
                unscheduleHeartbeat();
            }
        });
    }

    /**
     * Method for handling intents caught from Push;
     * a heartbeat is only sent when the message includes the heartbeat tag
     */
    public void handlePush(HeartbeatTrigger trigger, Intent intent)
    {
        // Messages without the ping tag, including ordinary app pushes, do nothing here.
        if (isHeartbeatPing(intent))
        {
            sendHeartbeat(trigger);
        }
        else
        {
            DiagnosticLogger.verbose("HeartBeatManager", "Pass-through push message ignored " + trigger.toString());
        }
    }

    /**
     * Send heart beat when triggered by local alarm manager wake event
     */
    @Override
    public void onWake()
    {
        sendHeartbeat(HeartbeatTrigger.ALARM_MANAGER);
    }

    /**
     * Clears scheduled wakeups
     */
    public void release()
    {
        unscheduleHeartbeat();
        // Besides the wake, the push receiver registered in the constructor is removed, after
        // which pushes no longer trigger heartbeats.
        host.getHost().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context ignored, Intent intent)
    {
        // The Context argument is not used; the receiver was registered on the host's context.
        handlePush(HeartbeatTrigger.PUSH, intent);
    }

    /**
     * Attempts to send heartbeat to server
     */
    public void sendHeartbeat(HeartbeatTrigger trigger)
    {
        DiagnosticLogger.verbose("HeartBeatManager", "HeartBeat Triggered by " + trigger.toString());
        try
        {
            AppHeartbeatRequest request =
                    new AppHeartbeatRequest(host.getAnalyticsId(), AndroidUtils.getBrand(), AndroidUtils.getDeviceModel(),
                            AndroidUtils.getOsVersion(), host.getDeviceInfo(), Platform.ANDROID);

            // The host object supplies the metadata for this trigger and the SDK version, so it
            // must provide resolveHeartbeatMessage and getSdkVersion.
            request.setMetadata(host.getHost().resolveHeartbeatMessage(trigger));

            request.setSdkVersion(host.getHost().getSdkVersion());


            HeartbeatTransaction heartbeat = new HeartbeatTransaction(host.getPlatformId(), host.getDeviceInfo(),
                    request, MIN_INTERVAL_MILLIS, 0L, heartbeatListener);

            // On success nothing is rescheduled here; the next wake is set by heartbeatListener
            // when the reply arrives.
            ApiManager.sendRequest(heartbeat);
        }
        catch (Exception e)
        {
            // Any exception building or sending the request re-registers the wake with the stored
            // interval, so one failed heartbeat does not end the cycle.
            DiagnosticLogger.warn("HeartBeatManager", "Failed to heartbeat, re-registering with previous settings.", e);
            DiagLog.logThrowable(e);

            // if anything goes wrong re-register with previous interval
            scheduleHeartbeat();
        }
    }

    /**
     * Handles the heartbeat response and reschedules or stops heartbeats
     */
    HeartbeatTransaction.HeartbeatListener heartbeatListener =
            new HeartbeatTransaction.HeartbeatListener()
            {

                @Override
                public void onIntervalUpdated(Long serverInterval)
                {

                    // Zero is the server's stop signal: the stored interval is cleared and the
                    // wake removed, and only a later heartbeat, through its reply or a failure,
                    // schedules again.
                    if(serverInterval != 0)
                    {
                        DiagnosticLogger.verbose("HeartBeatManager", "Returned from heartbeat, setting new interval and re-registering");

                        try
                        {
                            // Stored so getHeartbeatInterval, clamped to 15 minutes, uses it; a
                            // failed store still reschedules with the previous value.
                            host.getPreferences().setDiagHeartbeatMillis(serverInterval);
                        }
                        catch (Exception e)
                        {
                            DiagnosticLogger.verbose("HeartBeatManager","Failed to store heartbeat value");
                        }

                        scheduleHeartbeat();
                    }
                    else
                    {
                        host.getPreferences().clearDiagHeartbeat();
                        DiagnosticLogger.verbose("HeartBeatManager", "Heartbeats have been quelled by the server. We will not re-register.");
                        stopHeartbeats();
                    }
                }

                @Override
                public void onError(Throwable e)
                {
                    DiagnosticLogger.verbose("HeartBeatManager", "Error with heartbeats, will re-register with previous settings.", e);
                    // Errors keep the previous stored interval rather than stopping heartbeats.
                    scheduleHeartbeat();
                }
            };

    private boolean isHeartbeatPing(Intent intent)
    {
        // The tags come from the intent alone; an empty set returns false.
        final PushMessage message = new PushMessage(null, intent);
        final java.util.Set<PushTag> tags = message.getTags();


        for(PushTag currentTag : tags)
        {
            if(currentTag == PushTag.HEARTBEAT_PING)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes any scheduled heartbeat wakeup
     */
    private void unscheduleHeartbeat()
    {
        try
        {
            // Failures are only logged, so scheduling carries on.
            scheduler.unregister(host.getHost(), "heartbeat");
        }
        catch (Exception e)
        {
            DiagnosticLogger.verbose("HeartBeatManager", "Failed to unregister previous WakeUpWatcher");
        }
    }

    /**
     * Stores the push registration id and registers it with the server.
     *
     * @param registrationId push registration id
     * @throws TException
     */

    public void register(String registrationId) throws TException
    {
        // Registration is delegated to the shared HeartbeatRegistrationManager with this manager's
        // scheduler.
        HeartbeatRegistrationManager.register(scheduler, registrationId, host);
    }
}
