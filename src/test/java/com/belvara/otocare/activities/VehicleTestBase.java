package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the vehicle and insurance screens: Budi's vehicles, their master rows, lists and questions. */
public abstract class VehicleTestBase extends MainScreenTestBase {

    /** The brand, type, series and year of Budi's cars, as the master data sync stores them (a year's ID is the year). */
    protected static void storeMasters(DBInterface.UserInterface db) throws Exception {
        db.execute("INSERT INTO VehicleBrand (VehicleBrandID, Name, Flag) VALUES ('B1', 'Toyota', 1), ('B2', 'Honda', 1)");
        db.execute("INSERT INTO VehicleType (VehicleTypeID, VehicleBrandID, Name, Flag) VALUES ('T1', 'B1', 'Avanza', 1), ('T2', 'B2', 'Jazz', 1)");
        db.execute("INSERT INTO VehicleSeries (VehicleSeriesID, VehicleBrandID, VehicleTypeID, Name, Flag) VALUES ('S1', 'B1', 'T1', 'G 1.3', 1), ('S2', 'B2', 'T2', 'RS', 1)");
        db.execute("INSERT INTO VehicleYear (VehicleYearID, Year, VehicleSeriesID, Flag) VALUES ('2019', '2019', 'S1', 1), ('2021', '2021', 'S2', 1)");
    }

    /** One of Budi's vehicles: a 2019 Toyota Avanza (brand 1) or a 2021 Honda Jazz (brand 2) with its plate. */
    protected static void storeVehicle(DBInterface.UserInterface db, String id, int brand, String plate, boolean isDefault) throws Exception {
        db.execute("INSERT INTO Vehicle (CustomerID, VehicleID, VehicleBrandID, VehicleTypeID, VehicleSeriesID, VehicleYearID, PoliceNumber, "
                + "IsActive, IsDefault, IsCustomer, IsSync, DateTimeCreated) VALUES ('C-1001', '" + id + "', 'B" + brand + "', 'T" + brand
                + "', 'S" + brand + "', '" + (brand == 1 ? 2019 : 2021) + "', '" + plate + "', 1, " + (isDefault ? 1 : 0) + ", 0, 1, '2024-01-02 09:00:00.000')");
    }

    /** Budi, with his e-mail and this phone number verified, and his Toyota (V-1, "B 1234 XY") as the default vehicle. */
    protected static DBInterface.UserInterface verifiedCustomerWithVehicle(String phone) throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("UPDATE CustomerProfile SET PhoneNumber = '" + phone + "', IsEmailVerified = 1, IsPhoneNumberVerified = 1");
        storeMasters(db);
        storeVehicle(db, "V-1", 1, "B 1234 XY", true);
        return db;
    }

    /** The same with his Toyota (chassis MHKA1BA1J0K012345) insured by Garda Oto under policy P-2023-0001 (I-1) until 2099. */
    protected static DBInterface.UserInterface policyVehicle(String phone) throws Exception {
        DBInterface.UserInterface db = verifiedCustomerWithVehicle(phone);
        db.execute("UPDATE Vehicle SET IsCustomer = 1, InsuranceID = 'I-1', ChassisNumber = 'MHKA1BA1J0K012345', EngineNumber = '1NR-FE-778812'");
        db.execute("INSERT INTO Insurance (InsuranceID, CustomerID, InsuranceName, PolicyNumber, PolicyPeriodFrom, PolicyPeriodTo, InsuredName) "
                + "VALUES ('I-1', 'C-1001', 'Garda Oto', 'P-2023-0001', '2026-06-01 00:00:00.000', '2099-06-01 00:00:00.000', 'Budi Santoso')");
        return db;
    }

    /** Lays the list out, so that its rows exist as a user sees them. */
    protected static void layout(View list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
    }

    /** The row of the list whose texts hold the text, or null. */
    protected static View row(AbsListView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    protected static boolean holds(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Answers the newest question of the framework (two buttons: left, right) with its right button. */
    protected static void answerYes() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen the activity (or one of its fragments) started for a result, once it has. */
    protected static ShadowActivity.IntentForResult startedForResult(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Taps the picker view, picks the item in the list screen it opens, and hands the choice back. */
    protected static void pick(Activity host, int pickerView, String item) throws InterruptedException {
        host.findViewById(pickerView).performClick();
        ShadowActivity.IntentForResult asked = startedForResult(host);
        com.belvara.otocare.activities.SpinnerDialogActivity list =
                Robolectric.buildActivity(com.belvara.otocare.activities.SpinnerDialogActivity.class, asked.intent).setup().get();
        ListView items = list.findViewById(R.id.listSpinner);
        View row = row(items, item);
        items.performItemClick(row, items.getPositionForView(row), 0);
        ShadowActivity shadow = shadowOf(list);
        shadowOf(host).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** A small picture in the app's files, as a gallery holds one. */
    protected static File picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the item of the newest list dialog (camera 0, gallery 1...). */
    protected static void chooseFromList(int which) {
        ShadowLooper.idleMainLooper();
        ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        items.performItemClick(null, which, which);
    }

    /** Taps the date field and sets the date in the picker it opens (month 1 to 12). */
    protected static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next screen of this class that the activity starts (other screens it starts meanwhile are passed over). */
    protected static Intent screenOf(Activity activity, Class<? extends Activity> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }
}
