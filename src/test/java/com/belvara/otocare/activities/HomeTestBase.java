package com.belvara.otocare.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvara.xdesign.XFABMenu;
import com.belvara.xoom.core.DBInterface;

import org.robolectric.shadows.ShadowLooper;

/** Helpers of the home and reminder tests: stored vehicles and settings, the FAB's entries. */
public abstract class HomeTestBase extends MainScreenTestBase {

    /** A vehicle of Budi's with its master data (brand, type, series, year), as the vehicle editor stores it. */
    protected static void storeVehicle(DBInterface.UserInterface db, String id, String brand, String type, String year,
                                       String plate, boolean isDefault) throws Exception {
        db.execute("INSERT OR REPLACE INTO VehicleBrand (VehicleBrandID, Name, Flag) VALUES ('B-" + brand + "', '" + brand + "', 1)");
        db.execute("INSERT OR REPLACE INTO VehicleType (VehicleTypeID, VehicleBrandID, Name, Flag) VALUES ('T-" + type + "', 'B-" + brand + "', '" + type + "', 1)");
        db.execute("INSERT OR REPLACE INTO VehicleSeries (VehicleSeriesID, VehicleBrandID, VehicleTypeID, Name, Flag) VALUES ('S-" + type + "', 'B-" + brand + "', 'T-" + type + "', '" + type + " G', 1)");
        db.execute("INSERT INTO VehicleYear (VehicleYearID, Year, VehicleSeriesID, Flag) VALUES ('" + year + "', '" + year + "', 'S-" + type + "', 1)");
        db.execute("INSERT INTO Vehicle (CustomerID, VehicleID, VehicleBrandID, VehicleSeriesID, VehicleTypeID, VehicleYearID, PoliceNumber, "
                + "ChassisNumber, IsActive, IsDefault, IsCustomer, IsSync) VALUES ('C-1001', '" + id + "', 'B-" + brand + "', 'S-" + type + "', 'T-" + type
                + "', '" + year + "', '" + plate + "', 'MHF-" + id + "', 1, " + (isDefault ? 1 : 0) + ", 0, 1)");
    }

    /** Budi's account in English with his default vehicle V-1 (Toyota Avanza, B 1234 XY). */
    protected static DBInterface.UserInterface oneVehicle() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        english(db);
        storeVehicle(db, "V-1", "Toyota", "Avanza", "2018", "B 1234 XY", true);
        return db;
    }

    /** Budi's account in English with two vehicles: V-1 (Toyota Avanza, the default) and V-2 (Honda Jazz). */
    protected static DBInterface.UserInterface twoVehicles() throws Exception {
        DBInterface.UserInterface db = oneVehicle();
        storeVehicle(db, "V-2", "Honda", "Jazz", "2020", "D 77 AB", false);
        return db;
    }

    /** The reminder list opened from the drawer, once it holds the rows, laid out as on a tall screen. */
    protected static android.widget.ListView reminderList(Main2Activity main, int rows) throws InterruptedException {
        drawerRow(main, com.belvara.otocare.R.string.nav_menu_reminder).performClick();
        ShadowLooper.idleMainLooper();
        android.widget.ListView list = main.findViewById(com.belvara.otocare.R.id.lvReminder);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        return list;
    }

    protected static void storeSetting(DBInterface.UserInterface db, String key, String value) throws Exception {
        db.execute("INSERT OR REPLACE INTO Setting ([Key], Value) VALUES ('" + key + "', '" + value + "')");
    }

    /** The texts the timeline shows, its list laid out as on a tall screen. */
    protected static java.util.List<String> timelineTexts(Main2Activity main) {
        android.support.v7.widget.RecyclerView list = main.findViewById(com.belvara.otocare.R.id.rvTimeline);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 6000);
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(list, texts);
        return texts;
    }

    protected static void collect(View view, java.util.List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
    }

    /** The timeline's row that shows the text (laid out by timelineTexts). */
    protected static View timelineRow(Main2Activity main, String text) {
        timelineTexts(main);
        android.support.v7.widget.RecyclerView list = main.findViewById(com.belvara.otocare.R.id.rvTimeline);
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i).findViewById(com.belvara.otocare.R.id.wrapperItemContent);
        }
        throw new AssertionError("no timeline row " + text);
    }

    /** The reminder alarms set (those that carry a reminder type), as Android keeps them. */
    protected static java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms() {
        android.app.AlarmManager manager = (android.app.AlarmManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> reminders = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : org.robolectric.Shadows.shadowOf(manager).getScheduledAlarms())
            if (alarm.operation != null && org.robolectric.Shadows.shadowOf(alarm.operation).getSavedIntent().hasExtra("type")) reminders.add(alarm);
        return reminders;
    }

    /** Fires an alarm whose operation starts a service: runs that service as Android would. */
    protected static android.content.Intent fire(org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm) {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(alarm.operation).getSavedIntent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        return intent;
    }

    /** The reminder notification (one with a text) posted last, or null. */
    protected static android.app.Notification lastNotification() {
        android.app.NotificationManager manager = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification last = null;
        for (android.app.Notification n : org.robolectric.Shadows.shadowOf(manager).getAllNotifications())
            if (n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) != null) last = n; // not a service's own
        return last;
    }

    /** Opens the FAB menu with its own button and taps the entry that shows the label. */
    protected static void tapFab(Main2Activity main, int label) {
        XFABMenu fab = main.findViewById(com.belvara.otocare.R.id.xfab);
        fab.getChildAt(0).performClick();
        for (int i = 1; i < fab.getChildCount(); i++) {
            View row = fab.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE && main.getString(label).contentEquals(((TextView) ((ViewGroup) row).getChildAt(0)).getText())) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no FAB entry " + main.getString(label));
    }
}
