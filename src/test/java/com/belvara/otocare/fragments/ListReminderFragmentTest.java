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
import com.belvara.otocare.activities.SimReminderActivity;
import com.belvara.otocare.activities.StnkReminderActivity;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder list of the default vehicle, opened from the drawer: its STNK,
 * insurance and the SIM reminders count the days, its service reminder past the odometer limit is
 * overdue, and each opens its screen; another vehicle's reminders stay off the list.
 */
public class ListReminderFragmentTest extends HomeTestBase {

    @Test
    public void listShowsTheDefaultVehiclesRemindersAndOpensThem() throws Exception {
        DBInterface.UserInterface db = twoVehicles();
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-1', '" + (now + 10 * day) + "', 1, 0)");
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-2', '" + (now + 5 * day) + "', 1, 0)");
        // The next service is due in 60 days or at 10,000 km; the car has done 10,200 km.
        db.execute("INSERT INTO Service (ServiceID, VehicleID, ServiceName, Odometer, ServiceDate, Cost, IsActive) VALUES ('SV-1', 'V-1', 'Oil change', 5000, '2024-02-10 10:00:00.000', 450000, 1)");
        db.execute("INSERT INTO Fuel (FuelID, VehicleID, Odometer, FuelingDate, Cost, IsActive) VALUES ('F-1', 'V-1', 10200, '2024-03-02 08:00:00.000', 350000, 1)");
        db.execute("INSERT INTO ServiceReminder (ServiceID, VehicleID, NextServiceDate, OdometerLimit, IsActive) VALUES ('SV-1', 'V-1', '"
                + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date(now + 60 * day)) + "', 10000, 1)");
        db.execute("UPDATE Vehicle SET InsuranceID = 'INS-' || VehicleID");
        db.execute("INSERT INTO InsuranceReminder (InsuranceID, VehicleID, ExpiredDate, IsActive) VALUES ('INS-V-1', 'V-1', " + (now + 20 * day) + ", 1), ('INS-V-2', 'V-2', " + now + ", 1)");
        db.execute("INSERT INTO SimType (SimTypeID, Description, Flag) VALUES ('A', 'A', 1)");
        db.execute("INSERT INTO SimInformation (SimInfoID, SimTypeID, IsActive) VALUES ('SIM-1', 'A', 1)");
        db.execute("INSERT INTO SimReminder (SimInfoID, ExpiredDate, IsActive, IsDone) VALUES ('SIM-1', '" + (now + 7 * day) + "', 1, 0)");

        Main2Activity main = startMain();
        ListView list = reminderList(main, 4);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        assertEquals(List.of("SIM A reminder|7 days left", "STNK reminder|10 days left", "Insurance reminder|20 days left",
                "Service reminder|Overdue|10,000 km"), rows);

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent stnk = shadowOf(main).getNextStartedActivity();
        assertEquals(StnkReminderActivity.class.getName(), stnk.getComponent().getClassName());
        assertEquals("V-1", stnk.getStringExtra("VehicleID"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent sim = shadowOf(main).getNextStartedActivity();
        assertEquals(SimReminderActivity.class.getName(), sim.getComponent().getClassName());
        assertEquals("SIM-1", sim.getStringExtra("SimInfoID"));
        list.performItemClick(list.getChildAt(3), 3, 3);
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
