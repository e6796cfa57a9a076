/*
 * Lists the active service records of one vehicle, highest odometer first, and shows an
 * empty-state panel when there are none. The vehicle ID comes from the host activity's intent
 * extra selected_vehicle_id. On each resume, loadData fills serviceList and refreshList then binds
 * it, so loadData must run first. Tapping a row opens VehicleServiceDetailActivity with that
 * record, and the add action opens it with only the vehicle ID. A long press offers a delete that
 * marks the row inactive, hands alarm handling to the background and reloads the list.
 */
package com.belvara.otocare.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.activities.VehicleServiceDetailActivity;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;
import java.util.List;

public class VehicleServiceFragment extends YFragment {

    @UI
    private iLinearLayout wrapperNoServiceData;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvServiceAddHint;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvNoData;
    @UI
    private iListView lvServiceData;
    /**
     * Replaced as a whole by loadData on success. After a failed query it keeps its previous
     * contents, which start out empty, so refreshList shows the old rows or the empty panel.
     */
    private List<Service> serviceList = new ArrayList<>();

    /**
     * The arguments bundle is left empty, because the vehicle ID is read from the host activity's
     * intent instead.
     */
    public static VehicleServiceFragment newInstance() {
        Bundle args = new Bundle();
        VehicleServiceFragment fragment = new VehicleServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both parameters are ignored: the base setup always gets false and this fragment's layout,
     * and the list listeners are attached after it.
     */
    @Override
    protected void MAIN(boolean requestTitleFeature, int layoutResId) {
        super.MAIN(false, R.layout.fragment_vehicle_service);
        initView();
        Util.sendFirebaseParam("Service", SplashActivity.emailAddress);
    }

    /**
     * Queries active rows for the selected vehicle, ordered by Odometer DESC. Any exception shows
     * a toast and leaves serviceList untouched.
     */
    private void loadData() {
        try {
            String SQL = String.format(
                    "SELECT * FROM Service WHERE VehicleID = %s AND IsActive = 1 ORDER BY Odometer DESC",
                    DBUtil.parseString(activity().getIntent().getStringExtra("selected_vehicle_id")));
            serviceList = this.db().getDataList(Service.class, SQL);
        } catch (Exception e) {
            this.msg().toast(getString(R.string.error_while_get_data));
        }
    }

    /**
     * The first call creates the adapter with a row binder. Later calls pass the new list through
     * update, because loadData assigns a fresh list object rather than changing the one the
     * adapter holds.
     */
    private void refreshList() {
        if (!lvServiceData.isAdapterExist) {
            XCCFont fontLight = new XCCFont("VAGRoundedStd-Light.otf");
            XCCFont fontBold = new XCCFont("VAGRoundedStd-Bold.ttf");
            lvServiceData.setAdapter(serviceList, R.layout.list_vehicle_service_item, (v, el, position) -> {
                ViewHolder.ServiceViewHolder holder;
                // A recycled row tagged with a ServiceViewHolder reuses its looked-up views. A new
                // row, or one tagged with something else, gets a fresh holder with fonts applied.
                if (v.getTag() == null || !(v.getTag() instanceof ViewHolder.ServiceViewHolder)) {
                    holder = new ViewHolder.ServiceViewHolder();
                    holder.tvServiceType = (iTextView) ui().iFind(R.id.tvServiceType, v);
                    holder.tvServiceType.setFont(fontBold);
                    holder.tvServiceCost = (iTextView) ui().iFind(R.id.tvServiceCost, v);
                    holder.tvServiceCost.setFont(fontLight);
                    holder.tvServiceDate = (iTextView) ui().iFind(R.id.tvServiceDate, v);
                    holder.tvServiceDate.setFont(fontLight);
                    holder.tvServiceOdometer = (iTextView) ui().iFind(R.id.tvServiceOdometer, v);
                    holder.tvServiceOdometer.setFont(fontLight);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder.ServiceViewHolder) v.getTag();
                }
                Service serviceObj = (Service) el;
                holder.tvServiceType.setText(serviceObj.ServiceName);
                // Cost is shown with an Rp prefix after to()._money formatting. The odometer below
                // gets the same formatting with a km suffix.
                holder.tvServiceCost.setText(String.format("Rp %s", to()._money(serviceObj.Cost.doubleValue())));
                holder.tvServiceDate.setText(to()._string(serviceObj.ServiceDate, "dd MMM yyyy"));
                holder.tvServiceOdometer.setText(String.format("%s km", to()._money(serviceObj.Odometer)));
            });
        } else
            lvServiceData.update(serviceList);

        // Exactly one of the list and the empty panel is visible: an empty list shows the panel,
        // and one or more rows show the list.
        if (serviceList.size() < 1) {
            wrapperNoServiceData.setVisibility(View.VISIBLE);
            lvServiceData.setVisibility(View.GONE);
        } else {
            lvServiceData.setVisibility(View.VISIBLE);
            wrapperNoServiceData.setVisibility(View.GONE);
        }
    }

    private void initView() {
        lvServiceData.setOnItemClickListener((v, el, position) -> {
            Service service = (Service) el;
            // The whole Service object is passed as an extra next to its vehicle ID.
            Intent intent = new Intent(context(), VehicleServiceDetailActivity.class);
            intent.putExtra("selected_vehicle_id", service.VehicleID);
            intent.putExtra("selected_vehicle_service", service);
            startActivity(intent);
        }).setOnItemLongClickListener((v, el, position) -> popup().listString()
                .setFont("VAGRoundedStd-Light.otf")
                .setItems(new String[]{getString(R.string.delete), getString(R.string.cancel)})
                .setCancelable(true)
                .onClicked(i -> {
                    // Only index 0, the delete entry, acts here; choosing cancel does nothing.
                    if (i == 0) {
                        try {
                            // This is a soft delete: the row stays, but IsActive and IsSync become
                            // 0 and DateTimeUpdated gets local time. Each %% yields a literal % in
                            // String.format, so SQLite receives '%Y-%m-%d %H:%M:%f'. The IsActive
                            // = 1 filter in loadData then drops the row.
                            String sqlQuery = String.format("UPDATE Service SET [IsActive] = 0, [IsSync] = 0, " +
                                            "[DateTimeUpdated] = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime'))" +
                                            " WHERE [ServiceID] = '%s'",
                                    ((Service) el).ServiceID);
                            db().execute(sqlQuery);

                            // Reached only when the UPDATE did not throw, so a failed delete skips
                            // the alarm handling.
                            OnBackground(()-> Util.manageServiceReminderAlarm(db(), context()));

                        } catch (Exception e) {
                            this.msg().msgParams(getString(R.string.error_delete_data)).show();
                        } finally {
                            //REFRESH LIST CONTENT
                            loadData();
                            // Together with loadData before it, this runs in finally, so the list
                            // is reloaded whether or not the delete succeeded.
                            refreshList();
                        }
                    }
                }).show());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Adds the add action to the menu when it is not already there.
        if (menu.findItem(R.id.action_add) == null)
            activity().getMenuInflater().inflate(R.menu.menu_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the detail screen with only the vehicle ID and consumes the event. Other items
        // fall through to super.
        if (item.getItemId() == R.id.action_add) {
            util().startActivity(VehicleServiceDetailActivity.class, "selected_vehicle_id", activity().getIntent().getStringExtra("selected_vehicle_id"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloading on each resume makes rows changed while the fragment was paused appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
        refreshList();
    }
}
