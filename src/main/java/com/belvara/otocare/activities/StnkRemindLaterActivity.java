/*
 * Lets the user choose how many days later to be reminded about an STNK expiry. When the vehicle
 * has an active StnkReminder, the spinner offers one option per day, from tomorrow at 09:00 up to
 * the reminder's ExpiredDate at 09:00, each holding its moment in milliseconds. Saving writes the
 * chosen moment into PreferredDate, calls Util.saveStnkReminder and shows a confirmation whose
 * dismissal returns RESULT_OK. Building the spinner temporarily changes the global
 * XConfig.DefSpinnerAdapter.
 */
package com.belvara.otocare.activities;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.SpinnerAdapterNoHint;
import com.belvara.otocare.adapters.SpinnerAdapterWithHint;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.StnkReminder;
import com.belvara.otocare.models.internal.CustomSpinnerItem;
import com.belvara.otocare.models.internal.RemindLaterDateRange;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StnkRemindLaterActivity extends BaseYActivity {

    @UI
    iTextView tvStnkReminder,
            tvVehicle,
            tvRemindMeIn,
            tvSave;

    @UI
    Toolbar toolbar;

    @UI
    iLinearLayout wrapperSave;

    /**
     * Created only when an active StnkReminder exists; it stays null otherwise, which makes Save
     * do nothing.
     */
    private iSpinner<RemindLaterDateRange> spRemindMe;
    private String VehicleID, VehicleDesc = "";
    private ArrayList<CustomSpinnerItem> listItem;
    private Calendar calExp;

    @Override
    protected void MAIN(boolean savedInstanceState, int layoutId) {
        super.MAIN(false, R.layout.activity_stnk_remind_later);

        setSupportActionBar(toolbar);
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }
        VehicleID = getIntent().getStringExtra("VehicleID");
        VehicleDesc = getIntent().getStringExtra("VehicleDesc");

        listItem = new ArrayList<>();
        calExp = Calendar.getInstance();

        tvStnkReminder.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvVehicle.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvRemindMeIn.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvSave.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // The concatenation yields a String even when the VehicleDesc extra is null.
        tvVehicle.setText("" + VehicleDesc);

        try {
            StnkReminder stnkReminder = db().getData(StnkReminder.class, "SELECT * FROM StnkReminder WHERE VehicleID=" + Util.sqlEscapeString(VehicleID) + " AND IsActive=1", 0);

            if(stnkReminder!=null) {

                // one option per day from tomorrow up to the expiry date
                List<RemindLaterDateRange> remindlist = new ArrayList<>();

                // Options start tomorrow at 09:00 and continue on each following day at the same
                // hour.
                Calendar cal = Calendar.getInstance();
                int hour = 9;
                int minutes = 0;
                int sec = 0;
                int mSec = 0;
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minutes);
                cal.set(Calendar.SECOND, sec);
                cal.set(Calendar.MILLISECOND, mSec);
                cal.add(Calendar.DATE, 1);

                // ExpiredDate is taken as epoch milliseconds and moved to 09:00 on its day, so the
                // expiry day itself is the last option.
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(to()._long(stnkReminder.ExpiredDate));
                cal2.set(Calendar.HOUR_OF_DAY, hour);
                cal2.set(Calendar.MINUTE, minutes);
                cal2.set(Calendar.SECOND, sec);
                cal2.set(Calendar.MILLISECOND, mSec);
                Date expDate = cal2.getTime();

                int i = 1;
                // Example: an expiry three days ahead gives labels from the in_day plural for 1, 2
                // and 3, with i as both quantity and format argument; an expiry today or earlier
                // gives no options.
                while(cal.getTime().compareTo(expDate) <= 0){
                    remindlist.add(new RemindLaterDateRange(
                            res().getQuantityString(R.plurals.in_day, i, i),
                            cal.getTimeInMillis()
                    ));
                    cal.add(Calendar.DATE, 1);
                    i++;
                }


                RemindLaterDateRange[] spinner = remindlist.toArray(new RemindLaterDateRange[remindlist.size()]);
                String[] strItems = Util.extractModelTitle(spinner, "RemindMeInDays", RemindLaterDateRange.class, null);
                
                // The global default adapter is switched to the no-hint variant only while this
                // spinner is built, then set back to the hint variant for other spinners.
                XConfig.DefSpinnerAdapter = SpinnerAdapterNoHint.class;
                spRemindMe = new iSpinner<RemindLaterDateRange>(ui().find(R.id.spRemindMe, Spinner.class), R.id.spRemindMe, context(), util().getFont("VAGRoundedStd-Light.otf"));
                spRemindMe.setTextSize(14);
                spRemindMe.setItems(spinner, strItems);
                // Preselects the last option, the expiry day.
                spRemindMe.setSelection(spRemindMe.getItems().size() - 1);

                XConfig.DefSpinnerAdapter = SpinnerAdapterWithHint.class;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        wrapperSave.setOnClickListener(() -> {

            // Nothing is saved when no reminder was found or it offered no days.
            if (spRemindMe == null || spRemindMe.getItems().size() == 0) {
                return;
            }
            RemindLaterDateRange selected = spRemindMe.getModel(spRemindMe.getSelectedItemPosition());
            long nextReminderInMilis = selected.NextReminderInMilis;

            try {
                // Stores the chosen moment in milliseconds as PreferredDate, then saveStnkReminder
                // runs with the vehicle id and the database handle.
                String sql = "UPDATE StnkReminder SET PreferredDate=" + Util.sqlEscapeString(nextReminderInMilis+"") + " WHERE VehicleID=" + Util.sqlEscapeString(VehicleID)+"";
                db().execute(sql);
                Util.saveStnkReminder(this, VehicleID, db());
                // Only dismissing the confirmation returns RESULT_OK and closes the screen; on a
                // failure the exception is printed and the screen stays open.
                msg().msgParams(to()._string(new Date(nextReminderInMilis), getString(R.string.next_notify)))
                        .onClicked(dialogInterface -> {
                            setResult(RESULT_OK);
                            finish();
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Appends five fixed entries with ids 1 to 5, and each call adds them to listItem again.
     */
    private void setSpinnerItem() {
        CustomSpinnerItem item1 = new CustomSpinnerItem();
        item1.setId("1");
        item1.setName("1 day");

        CustomSpinnerItem item2 = new CustomSpinnerItem();
        item2.setId("2");
        item2.setName("2 days");

        CustomSpinnerItem item3 = new CustomSpinnerItem();
        item3.setId("3");
        item3.setName("3 days");

        CustomSpinnerItem item4 = new CustomSpinnerItem();
        item4.setId("4");
        item4.setName("4 days");

        CustomSpinnerItem item5 = new CustomSpinnerItem();
        item5.setId("5");
        item5.setName("5 days");

        listItem.add(item1);
        listItem.add(item2);
        listItem.add(item3);
        listItem.add(item4);
        listItem.add(item5);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so items other than home are not passed on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked
                onBackPressed();
                break;
        }
        return true;
    }

}
