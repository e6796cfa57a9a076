/*
 * Carries one version check result (whether a response arrived, the upgrade URL, extra text,
 * latest semantic version, and the deprecated and force-upgrade flags) and persists or resets it
 * in the PersistentCache. Instances come from a server VersionDetailsResponse, which always marks
 * the response present, or from the six-argument constructor, which empty() uses to build the
 * all-false, all-null value for clearing. save writes every field under its own key, and
 * clearPopupTime separately zeroes the stored previous popup time.
 */
package com.quatenex;

import com.melrefen.PersistentCache;
import com.melrefen.PersistentCacheManager;
import com.symeria.DiagnosticLogger;
import com.drarorio.core.TelematicsCore;
import com.drarorio.api.v3.definition.services.VersionDetailsResponse;

public class VersionInfo
{
    boolean forceUpgrade;

    boolean deprecated;

    private String url;

    private String latestSemanticVersion;

    private String additionalInfo;

    /**
     * False only for values built by empty() or given false explicitly; the VersionDetailsResponse
     * constructor always sets it true.
     */
    private boolean responsePresent;

    /**
     * Only used for clearing data. Do not use as a template for other uses of VersionInfo
     */
    public VersionInfo(boolean responsePresent, String url, String additionalInfo, String latestSemanticVersion,
                       boolean deprecated, boolean forceUpgrade)
    {
        this.responsePresent = responsePresent;
        this.url = url;
        this.additionalInfo = additionalInfo;
        this.latestSemanticVersion = latestSemanticVersion;

        this.deprecated = deprecated;
        this.forceUpgrade = forceUpgrade;
    }

    /**
     * Generate empty VersionInfo
     */
    public static VersionInfo empty()
    {
        return new VersionInfo(false,null,null,null,false,false);
    }

    /**
     * Rewrite all version check data to persistent cache
     */
    public static void save(TelematicsCore host, VersionInfo info) throws Exception
    {
        // Any exception from here on propagates to the caller; once the first write succeeds, a
        // failure partway leaves the stored response marked absent until a later save completes.
        PersistentCache cache = PersistentCacheManager.getCache(host);

        //mark the response as absent while rewriting

        cache.putLegacyBoolean("com.drarorio.persist.versioncheck.responsepresent", Boolean.FALSE);

        DiagnosticLogger.verbose("FloVersionResponse", "Successfully cleared previous version data");

        //load all data using persistent object
        cache.putLegacyBoolean("com.drarorio.persist.versioncheck.deprecated", info.isDeprecated());
        cache.putLegacyBoolean("com.drarorio.persist.versioncheck.forceupgrade", info.isForceUpgrade());

        cache.setString("com.drarorio.persist.versioncheck.url", info.getUrl());
        cache.setString("com.drarorio.persist.versioncheck.additionalinfo", info.getAdditionalInfo());
        cache.setString("com.drarorio.persist.versioncheck.latestsemanticversion", info.getLatestSemanticVersion());

        // Written last so the present flag only becomes true after every other field has been
        // stored.
        cache.putLegacyBoolean("com.drarorio.persist.versioncheck.responsepresent", info.isResponsePresent());

        DiagnosticLogger.verbose("FloVersionResponse", "Successfully persisted version data");
    }

    /**
     * Builds a present result from the server reply, mapping isAppDeprecated to deprecated and
     * isForceUpdate to forceUpgrade.
     */
    public VersionInfo(VersionDetailsResponse versionDetailsResponse)
    {
        this.responsePresent = true;
        this.url = versionDetailsResponse.getUrl();
        this.additionalInfo = versionDetailsResponse.getAdditionalInfo();
        this.latestSemanticVersion = versionDetailsResponse.getLatestSemanticVersion();
        this.deprecated = versionDetailsResponse.isAppDeprecated();
        this.forceUpgrade = versionDetailsResponse.isForceUpdate();
    }

    /**
     * Set persistent cache popup time to zero
     */
    public static void clearPopupTime(TelematicsCore host)
    {
        try
        {
            PersistentCache cache = PersistentCacheManager.getCache(host);
            cache.putLegacyLong("com.drarorio.persist.versioncheck.previouspopup", 0L);
            DiagnosticLogger.verbose("FloVersionResponse", "Clear previous popup time");
        }
        catch (Exception e)
        {
            // Failures are only logged, so callers such as clearVersionData carry on even if the
            // popup time could not be reset.
            DiagnosticLogger.verbose("FloVersionResponse", "Failed to clear previous popup time");
        }
    }

    public String getAdditionalInfo()
    {
        return this.additionalInfo;
    }

    public String getLatestSemanticVersion()
    {
        return this.latestSemanticVersion;
    }

    public String getUrl()
    {
        return this.url;
    }

    public boolean isDeprecated() { return this.deprecated; }

    public boolean isForceUpgrade() { return  this.forceUpgrade; }

    public boolean isResponsePresent() { return this.responsePresent; }

}
