/*
 * Base class for a data source attached to a SensorDataCollector. At construction it captures the
 * collector's settings and listener proxy. Its events go back through the collector to the
 * LogPartManager: onResult goes through the write filter, and writeForced bypasses it.
 */
package com.bridaren.logging;

import com.sdk.CallbackProxy;
import com.sdk.LocationListener2;
import com.core.BaseTrackingService;
import com.cydevel.LogEvent;

public abstract class SensorProvider
{
    protected final BaseTrackingService settings;
    protected final SensorDataCollector collector;
    protected final CallbackProxy<LocationListener2> dataCache;

    public abstract void collect();

    protected abstract void stop();

    /**
     * Reads the collector's fields, so those must already be set when a provider is built, as the
     * collector's constructor ensures.
     */
    protected SensorProvider(SensorDataCollector collector) {
        this.collector = collector;
        this.settings = collector.getSettings();
        this.dataCache = collector.getDataCache();
    }

    public void writeForced(LogEvent entry, boolean closeSession)
    {
        this.collector.writeForced(entry, closeSession);
    }

    public long getElapsedMillis()
    {
        return this.collector.getElapsedMillis();
    }

    public void onResult(LogEvent entry)
    {
        this.collector.writeEntry(entry);
    }

    /**
     * True when settings or core is missing, or when the journey is neither logging nor starting.
     */
    protected boolean isNotRequired()
    {
        return settings == null || settings.getCore() == null || !(settings.getCore().getLoggingState().isLogging() || settings.getCore().getLoggingState().isWatchingOrStarting());
    }
}
