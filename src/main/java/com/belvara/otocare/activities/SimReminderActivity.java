/*
 * Shows the reminder for the SIM given by the SimInfoID extra: its expiry date, when it was last
 * reminded, and buttons to renew or postpone. On start, a loading dialog runs setVehicleDesc and
 * setReminderDesc in the background and then stamps SimReminder.LastReminder with the current
 * time. setVehicleDesc also decides from the distance to expiry whether the screen stays, hides
 * Remind Later, closes, or hands over to SimExpiryReminderActivity. Done extends the expiry by the
 * type's renewal period in years. Remind Later opens SimRemindLaterActivity for a result.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.models.db.SimReminder;
import com.belvara.otocare.models.db.SimType;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SimReminderActivity extends BaseYActivity {

    //region Variables
    private String SimInfoID;

    /**
     * Description of the SIM's type, written by setVehicleDesc on the background thread and passed
     * to SimRemindLaterActivity as its VehicleDesc extra. It is set to empty when no SimType row
     * is found.
     */
    String simType = "";

    /**
     * Request code that onActivityResult matches in order to close this screen after a
     * postponement is saved.
     */
    private final int SIM_EXP_REQ_CODE=582;
    //endregion

    //region UI
    @UI Toolbar toolbar;
    @UI iTextView tvSimReminder;
    @UI iTextView tvVehicle;
    @UI iTextView tvValidUntil;
    @UI iTextView tvValidUntilValue;
    @UI iTextView tvLastReminder;
    @UI iTextView tvLastReminderValue;
    @UI iTextView tvRemindLater;
    @UI iTextView tvDone;
    @UI iLinearLayout wrapperDone;
    @UI iLinearLayout wrapperRemindLater;
    //endregion

    @Override
    protected void MAIN(boolean fromSavedInstance, int savedInstanceOrientation) {
        super.MAIN(false,R.layout.activity_sim_reminder);

        SimInfoID = getIntent().getStringExtra("SimInfoID");

        setSupportActionBar(toolbar);

        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        tvSimReminder.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvValidUntil.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvValidUntilValue.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvLastReminder.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvLastReminderValue.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvRemindLater.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvDone.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // With no SimInfoID nothing is loaded and LastReminder is not touched, though the buttons
        // below are still wired.
        if(!util().isNullOrEmpty(SimInfoID))
        msg().ringParams(res().getString(R.string.loading_message)).setListener(dlg -> OnBackground(() -> {
            setVehicleDesc();
            // setReminderDesc must run before the UPDATE below, because it displays the stored
            // LastReminder that this visit replaces.
            setReminderDesc();
            try {
                // LastReminder is stored as the current epoch milliseconds in decimal, the same
                // form setReminderDesc parses with Long.parseLong.
                String q="UPDATE SimReminder SET LastReminder="+ Util.sqlEscapeString("" + System.currentTimeMillis()) + " WHERE SimInfoID=" + Util.sqlEscapeString(SimInfoID);
                db().execute(q);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Views and dialogs are touched only through OnUI because this block runs on the
            // background thread.
            OnUI(() -> dlg.dismiss());
        })).show();

        wrapperDone.setOnClickListener(() -> msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dlg -> OnBackground(() -> {
            try {
                SimInformation simInfo = db().getData(SimInformation.class,"SELECT * FROM SimInformation WHERE SimInfoID="+Util.sqlEscapeString(SimInfoID)+" AND IsActive=1");
                if (simInfo != null) {
                    // This local SimType shadows the simType description field inside the handler.
                    // Only a type row with Flag=1 counts.
                    SimType simType = db().getData(SimType.class, "SELECT * FROM SimType WHERE SimTypeID=" + Util.sqlEscapeString(simInfo.SimTypeID) + " AND Flag=1");
                    if (!util().isNullOrEmpty(simInfo.ExpiredDate) && simType != null) {
                        // SimInformation.ExpiredDate is a ddMMyyyy string, unlike
                        // SimReminder.ExpiredDate, which holds epoch milliseconds.
                        Date from = to()._date(simInfo.ExpiredDate, "ddMMyyyy");

                        // extend the expiry date by the renewal period (in years)
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(from);
                        // Adds RenewalPeriod to the year and keeps the day and month. For example,
                        // 15032024 with a period of 1 becomes 15032025.
                        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + simType.RenewalPeriod);

                        // The new date is written back in the same ddMMyyyy form, with IsSync
                        // reset to 0 and DateTimeUpdated set to SQLite's local time with
                        // fractional seconds.
                        db().execute("UPDATE SimInformation SET ExpiredDate=" + Util.sqlEscapeString(to()._string(calendar.getTime(), "ddMMyyyy")) + ",IsSync=0,DateTimeUpdated=(strftime('%Y-%m-%d %H:%M:%f','now','localtime')) WHERE SimInfoID=" + Util.sqlEscapeString(simInfo.SimInfoID));

                        // The reminder helpers run only after the new expiry is stored,
                        // insertSimReminder first and then saveSimReminder.
                        Util.insertSimReminder(this, simInfo.SimInfoID);
                        Util.saveSimReminder(this, simInfo.SimInfoID, db());

                        final String message = String.format(res().getString(R.string.sim_extended),simType.Description,simType.RenewalPeriod+"");

                        // The message names the type description and the period in years. Only the
                        // first button (position 0) closes the screen.
                        msg().msgParams(message)
                                .setGravity(Gravity.CENTER)
                                .runOnUI()
                                .setButton(res().getString(R.string.ok))
                                .onClicked(position -> { if(position==0) OnUI(() -> finish());})
                                .show();
                    } else {
                        // This branch also covers an empty ExpiredDate, though the toast mentions
                        // only the SIM type.
                        OnUI(() -> msg().toast("Failed (can't get sim type)"));
                    }
                } else {
                    OnUI(() -> msg().toast("Failed (can't get sim info)"));
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            } finally {
                // The loading dialog is dismissed on every path, including after an exception.
                OnUI(() -> dlg.dismiss());
            }

        })).show());

        wrapperRemindLater.setOnClickListener(() -> {
            Intent i = new Intent(this, SimRemindLaterActivity.class);
            i.putExtra("SimInfoID", SimInfoID);
            // Passes the type description under the VehicleDesc key, which SimRemindLaterActivity
            // formats into its heading.
            i.putExtra("VehicleDesc",simType);
            startActivityForResult(i,SIM_EXP_REQ_CODE);
        });

    }

    /**
     * Runs on the background thread. It compares the current time with three 09:00 marks: today,
     * the expiry day and the day after expiry. It then loads the type description into simType and
     * the heading. Each failure posts a toast and finish() to the UI thread, so the rest of this
     * method still runs.
     */
    private void setVehicleDesc(){
        try {

            SimInformation simInfo = db().getData(SimInformation.class,"SELECT * FROM SimInformation WHERE SimInfoID="+Util.sqlEscapeString(SimInfoID)+" AND IsActive=1");

            if(simInfo != null){

                if(!util().isNullOrEmpty(simInfo.ExpiredDate)) {

                    Date dt=new Date(System.currentTimeMillis());
                    Calendar dnow = Calendar.getInstance();
                    dnow.setTime(dt);
                    dnow.set(Calendar.HOUR_OF_DAY,9);
                    dnow.set(Calendar.MINUTE,0);
                    dnow.set(Calendar.SECOND,0);
                    dnow.set(Calendar.MILLISECOND,0);

                    Date from = to()._date(simInfo.ExpiredDate,"ddMMyyyy");


                    Calendar dreminder = Calendar.getInstance();
                    dreminder.setTime(from);
                    dreminder.set(Calendar.HOUR_OF_DAY,9);
                    dreminder.set(Calendar.MINUTE,0);
                    dreminder.set(Calendar.SECOND,0);
                    dreminder.set(Calendar.MILLISECOND,0);

                    Calendar dreminderLateNoticeThresh = Calendar.getInstance();
                    dreminderLateNoticeThresh.setTime(from);
                    dreminderLateNoticeThresh.add(Calendar.DATE,1);
                    dreminderLateNoticeThresh.set(Calendar.HOUR_OF_DAY,9);
                    dreminderLateNoticeThresh.set(Calendar.MINUTE,0);
                    dreminderLateNoticeThresh.set(Calendar.SECOND,0);
                    dreminderLateNoticeThresh.set(Calendar.MILLISECOND,0);

                    OnUI(() -> {

						// More than a day past expiry (after 09:00 the next day), it hands over to
						// SimExpiryReminderActivity and closes this screen.
						if( dt.after(dreminderLateNoticeThresh.getTime()))
						{
							util().startActivity(SimExpiryReminderActivity.class,"SimInfoID",simInfo.SimInfoID);
							SimReminderActivity.this.finish();
						} else if( dt.after(dreminder.getTime()))
						{
							// Between 09:00 on the expiry day and 09:00 the next day, Remind Later
							// is hidden.
							wrapperRemindLater.setVisibility(View.GONE);
						}
                        else {
                            // Counts whole days from today 09:00 to the expiry day 09:00,
                            // truncated by toDays. Example: today is the 10th; expiry on the 20th
                            // gives 10 and Remind Later shows, the 11th gives 1 and it is hidden,
                            // and the 30th gives 20 and the screen closes. Before 09:00 on the
                            // expiry day this is 0.
                            long days = TimeUnit.MILLISECONDS.toDays(dreminder.getTimeInMillis() - dnow.getTimeInMillis());
                            if(days>14) {
                                msg().toast("SIM already renewed");
                                finish();
                            }
                            else if(days<=1)
                                wrapperRemindLater.setVisibility(View.GONE);
                            else
                                wrapperRemindLater.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    OnUI(() -> {
                        msg().toast("Can't get expired date");
                        finish();
                    });
                }

                if(!util().isNullOrEmpty(simInfo.SimTypeID)) {
                    SimType simType = db().getData(SimType.class, "SELECT * FROM SimType WHERE SimTypeID=" + Util.sqlEscapeString(simInfo.SimTypeID) + " AND Flag=1");
                    if(simType != null) {
                        // Qualified with this because the local SimType variable shares the
                        // field's name.
                        this.simType=simType.Description;
                    }
                    else
                        this.simType="";
                }
                else
                {
                    OnUI(() -> {
                        msg().toast("Can't get sim type");
                        finish();
                    });
                }
            }
            else
            {
                OnUI(() -> {
                    msg().toast("Can't get sim info");
                    finish();
                });
            }

            // Reads the field, which is still "" when no SimInformation row was found, so the
            // heading keeps its layout text.
            if(!simType.trim().equalsIgnoreCase("")){
                final String st = simType;
                OnUI(() -> {
                    String sType = String.format(res().getString(R.string.sim_reminder_type),st);
                    tvSimReminder.setText(sType);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the Valid Until and Last Reminder labels from this SIM's SimReminder row, matched
     * without the IsActive filter. Both stored values are epoch-millisecond strings. They are
     * shown as a two-digit day, the DateFormat month abbreviation and the year, for example "05
     * Mar 2025". A value Long.parseLong cannot read ends in the catch, leaving the remaining
     * labels unchanged.
     */
    private void setReminderDesc(){
        try {
            SimReminder simRemind = db().getData(SimReminder.class,"SELECT * FROM SimReminder WHERE SimInfoID="+Util.sqlEscapeString(SimInfoID),0);
            if(simRemind != null) {

                String dateReminder, lastReminder;

                Date date = new Date(Long.parseLong(simRemind.ExpiredDate));
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Pads days below 10 with a zero, so 5 becomes "05" while 15 stays "15".
                final String DateTagSExp = ((c.get(Calendar.DATE) < 10) ? "0" + c.get(Calendar.DATE) : c.get(Calendar.DATE) + "");
                final String MonthTagExp = (String) DateFormat.format("MMM", date);
                final String YearTagExp = c.get(Calendar.YEAR) + "";
                dateReminder = DateTagSExp + " " + MonthTagExp + " " + YearTagExp;

                OnUI(() -> tvValidUntilValue.setText(dateReminder));

                if(!util().isNullOrEmpty(simRemind.LastReminder)) {
                    Date dates = new Date(Long.parseLong(simRemind.LastReminder));
                    Calendar cs = Calendar.getInstance();
                    cs.setTime(dates);
                    final String DateTagSExps = ((cs.get(Calendar.DATE) < 10) ? "0" + cs.get(Calendar.DATE) : cs.get(Calendar.DATE) + "");
                    final String MonthTagExps = (String) DateFormat.format("MMM", dates);
                    final String YearTagExps = cs.get(Calendar.YEAR) + "";
                    lastReminder = DateTagSExps + " " + MonthTagExps + " " + YearTagExps;

                    OnUI(() -> tvLastReminderValue.setText(lastReminder));
                } else {
                    // With no LastReminder stored yet, the label shows the none string.
                    OnUI(() -> tvLastReminderValue.setText(res().getString(R.string.none)));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen only when SimRemindLaterActivity saved a new date; backing out of it
        // leaves this screen open.
        if(requestCode==SIM_EXP_REQ_CODE && resultCode==RESULT_OK) {
            finish();
        }

    }
}
