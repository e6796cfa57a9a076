package com.belvara.otocare.activities;

import android.app.Notification;
import android.content.Intent;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parking reminder: started from the main screen's FAB with a note and the minutes, it shows on
 * the timeline; its alarm posts the notice, which opens the notice screen that ends it.
 */
public class ParkingReminderActivityTest extends HomeTestBase {

    @Test
    public void parkingStartedFromTheFabShowsOnTheTimelineAndItsAlarmNotifies() throws Exception {
        DBInterface.UserInterface db = oneVehicle();
        Main2Activity main = startMain();
        tapFab(main, R.string.parking_title);
        ParkingReminderActivity start = start(ParkingReminderActivity.class, shadowOf(main).getNextStartedActivity());
        type(start, R.id.etParkingRemarks, "Level 2, B7");
        click(start, R.id.btnSaveParking);
        assertNull("no minutes, nothing stored", db.getData(ParkingReminder.class, "SELECT * FROM ParkingReminder"));

        long before = System.currentTimeMillis();
        type(start, R.id.etParkingMinutes, "90");
        click(start, R.id.btnSaveParking);
        assertTrue(start.isFinishing());
        ParkingReminder parking = db.getData(ParkingReminder.class, "SELECT * FROM ParkingReminder");
        assertEquals("Level 2, B7", parking.Remarks);
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(parking.EndTime).getTime();
        assertTrue(end >= before + TimeUnit.MINUTES.toMillis(90));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().stream().filter(a -> a.triggerAtTime == end).findFirst().orElse(null);
        assertNotNull(alarm);

        // The timeline shows it; tapped while it runs, it opens the parking screen again.
        main = startMain();
        timelineRow(main, "Parking reminder").performClick();
        assertEquals(ParkingReminderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        fire(alarm);
        Notification notice = lastNotification();
        assertEquals("Your parking time is up", shadowOf(notice).getContentText().toString());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ParkingReminderNotifActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, (int) db.count("SELECT IsDone FROM ParkingReminder"));

        ParkingReminderNotifActivity notif = start(ParkingReminderNotifActivity.class, open);
        assertTrue(text(notif, R.id.tvParkingInfo).startsWith("Level 2, B7\nParking time ends "));
        click(notif, R.id.btnParkingDone);
        assertEquals(0, (int) db.count("SELECT IsActive FROM ParkingReminder"));
    }
}
