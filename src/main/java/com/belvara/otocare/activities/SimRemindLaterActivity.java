/*
 * Lets the user postpone the reminder for one SIM by picking a day from tomorrow up to the SIM's
 * expiry day. MAIN reads the SimInfoID and VehicleDesc extras and loads the active SimReminder
 * row. It then fills a spinner with one option per day, and each option carries that day's 09:00
 * timestamp. Saving writes the chosen timestamp to SimReminder.PreferredDate, calls
 * Util.saveSimReminder, shows the next notification date and returns RESULT_OK, which
 * SimReminderActivity uses to close itself as well.
 */
package com.belvara.otocare.activities;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.SpinnerAdapterNoHint;
import com.belvara.otocare.adapters.SpinnerAdapterWithHint;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.SimReminder;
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

public class SimRemindLaterActivity extends BaseYActivity {

    //region Variables
    private iSpinner<RemindLaterDateRange> spRemindMe;

    private Calendar calExp;

    private ArrayList<CustomSpinnerItem> listItem;

    private String SimInfoID;
    private String VehicleDesc ="";
    //endregion

    //region UI
    @UI private Toolbar toolbar;
    @UI iTextView tvSimReminder;
    @UI iTextView tvVehicle;
    @UI iTextView tvRemindMeIn;
    @UI iTextView tvSave;
    @UI iLinearLayout wrapperSave;

    //endregion

