package com.belvara.otocare.fragments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.HomeTestBase;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.ServiceExpiryReminderActivity;
import com.belvara.otocare.activities.StnkReminderActivity;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26 and J29: the reminder list of the default vehicle, opened from the drawer: its STNK reminder
 * counts the days, its service reminder past the odometer limit is overdue, and each opens its
 * screen; another vehicle's reminder stays off the list.
 */
public class ListReminderFragmentTest extends HomeTestBase {

    @Test
    public void listShowsTheDefaultVehiclesRemindersAndOpensThem() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        english(db);
        storeVehicle(db, "V-1", "Toyota", "Avanza", "2018", "B 1234 XY", true);
        storeVehicle(db, "V-2", "Honda", "Jazz", "2020", "D 77 AB", false);
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-1', '" + (now + 10 * day) + "', 1, 0)");
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-2', '" + (now + 5 * day) + "', 1, 0)");
        // The next service is due in 60 days or at 10,000 km; the car has done 10,200 km.
        db.execute("INSERT INTO Service (ServiceID, VehicleID, ServiceName, Odometer, ServiceDate, Cost, IsActive) VALUES ('SV-1', 'V-1', 'Oil change', 5000, '2024-02-10 10:00:00.000', 450000, 1)");
        db.execute("INSERT INTO Fuel (FuelID, VehicleID, Odometer, FuelingDate, Cost, IsActive) VALUES ('F-1', 'V-1', 10200, '2024-03-02 08:00:00.000', 350000, 1)");
        db.execute("INSERT INTO ServiceReminder (ServiceID, VehicleID, NextServiceDate, OdometerLimit, IsActive) VALUES ('SV-1', 'V-1', '"
                + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date(now + 60 * day)) + "', 10000, 1)");

        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_reminder).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.lvReminder);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        assertEquals(2, list.getAdapter().getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        assertEquals(List.of("STNK reminder|10 days left", "Service reminder|Overdue|10,000 km"), rows);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent stnk = shadowOf(main).getNextStartedActivity();
        assertEquals(StnkReminderActivity.class.getName(), stnk.getComponent().getClassName());
        assertEquals("V-1", stnk.getStringExtra("VehicleID"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(ServiceExpiryReminderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString().trim();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) all.append(all.length() > 0 ? "|" : "").append(t);
            }
        return all.toString();
    }
}
