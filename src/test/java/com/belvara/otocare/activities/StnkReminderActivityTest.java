package com.belvara.otocare.activities;

import android.app.Notification;
import android.content.Intent;

import com.belvara.otocare.OtoCareEvent;
import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.services.ReInitializeReminderService;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The STNK reminder: the reminder a vehicle's STNK date sets has its alarm; the
 * alarm posts the notice that opens the reminder screen, whose "later" moves the alarm to a chosen
 * day and whose "done" extends the STNK by a year and sets the next alarm; an expired STNK is ended
 * on its own screen; after a reboot every stored reminder (STNK, SIM, service, event, parking) is
 * armed again.
 */
public class StnkReminderActivityTest extends HomeTestBase {

    private static String inDays(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(c.getTime());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px: the user taps what it shows
    public void stnkAlarmNotifiesAndDoneExtendsItByAYear() throws Exception {
        DBInterface.UserInterface db = twoVehicles();
        db.execute("UPDATE Vehicle SET StnkExpiredDate = '" + inDays(10, "ddMMyyyy") + "' WHERE VehicleID = 'V-1'");
        db.execute("UPDATE Vehicle SET StnkExpiredDate = '" + inDays(200, "ddMMyyyy") + "' WHERE VehicleID = 'V-2'");
        Main2Activity main = startMain();
        // As the vehicle editor saves a vehicle's STNK date.
        for (String id : new String[]{"V-1", "V-2"}) {
            Util.insertStnkReminder(main, id);
            Util.saveStnkReminder(main, id, db);
        }
        assertEquals(2, alarms().size());

        ShadowAlarmManager.ScheduledAlarm soonest = alarms().stream().min((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime)).get();
        fire(soonest);
        Notification notice = lastNotification();
        assertEquals("STNK reminder - Toyota Avanza B 1234 XY", shadowOf(notice).getContentText().toString());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(StnkReminderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("V-1", open.getStringExtra("VehicleID"));

        StnkReminderActivity reminder = start(StnkReminderActivity.class, open);
        await(() -> text(reminder, R.id.tvVehicle).contains("Avanza"));
        // Later: one of the days up to the expiry is stored and armed.
        assertEquals("Remind me later", text(reminder, R.id.tvRemindLater));
        tap(reminder.findViewById(R.id.tvRemindLater));
        StnkRemindLaterActivity later = start(StnkRemindLaterActivity.class, shadowOf(reminder).getNextStartedActivityForResult().intent);
        android.widget.Spinner days = later.findViewById(R.id.spRemindMe);
        assertEquals(10, days.getCount());
        days.setSelection(1);
        assertEquals("Save", text(later, R.id.tvSave));
        tap(later.findViewById(R.id.tvSave));
        long preferred = Long.parseLong(db.getOneValue("SELECT PreferredDate FROM StnkReminder WHERE VehicleID='V-1'", String.class, "0"));
        assertEquals(inDays(2, "yyyyMMdd") + " 09", new SimpleDateFormat("yyyyMMdd HH", Locale.ENGLISH).format(new Date(preferred)));
        assertTrue(alarms().stream().anyMatch(a -> a.triggerAtTime == preferred));

        assertEquals("Done", text(reminder, R.id.tvDone));
        tap(reminder.findViewById(R.id.tvDone));
        await(() -> dialogMessage().startsWith("The STNK of "));
        assertEquals(inDays(10 + 365, "ddMMyyyy").substring(4), db.getOneValue("SELECT StnkExpiredDate FROM Vehicle WHERE VehicleID='V-1'", String.class, "").substring(4));
        long expiry = Long.parseLong(db.getOneValue("SELECT ExpiredDate FROM StnkReminder WHERE VehicleID='V-1'", String.class, "0"));
        assertTrue(expiry > System.currentTimeMillis() + 360L * 24 * 3600 * 1000);
    }

    /** In Indonesian, the app's default, the reminder opened from the list reads "Selesai" (done) and "Ingatkan nanti" (remind later). */
    @Test
    public void reminderShowsItsActionsInIndonesian() throws Exception {
        DBInterface.UserInterface db = storeAccount(); // no language chosen: the home screen sets Indonesian
        storeVehicle(db, "V-1", "Toyota", "Avanza", "2018", "B 1234 XY", true);
        db.execute("UPDATE Vehicle SET StnkExpiredDate = '" + inDays(10, "ddMMyyyy") + "'");
        Main2Activity main = startMain();
        Util.insertStnkReminder(main, "V-1");
        android.widget.ListView list = reminderList(main, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        StnkReminderActivity reminder = start(StnkReminderActivity.class, nextScreen(main));
        await(() -> text(reminder, R.id.tvVehicle).contains("Avanza"));
        assertEquals("Selesai", text(reminder, R.id.tvDone));
        assertEquals("Ingatkan nanti", text(reminder, R.id.tvRemindLater));
        assertTrue(reminder.findViewById(R.id.tvDone).isShown() && reminder.findViewById(R.id.tvRemindLater).isShown());
    }

    /** On the STNK's last day no later day is left: "later" lists none, and its save leaves the screen as it is. */
    @Test
    public void laterOnTheStnksLastDayListsNoDay() throws Exception {
        DBInterface.UserInterface db = oneVehicle();
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-1', '" + System.currentTimeMillis() + "', 1, 0)");
        StnkRemindLaterActivity later = start(StnkRemindLaterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StnkRemindLaterActivity.class).putExtra("VehicleID", "V-1"));
        assertEquals(0, ((android.widget.Spinner) later.findViewById(R.id.spRemindMe)).getCount());
        click(later, R.id.wrapperSave);
        assertTrue(!later.isFinishing());
    }

    @Test
    public void expiredStnkIsEndedFromTheReminderList() throws Exception {
        DBInterface.UserInterface db = oneVehicle();
        db.execute("UPDATE Vehicle SET StnkExpiredDate = '" + inDays(-3, "ddMMyyyy") + "'");
        Main2Activity main = startMain();
        Util.insertStnkReminder(main, "V-1");
        android.widget.ListView list = reminderList(main, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = nextScreen(main);
        assertEquals(StnkExpiryReminderActivity.class.getName(), open.getComponent().getClassName());

        StnkExpiryReminderActivity expired = start(StnkExpiryReminderActivity.class, open);
        assertEquals("Toyota Avanza B 1234 XY", text(expired, R.id.tvVehicle));
        click(expired, R.id.btnDone);
        assertEquals(1, count(db, "SELECT COUNT(*) FROM StnkReminder WHERE VehicleID = 'V-1' AND IsActive = 0 AND IsDone = 1"));
        assertEquals("", db.getOneValue("SELECT StnkExpiredDate FROM Vehicle WHERE VehicleID = 'V-1'", String.class, null));
    }

    @Test
    public void afterARebootEveryStoredReminderIsArmedAgain() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        storeVehicle(db, "V-1", "Toyota", "Avanza", "2018", "B 1234 XY", true);
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-1', '"
                + (System.currentTimeMillis() + 40L * 24 * 3600 * 1000) + "', 1, 0)");
        // Done reminders and ended parking are not armed.
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-9', '1', 1, 1)");
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 3600000));
        db.execute("INSERT INTO ParkingReminder (ParkingReminderID, CustomerID, StartTime, EndTime, PreferredIntInMinutes, IsActive, IsDone) "
                + "VALUES ('P-1', 'C-1001', '" + end + "', '" + end + "', 15, 1, 0)");
        db.execute("INSERT INTO SimReminder (SimInfoID, ExpiredDate, IsActive, IsDone) VALUES ('SIM-1', '"
                + (System.currentTimeMillis() + 30L * 24 * 3600 * 1000) + "', 1, 0)");
        db.execute("INSERT INTO Service (ServiceID, VehicleID, ServiceTypeID, ServiceName, Odometer, ServiceDate, Cost, IsActive) "
                + "VALUES ('SV-1', 'V-1', 1, 'Periodic service', 5000, '" + inDays(-30, "yyyy-MM-dd 10:00:00.000") + "', 450000, 1)");
        db.execute("INSERT INTO Event (EventID, TitleEn, StartDate, RowStatus) VALUES ('71', 'Car free day', '" + inDays(5, "yyyy-MM-dd 08:00:00.000") + "', 1)");
        db.execute("INSERT INTO EventReminder (Id, IsRemind) VALUES ('71', 1)");

        new OtoCareEvent(RuntimeEnvironment.getApplication()).onDeviceReboot();
        Intent restore = startedServices().stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(ReInitializeReminderService.class.getName())).findFirst().get();
        Robolectric.buildService(ReInitializeReminderService.class, restore).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        assertEquals(4, alarms().size());
        for (String type : new String[]{"SIM", "SERVICE"})
            assertTrue(type, alarms().stream().anyMatch(a -> type.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("type"))));
        assertTrue(shadowOf((android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().anyMatch(a -> "71".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("id"))));
        Intent parking = alarms().stream().map(a -> shadowOf(a.operation).getSavedIntent())
                .filter(i -> "PARKING".equals(i.getStringExtra("type"))).findFirst().get();
        assertEquals("P-1", parking.getStringExtra("id"));
        assertTrue(alarms().stream().anyMatch(a -> "V-1".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("id"))));
    }
}
