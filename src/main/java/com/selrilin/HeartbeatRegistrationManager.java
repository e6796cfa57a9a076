/*
 * Stores a push registration id and keeps trying to register it with the server once an hour until
 * one attempt succeeds. The static register call reuses a single instance per scheduler, saves the
 * id and a polling flag in the PersistentCache, replaces the hourly
 * "drarorio.heartbeatregistration" wake and tries immediately. Each wake reads the polling flag
 * and either tries again or drops the wake; a successful server reply also drops it, ending the
 * retries.
 */
package com.selrilin;

import com.api.ApiManager;
import com.melrefen.PersistentCacheManager;
import com.common.AndroidUtils;
import com.symeria.DiagnosticLogger;
import com.evvatro.RegisterForPushTransaction;
import com.drarorio.core.TelematicsCore;
import com.tormeria.WakeScheduler;
import com.tormeria.WakeWatcher;

import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

/**
 * Registers the heartbeat push registration id with the server, retrying until it succeeds
 */
public class HeartbeatRegistrationManager implements WakeWatcher
{
    /**
     * Shared across register calls and replaced when a different WakeScheduler instance is passed,
     * compared by reference.
     */
    private static HeartbeatRegistrationManager instance = null;
    //how often to attempt to register for pushes (in case of failure)
    private static final long REPOLL_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1);

    /**
     * Set by storeAndRegister before the wake is registered, so onWake and the callbacks have a
     * host when the instance comes from register.
     */
    private TelematicsCore host;
    private final WakeScheduler scheduler;
    public HeartbeatRegistrationManager(WakeScheduler wakeScheduler)
    {
        scheduler = wakeScheduler;
    }

    /**
     * Initialise a heartbeat registration push registration
     * @param wakeScheduler wakescheduler instance
     * @param regId push registration ID
     * @param host TelematicsCore instance
     * @throws TException
     */
    public static void register(WakeScheduler wakeScheduler, String regId, TelematicsCore host) throws TException
    {
        if(instance == null || instance.scheduler != wakeScheduler)
        {
            instance = new HeartbeatRegistrationManager(wakeScheduler);
        }
        instance.storeAndRegister(regId, host);
    }

    @Override
    public void onWake()
    {
        DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Woke up for heartbeat push registration");
        boolean registerAgain = false;
        try
        {

            // If the read throws, registerAgain stays false and attemptRegistration removes the
            // wake, so a cache failure stops further polling.
            registerAgain = PersistentCacheManager.getCache(host).getBoolean("com.drarorio.flo.sdk.heartbeatregistrationpollenabled", false);
        }
        catch(Exception e)
        {
            DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Unable to determine whether to attempt heartbeat registration", e);
        }
        attemptRegistration(registerAgain);
    }

    private void storeAndRegister(String regId, TelematicsCore inHost) throws TException
    {
        try
        {
            host = inHost;
            // registerWithServer reads the id back from the cache on every attempt, so the latest
            // stored id is the one sent.
            PersistentCacheManager.getCache(host).storeString("com.drarorio.flo.sdk.heartbeatregistration" ,regId);
            DiagnosticLogger.verbose("HeartBeatRegistrationManager", "heartbeat storing regid: " + (regId == null ? null : "[redacted]"));

            // enable regular registration polling by the SDK
            PersistentCacheManager.getCache(host).putBoolean("com.drarorio.flo.sdk.heartbeatregistrationpollenabled", true);

            try
            {
                // Removing any earlier wake first leaves one hourly retry per instance rather than
                // one per register call.
                scheduler.unregister(host.getHost(), "drarorio.heartbeatregistration");
            }
            catch(Exception e)
            {
                // not a problem - nothing may have been registered yet
                DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Nothing to unregister- as expected");
            }
            scheduler.register(inHost.getHost(), this, REPOLL_INTERVAL_MILLIS, "drarorio.heartbeatregistration");
            // The first attempt runs right away; the hourly wake only matters if this one fails.
            attemptRegistration(true);
        }
        catch (Exception e)
        {
            // Any failure above, from cache writes or scheduler registration, reaches the caller
            // as this TException.
            throw new TException("Failed to persist registration key");
        }
    }

    private interface RegistrationCallback
    {
        void onResult(boolean success);
    }

    private void attemptRegistration(boolean doAttempt)
    {
        if(doAttempt)
        {
            this.registerWithServer(new RegistrationCallback()
            {
                @Override
                public void onResult(boolean success)
                {
                    String message = "Attempt to register was ";
                    if (success)
                    {
                        DiagnosticLogger.verbose("HeartBeatRegistrationManager", message + "successful");
                        // Success ends the retry cycle by removing the hourly wake; the stored
                        // polling flag is not changed.
                        unregister();
                    }
                    else
                    {
                        // Failure leaves the hourly wake in place, so the next wake tries again.
                        DiagnosticLogger.verbose("HeartBeatRegistrationManager", message + "unsuccessful");
                    }
                }
            });
        }
        else
        {
            DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Repeated registration attempts are disabled.");
            unregister();
        }
    }

    private void unregister()
    {
        // remove any old requirements
        AndroidUtils.runOnMainThreadLegacy(host.getHost(), new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Runs inside the posted runnable; an error is logged and the wake stays
                    // registered.
                    scheduler.unregister(host.getHost(), "drarorio.heartbeatregistration");
                }
                catch(Exception e)
                {
                    DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Error unregistering for heartbeat registration", e);
                }
            }
        });
    }

    private void registerWithServer(RegistrationCallback toCall)
    {

        // A null callback returns before any request, so nothing is sent.
        if(toCall == null)
        {
            return;
        }

        DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Attempting to register for Heartbeat Push notifications");
        try
        {
            String registrationId = PersistentCacheManager.getCache(host).getString("com.drarorio.flo.sdk.heartbeatregistration", null);
            DiagnosticLogger.verbose("HeartBeatRegistrationManager", "regid:" + (registrationId == null ? null : "[redacted]"));
            if(registrationId != null)
            {
                // Results arrive asynchronously through the overridden onSuccess and onFailure,
                // each of which reports to toCall.
                ApiManager.sendRequest(new RegisterForPushTransaction(registrationId, null, RegisterForPushTransaction.PushPlatform.FCM)
                {
                    @Override
                    public void onSuccess(Boolean result)
                    {
                        // A false reply from the server counts as a failed attempt, the same as a
                        // transport failure.
                        if(result)
                        {
                            DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Registration for notifications was successful");
                            toCall.onResult(true);
                        }
                        else
                        {
                            DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Registration for notifications was unsuccessful");
                            toCall.onResult(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t)
                    {
                        DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Registration for notifications failed", t);
                        toCall.onResult(false);
                    }
                });
            }
            else
            {
                DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Registration ID was either null or inaccessible");
                // With no stored id the attempt counts as failed, so hourly retries continue until
                // an id exists or polling ends.
                toCall.onResult(false);
            }
        }
        catch(Exception e)
        {
            DiagnosticLogger.verbose("HeartBeatRegistrationManager", "Error registering for notifications", e);
            // Cache or send errors are reported as a failed attempt, never thrown to the wake.
            toCall.onResult(false);
        }
    }
}
