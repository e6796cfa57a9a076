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

    /** The language chosen in the settings is English (the app's default is Indonesian). */
    protected static void english(DBInterface.UserInterface db) {
        com.belvara.otocare.codes.Util.saveParameter(db, "default_language", "en");
    }

    protected static void storeSetting(DBInterface.UserInterface db, String key, String value) throws Exception {
        db.execute("INSERT OR REPLACE INTO Setting ([Key], Value) VALUES ('" + key + "', '" + value + "')");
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
