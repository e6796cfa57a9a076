/*
 * Shows the customer's default active vehicle, its policy number and its coverage periods, all
 * read from the local database, and starts the vehicle, emergency, claim and policy screens. MAIN
 * loads the default vehicle before initView. initView then fills customer, displayVehicle,
 * insurance and the coverage list, and the click handlers later read all of these. Report Claim
 * first checks the email and phone verification flags. It then calls the blacklist API, whose
 * background callback sets isBlacklistAccount before the handler chooses between a blocking dialog
 * and the claim screen.
 */
package com.belvara.otocare.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.ClaimStatusActivity;
import com.belvara.otocare.activities.EmailVerificationActivity;
import com.belvara.otocare.activities.EmergencyActivity;
import com.belvara.otocare.activities.ManagePolicyActivity;
import com.belvara.otocare.activities.ProfileInfoActivity;
import com.belvara.otocare.activities.ReportClaimActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.activities.VehicleListActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.blacklist.blacklistResponse;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.otocare.models.internal.CoverageItem;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.List;

@SuppressWarnings("ALL")
public class GardaOtoCustomerFragment extends YFragment {

    /**
     * Set in onAttach only when the host context implements the listener, and cleared in onDetach,
     * so onButtonPressed does nothing while detached or hosted elsewhere.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Row 0 of the vehicles with IsDefault = 1 and IsActive = 1. When no row matches it stays
     * null, and each loader that reads it ends in its own catch block, leaving its views
     * unchanged.
     */
    private Vehicle defaultVehicle;
    @UI
    ImageButton btnMenuMode;

    /**
     * Either the joined row from getDisplayVehicleById2 or a copy built field by field from the
     * lookup tables. It feeds the vehicle label and the emergency info string.
     */
    private DisplayVehicle displayVehicle;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvObject;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvObjectValue;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvPolicyNo;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvPolicyNoValue;


    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tv_object_policyNumber;



    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvVehicleObject;



    /**
     * Filled by loadPolicyNo. The upgrade handler returns early while it is null.
     */
    private Insurance insurance;
    @UI
    private iTextView tvPeriod;
    @UI
    private iTextView tvPeriodValue;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvInsured;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvInsuredValue;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvManagePolicy;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvCoverageTitle;

    @UI
    private iListView lvCoverage;

    /**
     * Cleared in MAIN and set to true only by checkBlacklist on response code 901. Nothing else
     * resets it, so once set it stays true until MAIN runs again.
     */
    private boolean isBlacklistAccount;



    @UI
    private ImageButton wrapperUpgradePolicy;

    @UI
    private ImageButton wrapperEmergency;
    @UI
    private ImageButton wrapperReportClaim;

    @UI
    private ImageButton wrapperTrackClaim;

    @UI
    private ImageButton wrapperManageOrder;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvEmergency;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvManageOrder;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvReportClaim;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvTrackClaim;
    /**
     * Row 0 of CustomerProfile. The Report Claim, Track Claim and blacklist code all read it
     * without a null check.
     */
    private CustomerProfile customer;

    @UI
    iImageView btn_vehicle_object;

    @UI
    private iLinearLayout wrapper_vehicle;


    public GardaOtoCustomerFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, because all state is loaded from the database in MAIN.
     */
    public static GardaOtoCustomerFragment newInstance() {
        GardaOtoCustomerFragment fragment = new GardaOtoCustomerFragment();

        return fragment;
    }


