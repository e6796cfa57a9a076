/*
 * Shows the user's active SIM entries in a list with an expiry status per row, and lets the user
 * add, open or remove them. MAIN loads the SIM types and entries before initView binds the
 * adapter, because the row binder reads both lists. Tapping a row opens the detail editor or the
 * reminder screen, depending on whether the expiry date has passed. A long press marks the entry
 * inactive and reloads the list. The detail screen gets its entry ID through the static
 * SimInfoDetailActivity.SIM_INFO_ID, and onResume reloads the list so that saved changes show up.
 */
package com.belvara.otocare.activities;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.models.db.SimType;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SimInfoActivity extends BaseYActivity {
    private iListView lvSimInfoList;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;

    @UI
    private Toolbar toolbar;

    private XCCFont typefaceVAGLight, typefaceVAGBold;

    /**
     * Same pattern as the stored ExpiredDate strings, used by the row binder to parse them.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy",Locale.ENGLISH);
    /**
     * Stays null until the first loadSimInfoList and becomes an empty list if that query fails.
     */
    private List<SimInformation> listSimInfo;
    private List<SimType> listSimType;

    /**
     * Set on a long press so the delete callback of the popup knows which entry to remove.
     */
    private String currentSimInfoID;

    @Override
    protected void MAIN(boolean foreground, int xmlIDMain) {
        // Must run before ui().find, since it sets the layout that lvSimInfoList comes from.
        super.MAIN(false,R.layout.activity_sim_info);
        lvSimInfoList = ui().find(R.id.lvSimInfoList,iListView.class);

        // Both loads come before initView: setAdapter takes listSimInfo, and each row looks up its
        // description in listSimType.
        loadSimInfoList();
        loadSimType();
        initView();
        // The null check runs first so equals is never called on a missing extra; a value of "1"
        // opens a blank detail screen at once.
        if(!util().isNullOrEmpty(getIntent().getStringExtra("force_add_sim")))
            if(getIntent().getStringExtra("force_add_sim").equals("1"))
                viewDetail("");
        // Reports a "SIMInfo" event with the signed-in email through Util.
        Util.sendFirebaseParam("SIMInfo", SplashActivity.emailAddress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // An empty ID makes viewDetail open the detail screen for a new entry.
        if (id == R.id.action_add) {
            viewDetail("");
            return true;
        }
        else if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty ID opens a blank editor; otherwise the stored expiry date is compared with today at
     * midnight. Any exception from the lookup or the parsing ends in the error dialog.
     */
    private void viewDetail(String SimInfoID){
        try {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            if(util().isNullOrEmpty(SimInfoID)) {
                // The detail screen reads this static field in its MAIN, so it must be set before
                // the activity starts.
                SimInfoDetailActivity.SIM_INFO_ID = SimInfoID;
                util().startActivity(SimInfoDetailActivity.class);
            }else {
                SimInformation simInfo = db().getData(SimInformation.class, "SELECT * FROM SimInformation where SimInfoID = '" + SimInfoID + "'");

                Date expiredDate = to()._date(simInfo.ExpiredDate, "ddMMyyyy");
                Calendar simCalendar = Calendar.getInstance();
                simCalendar.setTime(expiredDate);
                // This is a millisecond difference between two midnights, so an expiry of today
                // gives 0 and still opens the editor. Only a date in the past (negative) goes to
                // the reminder screen.
                long daysLeft = simCalendar.getTimeInMillis() - cal.getTimeInMillis();

                // Not yet expired: edit it, otherwise open the reminder screen
                if(daysLeft >= 0){
                    SimInfoDetailActivity.SIM_INFO_ID = SimInfoID;
                    util().startActivity(SimInfoDetailActivity.class);
                }else{
                    util().startActivity(SimReminderActivity.class,"SimInfoID",SimInfoID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg().msgParams(res().getString(R.string.error), res().getString(R.string.error_reading_db)).show();
        }
    }

    /**
     * Sets up the toolbar and fonts, then binds the list with a row binder, a tap handler and a
     * long-press delete popup.
     */
    private void initView(){
        // Both calendars are created once and captured by the row binder. The midnight calendar is
        // moved to the current day for each row, and the countdown calendar is reused for each row.
        Calendar expiredDayCountdown = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Built once here and shared by every row, instead of being created per bind.
        typefaceVAGLight = new XCCFont("VAGRoundedStd-Light.otf");
        typefaceVAGBold = new XCCFont("VAGRoundedStd-Bold.ttf");

        setSupportActionBar(toolbar);

        tv_toolbar_title.setText(getString(R.string.sim_info));

        // actionBar() can be null, so the toolbar flags are set only when it exists.
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        lvSimInfoList.setAdapter(listSimInfo, R.layout.list_siminfo_item,
                (View view, Object item, int i) -> {
                    ViewHolder.HolderSimInfoList holderSimInfoList;
                    // A recycled row keeps its holder in the view tag, so the lookups and font
                    // setup run only once per view.
                    if (view.getTag() == null) {
                        holderSimInfoList = new ViewHolder.HolderSimInfoList();
                        holderSimInfoList.tvType = ui().find(R.id.tv_sim_type, view, iTextView.class);
                        holderSimInfoList.tvStatus = ui().find(R.id.tv_sim_status, view, iTextView.class);

                        holderSimInfoList.tvType.setFont(typefaceVAGBold);
                        holderSimInfoList.tvStatus.setFont(typefaceVAGLight);

                        view.setTag(holderSimInfoList);

                    } else {
                        holderSimInfoList = (ViewHolder.HolderSimInfoList) view.getTag();
                    }
                    SimInformation simInfo = (SimInformation) item;

                    // Linear match on SimTypeID; the loop stops at the first type that matches.
                    for(SimType type : listSimType){
                        if(type.SimTypeID.equals(simInfo.SimTypeID)){
                            holderSimInfoList.tvType.setText(type.Description);
                            break;
                        }
                    }

                    // An entry with no expiry date shows the unknown text and skips the date
                    // maths.
                    if(util().isNullOrEmpty(simInfo.ExpiredDate)){
                        holderSimInfoList.tvStatus.setText(res().getString(R.string.unknown));
                    }else{
                        cal.setTimeInMillis(System.currentTimeMillis());
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        // Parsed with the same ddMMyyyy pattern that save writes, so the result
                        // lands at midnight and equals cal on the expiry day.
                        expiredDayCountdown.setTime(to()._date(simInfo.ExpiredDate, dateFormat));

                        // H-0
                        if (expiredDayCountdown.getTimeInMillis() == cal.getTimeInMillis()) {
                            holderSimInfoList.tvStatus.setText(res().getString(R.string.today));
                        }
                        else if (expiredDayCountdown.getTimeInMillis() > cal.getTimeInMillis()){
                            long diff = expiredDayCountdown.getTimeInMillis()-cal.getTimeInMillis();

                            // Both calendars sit at midnight, so days are rounded to the nearest
                            // whole. An expiry three days ahead gives 259,200,000 ms / 86,400,000 = 3.
                            long diffDays = Math.round((double) diff / (24*60*60*1000));

                            // Any gap of at most one day shows as 1.
                            if(diff <= (24*60*60*1000))
                                diffDays = 1;

                            // The day count is passed as a string into the reminder_countdown
                            // format.
                            holderSimInfoList.tvStatus.setText(String.format(res().getString(R.string.reminder_countdown), "" + diffDays));
                        }
                        else{
                            // Past dates show the overdue text, coloured with colorAccent through
                            // HTML.
                            holderSimInfoList.tvStatus.setTextHtml(
                                    Util.getTextWithFontColor(
                                            res().getString(R.string.overdue),
                                            res().getColor(R.color.colorAccent)
                                    ));
                        }
                    }
                }).setOnItemClickListener((view, item, i) -> {
                    SimInformation simInfo = (SimInformation) item;
            viewDetail(simInfo.SimInfoID);
        }).setOnItemLongClickListener((view, item, i) -> {
            SimInformation simInfo = (SimInformation) item;
            // Kept in a field because the popup callback runs later, after the long-press lambda
            // has returned.
            currentSimInfoID = simInfo.SimInfoID;
            popup().listString()
                    .setFont("VAGRoundedStd-Light.otf")
                    .runOnUI()
                    .setItems(new String[]{
                            res().getString(R.string.delete),
                            res().getString(R.string.cancel)
                    })
                    .setCancelable(true)
                    .onClicked(which -> {
                        // Index 0 is delete; index 1 (cancel) does nothing.
                        if (which == 0) {
                            try {
                                // Soft delete: IsActive 0 drops the row from the list query,
                                // IsSync 0 flags it for sync, and DateTimeUpdated takes SQLite's
                                // local time.
                                db().execute("UPDATE SimInformation SET IsActive = 0, IsSync = 0," +
                                        " DateTimeUpdated = (strftime('%Y-%m-%d %H:%M:%f','now','localtime')) where SimInfoID='" + currentSimInfoID + "'");
                                Util.deleteSimReminder(this, currentSimInfoID);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The list is reloaded even when the update failed, so the view always
                            // matches the database.
                            loadSimInfoList();
                        }
                    }).show();
        });
    }

    /**
     * Errors are swallowed, so listSimType keeps its earlier value, which is null if the first
     * load fails.
     */
    public void loadSimType(){
        try {
            listSimType = db().getDataList(SimType.class, "select * from SimType");
        }catch (Exception e){}
    }

    public void loadSimInfoList(){
        try {
            // The inner join leaves out entries whose SimTypeID has no SimType row; the rows are
            // ordered by type ID.
            listSimInfo = db().getDataList(SimInformation.class, "SELECT si.CustomerID, si.SimInfoID, st.SimTypeID," +
                    " si.ExpiredDate, si.IsActive, si.DateTimeCreated, si.DateTimeUpdated, si.IsSync, si.PictureFront " +
                    " FROM SimInformation si inner join SimType st on si.SimTypeID = st.SimTypeID" +
                    " WHERE si.IsActive = 1 Order By st.SimTypeID ASC");

            // The adapter is updated on the UI thread, so this method can also be called from
            // callbacks.
            OnUI(() -> {
                lvSimInfoList.update(listSimInfo);
            });
        }catch (Exception e){
            listSimInfo = new ArrayList<>();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads when coming back from the detail or reminder screen, so new or edited entries
        // appear.
        loadSimInfoList();
    }
}
