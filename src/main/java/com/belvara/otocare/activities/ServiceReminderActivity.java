/*
 * Shows an active service reminder for the vehicle named by the service_reminder_id extra, with
 * its odometer limit, due date and last reminder date. loadData reads the reminder, its vehicle
 * and the highest recorded odometer. It decides whether Remind later is offered and makes this
 * vehicle the default one. setupView then fills the fields and wires the buttons. Remind later
 * opens ServiceRemindLaterActivity and Done opens VehicleServiceDetailActivity, and a RESULT_OK
 * from either closes this screen.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.ServiceReminder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;

import java.util.Calendar;

public class ServiceReminderActivity extends YActivity {
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvServiceReminder;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvVehicleInfo;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvOdometer;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvDueDate;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvLastReminder;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etVehicleOdometer;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etServiceDueDate;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etLastServiceReminder;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iButton btnRemindLater;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iButton btnDone;

    private ServiceReminder reminder;

    /**
     * Set in loadData and read in setupView; it stays false when loading fails, which hides Remind
     * later.
     */
    private boolean allowRemindLater;

    private DisplayVehicle displayVehicle;

    /**
     * Created with the field, so it holds the time the activity object was built until setupView
     * reuses it for the last reminder date; loadData treats that time as now.
     */
    private Calendar c = Calendar.getInstance();

    @Override
    protected void MAIN(boolean reload, int layoutResID) {
        super.MAIN(false, R.layout.activity_service_reminder);

        if (actionBar() != null) {
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowTitleEnabled(false);
        }

        // loadData must run first, because it reads c as the current time and setupView may
        // overwrite c.
        loadData();
        setupView();
    }

    private void loadData() {
        try {
            String sql = String.format("SELECT * FROM ServiceReminder WHERE ServiceReminderID = %s AND IsActive = 1", getIntent().getIntExtra("service_reminder_id", 0));
            reminder = db().getData(ServiceReminder.class, sql);
            String sql2 = DisplayVehicle.getDisplayVehicleById(reminder.VehicleID);
            displayVehicle = db().getData(DisplayVehicle.class, sql2);
            // Takes the highest odometer among active Fuel and Service rows for this vehicle, with
            // 0 when neither has any; %1$s puts the same vehicle ID into both subqueries.
            String sql3 = String.format("SELECT MAX(IFNULL((SELECT MAX(Odometer) FROM Fuel WHERE VehicleID = %1$s AND IsActive = 1), 0), IFNULL((SELECT MAX(Odometer) FROM Service WHERE VehicleID = %1$s AND IsActive = 1), 0))",
                    DBUtil.parseString(reminder.VehicleID));

            double currentOdometer = db().getOneValue(sql3, Double.class, 0);

            Calendar c_ = Calendar.getInstance();
            c_.setTime(reminder.NextServiceDate);
            // Moving one day back from the due date means Remind later is offered only while more
            // than a day remains.
            c_.add(Calendar.DAY_OF_MONTH, -1);

            // Both conditions must hold: e.g. due in five days with 9500 recorded against a limit
            // of 10000 allows it, while 10000 recorded or a due date within a day does not.
            allowRemindLater = c.getTime().before(c_.getTime()) && currentOdometer < reminder.OdometerLimit;

            // Clears the default flag on every vehicle first, then sets it on this one, so only
            // one ends up default; IsSync 0 and a fresh DateTimeUpdated mark both changes.
            if (displayVehicle.IsDefault == 0) {
                OnBackground(() -> {
                    try {
                        db().execute("UPDATE Vehicle SET IsDefault = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE IsDefault = 1");
                        db().execute("UPDATE Vehicle SET IsDefault = 1, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE VehicleID = " + DBUtil.parseString(displayVehicle.VehicleID));
                    } catch (Exception ex) {
                        LOG(ex);
                    }
                });
            }
        } catch (Exception ignored) {
            msg().msgParams(getString(R.string.error_while_get_data)).show();
        }
    }

    private void setupView() {
        if (reminder != null) {
            if (displayVehicle != null) {
                tvVehicleInfo.setText(String.format("%s %s %s", displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber));
                // The limit is cast to int for display, dropping any fraction, e.g. 10000.7 shows
                // as 10000.
                etVehicleOdometer.setText(to()._string((int) reminder.OdometerLimit));
                etServiceDueDate.setText(to()._string(reminder.NextServiceDate, "dd MMM yyyy"));
                // LastReminder holds milliseconds, and 0 or less means no reminder yet, shown as
                // the none text.
                if (reminder.LastReminder > 0) {
                    c.clear();
                    c.setTimeInMillis(reminder.LastReminder);
                    etLastServiceReminder.setText(to()._string(c.getTime(), "dd MMM yyyy"));
                } else {
                    etLastServiceReminder.setText(getString(R.string.none));
                }

                if (allowRemindLater) {
                    btnRemindLater.setVisibility(View.VISIBLE);

                    btnRemindLater.setOnClickListener(() -> {
                        Intent intent = new Intent(context(), ServiceRemindLaterActivity.class);
                        intent.putExtra("service_reminder_id", getIntent().getIntExtra("service_reminder_id", 0));
                        // Request code 14 identifies the remind-later screen in onActivityResult.
                        startActivityForResult(intent, 14);
                    });
                } else {
                    btnRemindLater.setVisibility(View.GONE);
                }

                btnDone.setOnClickListener(() -> {
                    Intent intent = new Intent(context(), VehicleServiceDetailActivity.class);
                    intent.putExtra("service_reminder_id", getIntent().getIntExtra("service_reminder_id", 0));
                    intent.putExtra("selected_vehicle_id", displayVehicle.VehicleID);
                    // Request code 15 identifies the service detail screen.
                    startActivityForResult(intent, 15);
                });

                // Only an opening from the vehicle reminder list records this visit as the last
                // reminder.
                if (getIntent().getBooleanExtra("im_from_vehicle_reminder_list", false)) {
                    OnBackground(this::updateLastReminderDate);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; a RESULT_OK with any other request code goes
        // to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 14:
                case 15:
                    finish();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    private void updateLastReminderDate() {
        try {
            // Stamps the current time in milliseconds and writes the whole row back with
            // insert-or-replace; any failure is silently dropped.
            reminder.LastReminder = Calendar.getInstance().getTimeInMillis();
            db().execute(Util.generateInsertOrReplaceQuery(reminder));
        } catch (Exception ignored) {

        }
    }
}
