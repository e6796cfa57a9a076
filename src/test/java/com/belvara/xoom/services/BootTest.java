package com.belvara.xoom.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.core.BindingProbeActivity;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.api.XOOMEvent;
import com.belvara.xoom.crosscontrol.XCCDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

/** Job 6: after a reboot the boot receiver has the framework schedule the pending notifications again and tells the app's event. */
@Config(application = BootTest.EventApplication.class)
public class BootTest extends XoomTestBase {

    /** An app that registers its XOOMEvent, as the app's Application does. */
    public static class EventApplication extends XOOMApplication {
        static int reboots;

        @Override
        public void onCreate() {
            super.onCreate();
            reboots = 0;
            XEvent = new XOOMEvent() {
                @Override
                public void onMessageReceived(String data) {
                }

                @Override
                public void onDeviceReboot() {
                    reboots++;
                }
            };
        }
    }

    @Test
    public void bootSchedulesThePendingNotificationsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        BindingProbeActivity.start().notifApi().create(m -> {
            m.ID = 9;
            m.Title = "STNK";
            m.Message = "Your vehicle registration ends tomorrow";
            m.ExecuteDate = new XCCDate(new Date(System.currentTimeMillis() + 3_600_000));
        });
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm scheduled = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(scheduled);
        alarms.cancel(scheduled.operation); // a reboot drops every alarm
        assertNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());

        new XOOMServiceBootActivator().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager.ScheduledAlarm again = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("scheduled again", again);
        assertEquals("same time (kept to the second)", scheduled.triggerAtTime / 1000, again.triggerAtTime / 1000);
        assertEquals(1, EventApplication.reboots);
    }
}
