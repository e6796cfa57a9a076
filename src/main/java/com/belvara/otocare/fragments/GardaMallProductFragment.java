/*
 * Shows one category's products from the local GardaMallProduct table and keeps that table up to
 * date from a remote API. MAIN reads the arguments set by newInstance. If the table has no active
 * rows, it waits behind a loading dialog for the first fetch; otherwise it renders the cached rows
 * at once, fetches in the background and renders again when the fetch reports back.
 * getGardaMallProduct asks only for rows changed after the newest cached row and writes them to
 * the table. Tapping a row opens either a web fragment or a chatbot activity, whose URL comes from
 * getChatbotURL; that request also uploads unsynced profile, vehicle and insurance rows and flags
 * them as synced once the server accepts.
 */
package com.belvara.otocare.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.LinearLayout;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.ChatbotActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLRequest;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.GardaMallProduct;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GardaMallProductFragment extends YFragment {
    @UI
    private iListView listGardaMallProduct;
    @UI
    private LinearLayout llParent2;

    /**
     * A single holder field shared by all rows; it is reassigned on every bind, so it only ever
     * refers to the row currently being bound.
     */
    private ViewHolder.HolderGardaMallProductList holder;

    private String linkURL;
    /**
     * Filters the remote fetch, the latest-row lookup and the list query, so all three work on the
     * same category.
     */
    private String categoryCode;
    /**
     * Supplies VehicleID for the chatbot request; it stays null if the lookup fails or no vehicle
     * has IsDefault = 1.
     */
    private Vehicle defaultVehicle;

    /**
     * The two bundle keys must match the ones getData reads; getData also assumes the arguments
     * exist, so the fragment should be created through this method.
     */
    public static GardaMallProductFragment newInstance(String linkURL, String categoryCode) {
        GardaMallProductFragment f = new GardaMallProductFragment();

        Bundle b = new Bundle();
        b.putString("product_link_extra", linkURL);
        b.putString("category_code_extra", categoryCode);

        f.setArguments(b);

        return f;
    }

    @Override
    protected void MAIN(boolean fromCache, int layout) {
        // The incoming flag and layout are ignored; this fragment always inflates its own layout
        // without the cache.
        super.MAIN(false, R.layout.fragment_garda_mall_product);

        // Styling is skipped when the host activity has no action bar.
        if ((actionBar() != null)) {
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowTitleEnabled(true);
            actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));
            SpannableString s = new SpannableString(res().getString(R.string.garda_mall));
            s.setSpan(new TypefaceSpan(context(), "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar().setTitle(s);
        }

        // Must run before any fetch or query, because categoryCode is read by both the request
        // parameters and the list query.
        getData();

        // The count covers active rows of every category, so any cached category is enough to take
        // the background-refresh path.
        if(isProductEmpty()){
            msg().ringParams(res().getString(R.string.loading_message))
                .runOnUI()
                .setListener(d1 -> {
                    // The callback ignores the success flag, so the dialog is dismissed and
                    // whatever rows exist are shown even when the fetch fails.
                    getGardaMallProduct(success -> OnUI(() -> {
                        d1.dismiss();
                        loadDataView();
                    }));
                }).show();
        }else {
            loadDataView();

            // The cached list is visible right away; it is rebuilt from the database after the
            // fetch, whatever the fetch's outcome.
            OnBackground(() -> getGardaMallProduct(success -> {
                OnUI(() -> {
                    loadDataView();
                });
            }));
        }
    }

    /**
     * Returns true only when the count query succeeds and finds no rows; if the query throws, it
     * returns false and the fragment falls back to showing the cache.
     */
    private boolean isProductEmpty(){
        boolean isEmpty = false;
        try {
            // Every GardaMallProduct query in this class filters on RowStatus = 0, so rows with
            // any other status are never counted or shown.
            int gardaMallProductCount = db().count("SELECT COUNT(1) FROM GardaMallProduct WHERE RowStatus = 0");

            if (gardaMallProductCount <= 0) {
                isEmpty = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEmpty;
    }

    /**
     * Finds this category's most recently modified active row, whose ModifiedDate marks where the
     * incremental fetch resumes; returns null when there is no such row or the query throws.
     */
    private GardaMallProduct getLatestProduct(){
        try {
            return db().getData(GardaMallProduct.class, "SELECT * FROM GardaMallProduct" + db().buildWhere("CategoryCode", categoryCode) + " AND RowStatus = 0 ORDER BY ModifiedDate DESC", 1);
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    private void getGardaMallProduct(OnTaskCompleted onTaskCompleted){
        HashMap<String, String> header = Util.getAuthenticationHeader((BaseYActivity) getActivity());

        GardaMallProduct lastProduct = getLatestProduct();

        // With no cached row, a fixed early timestamp is sent instead, so the server returns the
        // category's full product set.
        String[][] param = new String[][]{
                {"lastModifiedDate", lastProduct != null ? lastProduct.ModifiedDate : "1990-01-01 00:00:00.000"},
                {"ApplicationID", to()._string(2)},
                {"categoryCode", categoryCode}
        };

        String url = Constants.API_GET_GARDA_MALL_PRODUCT_URL;

        service()
            .setHttp(XTypes.HTTP.GET)
            .setType(XTypes.Service.Asynchronous)
            .setURL(url)
            .setHeader(header)
            .setParameter(param)
            .setListener((result, d1) -> OnBackground(() -> {
                // Success requires a non-empty body that is not an empty JSON array and that
                // parses. A reply with no changes therefore reports false, although no caller here
                // branches on the flag.
                boolean isSuccess;
                if (!util().isNullOrEmpty(result) && !result.equalsIgnoreCase("[]")) {
                    try {
                        // The date pattern matches the ModifiedDate format sent as
                        // lastModifiedDate, so stored values can be compared on the next fetch.
                        List<GardaMallProduct> gardaMallProducts = json().deserialize(result, new JsonModel<List<GardaMallProduct>>() {}, "yyyy-MM-dd HH:mm:ss.SSS");

                        if (gardaMallProducts.size() > 0) {
                            // All returned rows go into one generated statement and one execute
                            // call, so there is no per-row loop.
                            String sQuery = Util.generateInsertOrReplaceQuery(gardaMallProducts);
                            db().execute(sQuery);
                        }

                        isSuccess = true;
                    } catch (Exception e) {
                        isSuccess = false;
                        e.printStackTrace();
                    }
                } else {
                    isSuccess = false;
                }

                // Runs on the background thread, which is why both callers in MAIN wrap their view
                // work in OnUI.
                onTaskCompleted.run(isSuccess);
            })).execute();
    }

    /**
     * Reads the arguments from newInstance and the default vehicle; a failed vehicle query is only
     * printed and leaves defaultVehicle null.
     */
    private void getData() {
        linkURL = getArguments().getString("product_link_extra");
        categoryCode = getArguments().getString("category_code_extra");

        try {
            defaultVehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault = 1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the list from the database on each call. The first call creates the adapter, binder
     * and click listener; later calls only swap the data, so the listeners are attached once.
     */
    private void loadDataView(){
        try {
            // categoryCode is passed through DBUtil.parseString before being formatted into the
            // SQL text, and rows follow the Ordering column.
            String sSQL = String.format("SELECT * FROM GardaMallProduct WHERE RowStatus = 0 AND CategoryCode = %s ORDER BY [Ordering]", DBUtil.parseString(categoryCode));
            List<GardaMallProduct> gardaMallProductList = db().getDataList(GardaMallProduct.class, sSQL);

            if (listGardaMallProduct.isAdapterExist){
                listGardaMallProduct.update(gardaMallProductList);
                return;
            }

            listGardaMallProduct.setAdapter(gardaMallProductList, R.layout.list_item_garda_mall_product, (view, item, position) -> {
                // A fresh view has no tag, so its child lookups and fonts are done once and cached
                // on the tag; recycled views reuse that holder.
                if (view.getTag() == null){
                    holder = new ViewHolder.HolderGardaMallProductList();
                    holder.ivIcon = ui().find(R.id.ivIcon, view, iImageView.class);
                    holder.tvTitle = ui().find(R.id.tvTitle, view, iTextView.class);
                    holder.tvSubTitle = ui().find(R.id.tvSubTitle, view, iTextView.class);
                    holder.tvNext = ui().find(R.id.tvNext, view, iTextView.class);

                    holder.tvTitle.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                    holder.tvSubTitle.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                    holder.tvNext.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder.HolderGardaMallProductList) view.getTag();
                }

                GardaMallProduct o = (GardaMallProduct) item;

                holder.urlPhoto = o.IconURL;

                // An empty IconURL gets a white drawable explicitly; otherwise a recycled view
                // would keep the previous row's icon.
                if (!util().isNullOrEmpty(o.IconURL)){
                    Glide
                        .with(this)
                        .load(o.IconURL)
                        .error(R.drawable.loading)
                        .fitCenter()
                        .into(holder.ivIcon.getObject());
                } else {
                    holder.ivIcon.getObject().setImageDrawable(new ColorDrawable(Color.WHITE));
                }

                // Only the language value "eng" (in any case) selects the English fields; every
                // other value falls back to the Id fields, and the same test is repeated for all
                // three texts.
                holder.tvTitle.setText(Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("eng") ? o.TitleEn : o.TitleId);
                holder.tvSubTitle.setText(Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("eng") ? o.DescriptionEn : o.DescriptionId);
                holder.tvNext.setText(Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("eng") ? o.ButtonDescriptionEn : o.ButtonDescriptionId);
            }).setOnItemClickListener((view, item, position) -> {
                final GardaMallProduct o = (GardaMallProduct) item;

                // Routing depends only on whether LinkURL contains "chat"; every other link opens
                // GardaMallWebFragment with that link.
                if (o.LinkURL.contains("chat")){
                    // Without a connection only a message is shown, and the chatbot request is
                    // never started.
                    if (Util.checkInternetConnection(util())){
                        msg().ringParams(res().getString(R.string.loading))
                                .setListener(dialog -> getChatbotURL((success, result) -> {
                                    if (success){
                                        OnUI(() -> {
                                            String url = (String) result;
                                            Intent intent = new Intent(activity(), ChatbotActivity.class);
                                            intent.putExtra("chatbot_url_extra", url);
                                            intent.putExtra("im_from_non_customer_get_quote", false);
                                            intent.putExtra("im_from_renewal", false);
                                            startActivityForResult(intent, 39);
                                            dialog.dismiss();
                                        });
                                    } else {
                                        // runOnUI is used because this failure branch is reached
                                        // from the service callback rather than from OnUI.
                                        msg().msgParams(res().getString(R.string.get_quote_error_title), res().getString(R.string.get_quote_error)).runOnUI().show();
                                        dialog.dismiss();
                                    }
                                }))
                                .show();
                    } else {
                        msg().msgParams(res().getString(R.string.no_internet_connection)).show();
                    }
                } else {
                    GardaMallWebFragment fragment = GardaMallWebFragment.newInstance(o.LinkURL);
                    ui().changeFragment(fragment);
                }
            });
        } catch (Exception e){
            LOG(e);
        }
    }

    /**
     * Builds the chatbot request from the newest customer profile and the default vehicle, then
     * adds every table that has IsSync = 0 rows. For each table it adds, it records a
     * SyncDataMapping holding a WHERE clause for the uploaded rows, so that after success only
     * those rows are flagged as synced.
     */
    private void getChatbotURL(OnTaskCompleted3 onTaskCompleted) {
        ArrayList<SyncDataMapping> syncDataMappingList = new ArrayList<>();
        try {
            // The rows are sorted by DateTimeUpdated descending, so the single row returned is the
            // profile most recently updated.
            CustomerProfile customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");

            //region * ChatbotURLRequest *
            ChatbotURLRequest request = new ChatbotURLRequest();
            // Null profiles and empty fields both become empty strings, so the request never
            // carries null Email or CustomerID.
            request.Email = (customerProfile == null || util().isNullOrEmpty(customerProfile.Email)) ? "" : customerProfile.Email;
            request.CustomerID = (customerProfile == null || util().isNullOrEmpty(customerProfile.CustomerID)) ? "" : customerProfile.CustomerID;
            request.MENU = "ACQUISITION";
            request.VehicleID = (defaultVehicle != null && !util().isNullOrEmpty(defaultVehicle.VehicleID)) ? defaultVehicle.VehicleID : "";
            request.SyncData = null;
            //endregion

            //region * CustomerProfile *
            if (customerProfile != null && (customerProfile.IsSync == 0)) {
                if (request.SyncData == null)
                    request.SyncData = new SyncCustomerRequest();

                request.SyncData.CustomerId = customerProfile.CustomerID;

                SyncCustomerProfile sCustomerProfile = new SyncCustomerProfile();
                sCustomerProfile.CustomerID = customerProfile.CustomerID;
                sCustomerProfile.DeviceId = customerProfile.DeviceId;
                sCustomerProfile.Name = customerProfile.Name;
                sCustomerProfile.Email = customerProfile.Email;
                sCustomerProfile.PhoneNumber = customerProfile.PhoneNumber;
                sCustomerProfile.Address = customerProfile.Address;
                sCustomerProfile.DateOfBirth = to()._string(customerProfile.DateOfBirth, "ddMMyyyy");
                sCustomerProfile.SimExpiredDate = to()._string(customerProfile.SimExpiredDate, "ddMMyyyy");
                sCustomerProfile.DateTimeCreated = to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                sCustomerProfile.DateTimeUpdated = to()._string(customerProfile.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                sCustomerProfile.ImageURL = customerProfile.ProfileImageFile;

                request.SyncData.CustomerProfile = sCustomerProfile;

                SyncDataMapping syncDataMapping = new SyncDataMapping();
                syncDataMapping.setTableName("CustomerProfile");
                // The clause is bounded by the uploaded DateTimeUpdated, so a profile edited after
                // this snapshot is not flagged synced by the later update.
                syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(sCustomerProfile.DateTimeUpdated) + ")");

                syncDataMappingList.add(syncDataMapping);
            }
            //endregion

            //region * Vehicle *
            List<Vehicle> vehicleList = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");

            if (vehicleList != null && vehicleList.size() > 0){
                if (request.SyncData == null)
                    request.SyncData = new SyncCustomerRequest();

                request.SyncData.CustomerId = customerProfile.CustomerID;
                request.SyncData.Vehicles = new ArrayList<>();

                // Dates are normalised in place on the loaded Vehicle objects by parsing and
                // reformatting them to the seconds-precision pattern the upload uses.
                for (Vehicle data : vehicleList) {
                    if (!util().isNullOrEmpty(data.DateTimeCreated))
                        data.DateTimeCreated = to()._string(to()._date(data.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");
                    if (!util().isNullOrEmpty(data.DateTimeUpdated))
                        data.DateTimeUpdated = to()._string(to()._date(data.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");

                    request.SyncData.Vehicles.add(data);
                }

                SyncDataMapping syncDataMapping = new SyncDataMapping();
                syncDataMapping.setTableName("Vehicle");
                // The list is ordered newest first, so index 0 holds the latest timestamp. If
                // vehicles were updated at times T1 < T2, the clause "<= T2" covers both uploaded
                // rows but not a row updated after T2.
                syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(vehicleList.get(0).DateTimeUpdated) + ")");

                syncDataMappingList.add(syncDataMapping);
            }
            //endregion

            //region * Insurance & InsuranceCoverage *
            List<Insurance> insuranceList = db().getDataList(Insurance.class, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");

            if (insuranceList != null && insuranceList.size() > 0){
                if (request.SyncData == null)
                    request.SyncData = new SyncCustomerRequest();

                // Collects the escaped InsuranceIDs, joined by commas with none after the last
                // one, to build the IN clause for coverage rows.
                String sInsuranceID = "";

                request.SyncData.CustomerId = customerProfile.CustomerID;
                request.SyncData.Insurance = new ArrayList<>();

                SyncDataMapping insuranceMapping = new SyncDataMapping();
                insuranceMapping.setTableName("Insurance");

                SyncDataMapping insuranceCoverageMapping = new SyncDataMapping();
                insuranceCoverageMapping.setTableName("InsuranceCoverage");

                for (int i = 0; i < insuranceList.size(); i++){
                    SyncInsuranceResponse response = new SyncInsuranceResponse();
                    response.InsuranceID = insuranceList.get(i).InsuranceID;
                    response.PolicyNumber = insuranceList.get(i).PolicyNumber;
                    // InsuredName is preferred; InsuranceName is used only when InsuredName is
                    // null or empty.
                    response.InsuranceName = util().isNullOrEmpty(insuranceList.get(i).InsuredName) ? insuranceList.get(i).InsuranceName : insuranceList.get(i).InsuredName;
                    response.PolicyPeriodFrom = to()._string(insuranceList.get(i).PolicyPeriodFrom, "yyyy-MM-dd HH:mm:ss");
                    response.PolicyPeriodTo = to()._string(insuranceList.get(i).PolicyPeriodTo, "yyyy-MM-dd HH:mm:ss");
                    response.DateTimeCreated = to()._string(insuranceList.get(i).DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    response.DateTimeUpdated = to()._string(insuranceList.get(i).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    response.InsuredPhoneNumber = insuranceList.get(i).InsuredPhoneNumber;

                    sInsuranceID += Util.sqlEscapeString(insuranceList.get(i).InsuranceID);

                    if (i < insuranceList.size() - 1)
                        sInsuranceID += ",";

                    // Coverage rows are looked up per insurance and attached only when at least
                    // one unsynced row exists, so InsuranceCoverage otherwise stays unset.
                    List<InsuranceCoverage> insuranceCoverageList = db().getDataList(InsuranceCoverage.class, "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID=" + Util.sqlEscapeString(insuranceList.get(i).InsuranceID));

                    if (insuranceCoverageList != null && insuranceCoverageList.size() > 0){
                        response.InsuranceCoverage = new ArrayList<>();
                        response.InsuranceCoverage.addAll(insuranceCoverageList);
                    }

                    request.SyncData.Insurance.add(response);
                }

                // Insurance rows are flagged by the newest uploaded timestamp, like vehicles,
                // while coverage rows are flagged by the IDs of the uploaded insurances.
                insuranceMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(insuranceList.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")");

                syncDataMappingList.add(insuranceMapping);

                insuranceCoverageMapping.setClauses("InsuranceID IN (" + sInsuranceID + ")");

                syncDataMappingList.add(insuranceCoverageMapping);
            }
            //endregion

            service()
                    .setHttp(XTypes.HTTP.POST)
                    .setURL(Constants.API_GET_CHATBOT_URL)
                    .setHeader(Util.getAuthenticationHeader((BaseYActivity) activity()))
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(request)
                    .setListener((result, dialog) -> {
                        if (!util().isNullOrEmpty(result)) {
                            Gson gson = new Gson();
                            ChatbotURLResponse response = null;

                            try {
                                response = gson.fromJson(result, ChatbotURLResponse.class);
                            } catch (Exception e) {
                                LOG(e);
                            }

                            // Any failed check reports failure and leaves every IsSync flag
                            // untouched, so the same rows are uploaded again on the next tap.
                            if (response == null || response.metadata.Code != 200 || response.response == null || !response.response.isSuccess) {
                                onTaskCompleted.run(false, null);
                            } else {
                                // Each table is updated separately: a failing UPDATE is logged
                                // without stopping the others, and "AND IsSync=0" limits the
                                // change to rows still unsynced.
                                for (SyncDataMapping syncDataMapping : syncDataMappingList) {
                                    try {
                                        db().execute("UPDATE " + syncDataMapping.getTableName() + " SET IsSync=1 WHERE " + syncDataMapping.getClauses() + " AND IsSync=0");
                                    } catch (Exception e) {
                                        LOG(e);
                                    }
                                }

                                // The exit URL is stored in the private (mode 0) "ExitChatbotURL"
                                // preferences only when the response includes one.
                                if (response.response.result.ChatbotExitURL != null)
                                    context().getSharedPreferences("ExitChatbotURL", 0).edit().putString("", response.response.result.ChatbotExitURL).apply();
                                onTaskCompleted.run(response.response.isSuccess, response.response.result.ChatbotURL);
                            }
                        } else {
                            onTaskCompleted.run(false, null);
                        }
                    }).execute();
        } catch (Exception e){
            // Errors while building the request are reported as failure, so the caller still
            // closes its loading dialog and shows the error message.
            onTaskCompleted.run(false, null);
            e.printStackTrace();
        }
    }
}
