package com.belvara.otocare.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.Fuel;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.db.ServiceReminder;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle's tabs: service log, fuel log, the 12-month expense report and its share. */
public class VehicleLogsTest extends VehicleTestBase {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Test
    public void serviceIsAddedAndEditedWithItsReminder() throws Exception {
        DBInterface.UserInterface db = vehicleWithLogs();
        ActivityController<VehicleActivity> tabs = openTab(2);
        VehicleActivity vehicle = tabs.get();

        shadowOf(vehicle).clickMenuItem(R.id.action_add);
        VehicleServiceDetailActivity add = start(VehicleServiceDetailActivity.class, nextScreen(vehicle));
        assertEquals(add.getString(R.string.service_date_hint), hint(add, R.id.etServiceDate));
        ((Spinner) add.findViewById(R.id.spServiceType)).setSelection(1); // periodic
        pickDate(add, R.id.etServiceDate, 2026, 3, 10);
        type(add, R.id.etServiceCost, "450.000");
        type(add, R.id.etVehicleOdometer, "9000"); // lower than the January service
        shadowOf(add).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals(add.getString(R.string.error_invalid_odometer)));
        type(add, R.id.etVehicleOdometer, "20000");
        shadowOf(add).clickMenuItem(R.id.action_done);
        assertTrue(add.isFinishing());

        Service added = db.getData(Service.class, "SELECT * FROM Service WHERE Odometer = 20000");
        assertEquals(450000, added.Cost, 0);
        assertEquals("2026-03-10", DAY.format(added.ServiceDate));
        await(() -> count(db, "SELECT COUNT(*) FROM ServiceReminder WHERE IsActive = 1 AND IsAlarmSet = 1 AND ServiceID = '" + added.ServiceID + "'") == 1);
        ServiceReminder reminder = db.getData(ServiceReminder.class, "SELECT * FROM ServiceReminder WHERE IsActive = 1");
        assertEquals(30000, reminder.OdometerLimit, 0);
        assertEquals("2026-09-10", DAY.format(reminder.NextServiceDate));

