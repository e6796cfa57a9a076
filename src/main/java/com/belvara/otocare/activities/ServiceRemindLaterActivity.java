/*
 * Lets the user postpone a service reminder by choosing how many days ahead to be reminded. MAIN
 * loads the reminder and its vehicle, then builds one choice per day at 09:00, starting tomorrow
 * and ending on or before the reminder's NextServiceDate, and fills a spinner with them. Saving
 * converts the chosen time to epoch seconds through SQLite, marks the reminder as remind-later
 * with its alarm unset, and writes it back. It then recomputes alarms and finishes with RESULT_OK
 * after the user acknowledges the confirmation.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.SpinnerAdapterNoHint;
import com.belvara.otocare.adapters.SpinnerAdapterWithHint;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.ServiceReminder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ServiceRemindLaterActivity extends YActivity {
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvServiceReminder;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvVehicleInfo;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvRemindMe;

    private iSpinner<RemindLaterDateRange> spRemindMe;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iButton btnSaveRemindLater;

    private ServiceReminder serviceReminder;

    private DisplayVehicle displayVehicle;

    @Override
    protected void MAIN(boolean reload, int layoutResID) {
        super.MAIN(false, R.layout.activity_service_remind_later);

        if (actionBar() != null) {
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowTitleEnabled(false);
        }

        loadData();

        // Null when loadData failed, in which case the vehicle line keeps its layout text.
        if (displayVehicle != null)
            tvVehicleInfo.setText(String.format("%s %s %s", displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber));

        if (serviceReminder != null) {
            List<RemindLaterDateRange> remindLaterDateRangeList = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            // The calendar starts at today 09:00:00.000 and then moves to tomorrow, so every
            // option falls at 09:00 on its day.
            c.set(Calendar.HOUR_OF_DAY, 9);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.DAY_OF_MONTH, 1);
            int i = 1;
            // Example: with NextServiceDate three days away at 10:00, days 1, 2 and 3 at 09:00 are
            // added and day 4 ends the loop; a due date earlier than tomorrow 09:00 leaves the
            // list empty.
            while (c.getTime().compareTo(serviceReminder.NextServiceDate) <= 0) {
                remindLaterDateRangeList.add(
                        new RemindLaterDateRange(res().getQuantityString(R.plurals.in_day, i, i), c.getTimeInMillis())
                );

                c.add(Calendar.DAY_OF_MONTH, 1);
                i++;
            }

            RemindLaterDateRange[] remindLaterDateRanges = remindLaterDateRangeList.toArray(
                    new RemindLaterDateRange[remindLaterDateRangeList.size()]);

            // Titles come from each item's RemindMeInDays field, which was built above from the
            // in_day plural.
            String[] itemStrings = Util.extractModelTitle(remindLaterDateRanges,
                    "RemindMeInDays",
                    RemindLaterDateRange.class,
                    null);

            // XConfig.DefSpinnerAdapter is a shared static; it is switched to the no-hint adapter
            // only while this spinner is created and is set to SpinnerAdapterWithHint right after.
            XConfig.DefSpinnerAdapter = SpinnerAdapterNoHint.class;
            spRemindMe = new iSpinner<>(ui().find(R.id.spRemindMe, Spinner.class), R.id.spRemindMe, context(), util().getFont("VAGRoundedStd-Light.otf"));
            spRemindMe.setTextSize(14);
            spRemindMe.setItems(remindLaterDateRanges, itemStrings);
            XConfig.DefSpinnerAdapter = SpinnerAdapterWithHint.class;

            btnSaveRemindLater.setOnClickListener(() -> {
                try {
                    RemindLaterDateRange nextReminder = spRemindMe.getModel(spRemindMe.getSelectedItemPosition());
                    // The calendar from the option loop is reused here and now holds the chosen
                    // option's time.
                    c.clear();
                    c.setTimeInMillis(nextReminder.NextReminderInMilis);

                    // STRFTIME('%s', ...) returns seconds since the epoch for the formatted time;
                    // '%%s' is doubled so String.format emits a literal %s, and 0 is used if the
                    // query gives nothing.
                    serviceReminder.NextReminder = db().getOneValue(
                            String.format("SELECT STRFTIME('%%s', '%s')", to()._string(c.getTime(), "yyyy-MM-dd HH:mm:ss")), Long.class, 0);
                    serviceReminder.IsRemindLater = 1;
                    // Clearing IsAlarmSet before the write hands the row to the alarm pass below
                    // with no alarm recorded.
                    serviceReminder.IsAlarmSet = 0;

                    db().execute(Util.generateInsertOrReplaceQuery(serviceReminder));
                    OnBackground(() -> Util.manageServiceReminderAlarm(db(), context()));
                    msg().
                            msgParams(to()._string(c.getTime(), getString(R.string.next_notify))).
                            onClicked(v -> {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }).
                            show();
                } catch (Exception ignored) {
                    // Any exception in the save steps shows this message and keeps the screen
                    // open.
                    msg().msgParams(res().getString(R.string.error_saving_data)).show();
                }
            });
        }
    }

    /**
     * Loads the reminder whatever its IsActive value, then its vehicle; a missing reminder throws
     * on VehicleID, shows an error and leaves displayVehicle null.
     */
    private void loadData() {
        try {
            String sql = String.format("SELECT * FROM ServiceReminder WHERE ServiceReminderID = %s", getIntent().getIntExtra("service_reminder_id", 0));
            serviceReminder = db().getData(ServiceReminder.class, sql);
            String sql2 = DisplayVehicle.getDisplayVehicleById(serviceReminder.VehicleID);
            displayVehicle = db().getData(DisplayVehicle.class, sql2);
        } catch (Exception ignored) {
            msg().msgParams(getString(R.string.error_while_get_data)).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One spinner option: the label shown to the user and the 09:00 time it stands for, in
     * milliseconds.
     */
    private class RemindLaterDateRange {
        public String RemindMeInDays;
        public long NextReminderInMilis;

        public RemindLaterDateRange(String remindMeInDays, long nextReminderInMilis) {
            RemindMeInDays = remindMeInDays;
            NextReminderInMilis = nextReminderInMilis;
        }
    }
}
