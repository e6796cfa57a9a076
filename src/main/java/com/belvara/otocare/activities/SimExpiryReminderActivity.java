/*
 * Shows an overdue-renewal notice for the SimInformation record whose SimInfoID arrives as an
 * intent extra, and lets the user mark its reminder done. MAIN checks the ID and looks for an
 * active SimReminder, opening Main2Activity instead when either is absent. setVehicleDesc then
 * checks the expiry date and loads the type description used in the heading. btnDone deactivates
 * the reminder, and Back is disabled.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.models.db.SimReminder;
import com.belvara.otocare.models.db.SimType;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;

import java.util.Calendar;
import java.util.Date;

public class SimExpiryReminderActivity extends YActivity  {

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvSimReminder;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvRenewalOverdue;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvRenewalNotice;

    @UI(font = "VAGRoundedStd-Light.otf") private iButton btnDone;
    /**
     * simType stays empty unless a SimType with Flag=1 is found, and while it is empty the heading
     * keeps its layout text.
     */
    private String SimInfoID, simType = "";

    @Override
    protected void MAIN(boolean savedInstance, int layoutId) {

        super.MAIN(false, R.layout.activity_sim_reminder_expired);

        SimInfoID = getIntent().getStringExtra("SimInfoID");

        // Both a missing ID and an ID with no active reminder lead to Main2Activity, passed the
        // pair "timeline", "1", and this screen is closed.
        if (!util().isNullOrEmpty(SimInfoID)) {
            try {
                if(db().getData(SimReminder.class,
                        "SELECT * FROM SimReminder WHERE SimInfoID=" + Util.sqlEscapeString(SimInfoID) + " AND IsActive = 1"
                ) == null) {
                    util().startActivity(Main2Activity.class, new String[]{"timeline", "1"});
                    finish();
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            setVehicleDesc();
        } else {
            util().startActivity(Main2Activity.class, new String[]{"timeline", "1"});

            finish();
        }

        // Sets every reminder row for this SimInfoID inactive and done, then closes. If the update
        // throws, the exception is printed and the screen stays open.
        btnDone.setOnClickListener(() -> {
            try {
                String sql = String.format("UPDATE SimReminder SET " +
                        "IsActive = 0, " +
                        "IsDone = 1 " +
                        "WHERE SimInfoID = %s", Util.sqlEscapeString(SimInfoID));
                db().execute(sql);
                finish();
            } catch (Exception ignoring) {
                ignoring.printStackTrace();
            }
        });
    }

    private void setVehicleDesc() {
        try {
            SimInformation simInfo = db().getData(SimInformation.class, "SELECT * FROM SimInformation WHERE SimInfoID=" + Util.sqlEscapeString(SimInfoID));

            long today = System.currentTimeMillis();

            if (simInfo != null) {
                if (!util().isNullOrEmpty(simInfo.ExpiredDate)) {
                    // The cutoff is 09:00:00.000 on the day after the stored ddMMyyyy expiry date.
                    // For an expiry on day D, opening the screen at 08:59 on D+1 toasts "not
                    // expired yet" and finishes, while 09:00 on D+1 or later shows the notice.
                    Date expDate = to()._date(simInfo.ExpiredDate, "ddMMyyyy");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(expDate);
                    cal.add(Calendar.DATE, 1);
                    cal.set(Calendar.HOUR_OF_DAY, 9);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    Date mDate = new Date(today);
                    if (mDate.before(cal.getTime())) {
                        msg().toast("SIM has not expired yet");
                        finish();
                    }
                } else {
                    msg().toast("Can't get SIM Expired Date");
                    finish();
                }

                // The description is used only when the SimType row with that SimTypeID has
                // Flag=1.
                if (!util().isNullOrEmpty(simInfo.SimTypeID)) {
                    SimType simType_ = db().getData(SimType.class, "SELECT * FROM SimType WHERE SimTypeID=" + Util.sqlEscapeString((simInfo.SimTypeID)) + " AND Flag=1");
                    if (simType_ != null) {
                        simType = simType_.Description;
                    }
                }

            } else {
                msg().toast("Can't get SIM Info");
                finish();
            }

            // The heading is formatted with the type description on the UI thread, and only when
            // that description is not blank.
            if (!simType.trim().equalsIgnoreCase("")) {
                OnUI(() -> {
                    tvSimReminder.setText(String.format(res().getString(R.string.sim_reminder_type), simType));
                });
            }
        }catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * The empty body means Back does nothing here; the screen closes only through btnDone or one
     * of the finish calls above.
     */
    @Override
    public void onBackPressed() {
        // block backpress
    }
}
