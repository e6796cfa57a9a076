/*
 * Sets up smart-tag support when the hardware is present: it registers a BluetoothStateReceiver on
 * TelematicsCore, then makes one attempt to register the scanner and start the provider. If that
 * attempt fails, for example because neither location permission is granted, a background thread
 * retries once a second until a start succeeds or the hardware check reports false. isServiceReady
 * is the single start attempt, and each retry calls it again.
 */
package com.quarono;

import android.Manifest;
import android.content.Context;

import com.common.AndroidUtils;
import com.symeria.DiagnosticLogger;
import com.drarorio.core.TelematicsCore;

import java.util.concurrent.TimeUnit;

public class SmartTagAutoStarter implements Runnable {

    private TelematicsCore telematics;
    private Thread startupThread = null;

    public SmartTagAutoStarter(Context context, TelematicsCore telematics) {
        this.telematics = telematics;
        DiagnosticLogger.info("SmartTagAutoStartSetup", "Smart Tag enabled: " + telematics.hasSmartTagHardware());
        if (telematics.hasSmartTagHardware()) {
            telematics.setBluetoothStateReceiver(new BluetoothStateReceiver(context, telematics));
            // The first start attempt runs inline, on the thread that constructs this object.
            if (!isServiceReady()) {
                if (startupThread == null) {
                    DiagnosticLogger.verbose("SmartTagAutoStartSetup", "Starting startup thread");
                    startupThread = new Thread(this);
                    startupThread.start();
                } else {
                    DiagnosticLogger.error("SmartTagAutoStartSetup", "Refusing to start startup thread (already running)", new RuntimeException());
                }
            }
        }
    }

    private boolean isServiceReady() {
        // Either fine or coarse location permission is enough to attempt a start.
        if (AndroidUtils.hasPermission(telematics.getHost(), Manifest.permission.ACCESS_FINE_LOCATION) ||
                AndroidUtils.hasPermission(telematics.getHost(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                telematics.getSmartTagScanner().register();
                telematics.getSmartTagProvider().start();
                DiagnosticLogger.verbose("SmartTagAutoStartSetup", "Service started successfully");
                return true;
            } catch (Exception ex) {
                DiagnosticLogger.error("SmartTagAutoStartSetup", "Smart Tag Service could not start", ex);
            }
        } else {
            DiagnosticLogger.warn("SmartTagAutoStartSetup", "Location permissions not granted yet, can't start Smart Tag Service");
        }

        return false;
    }

    // true once no further start attempt is needed: disabled, or started
    private boolean isStartupFinished() {
        if (!telematics.hasSmartTagHardware()) {
            DiagnosticLogger.info("SmartTagAutoStartSetup", "Refusing to start service - disabled");
            return true;
        } else if (isServiceReady()) {
            return true;
        }

        return false;
    }

    @Override
    public void run() {
        // Each pass repeats the hardware check and the full start attempt; an interrupt is only
        // logged, and the loop keeps going.
        while (!isStartupFinished()) {
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(1));
            } catch (InterruptedException ex) {
                DiagnosticLogger.verbose("SmartTagAutoStartSetup", "Error during smarttag autostart", ex);
            }
        }

        // Cleared when startup finishes, so the field again reads as no thread running.
        startupThread = null;
    }

}
