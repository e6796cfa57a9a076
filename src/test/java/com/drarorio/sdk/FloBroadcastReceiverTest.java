package com.drarorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.drarorio.sdk.enums.FloPreferenceKey;
import com.drarorio.sdk.interfaces.FloTelematicsApi;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.drarorio.testing.SdkHostTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Job 25: the service's restart after a reboot or an update, and by its restart job. */
public class FloBroadcastReceiverTest extends SdkHostTestBase {

    private static Intent nextStartedSdkService() {
        for (Intent started; (started = Shadows.shadowOf(app()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && FloService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * A logged-in user with telematics and journey detection on. Log-in ran without telematics, so the
     * SDK's dynamic telematics control switched automatic detection off, while the user's wish stayed on;
     * a wish set again unchanged is ignored, so the switch goes off and on as a settings switch does.
     */
    private void loggedInWithTelematics() throws Exception {
        startAndLogIn();
        await(() -> !FloUserApi.listAllVehicles().isEmpty());
        FloTelematicsApi.startTelematics(account.vehicleId);
        FloUserApi.setPreference(FloPreferenceKey.JOURNEY_DETECTION, false);
        FloUserApi.setPreference(FloPreferenceKey.JOURNEY_DETECTION, true);
        nextStartedSdkService();
    }

    /** Job 25: after a reboot or an update the service starts again for a logged-in user with telematics on, and not without a user. */
    @Test
    public void aRebootOrAnUpdateRestartsTheServiceOnlyForALoggedInUser() throws Exception {
        new FloBroadcastReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextStartedSdkService());

        loggedInWithTelematics();

        new FloBroadcastReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(FloService.class.getName(), nextStartedSdkService().getComponent().getClassName());
        new FloBroadcastReceiver().onReceive(app(), new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(FloService.class.getName(), nextStartedSdkService().getComponent().getClassName());
    }

    /**
     * Job 25: the restart job that telematics schedules (Scheduler) finds the service gone and
     * starts it again through the receiver; Android runs the job when it falls due.
     */
    @Test
    public void theRestartJobStartsTheServiceAgainThroughTheReceiver() throws Exception {
        loggedInWithTelematics();

        JobInfo restart = null;
        for (JobInfo job : app().getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (Scheduler.class.getName().equals(job.getService().getClassName())) restart = job;
        }
        // the activity manager lists no running SDK service, as after the service was killed
        Scheduler scheduler = Robolectric.buildService(Scheduler.class).create().get();
        scheduler.onStartJob(new JobParameters(null, null, restart.getId(), new PersistableBundle(), new Bundle(),
                null, 0, false, false, false, null, null, null));
        assertEquals(FloService.class.getName(), nextStartedSdkService().getComponent().getClassName());
    }
}
