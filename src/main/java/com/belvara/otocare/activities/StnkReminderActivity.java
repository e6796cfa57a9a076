/*
 * Runs the reminder screen for one vehicle's STNK expiry, opened with a "VehicleID" extra. At
 * start a loading dialog does background work: it fills the vehicle and date labels, stamps
 * StnkReminder.LastReminder with the current time, and makes this vehicle the single default.
 * setVehicleDesc also compares today with the stored expiry date to decide whether the screen
 * stays open, hides the remind-later option, or closes. "Done" moves the expiry date forward one
 * year and rebuilds the reminder through Util. "Remind later" opens StnkRemindLaterActivity, and
 * this screen closes when that activity returns RESULT_OK.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.StnkReminder;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class StnkReminderActivity extends BaseYActivity {

    /**
     * Read from the intent in MAIN, and used as the filter in every query here. When it is null or
     * empty the startup work is skipped, but both click listeners are still attached.
     */
    private String VehicleID;

    @UI iTextView tvStnkReminder, tvVehicle;
    @UI iTextView tvValidUntil, tvValidUntilValue;
    @UI iTextView tvLastReminder, tvLastReminderValue;
    @UI iTextView tvRemindLater, tvDone;
    @UI iLinearLayout wrapperRemindLater, wrapperDone;

    /**
     * Matched in onActivityResult to recognise the result coming back from
     * StnkRemindLaterActivity.
     */
    private final int STNK_EXP_REQ_CODE = 583;

    @Override
    protected void MAIN(boolean b, int layout_id) {
        // Passes false whatever b is. The @UI fields are used right after this call, so the layout
        // must be set here first.
        super.MAIN(false, R.layout.activity_stnk_reminder);
        this.VehicleID = this.getIntent().getStringExtra("VehicleID");
        if(this.actionBar() != null){
            this.actionBar().setDisplayShowTitleEnabled(false);
            this.actionBar().setDisplayHomeAsUpEnabled(true);
            this.actionBar().setDisplayShowHomeEnabled(true);
        }
        this.tvStnkReminder.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        this.tvVehicle.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        this.tvValidUntil.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        this.tvValidUntilValue.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        this.tvLastReminder.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        this.tvLastReminderValue.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        this.tvRemindLater.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        this.tvDone.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        if (!this.util().isNullOrEmpty(this.VehicleID)) {

            msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog ->
                OnBackground(() -> {
                    // Both run on the background thread and send their view changes through OnUI,
                    // so they can query the database directly.
                    this.setVehicleDesc();
                    this.setReminderDesc();

                    try {
                        // Stores the time as epoch milliseconds in string form, which is the form
                        // setReminderDesc reads back with Long.parseLong. This runs after
                        // setReminderDesc, so the label shows the previous reminder time, not this
                        // visit.
                        String x = "UPDATE StnkReminder SET " +
                                "LastReminder=" + Util.sqlEscapeString(System.currentTimeMillis() + "") +
                                " WHERE VehicleID=" + Util.sqlEscapeString(this.VehicleID);
                        this.db().execute(x);

                        // Counts rows that are both default and active for this vehicle. An
                        // inactive row marked as default therefore counts as not default.
                        int is_default = this.db().count("SELECT COUNT(*) FROM Vehicle " +
                                "WHERE VehicleID = " + DBUtil.parseString(this.VehicleID) +
                                " AND IsDefault = 1" +
                                " AND IsActive = 1").intValue();

                        // Any count other than exactly 1 is treated as not default, and the
                        // default is reassigned.
                        boolean isDefault = is_default == 1;

                        // make this vehicle the only default one
                        if (!isDefault) {
                            // Clears the default flag on every vehicle, inactive ones included,
                            // before setting it on this one. After both updates only this vehicle
                            // has IsDefault=1. Each changed row also gets IsSync=0 and a fresh
                            // DateTimeUpdated.
                            x = "UPDATE Vehicle SET IsDefault = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE IsDefault = 1";
                            this.db().execute(x);

                            x = "UPDATE Vehicle SET IsDefault = 1, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE VehicleID = " + DBUtil.parseString(this.VehicleID);
                            this.db().execute(x);
                        }
                    } catch (Exception e) {
                        // A failed update is only printed. The dialog below is still dismissed, so
                        // the screen stays usable.
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                })
            ).show();
        }

        this.wrapperDone.setOnClickListener(() ->
            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dialog ->
                this.OnBackground(() -> {
                    try {
                        // Re-reads the vehicle at tap time, so the year is added to the stored
                        // date, not to the label text.
                        Vehicle vehicle = this.db().getData(Vehicle.class, "SELECT * FROM Vehicle " +
                                "WHERE VehicleID=" + Util.sqlEscapeString(this.VehicleID) + " AND IsActive=1");

                        if (vehicle != null) {
                            if (!this.util().isNullOrEmpty(vehicle.StnkExpiredDate)) {
                                // The stored date is in ddMMyyyy form, for example "15032024" for
                                // 15 March 2024.
                                Date StnkDate = this.to()._date(vehicle.StnkExpiredDate, "ddMMyyyy");

                                // extend the STNK by one year
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(StnkDate);
                                // Adds one year while keeping day and month, so "15032024" becomes
                                // "15032025". Calendar is lenient by default, so 29 Feb 2024
                                // resolves to 1 Mar 2025.
                                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);

                                StnkDate = calendar.getTime();
                                String tmpDate = this.to()._string(StnkDate, "ddMMyyyy");

                                String x = "UPDATE Vehicle SET StnkExpiredDate=" +
                                        Util.sqlEscapeString(tmpDate) + ",IsSync=0,DateTimeUpdated=(strftime('%Y-%m-%d %H:%M:%f','now','localtime')) WHERE " +
                                        "VehicleID=" + Util.sqlEscapeString(vehicle.VehicleID);

                                this.db().execute(x);

                                // Both calls run only after the update above, so the vehicle row
                                // already holds the extended date when they run.
                                Util.insertStnkReminder(this, vehicle.VehicleID);
                                Util.saveStnkReminder(this, vehicle.VehicleID, this.db());

                                // Fills the stnk_extended string with the vehicle label that
                                // setVehicleDesc built.
                                String message = String.format(StnkReminderActivity.this.res().getString(R.string.stnk_extended),
                                        this.tvVehicle.getText());

                                msg().msgParams(message).setGravity(Gravity.CENTER).runOnUI().
                                        setButton(StnkReminderActivity.this.res().getString(R.string.ok)).
                                        onClicked(which -> {
                                            // Index 0 is the only button, "ok", and pressing it
                                            // closes this screen.
                                            if (which == 0) {
                                                this.OnUI(() -> StnkReminderActivity.this.finish());
                                            }
                                        }).show();

                            } else {
                                // A vehicle with no expiry date gives the same toast as a vehicle
                                // that is missing or inactive.
                                this.OnUI(() -> msg().toast(this.res().getString(R.string.error_while_get_data)));
                            }
                        } else {
                            this.OnUI(() -> msg().toast(this.res().getString(R.string.error_while_get_data)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Dismisses on every path, including one where an exception was thrown.
                        this.OnUI(dialog::dismiss);
                    }

                }))
            .show());

        this.wrapperRemindLater.setOnClickListener(() -> {
            Intent intent = new Intent(StnkReminderActivity.this, StnkRemindLaterActivity.class);
            intent.putExtra("VehicleID", this.VehicleID);
            // Forwards the label text built by setVehicleDesc; it is empty if that lookup has not
            // finished yet.
            intent.putExtra("VehicleDesc", StnkReminderActivity.this.tvVehicle.getText());
            startActivityForResult(intent, this.STNK_EXP_REQ_CODE);
        });
    }

    /**
     * Sets every reference time to 09:00:00.000, so the millisecond gap between currentCalendar
     * and expiredCalendar is a whole number of days. The two after() checks compare against the
     * raw current time instead. Example with expiry 10 June: at 11 June 10:00 the STNK expiry
     * screen opens; at 10 June 10:00 remind-later is hidden; on 9 June the gap is 1 day, so it is
     * hidden too; on 20 May the gap is 21 days, which is over 14, so the screen shows "already
     * renewed" and closes; on 1 June the gap is 9 days and the button shows.
     */
    private void setVehicleDesc() {
        try {
            Vehicle vehicle = this.db().getData(Vehicle.class, "SELECT * FROM Vehicle " +
                    "WHERE VehicleID=" + Util.sqlEscapeString(this.VehicleID) + " AND IsActive=1");

            if (vehicle != null) {
                if (!this.util().isNullOrEmpty(vehicle.StnkExpiredDate)) {
                    // The unnormalised now drives the after() checks; currentCalendar, normalised
                    // below, drives the day counts.
                    Date currentDate = new Date(System.currentTimeMillis());
                    Calendar currentCalendar = Calendar.getInstance();
                    currentCalendar.setTime(currentDate);
                    currentCalendar.set(Calendar.HOUR_OF_DAY, 9);
                    currentCalendar.set(Calendar.MINUTE, 0);
                    currentCalendar.set(Calendar.SECOND, 0);
                    currentCalendar.set(Calendar.MILLISECOND, 0);

                    Date Expired = this.to()._date(vehicle.StnkExpiredDate, "ddMMyyyy");
                    Calendar expiredCalendar = Calendar.getInstance();
                    expiredCalendar.setTime(Expired);
                    expiredCalendar.set(Calendar.HOUR_OF_DAY, 9);
                    expiredCalendar.set(Calendar.MINUTE, 0);
                    expiredCalendar.set(Calendar.SECOND, 0);
                    expiredCalendar.set(Calendar.MILLISECOND, 0);

                    Calendar nextDayFromExpiredCalendar = Calendar.getInstance();
                    nextDayFromExpiredCalendar.setTime(Expired);
                    nextDayFromExpiredCalendar.add(Calendar.DATE, 1);
                    nextDayFromExpiredCalendar.set(Calendar.HOUR_OF_DAY, 9);
                    nextDayFromExpiredCalendar.set(Calendar.MINUTE, 0);
                    nextDayFromExpiredCalendar.set(Calendar.SECOND, 0);
                    nextDayFromExpiredCalendar.set(Calendar.MILLISECOND, 0);

                    this.OnUI(() -> {
                        // Past 09:00 on the day after expiry, this screen hands over to
                        // StnkExpiryReminderActivity and closes.
                        if (currentDate.after(nextDayFromExpiredCalendar.getTime())) {
                            this.util().startActivity(StnkExpiryReminderActivity.class,
                                        "VehicleID", vehicle.VehicleID);

                            StnkReminderActivity.this.finish();
                        } else if (currentDate.after(expiredCalendar.getTime())) {
                            StnkReminderActivity.this.wrapperRemindLater.setVisibility(View.GONE);
                        } else if (TimeUnit.MILLISECONDS.toDays(expiredCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis()) > 14) {
                            msg().toast("STNK already renewed");
                            StnkReminderActivity.this.finish();
                        } else if (TimeUnit.MILLISECONDS.toDays(expiredCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis()) <= 1) {
                            StnkReminderActivity.this.wrapperRemindLater.setVisibility(View.GONE);
                        } else {
                            StnkReminderActivity.this.wrapperRemindLater.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    this.OnUI(() -> {
                        msg().toast("Can't get expired date");
                        StnkReminderActivity.this.finish();
                    });
                }

                // Brand and type are looked up even when the date was missing. A missing brand or
                // type leaves a blank in the label.
                final VehicleBrand vehicleBrand = this.db().getData(VehicleBrand.class, "SELECT * FROM VehicleBrand " +
                        "WHERE VehicleBrandID='"+vehicle.VehicleBrandID+"' AND Flag=1");

                final VehicleType vehicleType = this.db().getData(VehicleType.class, "SELECT * FROM VehicleType " +
                        "WHERE VehicleTypeID='"+vehicle.VehicleTypeID+"' AND Flag=1");

                this.OnUI(() -> {
                    String veb = "";
                    if (vehicleBrand != null) {
                        veb = vehicleBrand.Name;
                    }
                    String vet = "";
                    if (vehicleType != null) {
                        vet = vehicleType.Name;
                    }
                    // The label reads "brand type policeNumber". Both the done message and the
                    // remind-later extra reuse it.
                    this.tvVehicle.setText(veb + " " + vet + " " + vehicle.PoliceNumber);
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both ExpiredDate and LastReminder are epoch-millisecond strings. A value that does not parse
     * throws, the exception is printed, and the labels keep their layout text.
     */
    private void setReminderDesc() {
        try {
            StnkReminder reminder = this.db().getData(StnkReminder.class,
                    "SELECT * FROM StnkReminder WHERE VehicleID=" + Util.sqlEscapeString(this.VehicleID), 0);

            if (reminder != null) {

                Date expiredDate = new Date(Long.parseLong(reminder.ExpiredDate));

                Calendar expiredCalendar = Calendar.getInstance();
                expiredCalendar.setTime(expiredDate);

                // Zero-pads the day to two digits, so 5 becomes "05" and the label reads like "05
                // Mar 2024".
                final String day = expiredCalendar.get(Calendar.DAY_OF_MONTH) < 10?("0"+expiredCalendar.get(Calendar.DAY_OF_MONTH)):(expiredCalendar.get(Calendar.DAY_OF_MONTH)+""); //day
                // The month abbreviation follows the device locale.
                final String month = (String) DateFormat.format("MMM", expiredDate);
                final String year = ""+expiredCalendar.get(Calendar.YEAR);

                this.OnUI(() -> this.tvValidUntilValue.setText(day + " " + month + " " + year));

                if (!this.util().isNullOrEmpty(reminder.LastReminder)) {
                    final Date lastReminder = new Date(Long.parseLong(reminder.LastReminder));
                    final Calendar lastReminderCalendar = Calendar.getInstance();
                    lastReminderCalendar.setTime(lastReminder);

                    final String lastReminderDay = lastReminderCalendar.get(Calendar.DAY_OF_MONTH) < 10?("0"+lastReminderCalendar.get(Calendar.DAY_OF_MONTH)):(lastReminderCalendar.get(Calendar.DAY_OF_MONTH)+""); //day
                    final String lastReminderMonth = (String) DateFormat.format("MMM", lastReminder);
                    final String lastReminderYear = ""+lastReminderCalendar.get(Calendar.YEAR);

                    this.OnUI(() -> this.tvLastReminderValue.setText(lastReminderDay + " " + lastReminderMonth + " " + lastReminderYear));
                } else {
                    // With no earlier reminder the label shows the "none" string.
                    this.OnUI(() -> tvLastReminderValue.setText(res().getString(R.string.none)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item is reported as handled by returning true, but only the home/up arrow acts, by
        // behaving like back.
        if(id == android.R.id.home){
            this.onBackPressed();
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.STNK_EXP_REQ_CODE) {
            // Any result other than RESULT_OK from the remind-later screen leaves this screen
            // open.
            if(resultCode == Activity.RESULT_OK) {
                StnkReminderActivity.this.finish();
            }
        }
    }
}
