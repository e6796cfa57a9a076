/*
 * Shows the claim reports stored locally for the user's default vehicle and, when one is tapped,
 * refreshes that claim from the server before opening its detail screen. Setup reads the default
 * vehicle first, builds one display label for it, then fills the list, so the list rows and the
 * label both depend on that vehicle. A tap shows a loading dialog, downloads settings, then calls
 * getClaimDetail, which fetches the claim on a background thread and merges own risk, workshops,
 * panels and progress into the local tables. The detail screen then opens whether or not the
 * refresh succeeded, and offline it opens with whatever is stored locally.
 */
package com.belvara.otocare.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.claimdetail.ClaimDetailResponse;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.db.ClaimPanel;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.ClaimWorkshop;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClaimStatusActivity extends BaseYActivity {

    @UI
    Toolbar toolbar;

    @UI
    private iListView lvClaimStatus;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvNoData;

    @UI
    private iLinearLayout llNoClaimData;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;

    /**
     * Row with IsDefault=1, read once in MAIN; stays null if the query throws, and later steps
     * that read it then fail inside their own try blocks.
     */
    private Vehicle defaultVehicle;
    /**
     * Label shared by every row, built by loadObject; stays null if loadObject fails.
     */
    private String vehicle;

    @Override
    protected void MAIN(boolean isAddContentView, int layoutId) {
        // The layout passed in is ignored in favour of the claim status layout, and content is not
        // added as an extra view.
        super.MAIN(false, R.layout.activity_claim_status);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        tv_toolbar_title.setText(res().getString(R.string.claim_status));
        // Must run before loadObject and loadList, because both read defaultVehicle; loadObject
        // must in turn run before any row is bound, since buildView prints the vehicle label.
        getDefaultVehicle();

        loadObject();
        loadList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadList() {
        // Starts as an empty list so that a failed query still reaches the size check below and
        // shows the no-data panel instead of crashing.
        List<?> dataClaim = new ArrayList<ClaimReport>();
        try {
            // Newest claims come first; a null defaultVehicle throws here and is caught, leaving
            // the list empty.
            dataClaim = db().getDataList(ClaimReport.class, "SELECT * FROM ClaimReport WHERE VehicleID='" + defaultVehicle.VehicleID + "' ORDER BY ClaimDate DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exactly one of the no-data panel and the list is visible at a time.
        if (dataClaim.size() < 1) {
            llNoClaimData.setVisibility(View.VISIBLE);
            lvClaimStatus.setVisibility(View.GONE);
        } else {
            llNoClaimData.setVisibility(View.GONE);
            lvClaimStatus.setVisibility(View.VISIBLE);
        }

        // The first call installs the adapter with its row binder and click handler; later calls,
        // such as from onResume, only swap in the fresh data so the handlers are not attached
        // twice.
        if (!lvClaimStatus.isAdapterExist) {
            lvClaimStatus.setAdapter(dataClaim, R.layout.list_item_claim_status, (view, data, position) -> {
                ClaimReport claimReport = (ClaimReport) data;
                buildView(view, claimReport);
            }).setOnItemClickListener((view, data, position) -> {
                ClaimReport claimReport = (ClaimReport) data;
                onClick(claimReport);
            });
        } else {
            lvClaimStatus.update(dataClaim);
        }
    }

    private void getDefaultVehicle() {
        try {
            // The trailing 0 is passed straight to getData; if the query throws, defaultVehicle
            // keeps its previous value.
            defaultVehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault=1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a holder for the row's date, vehicle and number text views; when the row's tag
     * already holds one it is cast and reused, otherwise the three views are looked up in the row.
     */
    ViewHolder.ClaimStatusList getClaimStatusHolder(View view) {
        Object object = view.getTag();
        ViewHolder.ClaimStatusList holder;
        if (object == null) {
            holder = new ViewHolder.ClaimStatusList();
            holder.tvClaimDate = ui().find(R.id.tvClaimDate, view, iTextView.class);
            holder.tvClaimVehicle = ui().find(R.id.tvClaimVehicle, view, iTextView.class);
            holder.tvLKNumber = ui().find(R.id.tvLKNumber, view, iTextView.class);
            view.setTag(object);
        } else {
            holder = (ViewHolder.ClaimStatusList) object;
        }
        return holder;
    }

    private void buildView(View view, ClaimReport data) {
        ViewHolder.ClaimStatusList holder = getClaimStatusHolder(view);

        XCCFont myTypeface = new XCCFont("VAGRoundedStd-Bold.ttf");
        holder.tvLKNumber.setFont(myTypeface);

        // ClaimDate is stored as yyyy-MM-dd text; it is parsed and shown as dd MMM yyyy, day,
        // short month name, then year.
        String inputClaimDate = to()._string(to()._date(data.ClaimDate, "yyyy-MM-dd"), "dd MMM yyyy");
        holder.tvClaimDate.setText(inputClaimDate);
        // For example ClaimNumber "123" is shown as "LK 123".
        holder.tvLKNumber.setText("LK "+data.ClaimNumber);
        // Every row shows the same text, because all listed claims belong to the default vehicle.
        holder.tvClaimVehicle.setText(vehicle);
    }

    private void loadObject() {
        try {
            // The joined display query is tried first; the block below is only a fallback for when
            // it returns no row.
            String query = DisplayVehicle.getDisplayVehicleById(defaultVehicle.VehicleID);

            DisplayVehicle displrVehicle = db().getData(DisplayVehicle.class, query);

            // Fallback: looks up brand, series and type one by one, using an empty name and the
            // vehicle's own ID for any lookup that finds nothing.
            if (displrVehicle == null) {
                displrVehicle = new DisplayVehicle();
                VehicleBrand vehicleBrand = db().getData(VehicleBrand.class, "SELECT * FROM VehicleBrand WHERE VehicleBrandID = " + DBUtil.parseString(defaultVehicle.VehicleBrandID));
                displrVehicle.VehicleBrand = vehicleBrand != null ? vehicleBrand.Name : "";
                displrVehicle.VehicleBrandID = vehicleBrand != null ? vehicleBrand.VehicleBrandID : defaultVehicle.VehicleBrandID;

                // Series is matched on type, brand and series IDs together, so a series stored
                // under another brand or type is not found.
                VehicleSeries vehicleSeries = db().getData(VehicleSeries.class, String.format("SELECT * FROM VehicleSeries WHERE VehicleTypeID = %s AND VehicleBrandID = %s AND VehicleSeriesID = %s",
                        DBUtil.parseString(defaultVehicle.VehicleTypeID),
                        DBUtil.parseString(defaultVehicle.VehicleBrandID),
                        DBUtil.parseString(defaultVehicle.VehicleSeriesID)));
                displrVehicle.VehicleSeries = vehicleSeries != null ? vehicleSeries.Name : "";
                displrVehicle.VehicleSeriesID = vehicleSeries != null ? vehicleSeries.VehicleSeriesID : defaultVehicle.VehicleSeriesID;


                VehicleType vehicleType = db().getData(VehicleType.class, String.format("SELECT * FROM VehicleType WHERE VehicleTypeID = %s AND VehicleBrandID = %s",
                        DBUtil.parseString(defaultVehicle.VehicleTypeID),
                        DBUtil.parseString(defaultVehicle.VehicleBrandID)));
                displrVehicle.VehicleType = vehicleType != null ? vehicleType.Name : "";
                displrVehicle.VehicleTypeID = vehicleType != null ? vehicleType.VehicleTypeID : defaultVehicle.VehicleTypeID;

                // The year ID fills both the year text and the year ID, since no separate year
                // lookup is made.
                displrVehicle.VehicleYear = defaultVehicle.VehicleYearID;
                displrVehicle.VehicleYearID = defaultVehicle.VehicleYearID;
                displrVehicle.PoliceNumber = defaultVehicle.PoliceNumber;
            }

            // Built as brand, type, year, then series after a comma; for brand "B", type "T", year
            // "Y" and series "S" the label is "B T Y, S".
            vehicle = String.format("%s %s %s, %s", displrVehicle.VehicleBrand, displrVehicle.VehicleType, displrVehicle.VehicleYear, displrVehicle.VehicleSeries);

        } catch (Exception e) {
            LOG(e);
        }
    }


    /**
     * Opens the detail screen for the tapped claim; the claim number is handed over through a
     * static field, which is set before the activity starts on both paths.
     */
    private void onClick(ClaimReport getClaimReport) {
        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dialog -> {
            // Online path: settings are downloaded first, and only in their callback is the claim
            // detail fetched, so the two requests run one after the other.
            if (util().isConnecToInternet()) {
                Util.downloadSettings(ClaimStatusActivity.this, result -> {
                    // The success flag is ignored, so the detail screen opens even when the
                    // refresh failed; the work is moved back to the UI thread before the activity
                    // starts and the dialog is dismissed.
                    getClaimDetail(getClaimReport, isSuccess -> OnUI(() -> {
                        ClaimStatusDetailActivity.claimReportNumber = getClaimReport.ClaimNumber;
                        util().startActivity(ClaimStatusDetailActivity.class);
                        dialog.dismiss();
                    }));
                });
            } else {
                // Offline path: the loading dialog is closed first, then a message is shown and
                // the detail screen opens only after OK is pressed, using stored data.
                dialog.dismiss();
                msg().msgParams(res().getString(R.string.claim_offline_message))
                        .setButton(res().getString(R.string.ok)).onClicked(i -> {
                    ClaimStatusDetailActivity.claimReportNumber = getClaimReport.ClaimNumber;
                    util().startActivity(ClaimStatusDetailActivity.class);
                }).runOnUI().show();
            }
        }).show();
    }

    /**
     * Requests one claim by its report number with the authentication header, then updates the
     * local tables on a background thread. onTaskCompleted may be null; when given it is called
     * once with true only if the response was complete and every write succeeded, and with false
     * otherwise.
     */
    public void getClaimDetail(final ClaimReport claimReport, OnTaskCompleted onTaskCompleted) {
        HashMap _header = Util.getAuthenticationHeader(ClaimStatusActivity.this);

        String _url = Constants.API_GET_CLAIM_DETAIL_URL;
        String[][] param = new String[][]{
                {"reportNumber", claimReport.ClaimNumber},

        };
        service().setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.GET)
                .setURL(_url)
                .setHeader(_header)
                .setParameter(param)
                .setListener((string, dialog) -> OnBackground(() -> {
                    // Any path that does not run onTaskCompleted(false) and return early reaches
                    // the single call at the end with this flag.
                    boolean isSuccess = true;
                    if (util().isNullOrEmpty(string)) {
                        if (onTaskCompleted != null)
                            onTaskCompleted.run(false);
                        return;
                    }
                    // Response dates are parsed with the pattern yyyy-MM-dd HH:mm:ss.
                    GenericResponse<ClaimDetailResponse> genericResponse = json().deserialize(string, new JsonModel<GenericResponse<ClaimDetailResponse>>() { }, "yyyy-MM-dd HH:mm:ss");

                    if(genericResponse == null || genericResponse.metadata == null) {
                        if (onTaskCompleted != null)
                            onTaskCompleted.run(false);
                        return;
                    }
                    // Requires metadata code 200, a non-null result and isSuccess; anything else
                    // skips all writes and reports false.
                    if(genericResponse.metadata.Code == 200 && genericResponse.response.result != null && genericResponse.response.isSuccess)
                    {
                        try
                        {
                            if (!util().isNullOrEmpty( genericResponse.response.result.OwnRisk)) {
                                // The value is cast to decimal and back to text so it is stored in
                                // one numeric form; the row is also marked unsynced and stamped
                                // with local time, where %% stays a single % after String.format.
                                db().execute(String.format("UPDATE ClaimReport SET OwnRisk = CAST(CAST(%s as decimal) AS text), IsSync=0, DateTimeUpdated=(strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime')) WHERE ClaimNumber = %s", DBUtil.parseString(genericResponse.response.result.OwnRisk), DBUtil.parseString(claimReport.ClaimNumber)));
                            } else {
                                // An empty own risk clears the column, because casting NULL yields
                                // NULL; this path leaves IsSync and DateTimeUpdated as they were.
                                db().execute(String.format("UPDATE ClaimReport SET OwnRisk = CAST(CAST(%s as decimal) AS text) WHERE ClaimNumber = %s", "NULL", DBUtil.parseString(claimReport.ClaimNumber)));
                            }

                            ArrayList<ClaimWorkshop> claimWorkshops = genericResponse.response.result.Workshop;
                            // Each server workshop is matched to local rows by trimmed claim
                            // number and SpkNo; a null list or a null SpkNo throws and ends in the
                            // catch with false.
                            for (int i = 0; i < claimWorkshops.size(); i++) {
                                String _qWS = String.format("SELECT * FROM ClaimWorkshop WHERE TRIM(ClaimNumber) = %s AND TRIM(SpkNo) = %s",
                                        DBUtil.parseString(claimReport.ClaimNumber.trim()),
                                        DBUtil.parseString(claimWorkshops.get(i).SpkNo.trim()));
                                List<ClaimWorkshop> dataWS = db().getDataList(ClaimWorkshop.class,_qWS);

                                if (dataWS != null) {
                                    // With more than one local match, rows lacking both
                                    // coordinates are deactivated and rows with a location take
                                    // the server values, so a located copy stays active.
                                    if (dataWS.size() > 1) {
                                        for (ClaimWorkshop itemWs : dataWS) {
                                            // duplicate rows without a location are deactivated
                                            if(util().isNullOrEmpty(itemWs.Latitude) && util().isNullOrEmpty(itemWs.Longitude)){
                                                // This update hits every matching row with no
                                                // location, not only itemWs, so it may run more than
                                                // once with the same effect.
                                                db().execute("UPDATE ClaimWorkshop SET IsActive = 0, IsSync = 0, DateTimeUpdated = (strftime('%Y-%m-%d %H:%M:%f','now','localtime')) WHERE TRIM(ClaimNumber) = " + DBUtil.parseString(claimReport.ClaimNumber.trim()) + " AND TRIM(SpkNo) = " + DBUtil.parseString(itemWs.SpkNo.trim()) + " AND IFNULL(Latitude, '') = '' AND IFNULL(Longitude, '') = ''");
                                            } else {
                                                itemWs.WorkshopID = claimWorkshops.get(i).WorkshopID;
                                                itemWs.WorkshopName = claimWorkshops.get(i).WorkshopName;
                                                itemWs.Latitude = claimWorkshops.get(i).Latitude;
                                                itemWs.Longitude = claimWorkshops.get(i).Longitude;
                                                itemWs.JobStatus = claimWorkshops.get(i).JobStatus;
                                                itemWs.IsActive = 1;
                                                itemWs.IsSync = 0;
                                                // DateTimeUpdated is cleared here and in the
                                                // branches below; the saved row is written through
                                                // insert-or-replace with IsActive 1 and IsSync 0.
                                                itemWs.DateTimeUpdated = null;
                                                db().execute(Util.generateInsertOrReplaceQuery(itemWs));
                                            }
                                        }
                                    } else if (dataWS.size() == 1) {
                                        dataWS.get(0).WorkshopID = claimWorkshops.get(i).WorkshopID;
                                        dataWS.get(0).WorkshopName = claimWorkshops.get(i).WorkshopName;
                                        dataWS.get(0).Latitude = claimWorkshops.get(i).Latitude;
                                        dataWS.get(0).Longitude = claimWorkshops.get(i).Longitude;
                                        dataWS.get(0).JobStatus = claimWorkshops.get(i).JobStatus;
                                        dataWS.get(0).IsActive = 1;
                                        dataWS.get(0).IsSync = 0;
                                        dataWS.get(0).DateTimeUpdated = null;
                                        db().execute(Util.generateInsertOrReplaceQuery(dataWS.get(0)));
                                    } else {
                                        // No local match: a new row is created from the server
                                        // data, with IsSync left null, unlike the updated rows
                                        // which get 0.
                                        ClaimWorkshop newWS = new ClaimWorkshop();
                                        newWS.ClaimNumber = claimReport.ClaimNumber;
                                        newWS.WorkshopID = claimWorkshops.get(i).WorkshopID;
                                        newWS.WorkshopName = claimWorkshops.get(i).WorkshopName;
                                        newWS.Latitude = claimWorkshops.get(i).Latitude;
                                        newWS.Longitude = claimWorkshops.get(i).Longitude;
                                        newWS.SpkNo = claimWorkshops.get(i).SpkNo;
                                        newWS.JobStatus = claimWorkshops.get(i).JobStatus;
                                        newWS.IsActive = 1;
                                        newWS.IsSync = null;
                                        newWS.DateTimeUpdated = null;
                                        db().execute(Util.generateInsertOrReplaceQuery(newWS));
                                    }
                                }
                            }

                            ArrayList<ClaimPanel> claimPanels = genericResponse.response.result.Properties;
                            // Panels are replaced wholesale: all local panels for the claim are
                            // deleted first, so an empty server list leaves the claim with none.
                            db().execute("DELETE FROM ClaimPanel WHERE ClaimNumber = " + DBUtil.parseString(claimReport.ClaimNumber));
                            for (int i = 0; i < claimPanels.size(); i++) {
                                ClaimPanel newClaimPanel = new ClaimPanel();
                                newClaimPanel.PanelID = claimPanels.get(i).PanelID;
                                newClaimPanel.ClaimNumber = claimReport.ClaimNumber;
                                newClaimPanel.PanelName = claimPanels.get(i).PanelName;
                                newClaimPanel.WorkingType = claimPanels.get(i).WorkingType;
                                newClaimPanel.IsActive = 1;
                                newClaimPanel.IsSync = null;
                                newClaimPanel.DateTimeUpdated = null;
                                db().execute(Util.generateInsertOrReplaceQuery(newClaimPanel));
                            }

                            ArrayList<ClaimProgress> claimProgress = genericResponse.response.result.Progress;
                            // Progress is deleted only when the server sends at least one entry,
                            // so an empty list keeps the existing local progress.
                            if(claimProgress.size() > 0) {
                                db().execute("DELETE FROM ClaimProgress WHERE ClaimNumber = " + DBUtil.parseString(claimReport.ClaimNumber));
                            }
                            for (int i = 0; i < claimProgress.size(); i++) {
                                ClaimProgress newClaimProgress = new ClaimProgress();
                                // Each entry is tied to the local claim number rather than any
                                // number in the response.
                                newClaimProgress.ClaimNumber = claimReport.ClaimNumber;

                                newClaimProgress.ProgressID = claimProgress.get(i).ProgressID;

                                newClaimProgress.ProgressDate = claimProgress.get(i).ProgressDate;
                                newClaimProgress.ProgressType = claimProgress.get(i).ProgressType;
                                newClaimProgress.Status_en = claimProgress.get(i).Status_en;
                                newClaimProgress.Status_id = claimProgress.get(i).Status_id;
                                newClaimProgress.subStatus_en = claimProgress.get(i).subStatus_en;
                                newClaimProgress.subStatus_id = claimProgress.get(i).subStatus_id;
                                newClaimProgress.IsActive = 1;
                                newClaimProgress.IsSync = null;
                                newClaimProgress.DateTimeUpdated = null;
                                db().execute(Util.generateInsertOrReplaceQuery(newClaimProgress));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            LOG(ex);
                            Log.e("claimprogress", ex.toString());
                            isSuccess = false;
                        }

                    } else {
                        isSuccess = false;
                    }
                    if (onTaskCompleted != null) {
                        onTaskCompleted.run(isSuccess);
                    }
                })).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after the detail screen has refreshed
        // the claim; as loadList only reruns the query, the vehicle label is not rebuilt here.
        loadList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button; true is returned for every item, so no
        // item is passed on to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }
}
