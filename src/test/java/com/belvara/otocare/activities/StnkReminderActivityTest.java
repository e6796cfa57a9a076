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
 * J27 and J32 with the STNK reminder: the reminder a vehicle's STNK date sets has its alarm; the
 * alarm posts the notice that opens the reminder screen, whose "done" extends the STNK by a year
 * and sets the next alarm; after a reboot every stored reminder (STNK, parking) is armed again.
 */
public class StnkReminderActivityTest extends HomeTestBase {

    private static String inDays(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(c.getTime());
    }

    @Test
    public void stnkAlarmNotifiesAndDoneExtendsItByAYear() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        english(db);
        storeVehicle(db, "V-1", "Toyota", "Avanza", "2018", "B 1234 XY", true);
        storeVehicle(db, "V-2", "Honda", "Jazz", "2020", "D 77 AB", false);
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
        click(reminder, R.id.wrapperDone);
        await(() -> dialogMessage().startsWith("The STNK of "));
        assertEquals(inDays(10 + 365, "ddMMyyyy").substring(4), db.getOneValue("SELECT StnkExpiredDate FROM Vehicle WHERE VehicleID='V-1'", String.class, "").substring(4));
        long expiry = Long.parseLong(db.getOneValue("SELECT ExpiredDate FROM StnkReminder WHERE VehicleID='V-1'", String.class, "0"));
        assertTrue(expiry > System.currentTimeMillis() + 360L * 24 * 3600 * 1000);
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

        new OtoCareEvent(RuntimeEnvironment.getApplication()).onDeviceReboot();
        Intent restore = startedServices().stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(ReInitializeReminderService.class.getName())).findFirst().get();
        Robolectric.buildService(ReInitializeReminderService.class, restore).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        assertEquals(2, alarms().size());
        Intent parking = alarms().stream().map(a -> shadowOf(a.operation).getSavedIntent())
                .filter(i -> "PARKING".equals(i.getStringExtra("type"))).findFirst().get();
        assertEquals("P-1", parking.getStringExtra("id"));
        assertTrue(alarms().stream().anyMatch(a -> "V-1".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("id"))));
    }
}
