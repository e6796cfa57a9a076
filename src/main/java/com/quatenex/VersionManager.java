/*
 * Runs periodic version checks against the server and acts on the answer: it persists the result,
 * requests an upgrade popup when a flag's notice has not yet been raised, and turns uploads off
 * while a force upgrade is required. start stores the host and locale, clears cached version data
 * if the app's version code rose since the last run, then schedules a wake and runs a check at
 * once; onWake and refresh run further checks. Each check sends a VersionCheckTransaction whose
 * listener converts the reply to VersionInfo and hands it to a VersionCheckCallback. The wake
 * interval is daily, or one minute in diagnostic mode until a countdown of four wakes ends it.
 */
package com.quatenex;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.melrefen.PersistentCache;
import com.melrefen.PersistentCacheManager;
import com.symeria.DiagnosticLogger;
import com.drarorio.core.TelematicsCore;
import com.drarorio.api.v3.definition.services.VersionDetailsResponse;
import com.transaction.VersionCheckTransaction;
import com.api.ApiManager;
import com.tormeria.WakeScheduler;
import com.tormeria.WakeWatcher;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Manages send/receive of VersionCheckRequest and VersionCheckResponse objects
 */

public class VersionManager implements WakeWatcher
{
    private final static long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    /**
     * Persistent keys recording whether the force-upgrade and deprecated popups have already been
     * raised; written by saveNotificationFlags and read by the needs...Notice methods.
     */
    private final String forceUpgradeKey = "com.drarorio.versionmanager.isforceupgrade";
    private final String deprecatedKey = "com.drarorio.versionmanager.isdeprecated";
    private TelematicsCore host;
    /**
     * Default until start replaces it; a null passed to start makes requestVersion derive the
     * locale from Locale.getDefault.
     */
    private String locale = "en-GB";
    /**
     * Remaining wakes before diagnostic mode ends; null whenever the daily interval is in effect.
     */
    private Integer wakeCountdown = null;
    private final WakeScheduler scheduler;
    /**
     * Creates new version manager
     */
    public VersionManager(WakeScheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    private void handleAppUpgrade() throws Exception
    {
        int currentVersion = this.getVersionCode(host);
        PersistentCache persistentCache = PersistentCacheManager.getCache(host);
        int storedVersion = (Integer) persistentCache.getSerialized("com.drarorio.floversionmanager.versioncode", 0);
        // Only an increase clears data; e.g. stored 41 and current 42 clears everything, while
        // equal codes or a downgrade keep the cached result. The default of 0 means a first run
        // with a positive code also clears.
        if (currentVersion > storedVersion)
        {
            this.clearVersionData();
            DiagnosticLogger.verbose("FloVersionManager","Cleared version data because app was upgraded");
        }

        this.storeVersionCode(currentVersion);
    }

    /**
     * Setup wake schedule
     */
    private void scheduleCheck()
    {
        //create schedule
        long scheduleInterval = computeInterval(true);

        //attempt to register for waking
        scheduler.register(host.getHost(), this, scheduleInterval, "DailyVersionCheck");
        DiagnosticLogger.verbose("FloVersionManager","Version Manager registered for wakeup every " + scheduleInterval
                + " seconds");
    }

    /**
     * Whether the deprecated notice has not been raised yet
     */
    private boolean needsDeprecatedNotice()
    {
        try
        {
            boolean deprecatedRaised = (Boolean) PersistentCacheManager.getCache(host).getSerialized(deprecatedKey,false);
            return !deprecatedRaised;
        }
        catch (Exception e)
        {
            DiagnosticLogger.error("FloVersionManager", "Error getting persistent cache for version notification", e);
        }
        // Reached only when the cache read throws; the popup is then not requested.
        return false;
    }

    private boolean needsForceUpgradeNotice()
    {
        try
        {
            boolean forceUpgradeRaised = (Boolean) PersistentCacheManager.getCache(host).getSerialized(forceUpgradeKey,false);
            return !forceUpgradeRaised;
        }
        catch (Exception e)
        {
            DiagnosticLogger.error("FloVersionManager", "Error getting persistent cache for version notification", e);
        }
        return false;
    }

    /**
     * Call for initialising version checks
     */
    private void runVersionCheck()
    {
        DiagnosticLogger.verbose("FloVersionManager", "Version Manager running check transaction");
        VersionCheckCallback callback = new VersionCheckCallback()
        {
            @Override
            public void onSuccess(VersionInfo result)
            {
                // A result without a response is ignored, so stored data, popup flags and upload
                // state stay as they were.
                if (result.isResponsePresent())
                {
                    persistResponse(result);

                    // raiseNotification runs only when at least one flag is set, so a result with
                    // both false leaves the saved popup flags unchanged.
                    if (result.isForceUpgrade() || result.isDeprecated())
                    {
                        raiseNotification(result.isForceUpgrade(), result.isDeprecated());
                    }
                    // Runs for every present response, re-enabling uploads once the server no
                    // longer demands a force upgrade.
                    manageUploads(result.isForceUpgrade());
                }
            }

            @Override
            public void onFailure(Exception e)
            {
                DiagnosticLogger.verbose("FloVersionManager", "Background version status check failed", e);
            }
        };
        this.requestVersion(callback, locale, false);
    }

    /**
     * Process wake event
     */
    @Override
    public void onWake()
    {
        DiagnosticLogger.verbose("FloVersionManager","Version Manager woke up");
        this.runVersionCheck();

        // The countdown only exists while diagnostic one-minute checks are active; e.g. set to 4,
        // the fourth wake brings it to 0.
        if(wakeCountdown != null)
        {
            wakeCountdown--;

            if(wakeCountdown <=0)
            {
                wakeCountdown = null;
                // The diagnostic preference is cleared before scheduleCheck so computeInterval
                // takes its daily branch, which also nulls the countdown, instead of resetting it
                // to 4 again.
                host.getPreferences().setDiagVersionCheck(false);
                this.scheduleCheck();
            }
        }
    }

    /**
     * Sends getVersion request to perform immediate version update, and re-schedules the wake.
     */
    public void refresh()
    {
        // host is null until start runs, so refresh before start does nothing.
        if(host != null)
        {
            this.scheduleCheck();
            this.runVersionCheck();
        }
    }

    /**
     * Entry point for manager
     */
    public void start(TelematicsCore host, String locale)
    {
        this.host = host;
        this.locale = locale;

        try
        {
            // Done before the first check so stale cached data from an older app version is
            // cleared first; a failure is only logged and startup goes on.
            this.handleAppUpgrade();
        }
        catch (Exception e)
        {
            DiagnosticLogger.verbose("FloVersionManager","Package replacement failed ", e);
        }

        this.scheduleCheck();
        this.runVersionCheck();
    }

    private PackageInfo getPackageInfo2(TelematicsCore host) throws Exception
    {
        Context context = host.getHost().getApplicationContext();
        String packageName = context.getPackageName();
        return context.getPackageManager().getPackageInfo(packageName,0);
    }

    private long computeInterval(boolean resetCount)
    {
        if(this.host.getPreferences().isDiagVersionCheck())
        {
            if(resetCount)
            {
                // Resetting both flags in diagnostic mode lets both popups be raised again by the
                // next checks.
                this.saveNotificationFlags(false,false);
                //ensure there are at least 4 wakes before returning to the daily interval
                wakeCountdown = 4;
            }

            return ONE_MINUTE_MILLIS;
        }
        else
        {
            wakeCountdown = null;
            return  86400000L;
        }
    }

    /**
     * Save version check response to persistent cache
     */
    private void persistResponse(VersionInfo info)
    {
        try
        {
            VersionInfo.save(host,info);
        }
        catch (Exception e)
        {
            DiagnosticLogger.warn("FloVersionManager","Failed to persist response", e);
        }
    }

    /**
     * Run version check transaction
     *
     * @param callback get notified on success/fail asynchronously
     */
    private void requestVersion(final VersionCheckCallback callback, String locale, boolean repeat)
    {
        try
        {
            int version = getVersionCode(host);
            String semanticVersion = getVersionName(host);

            this.storeVersionCode(version);

            String locale2 = locale;
            // Example: a default locale of en_GB becomes en-GB, matching the hyphenated form of
            // the field default.
            if(locale2 == null)
            {
                Locale loc = Locale.getDefault();
                locale2 = loc.toString();
                locale2 = locale2.replace("_","-");
            }

            VersionCheckTransaction.VersionCheckListener listener = new VersionCheckTransaction.VersionCheckListener()
            {
                @Override
                public void onVersionResult(VersionDetailsResponse versionDetailsResponse)
                {
                    VersionInfo vi = new VersionInfo(versionDetailsResponse);
                    callback.onSuccess(vi);
                }

                @Override
                public void onVersionError(Exception e)
                {
                    callback.onFailure(e);
                }
            };

            VersionCheckTransaction transaction = new VersionCheckTransaction(listener, version,semanticVersion, host.getAnalyticsId(),
                    locale2, host.getPlatformId(), host.isLoggedIn());

            ApiManager.sendRequest(transaction);
        }
        catch (Exception e)
        {
            // Failures building or sending the request, such as a package lookup or cache write
            // error, reach the same onFailure as a server error.
            callback.onFailure(e);
        }
    }

    /**
     * Errors are logged and swallowed, so a failed write means the popup may be requested again on
     * a later check.
     */
    private void saveNotificationFlags(boolean forceUpgrade, boolean deprecated)
    {
        try
        {
            PersistentCacheManager.getCache(host).putBoolean(forceUpgradeKey,forceUpgrade);
            PersistentCacheManager.getCache(host).putBoolean(deprecatedKey,deprecated);
        }
        catch (Exception e)
        {
            DiagnosticLogger.error("FloVersionManager","Error getting persistent cache to save version notification",e);
        }
    }

    private int getVersionCode(TelematicsCore host) throws Exception
    {
        PackageInfo pinfo = getPackageInfo2(host);
        return pinfo.versionCode;
    }

    public void clearVersionData()
    {
        try
        {
            // The empty VersionInfo is saved first; if that save throws, the later steps are
            // skipped, uploads stay as they were, and the failure is only logged.
            VersionInfo.save(host,VersionInfo.empty());
            saveNotificationFlags(false,false);
            VersionInfo.clearPopupTime(host);
            host.getUploadMonitor().enableUploads();
            DiagnosticLogger.verbose("FloVersionManager","Successfully cleared version data") ;
        }
        catch (Exception e)
        {
            DiagnosticLogger.info("FloVersionManager", "Failed to clear version data ",e);
        }
    }

    /**
     * Stops/starts sending files as required depending on forceUpgrade
     */
    private void manageUploads(boolean forceUpgrade)
    {
        try
        {
            if(forceUpgrade)
            {
                this.host.getUploadMonitor().disableUploads();
            }
            else
            {
                this.host.getUploadMonitor().enableUploads();
            }
        }
        catch (Exception e)
        {
            DiagnosticLogger.warn("FloVersionManager", "Failed to manage uploads ", e);
        }

    }

    private void raiseNotification(boolean forceUpgrade, boolean deprecated)
    {
        try
        {
            // The popup can only be requested when the host object implements UpgradeNotifier;
            // otherwise the flags are not saved either.
            if(host.getHost() instanceof  UpgradeNotifier)
            {
                // Example: forceUpgrade true with its key still false requests the popup; a second
                // check with the same answer finds the key true and stays quiet.
                if((forceUpgrade && needsForceUpgradeNotice())
                        || (deprecated && needsDeprecatedNotice()))
                {
                    final UpgradeNotifier notifier = (UpgradeNotifier)host.getHost();
                    notifier.onPopupRequested();
                }

                // Saves the current flags rather than merging with old ones: a later
                // deprecated-only answer clears the force-upgrade key, so a new force upgrade
                // prompts again.
                this.saveNotificationFlags(forceUpgrade,deprecated);
            }

        }
        catch (Exception e)
        {
            DiagnosticLogger.info("FloVersionManager", "issue raising local notification for version check", e);
        }
    }

    private void storeVersionCode(int version) throws Exception
    {
        PersistentCacheManager.getCache(host).putLegacyInteger("com.drarorio.floversionmanager.versioncode",version);
    }

    private String getVersionName(TelematicsCore host) throws Exception
    {
        PackageInfo pinfo = getPackageInfo2(host);
        return pinfo.versionName;
    }

}