    @Override
    protected void MAIN(boolean fromSavedInstance, int savedInstanceOrientation) {
        super.MAIN(false,R.layout.activity_sim_remind_later);

        setSupportActionBar(toolbar);

        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        SimInfoID = getIntent().getStringExtra("SimInfoID");
        VehicleDesc = getIntent().getStringExtra("VehicleDesc");

        listItem = new ArrayList<CustomSpinnerItem>();
        calExp = Calendar.getInstance();
        tvSimReminder.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvRemindMeIn.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvSave.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        // The heading is the sim_reminder_type string used as a format pattern, with the
        // VehicleDesc extra from the caller as its argument.
        String sType = String.format(res().getString(R.string.sim_reminder_type),VehicleDesc);
        tvSimReminder.setText(sType);

        try {
            // Only an active row (IsActive=1) is used, and its ExpiredDate is read below through
            // to()._long as a millisecond timestamp.
            SimReminder simRemind = db().getData(SimReminder.class,"SELECT * FROM SimReminder WHERE SimInfoID="+Util.sqlEscapeString(SimInfoID)+" AND IsActive=1",0);
            if(simRemind != null) {
                List<RemindLaterDateRange> lrmdr = new ArrayList<>();

                // first option: tomorrow at 09:00
                Calendar dnow = Calendar.getInstance();
                dnow.set(Calendar.HOUR_OF_DAY,9);
                dnow.set(Calendar.MINUTE,0);
                dnow.set(Calendar.SECOND,0);
                dnow.set(Calendar.MILLISECOND,0);
                dnow.add(Calendar.DATE,1);

                // last option: expiry day at 09:00
                Calendar dexp = Calendar.getInstance();
                // Because the time is reset to 09:00, the expiry day compares equal to a candidate
                // option, so that day is included even when the stored time is earlier in the day.
                dexp.setTimeInMillis(to()._long(simRemind.ExpiredDate));
                dexp.set(Calendar.HOUR_OF_DAY,9);
                dexp.set(Calendar.MINUTE,0);
                dexp.set(Calendar.SECOND,0);
                dexp.set(Calendar.MILLISECOND,0);

                // idx is the day count passed to the plural label, starting at 1 for tomorrow.
                int idx=1;

                // Steps one day at a time from tomorrow 09:00 up to and including the expiry day
                // at 09:00. Example: today is the 10th and expiry is the 13th, which gives three
                // options with idx 1 to 3 for the 11th, 12th and 13th. If the expiry day is today
                // or already past, the list stays empty.
                for(Date now=dnow.getTime(),enx=dexp.getTime();now.compareTo(enx)<=0;idx++) {
                    RemindLaterDateRange remindme = new RemindLaterDateRange(res().getQuantityString(R.plurals.in_day, idx, idx), dnow.getTimeInMillis());
                    lrmdr.add(remindme);

                    dnow.add(Calendar.DATE,1);
                    // now has to be refreshed because getTime() returns a snapshot; without this
                    // line the loop condition would never change.
                    now=dnow.getTime();
                }
                RemindLaterDateRange[] rmdr = lrmdr.toArray(new RemindLaterDateRange[] {});
                // Labels come from each option's RemindMeInDays field in the same order as rmdr,
                // so spinner position i maps to rmdr[i].
                String[] rmdrstr = Util.extractModelTitle(rmdr, "RemindMeInDays", RemindLaterDateRange.class, null);

                // XConfig.DefSpinnerAdapter is a static, shared default. It is switched to
                // SpinnerAdapterNoHint only while this spinner is built and is set to
                // SpinnerAdapterWithHint right after.
                XConfig.DefSpinnerAdapter = SpinnerAdapterNoHint.class;
                spRemindMe = new iSpinner<RemindLaterDateRange>(ui().find(R.id.spRemindMe, Spinner.class), R.id.spRemindMe, context(), util().getFont("VAGRoundedStd-Light.otf"));
                spRemindMe.setTextSize(14);
                spRemindMe.setItems(rmdr,rmdrstr);
                // Preselects the last option, which is the expiry day.
                spRemindMe.setSelection(spRemindMe.getItems().size()-1);
                XConfig.DefSpinnerAdapter = SpinnerAdapterWithHint.class;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        wrapperSave.setOnClickListener(() -> {
            // Ignores the tap when the spinner was never built, has no options or has nothing
            // selected.
            if (spRemindMe == null || spRemindMe.getItems() == null || spRemindMe.getItems().size() == 0 || spRemindMe.getSelectedItemPosition() < 0) return;
            final long nextReminder=spRemindMe.getModel(spRemindMe.getSelectedItemPosition()).NextReminderInMilis;

            try {

                // PreferredDate is stored as the decimal string of the chosen millisecond
                // timestamp. The update matches on SimInfoID alone, without the IsActive filter
                // used when loading.
                db().execute("UPDATE SimReminder SET PreferredDate=" + Util.sqlEscapeString("" + nextReminder) + " WHERE SimInfoID=" + Util.sqlEscapeString(SimInfoID));

                // Util.saveSimReminder is called only after the PreferredDate update has run.
                Util.saveSimReminder(this, SimInfoID, db());

                // The confirmation shows nextReminder formatted with the next_notify string as its
                // pattern. Only tapping it sets RESULT_OK and closes the screen.
                msg().msgParams(to()._string(new Date(nextReminder),getString(R.string.next_notify)))
                        .onClicked(position ->{

                            setResult(RESULT_OK);
                            finish();

                        })
                        .show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    //region Set Spinner
    private void setSpinnerItem() {
        // Appends five fixed entries to listItem, with ids "1" to "5" and labels "1 day" to "5
        // days"; each call adds another five.
        CustomSpinnerItem item = new CustomSpinnerItem();
        item.setId(String.valueOf("1"));
        item.setName("1 day");
        CustomSpinnerItem item2 = new CustomSpinnerItem();
        item2.setId(String.valueOf("2"));
        item2.setName("2 days");
        CustomSpinnerItem item3 = new CustomSpinnerItem();
        item3.setId(String.valueOf("3"));
        item3.setName("3 days");
        CustomSpinnerItem item4 = new CustomSpinnerItem();
        item4.setId(String.valueOf("4"));
        item4.setName("4 days");
        CustomSpinnerItem item5 = new CustomSpinnerItem();
        item5.setId(String.valueOf("5"));
        item5.setName("5 days");

        listItem.add(item);
        listItem.add(item2);
        listItem.add(item3);
        listItem.add(item4);
        listItem.add(item5);
    }
    //endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like the back button. The method returns true for every item, so no
        // menu item reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
