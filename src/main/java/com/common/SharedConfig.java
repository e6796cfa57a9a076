package com.common;

import com.drarorio.core.TelematicsCore;
import com.core.Environment;
import com.symeria.DiagnosticLogger;

import java.util.concurrent.TimeUnit;

/**
 * Timing and threshold values, mostly in milliseconds via TimeUnit. The non-final fields can be
 * changed at runtime by applyDevelopmentProfile.
 */
public final class SharedConfig {
    /**
     * Time that the SDK waits for a second wake up event
     * in order to start a drive session.
     */
    public static final long sessionTimeout = TimeUnit.MINUTES.toMillis(20);
    /**
     * Time that the SDK will wait if there's an error sending
     * a session to the API.
     */
    public static final long shortRetryDelay = TimeUnit.SECONDS.toMillis(4);
    /**
     * The length of time that we will wait for sensor data
     * after wake up when the phone is in a known idle place.
     */
    public static long idleTimeout = TimeUnit.MINUTES.toMillis(1);
    /**
     * If no data is received within this window then be desperate for a result
     */
    public static final long retryTimeout = TimeUnit.SECONDS.toMillis(30);
    /**
     * Time to wait for a connection to a backend endpoint
     */
    public static final long connectTimeout = TimeUnit.SECONDS.toMillis(10);
    /**
     * The length of time that a drive session can be.
     */
    public static final long sessionLength = TimeUnit.MINUTES.toMillis(20);
    /**
     * The minimum time window between Activating sensors, we will not collect data until
     * the sensor has warmed up for this long.
     */
    public static final long minIdleWindow = TimeUnit.MINUTES.toMillis(1);
    /**
     * Maximum time to wait for an upload to complete.
     */
    public static final long uploadTimeout = TimeUnit.SECONDS.toMillis(30);
    /**
     * Maximum time between requests to be waited.
     */
    public static final long requestTimeout = TimeUnit.SECONDS.toMillis(10);
    /**
     * The length of time after a save in which data will be retained
     */
    public static final long gracePeriod = TimeUnit.MINUTES.toMillis(1);
    /**
     * The length of time that probabilities will be checked for and reported to the backend.
     */
    public static final long reportInterval = TimeUnit.MINUTES.toMillis(5);
    /**
     * The number of samples that we can reject before sending the local probability mode
     * to the backend.
     */

    public static int sampleThreshold = 75;
    /**
     * The number of milliseconds that indicates the time we stop looking
     * for a location every time that we alarm
     */

    public static long locationTimeout = 90000L;
    /**
     * Sessions that are older than this value (in milliseconds) are
     * discarded by the deletion of the sensor index when load is called.
     */
    public static final long maxSessionAge = TimeUnit.MINUTES.toMillis(25);
    /**
     * The period between scheduled Wake Up events
     */
    public static long wakeupInterval = TimeUnit.MINUTES.toMillis(1);

    /**
     * Always false in this class; nothing here switches it on.
     */
    public static boolean isTestMode() {
        return false;
    }
    /**
     * The amount of time that a high retention log will stay around for
     */
    public static final long longRetention = TimeUnit.HOURS.toMillis(8);
    /**
     * The amount of time that a daily high retention log will stay around for
     */
    public static final long dayRetention = TimeUnit.HOURS.toMillis(24);
    /**
     * The interval at which periodic high retention logs will be created
     */
    public static final long hourInterval = TimeUnit.HOURS.toMillis(1);
    /**
     * The source of truth on what environment the app should be using
     * the SDK as of right now
     */
    private static Environment environment = Environment.PRODUCTION;


    /**
     * Apply the development profile if the given environment name is one of the known ones.
     * Any other name leaves the current values unchanged.
     * @param environment name of the environment
     */
    public static void setEnvironmentByName(String environment) {

        // A switch on a String throws NullPointerException for a null name. There is no default
        // branch, so an unlisted name changes nothing.
        switch (environment) {
            case "carsmart-dev":
            case "carsmart":
            case "lecheng":
            case "carsmart-prod":
            case "carsmart-test":
            case "lecheng-prod":
            case "lecheng-test":
            case "lecheng-dev": {
                // This changes timeouts only; the environment field stays as set by
                // setEnvironment, so isDevelopment is unaffected.
                applyDevelopmentProfile();
                break;
            }
        }
    }

    /**
     * The number of sequential lac codes rejected from classification
     * before they are purged.
     */
    public static int getCellPurgeThreshold() {
        // Fixed at 1; logged on every call.
        int param = 1;
        DiagnosticLogger.verbose("SharedConstants", "Cell purge threshold param is " + param);

        return param;
    }

    /**
     * Get the wake interval for the current environment
     */
    public static long getWakeupInterval() {
        DiagnosticLogger.verbose("SharedConstants", "Wakeup interval param is " + wakeupInterval);
        return wakeupInterval;
    }

    /**
     * Whether the current environment is development
     */
    public static boolean isDevelopment() {
        return environment == Environment.DEVELOPMENT;
    }

    /**
     * The ratio of committed trips that are sent to the API.
     */

    public static double getSamplingRatio(TelematicsCore core) {

        // Short-circuit order matters: hasSessionState is checked first so getPreferences() is
        // never called on a null core. The result is 0.0 only when core, preferences and
        // registration are all present; otherwise 0.5.
        return hasSessionState(core) && core.getPreferences().isRegistered() ? 0.0 : 0.5;
    }

    /**
     * The minimum distance in metres required between GPS points in a journey for it to be
     * submitted.
     *
     * @return distance in metres (0 when configured, otherwise 5)
     */
    public static float getMinimumDistance(TelematicsCore core) {
        // Same guard as getSamplingRatio: 0 metres only for a non-null, configured core, otherwise
        // 5 metres.
        return hasSessionState(core) && core.getPreferences().isConfigured() ? 0.0f : 5.0f;
    }

    /**
     * The maximum acceptable accuracy for a GPS point.
     *
     * @return accuracy in metres
     */
    public static float getMaxLocationAccuracy() {
        return 100.0f;
    }

    /**
     * The maximum number of entries allowable in the cell tower cache
     */
    public static int getCellTowerCacheSize() {
        // Fixed at 1000 entries; logged on every call.
        int param = 1000;
        DiagnosticLogger.verbose("SharedConstants", "Cell tower cache size param is " + param);

        return param;
    }

    /**
     * Override the location and idle timeouts for the named environments
     */
    private static void applyDevelopmentProfile() {

        // 5 minutes is 300000 ms, against the default of 90000 ms. The other two assignments
        // restore the defaults of 75 and 60000 ms.
        locationTimeout = TimeUnit.MINUTES.toMillis(5);
        sampleThreshold = 75;
        idleTimeout = TimeUnit.MINUTES.toMillis(1);
    }

    /**
     * True only when both core and its preferences are non-null. Callers rely on this before
     * dereferencing getPreferences().
     */
    private static boolean hasSessionState(TelematicsCore core) {
        if (core == null) {
            return false;
        }
        return core.getPreferences() != null;
    }

    public static boolean isTrackingDisabled(TelematicsCore core) {
        // Tracking counts as enabled only when session state exists and the preferences are
        // locked. A null core or null preferences means disabled.
        return !hasSessionState(core) || !core.getPreferences().isLocked();
    }

    public static void setEnvironment(Environment environment) {
        // The only setter for environment; setEnvironmentByName never touches it.
        SharedConfig.environment = environment;
    }
}