    /**
     * Both incoming arguments are ignored: the base setup always gets false and this fragment's
     * own layout.
     */
    @Override
    protected void MAIN(boolean TEMPLATE_ACTIVITY_CODE, int layoutId) {

        super.MAIN(false, R.layout.fragment_garda_oto_customer);

        // Must run before initView, because loadObject and loadPolicyNo both dereference
        // defaultVehicle.
        getDefaultVehicle();
        initView();

        Util.sendFirebaseParam("GardaOtoCustomer", SplashActivity.emailAddress);
        // Resets the flag so that a previous blacklist result is not reused after setup runs
        // again.
        isBlacklistAccount = false;
        // The image and the wrapper layout start the same screen with the same request code 48, so
        // any result arrives identically from either one.
        btn_vehicle_object.setOnClickListener(() ->
        {
            startActivityForResult(new Intent(getActivity(), VehicleListActivity.class), 48);
        });
        wrapper_vehicle.setOnClickListener(() ->
        {
            startActivityForResult(new Intent(getActivity(), VehicleListActivity.class), 48);
        });
        wrapperEmergency.setOnClickListener(view ->
        {
            // The loading dialog's listener does the work. Every branch reaches the OnUI dismiss
            // at the end, so the dialog closes whether or not the screen was started.
            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener(dialog ->
                    {
                        if (Util.checkInternetConnection(util())) {
                            // Brand, type and year are joined by spaces, then a comma and the
                            // plate; for example brand A, type B, year C and plate D give "A B C,
                            // D".
                            String strVehicleInfo = displayVehicle.VehicleBrand + " " + displayVehicle.VehicleType + " " +
                                    displayVehicle.VehicleYear + ", " + defaultVehicle.PoliceNumber;
                            // The extras are key/value pairs. The policy number is read back from
                            // the text view, so it is whatever loadPolicyNo displayed.
                            util().startActivity(EmergencyActivity.class, "chassis_number",
                                    defaultVehicle.ChassisNumber, "policy_or_goxc_number", tvPolicyNoValue.getText(),
                                    "vehicle_info_for_request", strVehicleInfo, "vehicle_id", defaultVehicle.VehicleID);
                        } else
                            msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();


                        OnUI(dialog::dismiss);
                    })
                    .runOnUI()
                    .show();
        });

        // The checks run in a fixed order: missing email flag, missing phone flag, email not 1,
        // phone not 1. Only when both flags equal 1 does the blacklist check run. For example,
        // email 1 and phone 0 reaches the fourth branch, which opens ProfileInfoActivity without a
        // request code.
        wrapperReportClaim.setOnClickListener(view ->
        {
            // Both null checks come before the != 1 comparisons, since comparing a null boxed flag
            // with 1 would unbox it and throw.
            if (customer.IsEmailVerified == null) {
                Intent intentEmailVerification = new Intent(getActivity(), EmailVerificationActivity.class);
                intentEmailVerification.putExtra("Source", "Report_Claim");
                intentEmailVerification.putExtra("Destination", "Email_Verification");
                startActivityForResult(intentEmailVerification, 43);
            } else if (customer.IsPhoneNumberVerified == null) {
                {
                    Intent intentEmailVerification = new Intent(getActivity(), ProfileInfoActivity.class);
                    intentEmailVerification.putExtra("Destination", "Email_Verification");
                    startActivityForResult(intentEmailVerification, 43);
                }
            } else if (customer.IsEmailVerified != 1) {
                Intent intentEmailVerification = new Intent(getActivity(), EmailVerificationActivity.class);
                intentEmailVerification.putExtra("Source", "Report_Claim");
                intentEmailVerification.putExtra("Destination", "Email_Verification");
                startActivityForResult(intentEmailVerification, 43);
            } else if (customer.IsPhoneNumberVerified != 1) {
                Intent intentEmailVerification = new Intent(getActivity(), ProfileInfoActivity.class);
                intentEmailVerification.putExtra("Destination", "Email_Verification");
                startActivity(intentEmailVerification);
            } else {
                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(dialog ->
                        {

                            if (Util.checkInternetConnection(util())) {
                                // The callback runs on a background thread, so dismissing the
                                // dialog and starting activities are wrapped in OnUI.
                                checkBlacklist(success ->
                                {
                                    if (success) {
                                        // Reads the flag that checkBlacklist set while parsing,
                                        // before it called this callback.
                                        if (isBlacklistAccount)
                                            OnUI(() ->
                                            {
                                                dialog.dismiss();
                                                showDialog();
                                            });
                                        else
                                            OnUI(() -> {
                                                dialog.dismiss();
                                                util().startActivity(ReportClaimActivity.class);
                                            });
                                    } else {
                                        // A false result covers empty data, a parse failure, and
                                        // any code other than 200 or 901.
                                        OnUI(dialog::dismiss);
                                        Util.showErrorAPIDialog((BaseYActivity) getActivity());
                                    }
                                });
                            } else {
                                OnUI(dialog::dismiss);
                                Util.showOfflineDialog((BaseYActivity) getActivity());
                            }
                        })
                        .runOnUI()
                        .show();

            }
        });
        wrapperTrackClaim.setOnClickListener(view ->
        {
            // When online, the profile is synchronised before ClaimStatusActivity opens. The
            // success value is ignored, so the screen opens either way. When offline, it opens at
            // once from local data.
            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dialog ->
            {
                if (util().isConnecToInternet())
                    Util.getSynchronizeProfile((BaseYActivity) activity(), customer.CustomerID, success ->
                    {
                        dialog.dismiss();
                        util().startActivity(ClaimStatusActivity.class);
                    });
                else {
                    dialog.dismiss();
                    util().startActivity(ClaimStatusActivity.class);
                }
            }).show();
        });
        wrapperUpgradePolicy.setOnClickListener(view ->
        {
            // insurance is null when loadPolicyNo found no policy row for the default vehicle, and
            // then the tap does nothing.
            if (insurance == null)
                return;
            // Trimmed the same way as the displayed policy number, so both match.
            String strPolicyNo = insurance.PolicyNumber.trim();
            util().startActivity(ManagePolicyActivity.class, "PolicyNo", strPolicyNo);
        });
        // The emergency icon's intrinsic height sets the size of the square that the upgrade icon
        // is scaled into, so the two buttons match.
        int height = wrapperEmergency.getDrawable().getIntrinsicHeight();
        String fileName = "";
        // Only "en" and "id" choose an image. Any other value leaves fileName at its initial
        // value.
        String defaultLang = Util.getParameterValue(db(), "default_language");
        if (defaultLang.equals("en")) {
            fileName = "https://cms.example/GMCMSAPI/GardaMobileCMSFiles/Icon/ManagePolicyEN.png";
        } else if (defaultLang.equals("id")) {
            fileName = "https://cms.example/GMCMSAPI/GardaMobileCMSFiles/Icon/ManagePolicy.png";
        }
        // The loading drawable serves as both placeholder and error image. DiskCacheStrategy.NONE
        // stops Glide from writing the icon to its disk cache.
        Glide.with(this)
                .load(fileName)
                .error(R.drawable.loading)
                .placeholder(R.drawable.loading)
                .override(height, height)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(wrapperUpgradePolicy);
    }

    /**
     * Each loader catches its own exceptions, so a failure in one does not stop the ones after it.
     * getCustomer runs first so that customer is ready for the click handlers.
     */
    private void initView() {
        try {
            getCustomer();
            loadObject();
            loadPolicyNo();
            loadCoverage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadObject() {
        try {
            // The first attempt uses a single prepared query for the vehicle's display row, and
            // only row 0 is used.
            String query = DisplayVehicle.getDisplayVehicleById2(defaultVehicle.VehicleID);
            displayVehicle = db().getData(DisplayVehicle.class, query
                    , 0);

            // Build the display data from the lookup tables when no joined row exists
            if (displayVehicle == null) {
                // With no joined row, brand, series and type are each looked up separately by the
                // vehicle's IDs.
                displayVehicle = new DisplayVehicle();
                {
                    // The ID goes through DBUtil.parseString before it is concatenated into the
                    // SQL.
                    String filter = DBUtil.parseString(defaultVehicle.VehicleBrandID);
                    VehicleBrand v = db().getData(VehicleBrand.class, "SELECT * FROM VehicleBrand WHERE VehicleBrandID = " + filter);
                    // When the lookup row is missing, the name becomes empty and the ID falls back
                    // to the vehicle's own ID. The same rule applies to series and type.
                    displayVehicle.VehicleBrand = v != null ? v.Name : "";
                    displayVehicle.VehicleBrandID = v != null ? v.VehicleBrandID : defaultVehicle.VehicleBrandID;
                }
                {

                    // A series matches only when its type, brand and series IDs all equal the
                    // vehicle's.
                    VehicleSeries v = db().getData(VehicleSeries.class, String.format("SELECT * FROM VehicleSeries WHERE VehicleTypeID = %s AND VehicleBrandID = %s AND VehicleSeriesID = %s"
                            , DBUtil.parseString(defaultVehicle.VehicleTypeID)
                            , DBUtil.parseString(defaultVehicle.VehicleBrandID)
                            , DBUtil.parseString(defaultVehicle.VehicleSeriesID)));
                    displayVehicle.VehicleSeries = v != null ? v.Name : "";
                    displayVehicle.VehicleSeriesID = v != null ? v.VehicleSeriesID : defaultVehicle.VehicleSeriesID;
                }

                {
                    VehicleType v = db().getData(VehicleType.class, String.format("SELECT * FROM VehicleType WHERE VehicleTypeID = %s AND VehicleBrandID = %s"
                            , DBUtil.parseString(defaultVehicle.VehicleTypeID), DBUtil.parseString(defaultVehicle.VehicleBrandID)));
                    displayVehicle.VehicleType = v != null ? v.Name : "";
                    displayVehicle.VehicleTypeID = v != null ? v.VehicleTypeID : defaultVehicle.VehicleTypeID;
                }
                // The year is not looked up. VehicleYearID fills both the year text and the year
                // ID.
                displayVehicle.VehicleYear = defaultVehicle.VehicleYearID;
                displayVehicle.VehicleYearID = defaultVehicle.VehicleYearID;
                displayVehicle.PoliceNumber = defaultVehicle.PoliceNumber;
            }
            // Only brand, type and year are bold, with the plate after them. For example, "A B C"
            // is bold, followed by the plate D.
            String html = "<b>" + displayVehicle.VehicleBrand + " " + displayVehicle.VehicleType + " " + displayVehicle.VehicleYear + " </b>" + defaultVehicle.PoliceNumber;
            tvVehicleObject.setTextHtml(html);

        } catch (Exception e) {
            LOG(e);
        }
    }

    /**
     * Joins Insurance to Vehicle on trimmed InsuranceID for the default vehicle and takes row 0.
     * If no row comes back, insurance stays null, setText throws into the catch, and the policy
     * text is left unchanged.
     */
    private void loadPolicyNo() {
        try {
            String query = String.format("SELECT i.InsuranceID, TRIM(i.InsuredName) AS InsuredName, i.PolicyNumber, i.InsuranceName, i.PolicyPeriodFrom, i.PolicyPeriodTo"
                    + " FROM Insurance i"
                    + " INNER JOIN Vehicle v ON TRIM(i.InsuranceID) = TRIM(v.InsuranceID) AND v.VehicleID = '%s'", defaultVehicle.VehicleID);
            insurance = db().getData(Insurance.class, query, 0);
            tvPolicyNoValue.setText(insurance.PolicyNumber.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects by IsDefault = 1 and keeps only the ALLRIK and TLO coverage types. DISTINCT
     * collapses rows that the joins repeat with the same period and type.
     */
    private void loadCoverage() {
        try {
            String query = "SELECT DISTINCT j.BeginDate AS StartPeriod, j.EndDate AS EndPeriod, k.Name AS CoverageType FROM Vehicle v INNER JOIN Insurance i ON TRIM(i.InsuranceID) = TRIM(v.InsuranceID) INNER JOIN InsuranceCoverage j ON TRIM(j.InsuranceID) = TRIM(i.InsuranceID) INNER JOIN InsuranceCoverageType k ON TRIM(k.InsuranceCoverageTypeID) = TRIM(j.InsuranceCoverageTypeId) WHERE v.IsDefault = 1 AND (TRIM(j.InsuranceCoverageTypeId) = 'ALLRIK' OR TRIM(j.InsuranceCoverageTypeId) = 'TLO')";
            List<CoverageItem> coverages = db().getDataList(CoverageItem.class, query);
            // The adapter is created once with the row builder. Later calls only replace its data.
            if (!lvCoverage.isAdapterExist) {
                lvCoverage.setAdapter(coverages, R.layout.item_coverage_list,
                        (view, item, itemPosition) -> buildView(view, (CoverageItem) item));
            } else {
                lvCoverage.update(coverages);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the two text views and sets their fonts on the first bind only, then caches them in
     * the view's tag so that recycled rows reuse them.
     */
    ViewHolder.CoverageList vhcl(View view) {
        ViewHolder.CoverageList holder;
        Object tag = view.getTag();
        if (tag == null) {
            holder = new ViewHolder.CoverageList();
            holder.tvCoverage = ui().find(R.id.tvCoverage, view, iTextView.class);
            holder.tvCoverageValue = ui().find(R.id.tvCoverageValue, view, iTextView.class);
            holder.tvCoverage.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
            holder.tvCoverageValue.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
            view.setTag(holder);
        } else holder = (ViewHolder.CoverageList) tag;
        return holder;
    }

    private void buildView(View view, CoverageItem coverage) {
        ViewHolder.CoverageList holder = vhcl(view);
        // Both dates are formatted as dd/MM/yyyy and joined with " - " to form the date column.
        String strDateRange = to()._string(coverage.getStartPeriod(), "dd/MM/yyyy") + " - " + to()._string(coverage.getEndPeriod(), "dd/MM/yyyy");
        holder.tvCoverage.setText(strDateRange);
        if (coverage.getCoverageType() != null) {
            // Upper-cases the first character and lower-cases the rest, so "ABC" becomes "Abc".
            // When the type is null, the value view keeps its previous text.
            String strCoverage = coverage.getCoverageType().substring(0, 1).toUpperCase() + coverage.getCoverageType().substring(1).toLowerCase();
            holder.tvCoverageValue.setText(strCoverage);
        }
    }

    private void getCustomer() {
        try {
            // Reads the whole table and keeps row 0.
            customer = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDefaultVehicle() {
        try {
            defaultVehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault = 1 AND IsActive = 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true);
    }

    /**
     * Forwards the URI only when a host listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Sends an asynchronous GET with the customer's email and the authentication header. The reply
     * is parsed on a background thread. Code 200 succeeds, and 901 succeeds and flags the account.
     * Empty data, a parse error or any other code report false. The callback runs whenever it is
     * non-null once a reply has arrived.
     */
    private void checkBlacklist(OnTaskCompleted onTaskCompleted) {

        try {
            String[][] params = {
                    {"email", customer.Email},
            };
            service()
                    .setURL(Constants.API_CHECK_BLACKLIST)
                    .setHeader(Util.getAuthenticationHeader((BaseYActivity) getActivity()))
                    .setHttp(XTypes.HTTP.GET)
                    .setType(XTypes.Service.Asynchronous)
                    .setParameter(params)
                    .setListener((data, dlg) ->
                    {
                        OnBackground(() ->
                        {
                            boolean isSuccess = false;
                            if (!util().isNullOrEmpty(data)) {

                                try {
                                    blacklistResponse response = new Gson().fromJson(data, blacklistResponse.class);
                                    if (response != null) {
                                        // A non-numeric code makes parseInt throw, which is logged
                                        // below, and isSuccess stays false.
                                        int code = Integer.parseInt(response.code);
                                        switch (code) {
                                            case 200:
                                                isSuccess = true;
                                                break;
                                            case 901:
                                                // The only place the flag is set. Success is still
                                                // reported, so the caller shows the blacklist dialog
                                                // rather than the API error.
                                                isBlacklistAccount = true;
                                                isSuccess = true;
                                                break;

                                        }
                                    }


                                } catch (Exception e) {
                                    LOG(e);
                                }
                            }
                            if (onTaskCompleted != null)
                                onTaskCompleted.run(isSuccess);
                        });
                    })
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a popup list with the blacklist description as its single item. The String/Dialog
     * overload of buildView binds it.
     */
    public void showDialog() {
        String message = res().getString(R.string.blacklist_desc);
        popup().listView(R.layout.custom_dialog_max_vehicle)
                .runOnUI()
                .setItem(message, (view, item, itemPosition, dlg) ->
                        buildView(view, (String) item, dlg))
                .show();
    }

    /**
     * Chosen over the coverage overload by its String and Dialog parameters. It sets the fonts and
     * the message text on every bind.
     */
    private void buildView(View view, String itemData, Dialog dlg) {
        ViewHolder.CustomRegisterDialog holder = vhcr(view);
        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        holder.tvVerify.setText(itemData);
        // OK cancels the dialog and then calls this fragment's onResume directly.
        holder.buttonOk.setOnClickListener(() ->
        {
            dlg.cancel();
            onResume();
        });
    }

    /**
     * Caches the message, title and OK views in the row's tag, so a reused row skips the lookups.
     */
    ViewHolder.CustomRegisterDialog vhcr(View view) {
        ViewHolder.CustomRegisterDialog holder;
        Object tag = view.getTag();
        if (tag == null) {
            holder = new ViewHolder.CustomRegisterDialog();
            holder.tvVerify = ui().find(R.id.tvVerify, view, iTextView.class);
            holder.tvComplete = ui().find(R.id.tvComplete, view, iTextView.class);
            holder.buttonOk = ui().find(R.id.buttonOk, view, iButton.class);
            view.setTag(holder);
        } else holder = (ViewHolder.CustomRegisterDialog) tag;
        return holder;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