        tabs.pause().resume();
        ListView list = vehicle.findViewById(R.id.lvServiceData);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(row(list, "450"), 0, 0);
        VehicleServiceDetailActivity edit = start(VehicleServiceDetailActivity.class, nextScreen(vehicle));
        assertEquals("20000", text(edit, R.id.etVehicleOdometer));
        type(edit, R.id.etVehicleOdometer, "21000");
        shadowOf(edit).clickMenuItem(R.id.action_done);

        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Service WHERE Odometer = 21000 AND IsSync = 0 AND ServiceID = '" + added.ServiceID + "'"));
        await(() -> count(db, "SELECT COUNT(*) FROM ServiceReminder WHERE IsActive = 1 AND IsAlarmSet = 1 AND OdometerLimit = 31000") == 1);
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM ServiceReminder WHERE IsActive = 1"));
    }

    @Test
    public void fuelIsAddedAndEdited() throws Exception {
        DBInterface.UserInterface db = vehicleWithLogs();
        ActivityController<VehicleActivity> tabs = openTab(1);
        VehicleActivity vehicle = tabs.get();

        shadowOf(vehicle).clickMenuItem(R.id.action_add);
        FuelDetailActivity add = start(FuelDetailActivity.class, nextScreen(vehicle));
        pickDate(add, R.id.etDate, 2026, 3, 1);
        type(add, R.id.etOdometer, "12000"); // the February fill-up's reading again
        type(add, R.id.etPricePerLiter, "10000");
        type(add, R.id.etLiter, "30");
        type(add, R.id.etTotalPrice, "300000");
        shadowOf(add).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals(add.getString(R.string.error_same_odometer)));
        type(add, R.id.etOdometer, "12500");
        shadowOf(add).clickMenuItem(R.id.action_done);
        assertTrue(add.isFinishing());
        Fuel added = db.getData(Fuel.class, "SELECT * FROM Fuel WHERE Odometer = 12500");
        assertEquals(30, added.Litre, 0);
        assertEquals(300000, added.Cost, 0);
        assertEquals("2026-03-01", DAY.format(added.FuelingDate));

        tabs.pause().resume();
        ListView list = vehicle.findViewById(R.id.lvFuelData);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(row(list, "30 L"), 0, 0);
        FuelDetailActivity edit = start(FuelDetailActivity.class, nextScreen(vehicle));
        type(edit, R.id.etLiter, "32");
        type(edit, R.id.etTotalPrice, "320000");
        shadowOf(edit).clickMenuItem(R.id.action_done);

        Fuel edited = db.getData(Fuel.class, "SELECT * FROM Fuel WHERE FuelID = '" + added.FuelID + "'");
        assertEquals(32, edited.Litre, 0);
        assertEquals(320000, edited.Cost, 0);
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM Fuel WHERE IsActive = 1"));
    }

    @Test
    public void firstFillUpTakesThePlaceOfTheNoDataPanel() throws Exception {
        DBInterface.UserInterface db = storeAccount(); // Budi's Toyota, with no fill-up yet
        storeMasters(db);
        storeVehicle(db, "V-1", 1, "B 1234 XY", true);
        ActivityController<VehicleActivity> tabs = openTab(1);
        VehicleActivity vehicle = tabs.get();
        View noData = vehicle.findViewById(R.id.wrapperNoFuelData);
        ListView list = vehicle.findViewById(R.id.lvFuelData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        shadowOf(vehicle).clickMenuItem(R.id.action_add);
        FuelDetailActivity add = start(FuelDetailActivity.class, nextScreen(vehicle));
        pickDate(add, R.id.etDate, 2026, 3, 1);
        type(add, R.id.etOdometer, "4815");
        type(add, R.id.etPricePerLiter, "12900");
        type(add, R.id.etLiter, "18.6");
        shadowOf(add).clickMenuItem(R.id.action_done);
        assertTrue(add.isFinishing());

        tabs.pause().resume();
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(holds(row(list, "18.6 L"), "4,815 km"));
    }

    @Test
    public void reportAddsUpTwelveMonthsAndSharesItsPicture() throws Exception {
        DBInterface.UserInterface db = vehicleWithLogs();
        String month = "DATE('now', 'localtime', 'start of month', '+1 day', '%s') || ' 10:00:00.000'";
        db.execute("INSERT INTO Fuel (FuelID, VehicleID, Odometer, FuelingDate, Litre, Cost, IsActive) VALUES "
                + "('F-1', 'V-1', 13000, " + String.format(month, "+0 months") + ", 30, 300000, 1), "
                + "('F-2', 'V-1', 12800, " + String.format(month, "-1 months") + ", 20, 200000, 1), "
                + "('F-3', 'V-1', 9000, " + String.format(month, "-13 months") + ", 20, 900000, 1)");
        db.execute("INSERT INTO Service (ServiceID, ServiceTypeID, VehicleID, ServiceName, Odometer, ServiceDate, Cost, IsActive) VALUES "
                + "('S-1', 2, 'V-1', 'Tyres', 13100, " + String.format(month, "+0 months") + ", 450000, 1), "
                + "('S-2', 2, 'V-1', 'Brakes', 12700, " + String.format(month, "-3 months") + ", 1000000, 1)");
        db.execute("DELETE FROM Fuel WHERE FuelID = 'F-0'");
        db.execute("DELETE FROM Service WHERE ServiceID = 'S-0'");
        VehicleActivity vehicle = openTab(3).get();

        assertEquals("1,950,000", text(vehicle, R.id.tvTotalExpense));
        ListView months = vehicle.findViewById(R.id.lvExpenseData);
        assertTrue(holds(row(months, "750,000"), "Rp 750,000"));
        click(vehicle, R.id.rbFuelExpenseTab);
        assertEquals("500,000", text(vehicle, R.id.tvTotalExpense));

        ConnectivityManager connectivity = (ConnectivityManager) vehicle.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(vehicle).clickMenuItem(R.id.action_share);
        await(() -> dialogMessage().equals(vehicle.getString(R.string.error_internet_connection)));
        shadowOf(connectivity).setDefaultNetworkActive(true);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(vehicle).clickMenuItem(R.id.action_share);
        Intent chooser = nextScreen(vehicle);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme()); // a file URI would throw on Android 7 and later
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider's "cache" root is the cache folder, where the screen was captured.
        assertTrue(new File(vehicle.getCacheDir(), picture.getPath().substring("/cache/".length())).length() > 0);
    }

    /** Budi's Toyota with a service in January (10,000 km) and a fill-up in February (12,000 km). */
    private static DBInterface.UserInterface vehicleWithLogs() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        storeMasters(db);
        storeVehicle(db, "V-1", 1, "B 1234 XY", true);
        db.execute("INSERT INTO Service (ServiceID, ServiceTypeID, VehicleID, ServiceName, Odometer, ServiceDate, Cost, IsActive, IsSync) "
                + "VALUES ('S-0', 1, 'V-1', 'Periodic service', 10000, '2026-01-15 00:00:00.000', 350000, 1, 1)");
        db.execute("INSERT INTO Fuel (FuelID, VehicleID, Odometer, FuelingDate, CostPerLitre, Litre, Cost, IsActive, IsSync) "
                + "VALUES ('F-0', 'V-1', 12000, '2026-02-01 00:00:00.000', 10000, 40, 400000, 1, 1)");
        return db;
    }

    /** The vehicle's screen, as the reminder list opens it for the vehicle, on the tab the user taps. */
    private static ActivityController<VehicleActivity> openTab(int tab) {
        ActivityController<VehicleActivity> controller = Robolectric.buildActivity(VehicleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class).putExtra("selected_vehicle_id", "V-1")).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
