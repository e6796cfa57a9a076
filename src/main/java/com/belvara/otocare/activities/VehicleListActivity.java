/*
 * Shows the user's vehicles from the local database in a list and lets the user make one the
 * default or deactivate a non-default one together with its reminders and claims. MAIN sets the
 * layout, initView sets up the toolbar, and loadData runs three queries through loadVehicleList
 * and then either builds the list adapter or refreshes it; onResume calls loadData again. The add
 * menu item first runs countVehicle, which sets the AddButtonEnable and showDialogMaxVehicle flags
 * that onOptionsItemSelected and showDialog then read. Row listeners write SQL updates to the
 * database and then reload the list.
 */
package com.belvara.otocare.activities;

import android.app.Dialog;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VehicleListActivity extends BaseYActivity {

    @UI(font = "VAGRoundedStd-Light.otf")
    private iListView listViewVehicleList;

    @UI
    private Toolbar toolbar;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;

    /**
     * Set by countVehicle; true only when both the monthly count and the total count are below
     * five.
     */
    private boolean AddButtonEnable;
    /**
     * Chooses the text in showDialog: true means the total limit was hit, false means the monthly
     * limit was hit. When adding is allowed, countVehicle leaves this flag unchanged.
     */
    private boolean showDialogMaxVehicle;
    /**
     * Holds the IsDefault state of the last tapped row, read back only to choose that row's icon.
     */
    private boolean Default;
    /**
     * Backs the list adapter and is replaced on every loadVehicleList call, so row listeners read
     * whatever list was loaded last.
     */
    private List<DisplayVehicle> usersVehicles;
    /**
     * CompareDate reads only its first element, so it must not be empty when that method runs.
     */
    private List<DisplayVehicle> latestUserVehicle;
    private List<DisplayVehicle> VehicleByMonth;

    @Override
    protected void MAIN(boolean init, int layoutResID) {
        // The superclass receives this activity's own layout and false, whatever arguments were
        // passed in; the view setup and data load run after it.
        super.MAIN(false, R.layout.activity_vehicle_list);
        initView();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_add:

                //region Vehicle List

                countVehicle();

                // countVehicle re-queries the database just before this check, so the decision
                // uses current counts rather than the ones from the last resume.
                if (AddButtonEnable) {
                    util().startActivity(VehicleActivity.class);
                } else {
                    showDialog();
                }
                //endregion

                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

        }
        // Any other menu item, including any unhandled one, is passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(getString(R.string.object_vehicle));

        // The action bar can be null, and each call here is guarded by that check.
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Runs three queries in order, and each one replaces its field. Exceptions go to the caller,
     * and each caller catches them and prints them.
     */
    private void loadVehicleList() throws Exception {
        VehicleByMonth =
                db().
                        getDataList(DisplayVehicle.class, DisplayVehicle.getVehicleByMonth(Util.getMonth(), Util.getYear()));

        latestUserVehicle = db().getDataList
                (DisplayVehicle.class, DisplayVehicle.getLatestDisplayVehicleQuery());

        usersVehicles = db().getDataList(DisplayVehicle.class, DisplayVehicle.getDisplayAllFromVehicleQuery());


    }


    /**
     * The first call creates the adapter with the row binder below. Later calls, from onResume or
     * from row listeners, only pass the reloaded list to update. A query failure is printed and
     * the list keeps its old contents.
     */
    private void loadData() {
        try {
            loadVehicleList();

            if (!listViewVehicleList.isAdapterExist)

                listViewVehicleList.setAdapter(usersVehicles, R.layout.item_vehicle_list,
                        (bindView, obj, pos) -> {

                            // Child views are looked up once per row view and cached in its tag,
                            // so recycled rows skip the lookups.
                            ViewHolder.VehicleList holder;
                            if (bindView.getTag() == null) {
                                holder = new ViewHolder.VehicleList();

                                holder.tv_vehicle_Name = ui().find(R.id.tv_vehicle_Name, bindView);
                                holder.btn_vehicle_clear = (ImageButton) ui().find(R.id.btn_vehicle_clear, bindView);

                                bindView.setTag(holder);
                            } else {
                                holder = (ViewHolder.VehicleList) bindView.getTag();
                            }

                            // The label joins brand, type, year and police number with single
                            // spaces, so brand "A", type "B", year 2019 and number "C 1" give "A B
                            // 2019 C 1".
                            final String model = usersVehicles.get(pos).VehicleBrand + " " + usersVehicles.get(pos).VehicleType + " " + usersVehicles.get(pos).VehicleYear + " " + usersVehicles.get(pos).PoliceNumber;


                            // An IsDefault of 1 shows the active mark. Any other value shows the
                            // clear icon, which is also the button that starts deactivation.
                            if (usersVehicles.get(pos).IsDefault == 1) {
                                holder.btn_vehicle_clear.setImageResource(R.drawable.list_active);
                            } else {
                                holder.btn_vehicle_clear.setImageResource(R.drawable.ic_clear);
                            }

                            holder.tv_vehicle_Name.setText(model);

                            ViewHolder.VehicleList finalHolder = holder;

                            // A tap on the name makes this vehicle the only default. It first
                            // clears IsDefault on every Vehicle row, then sets it on this
                            // VehicleID, and both updates mark IsSync 0 and stamp local time. If
                            // the first update fails, the second still runs.
                            holder.tv_vehicle_Name.setOnClickListener(view -> {
                                try {
                                    db().execute("UPDATE Vehicle SET IsDefault = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) ");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                String vehicleId = usersVehicles.get(pos).VehicleID;

                                // The doubled percent signs keep STRFTIME's format codes literal
                                // through String.format; only %s takes the quoted id from
                                // DBUtil.parseString.
                                String SQLVehicle = String.format("UPDATE Vehicle SET [IsDefault] = 1, IsSync = 0, DateTimeUpdated = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE [VehicleID] = %s",
                                        DBUtil.parseString(vehicleId));

                                try {
                                    db().execute(SQLVehicle);
                                    // loadData reloads usersVehicles, so the IsDefault read below
                                    // comes from the refreshed list at the same position.
                                    loadData();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                Default = usersVehicles.get(pos).IsDefault == 1;
                                finalHolder.btn_vehicle_clear.setImageResource(Default ? R.drawable.list_active : R.drawable.ic_clear);

                            });

                            if (usersVehicles.size() == 1 && usersVehicles.get(pos).IsDefault == 1) {
                                holder.btn_vehicle_clear.setImageResource(R.drawable.list_active);
                            }

                            // The list is reloaded first, and then only a non-default vehicle gets
                            // the confirmation; on the default row this button does nothing more.
                            holder.btn_vehicle_clear.setOnClickListener(view -> {

                                loadData();

                                if (usersVehicles.get(pos).IsDefault != 1) {

                                    final Resources resources = res();
                                    final String deleteConfirmationString = resources.getString(R.string.delete_confirmation);
                                    // The delete_confirmation resource is used as a format string,
                                    // with the row label as its argument.
                                    final String questionDelete = String.format(deleteConfirmationString, model);

                                    msg().msgParams(questionDelete)
                                            .setButton(res().getString(R.string.no),
                                                    res().getString(R.string.yes))
                                            .onClicked(which -> {
                                                // The buttons are given in the order no, yes, and
                                                // the deactivation runs only when which is 1.
                                                if (which == 1) {

                                                    try {
                                                        final String vehicleId = usersVehicles.get(pos).VehicleID;
                                                        final String insuranceId = usersVehicles.get(pos).InsuranceID;
                                                        // This is a soft delete: the row stays in place with
                                                        // IsActive and IsDefault set to 0, and IsSync 0
                                                        // flags it as changed.
                                                        String SQL = String.format("UPDATE Vehicle SET [IsActive] = 0, [IsDefault] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE [VehicleID] = %s",
                                                                DBUtil.parseString(vehicleId));

                                                        db().execute(SQL);

                                                        // Reminder cleanup and claim deactivation run
                                                        // through OnBackground after the synchronous vehicle
                                                        // update. They use the ids captured above instead of
                                                        // usersVehicles, which the reload below replaces.
                                                        OnBackground(() -> {
                                                                    //region delete stnk, service, insurance reminder
                                                                    deleteVehicleReminder(vehicleId, insuranceId);

                                                                    //endregion

                                                                    //region delete claim
                                                                    try {
                                                                        // For each claim of the vehicle, the matching
                                                                        // ClaimReport, ClaimWorkshop, ClaimPanel and
                                                                        // ClaimProgress rows are set inactive by
                                                                        // ClaimNumber. An exception stops the remaining
                                                                        // claims and is logged.
                                                                        List<ClaimReport> reportList = db().getDataList(ClaimReport.class, "SELECT * FROM ClaimReport WHERE VehicleID =  " + DBUtil.parseString(vehicleId));
                                                                        if (reportList != null) {

                                                                            for (ClaimReport claim : reportList) {

                                                                                db().execute("UPDATE ClaimReport SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(claim.ClaimNumber));
                                                                                db().execute("UPDATE ClaimWorkshop SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(claim.ClaimNumber));
                                                                                db().execute("UPDATE ClaimPanel SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(claim.ClaimNumber));
                                                                                db().execute("UPDATE ClaimProgress SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(claim.ClaimNumber));

                                                                            }
                                                                        }
                                                                    } catch (Exception e3) {
                                                                        LOG(e3);
                                                                    }
                                                                    //endregion
                                                                }
                                                        );


                                                    } catch (Exception e) {
                                                        LOG(e);
                                                    }


                                                    // After the reload, the activity closes and opens
                                                    // Main2Activity when no vehicles remain; otherwise
                                                    // it restarts itself so the list is rebuilt from
                                                    // scratch.
                                                    try {
                                                        loadVehicleList();
                                                        loadData();
                                                        int count = usersVehicles.size();
                                                        if (count < 1) {
                                                            finish();
                                                            util().startActivity(Main2Activity.class);

                                                        } else {
                                                            finish();
                                                            util().startActivity(VehicleListActivity.class);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .runOnUI()
                                            .show();
                                }


                            });

                        });

            else {
                listViewVehicleList.update(usersVehicles);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the STNK reminder for the vehicle and rebuilds the service reminder alarms from the
     * database. The insurance reminder is removed only when insuranceId is non-empty and no active
     * vehicle still has that InsuranceID.
     */
    private void deleteVehicleReminder(String vehicleId, String insuranceId) {

        Util.deleteStnkReminder(this, vehicleId);
        Util.manageServiceReminderAlarm(db(), context());

        if (!util().isNullOrEmpty(insuranceId))
            try {
                DBInterface.UserInterface db=db();
                String SQL="SELECT * FROM Vehicle WHERE InsuranceID="+DBUtil.parseString(insuranceId)+" AND IsActive=1";
                // getData gives a single matching row or null, so one active vehicle sharing the
                // insurance is enough to keep the reminder.
                Vehicle count=(Vehicle) db.getData(Vehicle.class,SQL);
                // no other active vehicle uses this insurance any more
                if (count==null)
                    Util.deleteInsuranceReminder(db(), this, insuranceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * The monthly limit is checked before the total limit. For example, 2 vehicles this month and
     * 5 in total give AddButtonEnable false and showDialogMaxVehicle true, so the dialog shows
     * max_number_vehicle. If a query throws, both flags keep their previous values, and
     * AddButtonEnable starts out false.
     */
    private void countVehicle() {
        try {
            loadVehicleList();
            if (VehicleByMonth.size() >= 5) {
                AddButtonEnable = false;
                showDialogMaxVehicle = false;
            } else if (usersVehicles.size() >= 5) {
                AddButtonEnable = false;
                showDialogMaxVehicle = true;
            } else {
                AddButtonEnable = true;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole days between the latest vehicle's DateTimeCreated and now, truncated, so a
     * 36-hour gap gives 1. It needs latestUserVehicle to hold at least one element.
     */
    private int CompareDate() {
        String lastDate = latestUserVehicle.get(0).DateTimeCreated;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        try {
            startDate = formatter.parse(lastDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Formatting the current time and parsing it back drops the milliseconds, so both dates
        // are compared at whole-second precision.
        String currentDate = formatter.format(new Date());
        Date endDate = null;
        try {
            endDate = formatter.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long difference = endDate.getTime() - startDate.getTime();
        String temp = String.valueOf((int) TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS));
        int duration = (int) TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
        Log.d("Duration", temp);
        return duration;
    }

    /**
     * The dialog text depends on the flag last set by countVehicle.
     */
    public void showDialog() {
        final String description = showDialogMaxVehicle ? res().getString(R.string.max_number_vehicle) : res().getString(R.string.max_vehicle_by_month);

        popup().listView(R.layout.custom_dialog_max_vehicle)
                .runOnUI()
                .setItem(description, (bindView, obj, pos, popup) -> buildView(bindView, (String) obj, popup)).show();
    }

    /**
     * Applies the fonts and the message to the dialog row. OK closes the popup and calls onResume,
     * which reloads the list.
     */
    private void buildView(View bindView,
                           String item,
                           Dialog popup) {

        ViewHolder.CustomRegisterDialog holder=vhcr(bindView);

        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));


        holder.tvVerify.setText(item);

        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        holder.buttonOk.setOnClickListener(() -> {
            popup.cancel();
            onResume();
        });
    }

    /**
     * Looks up the dialog's views once and caches them in the view's tag, then reuses that holder
     * on later binds.
     */
    ViewHolder.CustomRegisterDialog vhcr(View bindView) {
        ViewHolder.CustomRegisterDialog holder;
        if (bindView.getTag() == null) {
            holder = new ViewHolder.CustomRegisterDialog();

            holder.tvVerify = ui().find(R.id.tvVerify, bindView, iTextView.class);
            holder.tvComplete = ui().find(R.id.tvComplete, bindView, iTextView.class);
            holder.buttonOk = ui().find(R.id.buttonOk, bindView, iButton.class);
            bindView.setTag(holder);
        } else {
            holder = (ViewHolder.CustomRegisterDialog) bindView.getTag();
        }
        return holder;
    }


    /**
     * The list is reloaded each time the activity resumes, so database changes made while it was
     * away show up in it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
