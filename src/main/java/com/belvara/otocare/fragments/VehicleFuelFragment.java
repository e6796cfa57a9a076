/*
 * Shows the selected vehicle's active fuel entries as a list with the highest odometer reading
 * first, or a no-data panel when there are none. Each resume reloads the rows from the database
 * and refreshes the list. The vehicle id for that query comes from the hosting activity's intent.
 * The first refresh builds the adapter, row binder and click handlers, and later refreshes only
 * pass in the new data. Tapping a row opens the detail screen for that entry, a long press offers
 * a delete that marks the row inactive and unsynced, and the add menu item opens the detail screen
 * for a new entry.
 */
package com.belvara.otocare.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.FuelDetailActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Fuel;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class VehicleFuelFragment extends YFragment {

    @UI
    private iLinearLayout wrapperNoFuelData;

    @UI(font= "VAGRoundedStd-Bold.ttf")
    private iTextView tvNoData;

    @UI(font= "VAGRoundedStd-Light.otf")
    private iTextView tvFuelAddHint;

    @UI
    private iListView lvFuelData;

    /**
     * Holds the latest query result; it is null until a load succeeds and keeps its previous value
     * when a load throws.
     */
    private List<Fuel> fuelList;
    /**
     * Formats litre amounts for the rows; it is created in onActivityCreated so it exists before
     * onResume first binds rows.
     */
    private DecimalFormat df;

    public static VehicleFuelFragment newInstance() {
        Bundle args = new Bundle();
        VehicleFuelFragment fragment = new VehicleFuelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void MAIN(boolean saveInstanceState, int configurations) {
        super.MAIN(false, R.layout.fragment_vehicle_fuel);
        Util.sendFirebaseParam("Fuel", SplashActivity.emailAddress);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // "#.##" keeps at most two decimals and drops trailing zeros, and CEILING rounds up, so
        // 20.0 prints "20" and 12.341 prints "12.35".
        df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.CEILING);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading before refreshing makes the list pick up entries added or edited in the detail
        // screen when the user returns.
        loadData();
        refreshList();
    }

    private void loadData() {
        try {

            String selectedVehicleId = activity().getIntent().getStringExtra("selected_vehicle_id");

            // DBUtil.parseString turns the id into the SQL literal placed in the query, and only
            // rows with IsActive = 1 are read. Any failure is swallowed, so fuelList keeps what it
            // held before.
            fuelList = db().getDataList(
                    Fuel.class,
                    String.format(
                            "SELECT * FROM Fuel WHERE VehicleID = %s AND IsActive = 1 ORDER BY Odometer DESC",
                            DBUtil.parseString(selectedVehicleId)
                    ));
        } catch (Exception ex) {
        }
    }

    private void refreshList() {
        // Every refresh shows the list, or the no-data panel when there is no entry (fuelList is
        // null only until a load succeeds).
        if (fuelList != null) {
            wrapperNoFuelData.setVisibility(fuelList.size() < 1 ? View.VISIBLE : View.GONE);
            lvFuelData.setVisibility(fuelList.size() < 1 ? View.GONE : View.VISIBLE);
        }

        // Once the adapter exists, a refresh then only hands it the new list and returns. Fonts,
        // the row binder and the click handlers are set up only once.
        if (lvFuelData.isAdapterExist) {
            lvFuelData.update(fuelList);
            return;
        }

        loadData();

        // Both fonts are created once here and captured by the row binder below, which applies
        // them to each new row view.
        XCCFont fLight = new XCCFont("VAGRoundedStd-Light.otf");
        XCCFont fBold = new XCCFont("VAGRoundedStd-Bold.ttf");

        if (fuelList != null) {
            lvFuelData.setAdapter(fuelList, R.layout.list_vehicle_fuel_item, (v, itemData, index) -> {
                ViewHolder.FuelViewHolder viewHolder;
                // A row view without a FuelViewHolder tag gets its views looked up and fonts
                // applied, then is tagged; a recycled row reuses the tag, so the lookups run once
                // per row view.
                if (v.getTag() == null || !(v.getTag() instanceof ViewHolder.FuelViewHolder)) {
                    viewHolder = new ViewHolder.FuelViewHolder();
                    viewHolder.tvFuelPrice = (iTextView) ui().iFind(R.id.tvFuelPrice, v);
                    viewHolder.tvFuelPrice.setFont(fBold);
                    viewHolder.tvFuelLitre = (iTextView) ui().iFind(R.id.tvFuelLitre, v);
                    viewHolder.tvFuelLitre.setFont(fLight);
                    viewHolder.tvFuelingDate = (iTextView) ui().iFind(R.id.tvFuelingDate, v);
                    viewHolder.tvFuelingDate.setFont(fLight);
                    viewHolder.tvFuelOdometer = (iTextView) ui().iFind(R.id.tvFuelOdometer, v);
                    viewHolder.tvFuelOdometer.setFont(fLight);
                    // The comma label only needs its font, so it is not kept in the holder.
                    ui().find(R.id.tvFuelPriceComma, v, iTextView.class).setFont(fLight);

                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder.FuelViewHolder) v.getTag();
                }

                Fuel item = (Fuel) itemData;
                viewHolder.tvFuelPrice.setText(res().getString(R.string.rupiah) + to()._money(item.Cost.doubleValue()));
                viewHolder.tvFuelLitre.setText(df.format(item.Litre) + " L");
                viewHolder.tvFuelingDate.setText(to()._string(item.FuelingDate, "dd MMM yyyy"));
                viewHolder.tvFuelOdometer.setText(to()._money(item.Odometer) + " km");

            }).setOnItemClickListener((v, itemData, index) -> {
                Fuel item = (Fuel) itemData;
                // Passes both the vehicle id and the fuel id so the detail screen opens this
                // entry, unlike the add menu item, which passes only the vehicle id.
                util().startActivity(FuelDetailActivity.class, new String[]{"selected_vehicle_id", item.VehicleID, "FuelID", item.FuelID});
            }).setOnItemLongClickListener((v, itemData, index) -> popup()
                    .listString()
                    .setFont("VAGRoundedStd-Light.otf")
                    .setItems(new String[]{getString(R.string.delete), getString(R.string.cancel)})
                    .setCancelable(true)
                    .onClicked(which -> {
                        // Index 0 is the delete item; choosing cancel (index 1) does nothing.
                        if (which == 0) {
                            try {
                                // A soft delete: IsActive = 0 hides the row from loadData's query,
                                // while IsSync = 0 and the local-time DateTimeUpdated mark it as
                                // changed. The doubled %% keeps String.format from consuming
                                // SQLite's %Y, %m and similar codes.
                                String query = String.format("UPDATE Fuel SET [IsActive] = 0, [IsSync] = 0, [DateTimeUpdated] = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE [FuelID] = '%s'", ((Fuel) itemData).FuelID);
                                db().execute(query);

                                // Service reminder alarms are recomputed on a background thread
                                // after the entry is deactivated.
                                OnBackground(() -> Util.manageServiceReminderAlarm(db(), context()));
                            } catch (Exception ex) {
                                msg().msgParams(getString(R.string.error_delete_data)).show();
                            } finally {
                                // Runs whether or not the delete failed; because the adapter
                                // already exists, refreshList only updates its data and the
                                // visibility of the list and panel.
                                loadData();
                                refreshList();
                            }
                        }
                    }).show());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Prevents a second add item when the menu is prepared again.
        if (menu.findItem(R.id.action_add) == null) {
            activity().getMenuInflater().inflate(R.menu.menu_add, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_add:
                util().startActivity(FuelDetailActivity.class, "selected_vehicle_id", activity().getIntent().getStringExtra("selected_vehicle_id"));
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
