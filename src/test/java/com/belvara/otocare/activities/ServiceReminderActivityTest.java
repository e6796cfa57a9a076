package com.belvara.otocare.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The service reminder, due and later: a service due in five days opens from the reminder list
 * on its reminder screen; "remind later" offers the days up to the service and stores the chosen
 * one, whose alarm is set. A service due tomorrow can't be put off, and opening it makes its
 * vehicle the default.
 */
public class ServiceReminderActivityTest extends HomeTestBase {

    /** A periodic service (type 1) done six months less this many days ago at this hour, so its next one is due then. */
    private static void storeService(DBInterface.UserInterface db, String id, String vehicle, int dueInDays, int hour, int odometer) throws Exception {
        Calendar done = Calendar.getInstance();
        done.add(Calendar.DAY_OF_MONTH, dueInDays);
        done.add(Calendar.MONTH, -6);
        done.set(Calendar.HOUR_OF_DAY, hour);
        done.set(Calendar.MINUTE, 0);
        db.execute("INSERT INTO Service (ServiceID, VehicleID, ServiceTypeID, ServiceName, Odometer, ServiceDate, Cost, IsActive) VALUES ('"
                + id + "', '" + vehicle + "', 1, 'Periodic service', " + odometer + ", '"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(done.getTime()) + "', 450000, 1)");
    }

    @Test
    public void dueServiceIsPutOffToAChosenDay() throws Exception {
        DBInterface.UserInterface db = twoVehicles();
        storeService(db, "SV-1", "V-1", 5, 10, 5000);
        storeService(db, "SV-2", "V-2", 1, 0, 20000); // due at midnight: its last day to put it off began at midnight, whatever the hour of the run

        Main2Activity main = startMain();
        // As the service editor does after a service is saved: the next service's reminder and alarm.
        Util.manageServiceReminderAlarm(db, main);
        assertEquals(2, alarms().size());
        ListView list = reminderList(main, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = nextScreen(main);
        assertEquals(ServiceReminderActivity.class.getName(), open.getComponent().getClassName());

        ServiceReminderActivity due = start(ServiceReminderActivity.class, open);
        assertEquals("Toyota Avanza B 1234 XY", text(due, R.id.tvVehicleInfo));
        assertEquals("15000", text(due, R.id.etVehicleOdometer));
        click(due, R.id.btnRemindLater);
        Intent later = nextScreen(due);
        assertEquals(ServiceRemindLaterActivity.class.getName(), later.getComponent().getClassName());

        ServiceRemindLaterActivity remindLater = start(ServiceRemindLaterActivity.class, later);
        Spinner days = remindLater.findViewById(R.id.spRemindMe);
        assertEquals(5, days.getCount());
        days.setSelection(1);
        click(remindLater, R.id.btnSaveRemindLater);
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals("You will be reminded on " + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(chosen.getTime()), dialogMessage());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM ServiceReminder WHERE ServiceID = 'SV-1' AND IsRemindLater = 1"));
        long next = db.getOneValue("SELECT NextReminder FROM ServiceReminder WHERE ServiceID = 'SV-1'", Long.class, 0L);
        await(() -> alarms().stream().anyMatch(a -> a.triggerAtTime == next * 1000));
        assertTrue(next * 1000 > System.currentTimeMillis() + 24L * 3600 * 1000);

        // Due tomorrow: no putting it off.
        int tomorrow = db.getOneValue("SELECT ServiceReminderID FROM ServiceReminder WHERE ServiceID = 'SV-2'", Integer.class, 0);
        ServiceReminderActivity soon = start(ServiceReminderActivity.class,
                new Intent(main, ServiceReminderActivity.class).putExtra("service_reminder_id", tomorrow));
        assertEquals(View.GONE, soon.findViewById(R.id.btnRemindLater).getVisibility());
        await(() -> count(db, "SELECT COUNT(*) FROM Vehicle WHERE IsDefault = 1 AND VehicleID = 'V-2'") == 1);
    }

    /**
     * Overdue: the alarm of a periodic service whose next one was due three days ago
     * posts the overdue notice, which opens the overdue screen, whose "done" ends the reminder for good.
     */
    @Test
    public void overdueServiceIsEndedOnItsScreen() throws Exception {
        DBInterface.UserInterface db = twoVehicles();
        storeService(db, "SV-1", "V-1", -3, 10, 5000);
        Main2Activity main = startMain();
        Util.manageServiceReminderAlarm(db, main);
        fire(alarms().get(0));
        android.app.Notification notice = lastNotification();
        assertEquals("Service overdue - Toyota Avanza B 1234 XY", notice.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        Intent open = org.robolectric.Shadows.shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ServiceExpiryReminderActivity.class.getName(), open.getComponent().getClassName());

        ServiceExpiryReminderActivity overdue = start(ServiceExpiryReminderActivity.class, open);
        assertEquals("Toyota Avanza B 1234 XY", text(overdue, R.id.tvVehicleInfo));
        click(overdue, R.id.btnDone);
        assertTrue(overdue.isFinishing());
        settle(); // the alarms are managed again in the background
        assertEquals(0, count(db, "SELECT COUNT(*) FROM ServiceReminder WHERE IsActive = 1"));
    }
}
