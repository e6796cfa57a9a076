package com.tormeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm wake-ups of the SDK's schedulers before API 33: waking, backing off and stopping. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpReceiverTest {

    private static final long INTERVAL = 600_000L;
    private final Application context = RuntimeEnvironment.getApplication();
    private final AtomicInteger wakes = new AtomicInteger();

    @After
    public void unregister() {
        WakeUpReceiver.unregisterAll(context);
    }

    private long nextAlarmDelay() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
    }

    private void fire() {
        new WakeUpReceiver().onReceive(context, new Intent(context, WakeUpReceiver.class).setAction("sync"));
    }

    @Test
    public void aWakeUpWakesItsWatcherAndComesAgainLaterWhenBackedOff() {
        WakeUpReceiver.registerWakeup(context, wakes::incrementAndGet, INTERVAL, "sync");
        assertEquals(INTERVAL, nextAlarmDelay());

        fire();
        assertEquals(1, wakes.get());
        assertEquals(INTERVAL, nextAlarmDelay());

        WakeUpReceiver.backoff(context, "sync");
        assertTrue(WakeUpReceiver.isBackedOff(context, "sync"));
        fire();
        assertEquals(2, wakes.get());
        assertEquals(2 * INTERVAL, nextAlarmDelay());

        WakeUpReceiver.cancelBackoff(context, "sync");
        assertFalse(WakeUpReceiver.isBackedOff(context, "sync"));
        assertEquals(INTERVAL, nextAlarmDelay());
    }

    @Test
    public void aWakeUpBackedOffForEverOrCancelledNoLongerWakes() {
        WakeUpReceiver.registerWakeup(context, wakes::incrementAndGet, 0, "sync");
        assertEquals(WakeUpReceiver.DEFAULT_INTERVAL, nextAlarmDelay());

        WakeUpReceiver.backoffForever(context, "sync");
        fire();
        assertEquals(0, wakes.get());
        assertTrue(WakeUpReceiver.isBackedOff(context, "sync"));

        WakeUpReceiver.cancelWakeup(context, "sync");
        assertFalse(WakeUpReceiver.isBackedOff(context, "sync"));
        fire();
        assertEquals(0, wakes.get());
    }

    @Test
    public void theSchedulersTriggerNowClearsTheBackOffAndKeepsWaking() {
        WakeScheduler scheduler = WakeSchedulerFactory.INSTANCE.createScheduler();
        scheduler.register(context, wakes::incrementAndGet, INTERVAL, "sync");
        scheduler.markBackOff(context, "sync");

        scheduler.triggerNow(context, "sync");
        assertFalse(WakeUpReceiver.isBackedOff(context, "sync"));
        assertEquals(INTERVAL, nextAlarmDelay());
        fire();
        assertEquals(1, wakes.get());
    }
}
