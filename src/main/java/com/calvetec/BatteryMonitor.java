/*
 * Creating a monitor through create registers it with the WakeScheduler at once, using the host
 * from TelematicsCore, a 30-minute interval and a fixed tag. On each wake it logs the battery
 * level and the governor's answer for an UPLOAD request, then saves the governor. Any exception
 * inside is logged and kept from reaching the scheduler.
 */
package com.calvetec;

import com.common.AndroidUtils;
import com.drarorio.core.TelematicsCore;
import com.valtelor.governor.BackgroundGovernor;
import com.valtelor.governor.LogCategory;
import com.symeria.DiagnosticLogger;
import com.tormeria.WakeScheduler;
import com.tormeria.WakeWatcher;

import java.util.concurrent.TimeUnit;

/**
 * The BatteryMonitor is woken up periodically through the injected {@link WakeScheduler}. When it
 * wakes up it logs the battery level and the response of the current {@link BackgroundGovernor},
 * then persists the governor.
 */

public class BatteryMonitor implements WakeWatcher {

    private static final String TAG = "BatteryMonitor";

    /**
     * 30 minutes, that is 1,800,000 ms, passed to the scheduler as the wake interval.
     */
    private static final long WAKEUP_INTERVAL = TimeUnit.MINUTES.toMillis(30);

    private final BackgroundGovernor governor;
    private final WakeScheduler scheduler;
    private final TelematicsCore batteryStatus;

    /**
     * Private so that instances come from create, which always schedules the first wakeup.
     */
    private BatteryMonitor(BackgroundGovernor governor, TelematicsCore batteryStatus, WakeScheduler scheduler) {
        this.governor = governor;
        this.batteryStatus = batteryStatus;
        this.scheduler = scheduler;
    }

    public static BatteryMonitor create(BackgroundGovernor governor, TelematicsCore batteryStatus, WakeScheduler scheduler) {
        BatteryMonitor monitor = new BatteryMonitor(governor, batteryStatus, scheduler);
        monitor.scheduleWakeup();
        return monitor;
    }

    @Override
    public void onWake() {
        DiagnosticLogger.verbose(TAG, "Waking up batterymonitor");
        try {
            DiagnosticLogger.verbose(TAG, "notifying governor of battery level " + AndroidUtils.getBatteryLevel(batteryStatus.getAppContext()));
            // The allowRequest answer is used only for this log line; persistIfChanged then saves
            // the governor if its state changed.
            DiagnosticLogger.verbose(TAG, "governor responded with " + governor.allowRequest(LogCategory.UPLOAD).getAllowed());
            // persist the governor
            BackgroundGovernor.persistIfChanged(batteryStatus.getAppContext(), governor);

        } catch (Exception e) {
            DiagnosticLogger.error(TAG, "Wake up error", e);
        }
    }

    public void scheduleWakeup() {
        scheduler.register(batteryStatus.getHost(), this, WAKEUP_INTERVAL, getWakeupTag());
    }

    private String getWakeupTag() {
        return "BatteryMonitorWakeup";
    }
}
