package com.belvara.otocare.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.ParkingReminder;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 parking reminder: start it with a note and the minutes, its alarm is set; the notice screen ends it. */
public class ParkingReminderActivityTest extends AccountTestBase {

    @Test
    public void startedReminderIsStoredWithItsAlarmAndDoneEndsIt() throws Exception {
        ParkingReminderActivity start = start(ParkingReminderActivity.class, new Intent());
        type(start, R.id.etParkingRemarks, "Level 2, B7");
        click(start, R.id.btnSaveParking);
        assertNull("no minutes, nothing stored", start.db().getData(ParkingReminder.class, "SELECT * FROM ParkingReminder"));

        long before = System.currentTimeMillis();
        type(start, R.id.etParkingMinutes, "90");
        click(start, R.id.btnSaveParking);
        assertTrue(start.isFinishing());

        ParkingReminder parking = start.db().getData(ParkingReminder.class, "SELECT * FROM ParkingReminder");
        assertNotNull(parking);
        assertEquals("Level 2, B7", parking.Remarks);
        assertEquals(Integer.valueOf(1), parking.IsActive);
        long end = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(parking.EndTime).getTime();
        assertTrue(end >= before + TimeUnit.MINUTES.toMillis(90));
        AlarmManager alarms = (AlarmManager) start.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(alarm -> alarm.triggerAtTime == end));

        ParkingReminderNotifActivity notice = start(ParkingReminderNotifActivity.class,
                new Intent().putExtra("ParkingID", parking.ParkingReminderID));
        assertTrue(text(notice, R.id.tvParkingInfo).startsWith("Level 2, B7"));
        click(notice, R.id.btnParkingDone);
        assertEquals(Integer.valueOf(0), notice.db().getData(ParkingReminder.class, "SELECT * FROM ParkingReminder").IsActive);
    }
}
