/*
 * Samples network connectivity on a background WatchdogThread. stop replaces any running worker
 * with a new one, and collect stops that worker and drops it. On each tick the worker publishes
 * whether the core's device state reports connected and whether it reports mobile.
 */
package com.tortatec;

import com.bridaren.logging.SensorDataCollector;
import com.bridaren.logging.SensorProvider;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;
import com.rentatro.WatchdogThread;

public class ConnectivityProvider extends SensorProvider {
    private ConnectivityWorker worker;

    private String TAG = "ConnectivityProvider";

    public ConnectivityProvider(SensorDataCollector collector) {
        super(collector);
    }

    @Override
    public synchronized void stop() {
        if(worker != null) {
            worker.stopRunning();
        }
        worker = new ConnectivityWorker();
        worker.start();
    }

    @Override
    public synchronized void collect() {
        if(worker != null) {
            worker.stopRunning();
            worker = null;
        }
    }

    private class ConnectivityWorker extends WatchdogThread {
        public ConnectivityWorker() {
            super(60000L);
        }

        @Override
        public void onTick() {
            // When there is no core, nothing is published for this tick; only an error is logged.
            if(settings.getCore() != null) {
                onResult(LogEvent.connectivity(getElapsedMillis(),
                        settings.getCore().getDeviceState().isConnected(),
                        settings.getCore().getDeviceState().isMobile()));
            }
            else
                DiagnosticLogger.error(TAG,"Core is null in doWork");
        }
    }

}
