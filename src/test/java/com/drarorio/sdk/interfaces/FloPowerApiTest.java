package com.drarorio.sdk.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.BatteryManager;

import com.drarorio.sdk.enums.FloBatteryPauseStatus;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloException;
import com.drarorio.testing.SdkHostTestBase;

import org.junit.Test;

/** Job 15: the user's pause and its resume, the battery thresholds and the battery pause. */
public class FloPowerApiTest extends SdkHostTestBase {

    private static void battery(int percent) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private interface Call {
        void run() throws Exception;
    }

    private static void refused(FloErrorCode expected, Call call) throws Exception {
        try {
            call.run();
            fail("not refused: " + expected);
        } catch (FloException e) {
            assertEquals(expected, e.getError());
        }
    }

    @Test
    public void aUserPauseResumesAndTheBatteryPausesBelowItsThreshold() throws Exception {
        startAndLogIn();
        await(() -> !FloUserApi.listAllVehicles().isEmpty());
        FloTelematicsApi.startTelematics(account.vehicleId);
        battery(50);
        assertEquals(FloBatteryPauseStatus.NONE, FloPowerApi.getBatteryPauseStatus());
        refused(FloErrorCode.NOT_PAUSED, FloPowerApi::resumeTelematics);

        long before = System.currentTimeMillis();
        FloPowerApi.pauseTelematics(600_000L);
        assertEquals(FloBatteryPauseStatus.USER, FloPowerApi.getBatteryPauseStatus());
        assertEquals(600_000L, FloPowerApi.getPauseDuration());
        assertTrue(FloPowerApi.getPausedAt() >= before);
        FloPowerApi.resumeTelematics();
        assertEquals(FloBatteryPauseStatus.NONE, FloPowerApi.getBatteryPauseStatus());
        refused(FloErrorCode.NOT_PAUSED, FloPowerApi::getPausedAt);

        refused(FloErrorCode.PAUSE_THRESHOLD_INVALID, () -> FloPowerApi.setBatteryThresholds(40, 20));
        refused(FloErrorCode.RESUME_THRESHOLD_INVALID, () -> FloPowerApi.setBatteryThresholds(20, 101));
        FloPowerApi.setBatteryThresholds(20, 40);
        assertEquals(20, FloPowerApi.getBatteryPauseThreshold());
        assertEquals(40, FloPowerApi.getBatteryResumeThreshold());

        battery(15);
        assertEquals(FloBatteryPauseStatus.BATTERY, FloPowerApi.getBatteryPauseStatus());
        refused(FloErrorCode.BATTERY_PAUSED, FloPowerApi::resumeTelematics);
        battery(45);
        assertEquals(FloBatteryPauseStatus.NONE, FloPowerApi.getBatteryPauseStatus());
    }
}
