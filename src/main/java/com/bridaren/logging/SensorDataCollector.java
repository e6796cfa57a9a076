/*
 * Owns a list of SensorProvider sources and the journey's LogPartManager, and links them:
 * providers report events here and they are passed on to the log. The constructor builds the
 * manager first, then adds a fixed set of providers plus optional ones chosen by core flags. Each
 * provider class is accepted once, and none while logging. startCollecting and stopCollecting are
 * gated by the collecting flag and run the journey through a CollectorThread. pauseSensors and
 * resumeSensors stop and restart the SensorManagerProvider sources only when dynamic sampling is
 * on and collection is active.
 */
package com.bridaren.logging;

import android.hardware.Sensor;
import android.location.Location;

import com.sdk.CallbackProxy;
import com.sdk.LocationListener2;
import com.common.SharedConfig;
import com.core.BaseTrackingService;
import com.symeria.DiagnosticLogger;
import com.app.errors.GeneralRuntimeException;
import com.cydevel.LogEvent;
import com.tortatec.AccelerometerProvider;
import com.tortatec.BarometerProvider;
import com.tortatec.BatteryProvider;
import com.tortatec.ConnectivityProvider;
import com.tortatec.DeviceDisplayStateProvider;
import com.tortatec.DeviceLockStateProvider;
import com.tortatec.GpsProvider;
import com.tortatec.GyroscopeProvider;
import com.tortatec.LinearAccelerationProvider;
import com.tortatec.MagnetometerProvider;
import com.tortatec.ProximityProvider;
import com.tortatec.RotationVectorProvider;
import com.tortatec.SensorManagerProvider;
import com.tortatec.TemperatureProvider;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SensorDataCollector
{
    private static String TAG = "SensorDataCollector";

    private final List<SensorProvider> providers = new ArrayList<>();
    private final BaseTrackingService settings;
    /**
     * Taken from the manager's listeners and handed to each provider through getDataCache.
     */
    private final CallbackProxy<LocationListener2> dataCache;
    /**
     * The GPS source behind the distance and speed getters and behind updateLocation.
     */
    private final GpsProvider baseProvider;
    private final LogPartManager logPartManager;

    /**
     * Read once from isDetectionEnabled. It is package-visible because LogPartManager writes it
     * into the JOURNEY_CAPTURE metadata.
     */
    final boolean dynamicSampling;

    private CollectorThread activeThread;
    /**
     * Compare-and-set on this flag makes a repeated start or stop a logged no-op.
     */
    private AtomicBoolean collecting = new AtomicBoolean(false);

    /**
     * A -1 sentinel. As a sensor type it means "every type", and it is also passed as the second
     * sampling interval.
     */
    private final int invalidIndex = -1;

    public SensorDataCollector(final BaseTrackingService context, LogManager manager)
    {
        this.settings = context;
        this.dataCache = manager.getListeners();
        this.dynamicSampling = settings.getCore().isDetectionEnabled();
        // Must be created before any addBaseProvider call, because addProvider asks the manager
        // whether logging is active.
        this.logPartManager = new LogPartManager(this, context);

        // Added first and also kept as baseProvider for the GPS-based getters.
        this.baseProvider = new GpsProvider(this);
        addBaseProvider(this.baseProvider);
        addBaseProvider(new BatteryProvider(this));
        addBaseProvider(new ConnectivityProvider(this));
        addBaseProvider(new ProximityProvider(this));
        addBaseProvider(new TemperatureProvider(this));
        addBaseProvider(new DeviceDisplayStateProvider(this));
        addBaseProvider(new DeviceLockStateProvider(this));
        addBaseProvider(new AccelerometerProvider(this));

        if (SharedConfig.isTestMode())
        {
            addBaseProvider(new LinearAccelerationProvider(this));
        }

        if (settings.getCore().isBarometerPushEnabled())
        {
            addBaseProvider(new BarometerProvider(this));
        }

        if (settings.getCore().isMagnetometerPushEnabled())
        {
            addBaseProvider(new MagnetometerProvider(this));
        }

        if (settings.getCore().isRotationVectorPushEnabled())
        {
            addBaseProvider(new RotationVectorProvider(this));
        }

        if (settings.getCore().isGyroscopePushEnabled())
        {
            addBaseProvider(new GyroscopeProvider(this));
        }

        if (settings.getCore().getPreferences().isFastAccelerometerSampling())
        {
            // 10 ms is 10000 µs, applied only to the providers whose sensor type is the
            // accelerometer.
            setSamplingIntervalFor((int)TimeUnit.MILLISECONDS.toMicros(10), invalidIndex, Sensor.TYPE_ACCELEROMETER);
        }
    }

    private void addBaseProvider(SensorProvider provider)
    {
        addProvider(provider, "base");
    }

    public String getJourneyId()
    {
        return logPartManager.getJourneyId();
    }

    public double getDistance() {
        return baseProvider.distanceMiles();
    }

    public double getSpeed() {
        return baseProvider.getSpeedMph();
    }

    public synchronized LogPartManager getLogPartManager()
    {
        return logPartManager;
    }

    public double getDistanceMetres() {
        return baseProvider.getDistanceMetres();
    }

    public double getMaxSpeed() {
        return baseProvider.getMaxSpeed();
    }

    public long getElapsedMillis() {
        return logPartManager.getElapsedMillis();
    }

    public BaseTrackingService getSettings()
    {
        return this.settings;
    }

    /**
     * Accelerometer providers are skipped while tracking is not disabled, and every
     * SensorManagerProvider is skipped when dynamic sampling is on. The remaining providers get
     * stop(). Fast accelerometer sampling re-applies the 10 ms period even to accelerometer
     * providers that are skipped.
     */
    public synchronized void registerListeners()
    {
        DiagnosticLogger.verbose(TAG, "registerSensorListeners");

        for (SensorProvider provider : providers)
        {
            boolean doNotRegister = false;

            if (provider instanceof AccelerometerProvider  && !SharedConfig.isTrackingDisabled(settings.getCore()))
            {
                DiagnosticLogger.verbose(TAG, "Skipping Accel for re-register");
                doNotRegister = true;
            }

            if (provider instanceof SensorManagerProvider)
            {
                if (dynamicSampling)
                {
                    doNotRegister = true;
                }

                int type = ((SensorManagerProvider)provider).getSensorType();
                if (type == Sensor.TYPE_ACCELEROMETER)
                {
                    if (settings.getCore().getPreferences().isFastAccelerometerSampling())
                    {
                        ((SensorManagerProvider) provider).setSamplingPeriod((int) TimeUnit.MILLISECONDS.toMicros(10), invalidIndex);
                    }
                }
            }

            if (!doNotRegister) {
                provider.stop();
            }
        }
    }

    public synchronized void pauseSensors()
    {
        // Does nothing unless dynamic sampling is on and a collection is running.
        if (!dynamicSampling || !collecting.get()){
            return;
        }

        for (SensorProvider provider : providers)
        {
            // Checked first, so the accelerometer provider never reaches the SensorManagerProvider
            // branch. It is stopped only when tracking is disabled.
            if (provider instanceof AccelerometerProvider)
            {
                if (SharedConfig.isTrackingDisabled(settings.getCore()))
                {
                    provider.stop();
                }
            }
            else if (provider instanceof SensorManagerProvider)
            {
                provider.stop();
            }
        }
    }

    /**
     * Calls collect on every SensorManagerProvider, with the same gate as pauseSensors.
     */
    public synchronized void resumeSensors()
    {
        if (!dynamicSampling || !collecting.get()){
            return;
        }

        for (SensorProvider provider : providers)
        {
            if (provider instanceof SensorManagerProvider)
            {
                provider.collect();
            }
        }
    }

    /**
     * Duplicates are detected by exact runtime class, so a subclass of an already-added provider's
     * class is still accepted. For example, a second BatteryProvider is rejected. All rejections
     * are only logged.
     */
    private void addProvider(SensorProvider provider, String origin)
    {
        if (logPartManager.isDistanceRequired()) {
            DiagnosticLogger.error(TAG, "Rejecting " + origin + " provider of type '" + provider.getClass() + "' - already logging");
            return;
        }

        for (SensorProvider s : providers)
        {
            if (s.getClass() == provider.getClass())
            {
                DiagnosticLogger.warn(TAG, "Rejecting " + origin + " provider of type '" + provider.getClass() + "' - already added");
                return;
            }
        }

        DiagnosticLogger.info(TAG, "Adding " + origin + " provider of type '" + provider.getClass() + "'");

        providers.add(provider);
    }

    public void addOnDemandProvider(SensorProvider provider)
    {
        addProvider(provider, "on-demand");
    }

    /**
     * Calls collect on every provider. Unlike the other list methods, it does not take the
     * instance lock.
     */
    public void unregisterListeners()
    {
        DiagnosticLogger.verbose(TAG,"deRegisterSensorListeners");
        for (SensorProvider provider : providers)
        {
            provider.collect();
        }
    }

    public synchronized void startCollecting(Location initialLocation, TriggerMode startType, ConnectionEvent connectionEvent, String source) throws GeneralRuntimeException
    {
        // The flag stays set even if the thread later fails, so a new start needs a stopCollecting
        // first.
        if (collecting.compareAndSet(false, true))
        {
            activeThread = new CollectorThread(this, logPartManager, initialLocation, startType, connectionEvent, source);
            activeThread.start();
        }
        else
        {
            DiagnosticLogger.verbose(TAG, "AC-108 sensordatacollector called when already collecting");
        }
    }

    public synchronized void stopCollecting(TriggerMode endType, ConnectionEvent connectionEvent)
    {
        if (collecting.compareAndSet(true, false))
        {
            // The thread reference is kept after stopping; the next start replaces it.
            CollectorThread thread = activeThread;
            if (thread != null)
            {
                thread.stopThread(endType, connectionEvent);
            }
        }
        else
        {
            DiagnosticLogger.verbose(TAG, "AC-108 sensordatacollector unprepared when not already collecting");
        }
    }

    /**
     * Passes the sentinel as the sensor type, so every SensorManagerProvider gets these periods.
     */
    public synchronized void setSamplingInterval(int accelInterval, int velInterval)
    {
        setSamplingIntervalFor(accelInterval, velInterval, invalidIndex);
    }

    public synchronized void setSamplingIntervalFor(int accelInterval, int velInterval, int sensorType)
    {
        for (SensorProvider provider : providers)
        {
            if (provider instanceof SensorManagerProvider)
            {
                SensorManagerProvider mgrProvider = (SensorManagerProvider)provider;

                // Example: with the accelerometer type, only providers reporting that sensor type
                // are updated; the sentinel matches every provider.
                if (sensorType != invalidIndex && mgrProvider.getSensorType() != sensorType)
                {
                    continue;
                }

                mgrProvider.setSamplingPeriod(accelInterval, velInterval);
            }
        }
    }

    public void writeForced(LogEvent entry, boolean closeSession)
    {
        this.logPartManager.writeForced(entry, closeSession);
    }

    public void writeEntry(LogEvent entry)
    {
        this.logPartManager.write(entry);
    }

    public void writeKeepAlive(boolean alive)
    {
        writeEntry(LogEvent.metadata(
                getElapsedMillis(),
                "JOURNEY_KEEP_ALIVE",
                alive ? "1" : "0"
        ));
    }

    /**
     * A null location is ignored.
     */
    public void updateLocation(long epoch, Location loc)
    {
        if (loc != null)
        {
            baseProvider.onLocation(epoch, loc);
        }
    }

    /**
     * Passes through to onCheckpoint, which also notifies the listener before checking the
     * thresholds.
     */
    public void checkMinRequirements(double odometer, float journeySpeed)
    {
        logPartManager.onCheckpoint(odometer, journeySpeed);
    }

    public CallbackProxy<LocationListener2> getDataCache()
    {
        return dataCache;
    }
}
