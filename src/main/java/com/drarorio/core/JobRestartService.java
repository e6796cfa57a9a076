/*
 * Keeps one JobScheduler job that, when no other com.drarorio service is running, calls the
 * package's own broadcast receiver directly so it can restart work. scheduleWakeup or a finished
 * job run calls scheduleJob, which queues the job under JOB_ID. When the system runs it,
 * onStartJob either reschedules at once or reads the throttle flag, crash count, restart count and
 * dates kept in restartStore to decide whether to restart now. A restart finds the receiver for
 * the "com.drarorio.receiver" action, creates it by reflection and invokes onReceive on it.
 * onCreate must build restartStore before a job runs, and only the paths that do not restart call
 * scheduleJob again.
 */
package com.drarorio.core;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.common.DateUtils;
import com.core.BaseTrackingService;
import com.symeria.DiagnosticLogger;
import com.zenbevex.Clocks;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class JobRestartService extends JobService {

    private static final String TAG = "AcmeScheduler";
    /**
     * Fixed id shared by scheduling, cancelWakeup, onStartJob and onStopJob; scheduling again with
     * the same id replaces any pending job instead of adding a second one.
     */
    private static final int JOB_ID = -2121212100;
    /**
     * Minimum delay before the job may run, counted from each scheduleJob call.
     */
    private static final long restartIntervalMillis = TimeUnit.MINUTES.toMillis(15);
    /**
     * Override deadline: after 30 minutes the job may run even if the device-idle constraint has
     * not been met.
     */
    private static final long deadlineMillis = TimeUnit.MINUTES.toMillis(30);
    /**
     * Persistent restart and crash bookkeeping, created in onCreate and read and updated on every
     * run of JOB_ID.
     */
    private CrashPreferences restartStore;

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one only logs and schedules nothing.
     */
    private static void scheduleJob(Context context, String serviceClassName) {
        if (!TextUtils.isEmpty(serviceClassName)) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // If serviceClassName does not name a JobService in the
            // manifest, schedule throws IllegalArgumentException, which is caught below.
            ComponentName jobServiceName = new ComponentName(context, serviceClassName);

            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, jobServiceName)
                    .setRequiresDeviceIdle(true)
                    .setMinimumLatency(restartIntervalMillis)
                    .setOverrideDeadline(deadlineMillis);

            try {
                // Any result other than RESULT_SUCCESS is logged with its code, and nothing is
                // retried here.
                int result = scheduler.schedule(builder.build());
                if (result == JobScheduler.RESULT_SUCCESS) {
                    DiagnosticLogger.info(TAG, "Scheduled wakeup job successfully");
                } else {
                    DiagnosticLogger.error(TAG, String.format(Locale.ROOT, "Failed to schedule job (code: %d)", result));
                }
            } catch (IllegalArgumentException ex) {
                DiagnosticLogger.error(TAG, String.format(Locale.ROOT,"Could not schedule job (is %s in the manifest?)", serviceClassName));
            }
        } else {
            DiagnosticLogger.info(TAG, "Couldn't schedule job service. Service class name was invalid.");
        }
    }

    public static void scheduleWakeup(BaseTrackingService context) {
        String serviceClassName = context.getSchedulerServiceName();
        // An empty name means no scheduler service is configured; the name must not be null, since
        // isEmpty is called on it directly.
        if (serviceClassName.isEmpty()) {
            DiagnosticLogger.warn(TAG, "Scheduler won't schedule a job (no scheduler)");
        } else {
            JobRestartService.scheduleJob(context, serviceClassName);
        }
    }

    /**
     * findReceiverClassName returns "" when no receiver matches, and Class.forName then throws
     * ClassNotFoundException, which is caught and logged. The receiver needs an accessible
     * no-argument constructor, and onReceive runs synchronously on this service's thread with this
     * service as its Context and an intent that carries only the boolean extra.
     */
    private void restartReceiver() {
        DiagnosticLogger.info(TAG, "Launching BroadcastReceiver");
        String receiverName = findReceiverClassName();
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receiverName).newInstance();
            Intent intent = new Intent();
            intent.putExtra("EXTRA_FROM_JOB_SCHEDULER", true);
            receiver.onReceive(JobRestartService.this, intent);
        } catch (ClassCastException | ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
            DiagnosticLogger.error(TAG, "Failed to restart service, could not reflect into BroadcastReceiver", ex);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.restartStore = new CrashPreferences(getApplicationContext());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Later reschedules name this class directly rather than the service name used for the first
        // schedule.
        String jobServiceName = this.getClass().getCanonicalName();
        // Jobs with any other id are ignored and simply reported finished.
        if (params.getJobId() == JOB_ID) {
            if (otherServicesRunning()) {
                DiagnosticLogger.info(TAG, "Already OK");
                JobRestartService.scheduleJob(JobRestartService.this, jobServiceName);
                return false;
            }

            // One timestamp serves both the same-day check and the 48-hour window, so every stored
            // date written in this run is the same value.
            long nowMillis = Clocks.wallClockMillis();

            if (restartStore.getThrottleRestarts()) {
                DiagnosticLogger.info(TAG, "Service restarts are throttled. Check last restart date.");
                long lastCrashDate = restartStore.getLastCrashDate();
                // Cutoff timestamp, not a duration: with now at 100 h, the cutoff is 52 h, so a
                // crash at 60 h counts as recent and a crash at 40 h does not.
                long twoDaysMillis = nowMillis - TimeUnit.HOURS.toMillis(48);
                // While throttled, at most one restart happens per calendar day as
                // DateUtils.isSameDay judges it; both branches below restart and reset the daily
                // count to 1.
                if (!DateUtils.isSameDay(restartStore.getLastRestartDate(), nowMillis)) {
                    DiagnosticLogger.info(TAG, "Last restart was not today, check last crash date");
                    // A recent crash keeps the throttle on, while an older one also clears the
                    // throttle flag and the crash counter, so the next run takes the unthrottled
                    // path.
                    if (lastCrashDate > twoDaysMillis) {
                        DiagnosticLogger.info(TAG, "Last crash was less than 48 hrs ago, check last restart date.");
                        restartStore.setLastRestartDate(nowMillis);
                        restartStore.setDailyRestarts(1);
                    } else {
                        DiagnosticLogger.info(TAG, "Last crash was 48 or more hours ago, reset everything and restart service.");
                        restartStore.setLastRestartDate(nowMillis);
                        restartStore.setDailyRestarts(1);
                        restartStore.setThrottleRestarts(false);
                        restartStore.setCrashesOnRestart(0);
                    }
                    // This path does not call scheduleJob, so the job is not queued again here.
                    restartReceiver();
                } else {
                    DiagnosticLogger.info(TAG, "Last restart was today. Limit hit, finish and reschedule job without restarting.");
                    scheduleJob(JobRestartService.this, jobServiceName);
                }
            } else {
                DiagnosticLogger.info(TAG, "Restarts not throttled, check current crash count.");
                int crashesThisDay = restartStore.getCrashesOnRestart();
                // Example: a stored count of 4 restarts and raises daily restarts by one, while 5
                // sets the throttle and reschedules without restarting, so the next run enters the
                // throttled branch.
                if (crashesThisDay >= 5) {
                    DiagnosticLogger.info(TAG, "5 or more daily crashes occurred, throttling restarts.");
                    restartStore.setThrottleRestarts(true);
                    scheduleJob(JobRestartService.this, jobServiceName);
                } else {
                    DiagnosticLogger.info(TAG, crashesThisDay + " Less than 5 daily crashes. Proceed normally.");
                    int restarts = restartStore.getDailyRestarts();
                    restartStore.setDailyRestarts(restarts + 1);
                    restartStore.setLastRestartDate(nowMillis);
                    restartReceiver();
                }
            }
        }
        // Returning false reports the work as already finished; further runs come only from the
        // explicit scheduleJob calls above.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks JobScheduler to reschedule the interrupted job with its own backoff,
        // but only for JOB_ID.
        boolean shouldReschedule = (params.getJobId() == JOB_ID);
        DiagnosticLogger.info(TAG, "stop, reschedule? " + shouldReschedule);
        return shouldReschedule;
    }

    /**
     * Searches broadcast receivers that answer the "com.drarorio.receiver" action and keeps the
     * last one in this package; returns "" when there is none.
     */
    public String findReceiverClassName() {
        final Intent receiver = new Intent();
        receiver.setAction("com.drarorio.receiver");
        String className = "";
        final PackageManager pm = getPackageManager();
        List<ResolveInfo> pkgAppsList = pm.queryBroadcastReceivers(receiver, 0);
        for (ResolveInfo pkgApp : pkgAppsList) {
            if (pkgApp.activityInfo.packageName.equals(this.getPackageName())) {
                className = pkgApp.activityInfo.name;
            }
        }
        return className;
    }

    public static void cancelWakeup(BaseTrackingService context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JOB_ID);
    }

    /**
     * Counts running services whose class name contains "com.drarorio", excluding this class and
     * any name that contains "firebase" in any letter case, and returns true once the count
     * reaches the expected value of 1.
     */
    private boolean otherServicesRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(this.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services;
        int thisCount = 0;
        services = manager.getRunningServices(Integer.MAX_VALUE);

        for(ActivityManager.RunningServiceInfo runningServiceInfo : services)
        {
            String serviceName = runningServiceInfo.service.getClassName();

            // This is a substring test, so the namespace may appear anywhere in the class name,
            // not only as a prefix.
            boolean isSdkService = serviceName.contains("com.drarorio");
            boolean serviceExists = serviceName.equals(
                    this.getClass().getCanonicalName());
            boolean isFirebaseService = serviceName.toLowerCase(Locale.ROOT).contains("firebase");

            if (isSdkService && !serviceExists && !isFirebaseService)
            {
                thisCount++;
            }
        }
        int expected = 1;
        DiagnosticLogger.info(TAG, String.format(Locale.ROOT, "%d services running, %d expected", thisCount, expected));
        return (thisCount >= expected);
    }
}
