/*
 * Drives an insurance premium calculator form. Master data and a transaction GUID are fetched in
 * the background, then cascading vehicle pickers, coverage, region, usage and extended-cover
 * options are filled from the local database. Picker changes store IDs in request and reload the
 * next list, so brand, year, model and series must be chosen in that order. The Next button
 * validates the form into rateCalculationRequest, fetches a base sum insured, requests a rate and
 * opens the summary screen with request code 11; the menu's done action runs a parallel path
 * through requestCalculation using request. Promo codes are checked remotely and may lock
 * extended-cover controls to the promo limits, recorded in extendedCoverPromoList so that removing
 * the code can undo them.
 */
package com.belvara.otocare.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.RateCalculatorSummaryActivity;
import com.belvara.otocare.activities.SpinnerDialogActivity;
import com.belvara.otocare.activities.WebBrowserActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.gardaotodigital.BaseTotalSumInsuredRequest;
import com.belvara.otocare.models.api.gardaotodigital.BaseTotalSumInsuredResponse;
import com.belvara.otocare.models.api.gardaotodigital.GetTransactionGUIDResponse;
import com.belvara.otocare.models.api.gardaotodigital.PromoCodeResponse;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationRequest;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationResponse;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.vehicle.RateCalculatorRequest;
import com.belvara.otocare.models.api.vehicle.RateCalculatorResponse;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.InsuranceCoverageType;
import com.belvara.otocare.models.db.RegionGardaOtoDigital;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.TPLValueGardaOtoDigital;
import com.belvara.otocare.models.db.Usage;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.otocare.models.db.VehicleYear;
import com.belvara.xdesign.togglebutton.iToggleButton;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * MAIN starts the work here and the rest hangs off its callbacks. The instance fields below hold
 * both the user's choices and the request objects sent to the services, and they are read and
 * written from both UI handlers and background tasks.
 */
public class RateCalculatorFragment extends YFragment {
    /**
     * As with every iSpinner in this class, position 0 is the prompt row, so code reads the chosen
     * model with getModel(position - 1) and treats a position below 1 as "nothing chosen".
     */
    @UI
    private iSpinner<RegionGardaOtoDigital> spRegion;
    /**
     * Filled with the Usage rows whose trimmed UsageID is 'U00002', then disabled by setupView
     * with its last entry selected, so the user cannot change it.
     */
    @UI
    private iSpinner<Usage> spUsage;
    /**
     * First link of the vehicle cascade; its listener stores the brand ID in request and reloads
     * the years.
     */
    @UI
    private iSpinner<VehicleBrand> spVehicleBrand;
    /**
     * Lists models for the chosen brand and year; its listener stores VehicleTypeID and reloads
     * the series.
     */
    @UI
    private iSpinner<VehicleType> spVehicleType;
    /**
     * Lists years for the chosen brand, possibly capped by a maximum vehicle age that depends on
     * the coverage type.
     */
    @UI
    private iSpinner<VehicleYear> spVehicleYear;
    /**
     * Lists series for the chosen model and year; choosing one fixes the passenger count from its
     * seat number.
     */
    @UI
    private iSpinner<VehicleSeries> spVehicleSeries;
    /**
     * Holds the comprehensive and total-loss-only rows; picking the row whose ID is "TLO" unchecks
     * and disables swTpl.
     */
    @UI
    private iSpinner<InsuranceCoverageType> spCoverageType;
    /**
     * Shown only while swTpl is checked; its selection writes the row's CoverageID into
     * rateCalculationRequest.thirdPartyResponsibility.
     */
    @UI
    private iSpinner<TPLValueGardaOtoDigital> spTPL;
    /**
     * Third-party liability toggle; disabled for TLO coverage and when a promo fixes the TPL
     * amount.
     */
    @UI
    private iToggleButton swTpl;
    /**
     * Personal-accident cover for the driver; unchecking it also unchecks passenger cover.
     */
    @UI
    private iToggleButton swPaDriver;
    /**
     * Passenger cover needs driver cover, so checking this forces swPaDriver on and disables it.
     */
    @UI
    private iToggleButton swPaPassenger;
    /**
     * Terrorism cover depends on this toggle: it enables swTerrorism and clears it when turned
     * off.
     */
    @UI
    private iToggleButton swSrcc;
    /**
     * Starts disabled in setupView and is enabled only through swSrcc's listener.
     */
    @UI
    private iToggleButton swTerrorism;
    /**
     * Holds the passenger count and passenger amount inputs, shown while swPaPassenger is checked.
     */
    @UI
    private iLinearLayout wrapperPaPaxInput;
    /**
     * These four views are the tap targets for the vehicle pickers; they open
     * SpinnerDialogActivity with request code 9 instead of using the spinners' own dropdowns.
     */
    @UI
    private View vwSpVehicleBrand;
    @UI
    private View vwSpVehicleYear;
    @UI
    private View vwSpVehicleType;
    @UI
    private View vwSpVehicleSeries;
    /**
     * Starts the validate, base-sum-insured and rate-calculation sequence.
     */
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnNext;
    /**
     * Opens extendedCoverInfoUrl in WebBrowserActivity; a tap does nothing when no link setting
     * was found.
     */
    @UI
    private iImageView ivExtendedCoverInfo;
    /**
     * etPaxCount is filled from the chosen series' seat count and then disabled; etPromoCode is
     * locked while a promo is applied.
     */
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etPaDriverAmount, etPaxCount, etPaPaxAmount, etPromoCode;
    /**
     * The button's label doubles as its state: while it reads the "apply" string a tap checks the
     * code, while it reads "remove_promo" a tap removes it.
     */
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnApplyPromo;
    /**
     * tvPromoStatus shows the outcome of the promo check and is hidden again when the code is
     * removed.
     */
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvTerrorism, tvSrcc, tvTPL, tvPAD, tvPAP, tvPromoStatus;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvExtendedCoverLabel, tvPromoCode;

    /**
     * Read from the "im_from_non_customer_get_quote" argument; it picks the toolbar title, seeds
     * the pickers from a stored vehicle, sets HotProspect, and makes the summary result finish the
     * activity.
     */
    private boolean isGetQuote;
    /**
     * Set only in get-quote mode; its IDs are copied into request so the year, model and series
     * lists load for that vehicle.
     */
    private Vehicle insuredVehicle;
    /**
     * An unexpired ALLRIK or TLO coverage of insuredVehicle; when one exists, initSpinners
     * preselects the pickers.
     */
    private InsuranceCoverage ic;
    /**
     * Seat count of the chosen series; the passenger count shown is maxSeat - 1, so a 5-seat
     * series gives 4.
     */
    private int maxSeat;
    /**
     * Carries the chosen vehicle IDs between the picker listeners and the list loaders, and is the
     * body sent by requestCalculation.
     */
    private RateCalculatorRequest request;
    /**
     * Filled field by field in isValid, given totalSumInsured by calculateBaseTotalSumInsured,
     * sent by requestCalculationGODigital and passed to the summary screen.
     */
    private RateCalculationRequest rateCalculationRequest;
    /**
     * The last parsed rate response; written on a background thread and read by the Next handler
     * on the UI thread.
     */
    private RateCalculationResponse response;
    /**
     * Parsed response of requestCalculation, used by the done action to build the summary intent.
     */
    private GenericResponse<RateCalculatorResponse> result;
    /**
     * Backing arrays of the vehicle pickers; initSpinners searches them by ID to find preselection
     * positions.
     */
    private VehicleBrand[] vehicleBrands;
    private VehicleType[] vehicleTypes;
    private VehicleYear[] vehicleYears;
    private VehicleSeries[] vehicleSeries;
    /**
     * usagesTitles sets which usage row setupView selects, namely the last title.
     */
    private String[] usagesTitles, tplTitle;
    /**
     * Kept so initSpinners can find the insured coverage's position among the coverage types.
     */
    private InsuranceCoverageType[] coverages;
    /**
     * Loaded from the Setting row with key ExtendedCoverageInformationLink.
     */
    private String extendedCoverInfoUrl;
    /**
     * Keys PADRVR, PAPASS and TPLPER, each stored with value 1, mark the covers a promo locked;
     * only whether a key is present is checked.
     */
    private HashMap<String, Integer> extendedCoverPromoList;
    /**
     * Matched by TPLSumInsured against a promo's MaxSI to choose the TPL row to select.
     */
    private TPLValueGardaOtoDigital[] tplValue;
    /**
     * True after a successful promo check; isValid sends the promo text only while this is set.
     */
    private boolean promoCodeSuccess = false;
    /**
     * Applied to the promo confirmation dialog's text views.
     */
    private Typeface typefaceVAGBold, typefaceVAGLight;
    /**
     * Makes the promo confirmation popup appear at most once per applied code; set when it first
     * shows and cleared when the code is removed.
     */
    private boolean isChangeDialogShow = false;
    private Interfaces.iRun5 rateCalcInterface;
    /**
     * A static handoff slot that xinit copies into rateCalcInterface and then clears.
     */
    public static Interfaces.iRun5 _rateCalcInterface;

    /**
     * The get-quote flag and vehicle ID travel as fragment arguments; setupToolbar reads the flag
     * and loadData looks the vehicle ID up in the Vehicle table when the flag is true.
     */
    public static RateCalculatorFragment newInstance(boolean fromNonCustomer, String vehicleId)
    {
        Bundle args = new Bundle();
        RateCalculatorFragment f = new RateCalculatorFragment();
        args.putBoolean("im_from_non_customer_get_quote", fromNonCustomer);
        args.putString("selected_vehicle_id", vehicleId);
        f.setArguments(args);
        return f;
    }

    /**
     * Both arguments are ignored: the base class is always given false and
     * fragment_rate_calculator. Loading then runs as GUID fetch, local data load, then view setup,
     * each step only after the previous one succeeds.
     */
    @Override
    protected void MAIN(boolean reload, int fragmentViewId) {
        super.MAIN(false, R.layout.fragment_rate_calculator);

        setupToolbar();

        // Master data is refreshed in the background without waiting for it; a failure is only
        // logged, and nothing here orders it against the GUID fetch below.
        OnBackground(() ->
        {
            try {
                Util.getMasterData((BaseYActivity) getActivity(), "");
            } catch (Exception e) {
                LOG(e);
            }
        });

        // These typefaces are loaded from the assets fonts folder for use in the promo
        // confirmation dialog.
        typefaceVAGBold = Typeface.createFromAsset(context().getResources().getAssets(), "fonts/VAGRoundedStd-Bold.ttf");
        typefaceVAGLight = Typeface.createFromAsset(context().getResources().getAssets(), "fonts/VAGRoundedStd-Light.otf");

        // The listener receives the shown loading dialog, which each outcome of the chain
        // dismisses, so the screen is not left blocked.
        msg().ringParams(getString(R.string.loading_message)).setListener(dialog ->
        {
            OnBackground(() ->
                    getTransactionGUID(result ->
                    {
                        if (result) {
                            loadData(result1 ->
                            {
                                if (result1) {
                                    OnUI(() ->
                                    {
                                        // setupView must follow loadData because it reads
                                        // usagesTitles and attaches listeners to spinners that
                                        // loadData filled.
                                        setupView();
                                        dialog.dismiss();
                                    });
                                } else {
                                    // loadData already showed its own error message when it fails,
                                    // so only the dialog is closed and the listeners are left
                                    // unattached.
                                    OnUI(() -> dialog.dismiss());
                                }

                            });
                        } else {
                            OnUI(() ->
                            {
                                dialog.dismiss();
                                msg().msgParams(getString(R.string.error_while_get_data)).show();
                            });
                        }
                    }));
        }).show();

        // Lets this fragment contribute a menu, whose action_done item onOptionsItemSelected
        // handles.
        setHasOptionsMenu(true);
    }

    /**
     * The callback taken from the static slot is then replaced by a local one: true finishes the
     * activity, false resets coverage, brand and region pickers and the cover toggles and makes
     * fresh request objects.
     */
    private void xinit()
    {
        rateCalcInterface = _rateCalcInterface;
        _rateCalcInterface = null;

        rateCalcInterface = (requestCode, data) ->
        {
            if((Boolean) data)
                activity().finish();
            else
            {
                spCoverageType.setSelection(0);
                spVehicleBrand.setSelection(0);
                spRegion.setSelection(0);
                swTpl.setChecked(false);
                swPaDriver.setEnabled(true);
                swPaDriver.setChecked(false);
                swPaPassenger.setEnabled(true);
                swPaPassenger.setChecked(false);
                swSrcc.setChecked(false);
                request = new RateCalculatorRequest();
                rateCalculationRequest = new RateCalculationRequest();
            }
        };
    }

    /**
     * The form-encoded PageSalt value is posted with the digital authentication header. Success
     * requires a non-empty body that parses with status true; then the GUID is stored as parameter
     * TransactionGuidGODigital, which isValid later reads. The callback receives false for an
     * empty, unparsable or failed response.
     */
    private void getTransactionGUID(OnTaskCompleted onTaskCompleted)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("PageSalt", "11814");
        // If encoding throws, params stays empty and the request is still sent without a body.
        String params = "";
        try
        {
            params = Util.getURLEncodedString(map);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        service().setURL(Constants.API_GOD_GET_TRANSACTION_GUID_URL)
                .setHeader(Util.getGODigitalAuthenticationHeader((BaseYActivity) activity()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(params)
                .setListener((response, error) ->
                        OnBackground(() ->
                        {
                            boolean result = false;

                            if (!util().isNullOrEmpty(response))
                            {
                                GetTransactionGUIDResponse transactionResponse = json().deserialize(response, GetTransactionGUIDResponse.class);
                                if (transactionResponse != null && transactionResponse.status)
                                {
                                    // Saved before reporting success so that isValid can read it
                                    // through Util.getParameterValue.
                                    Util.saveParameter((BaseYActivity) activity(),"TransactionGuidGODigital",  transactionResponse.data);
                                    result = true;
                                }
                            }

                            if (onTaskCompleted != null)
                                onTaskCompleted.run(result);
                        })
                )
                .execute();
    }

    /**
     * Besides styling the action bar, this reads the get-quote argument into isGetQuote, so it
     * must run before loadData uses that flag.
     */
    private void setupToolbar() {
        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setDisplayShowTitleEnabled(true);
        actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));

        isGetQuote = getArguments().getBoolean("im_from_non_customer_get_quote", false);
        if (isGetQuote) {
            actionBar().setTitle(getString(R.string.get_quote), "VAGRoundedStd-Bold.ttf");
        } else {
            actionBar().setTitle(getString(R.string.nav_menu_calculator), "VAGRoundedStd-Bold.ttf");
        }
    }

    /**
     * Runs on a background thread from MAIN. It builds fresh request objects, fills the pickers'
     * arrays and the link setting, and reports through completed in the finally block, so the
     * caller's dialog is released even when a query throws.
     */
    private void loadData(OnTaskCompleted completed) {
        extendedCoverPromoList = new HashMap<String, Integer>();
        boolean success = false;

        try {
            request = new RateCalculatorRequest();
            rateCalculationRequest = new RateCalculationRequest();
            String query;

            // In get-quote mode the stored vehicle's IDs are copied into request so that the
            // loaders below filter the year, model and series lists for it.
            if (isGetQuote) {
                String vehicleId = getArguments().getString("selected_vehicle_id");
                query = "SELECT * FROM Vehicle WHERE VehicleID = " + DBUtil.parseString(vehicleId);
                // The ID is quoted by DBUtil.parseString before being placed into the SQL text.
                insuredVehicle = db().getData(Vehicle.class, query);
                request.VehicleBrandID = insuredVehicle.VehicleBrandID;
                request.VehicleYearID = insuredVehicle.VehicleYearID;
                request.VehicleTypeID = insuredVehicle.VehicleTypeID;
                request.VehicleSeriesID = insuredVehicle.VehicleSeriesID;
            }

            //  Get Brands
            query = "SELECT vb.* FROM VehicleBrand vb"
                    + " INNER JOIN VehicleSeries vs ON vb.[VehicleBrandID] = vs.[VehicleBrandID]"
                    + " INNER JOIN VehicleGardaOtoDigital vgo ON vb.[VehicleBrandID] = vgo.[VehicleBrandID]"
                    + " AND vs.[VehicleSeriesID] = vgo.[VehicleSeriesID] AND vs.IsExcluded = 0"
                    + " WHERE vb.[Flag] = 1 AND vs.[Flag] = 1 AND vgo.[RowStatus] = 1"
                    + " GROUP BY vb.[Name] ORDER BY vb.[Name] COLLATE NOCASE";
            // Brands are kept only when they have a flagged, non-excluded series that appears with
            // RowStatus 1 in VehicleGardaOtoDigital; grouping by name removes duplicate brand rows
            // from the joins.
            vehicleBrands = db().getDataArr(VehicleBrand.class, query);
            // Empties the PersonalInfoModel table on each load of this screen.
            db().execute("DELETE FROM PersonalInfoModel");
            // The brand loader needs vehicleBrands from the query above. The year, model and
            // series loaders read request, so outside get-quote mode they give empty lists until
            // the user picks a brand. Region and usage loaders throw on failure and so abort the
            // whole load, while the others catch their own errors.
            loadSpCoverageTypeData();
            loadSpVehicleBrandData();
            loadVehicleYearData();
            loadVehicleModelData();
            loadVehicleSeriesData();
            loadSpRegionData();
            loadSpUsageData();
            loadTPLData();

            if (insuredVehicle != null) {
                // Picks one coverage of the vehicle's insurance whose trimmed type is ALLRIK or
                // TLO and whose EndDate is still ahead. The doubled percent signs survive
                // String.format as %Y-%m-%d %H:%M:%f, so SQLite builds a local-time text timestamp
                // that is compared as text with EndDate.
                query = String.format("SELECT * FROM InsuranceCoverage" +
                                " WHERE InsuranceID = %s" +
                                " AND TRIM(InsuranceCoverageTypeId) in ('ALLRIK', 'TLO')" +
                                " AND (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) < EndDate" +
                                " LIMIT 1"
                        , DBUtil.parseString(insuredVehicle.InsuranceID));
                ic = db().getData(InsuranceCoverage.class, query);

                // Preselection needs both the vehicle lists and the coverage type, so it is
                // skipped when no current coverage is found.
                if (ic != null) {
                    initSpinners();
                }
            }

            query = String.format("SELECT * FROM Setting WHERE Key = '%s'", "ExtendedCoverageInformationLink");
            Setting setting = db().getData(Setting.class, query);
            if (setting != null) {
                extendedCoverInfoUrl = setting.Value;
            }

            // Reached only when no step above threw, so completed sees true only for a full load.
            success = true;
        } catch (Exception e) {
            // This runs on the background thread, so runOnUI moves the message to the UI thread;
            // success stays false.
            msg().msgParams(getString(R.string.error_while_get_data)).runOnUI().show();
        } finally {
            if (completed != null) {
                completed.run(success);
            }
        }
    }

    /**
     * Runs on the UI thread after loadData. It wires the picker dialogs, the cascade between
     * pickers, the cover toggles and their dependencies, the promo button and the Next button.
     */
    private void setupView() {
        XCCFont lightFont = new XCCFont("VAGRoundedStd-Light.otf");

        // Terrorism cover stays disabled until swSrcc's listener enables it.
        swTerrorism.setEnabled(false);

        // The picker's current items go to SpinnerDialogActivity along with the spinner's view ID,
        // which onActivityResult uses for code 9 to route the chosen index back.
        vwSpVehicleBrand.setOnClickListener(view -> {
            Intent spinnerDialogActivity = new Intent(context(), SpinnerDialogActivity.class);
            spinnerDialogActivity.putExtra("spinner_view_id", R.id.spVehicleBrand);
            spinnerDialogActivity.putExtra("items_array", spVehicleBrand.getItems());
            startActivityForResult(spinnerDialogActivity, 9);
        });

        vwSpVehicleYear.setOnClickListener(view -> {
            // A position below 1 means only the prompt row is selected, so a year list cannot be
            // meaningful yet; the same guard on the next pickers enforces brand, year, model,
            // series order.
            if (spVehicleBrand.getSelectedItemPosition() < 1) {
                msg().msgParams(getString(R.string.error_brand_not_selected)).show();
                return;
            }

            Intent spinnerDialogActivity = new Intent(context(), SpinnerDialogActivity.class);
            spinnerDialogActivity.putExtra("spinner_view_id", R.id.spVehicleYear);
            spinnerDialogActivity.putExtra("items_array", spVehicleYear.getItems());
            startActivityForResult(spinnerDialogActivity, 9);
        });

        vwSpVehicleType.setOnClickListener(view -> {
            if (spVehicleYear.getSelectedItemPosition() < 1) {
                msg().msgParams(getString(R.string.error_year_not_selected)).show();
                return;
            }

            Intent spinnerDialogActivity = new Intent(context(), SpinnerDialogActivity.class);
            spinnerDialogActivity.putExtra("spinner_view_id", R.id.spVehicleType);
            spinnerDialogActivity.putExtra("items_array", spVehicleType.getItems());
            startActivityForResult(spinnerDialogActivity, 9);
        });

        vwSpVehicleSeries.setOnClickListener(view -> {
            if (spVehicleType.getSelectedItemPosition() < 1) {
                msg().msgParams(getString(R.string.error_model_not_selected)).show();
                return;
            }

            Intent spinnerDialogActivity = new Intent(context(), SpinnerDialogActivity.class);
            spinnerDialogActivity.putExtra("spinner_view_id", R.id.spVehicleSeries);
            spinnerDialogActivity.putExtra("items_array", spVehicleSeries.getItems());
            startActivityForResult(spinnerDialogActivity, 9);
        });

        // A real brand stores its ID and reloads the years. Picking the prompt row leaves the old
        // ID in request, but isValid reads the pickers again. The year picker and passenger count
        // are reset so no stale downstream choice remains.
        spVehicleBrand.setOnItemSelected((position) ->
        {
            if (position > 0) {
                request.VehicleBrandID = spVehicleBrand.getModel(position - 1).VehicleBrandID;
                loadVehicleYearData();
            }
            etPaxCount.setText("");
            spVehicleYear.setSelection(0);
        });

        // Loading models needs both brand and year, which request now holds; the model picker is
        // reset to its prompt.
        spVehicleYear.setOnItemSelected((position) ->
        {
            if (position > 0) {
                request.VehicleYearID = spVehicleYear.getModel(position - 1).VehicleYearID;
                loadVehicleModelData();
            }
            etPaxCount.setText("");
            spVehicleType.setSelection(0);
        });

        // Series depend on model and year; the series picker is reset, and the passenger count
        // cleared since it came from the old series.
        spVehicleType.setOnItemSelected((position) ->
        {
            if (position > 0) {
                request.VehicleTypeID = spVehicleType.getModel(position - 1).VehicleTypeID;
                loadVehicleSeriesData();
            }
            spVehicleSeries.setSelection(0);
            etPaxCount.setText("");
        });

        // The passenger count is fixed at seats minus the driver, e.g. Seat 7 fills "6", and the
        // field is disabled so it cannot be edited.
        spVehicleSeries.setOnItemSelected((position) ->
        {
            if (position > 0) {
                request.VehicleSeriesID = spVehicleSeries.getModel(position - 1).VehicleSeriesID;
                maxSeat = spVehicleSeries.getModel(position - 1).Seat;
                etPaxCount.setText(to()._string(maxSeat - 1));
                etPaxCount.setEnabled(false);
            }
        });

        // A TLO choice turns third-party cover off and locks it. Years are reloaded because the
        // maximum vehicle age setting differs between TLO and comprehensive, and the year picker
        // is reset.
        spCoverageType.setOnItemSelected(position -> {
            if (position > 0) {
                if (spCoverageType.getModel(spCoverageType.getSelectedItemPosition() - 1).InsuranceCoverageTypeID.trim().equalsIgnoreCase("TLO")) {
                    swTpl.setChecked(false);
                    swTpl.setEnabled(false);
                } else {
                    swTpl.setEnabled(true);
                }
                loadVehicleYearData();
            }

            spVehicleYear.setSelection(0);
        });

        // Usage is fixed: the picker is disabled and set to the index of its last title, falling
        // back to 0 when there are no titles.
        spUsage.setEnable(false);
        spUsage.setSelection(usagesTitles.length > 0 ? usagesTitles.length - 1 : 0);

        // Writes the coverage ID right away; isValid writes it again from the current selection.
        spTPL.setOnItemSelected((position) ->
        {
            if (position > 0) {
                rateCalculationRequest.thirdPartyResponsibility = spTPL.getModel(position - 1).CoverageID;
            }
        });

        ivExtendedCoverInfo.setOnClickListener(() -> {
            if (extendedCoverInfoUrl == null) {
                return;
            }
            Intent intent = new Intent(context(), WebBrowserActivity.class);
            Uri uri = Uri.parse(extendedCoverInfoUrl);
            intent.setData(uri);
            startActivity(intent);
        });

        // Showing the TPL picker resets it to the prompt so an amount must be chosen again;
        // isValid rejects a checked switch with no amount.
        swTpl.setOnCheckedChanged((b) ->
        {
            if (b) {
                spTPL.setVisibility(View.VISIBLE);
                spTPL.setSelection(0);
            } else {
                spTPL.setVisibility(View.GONE);
            }
        });

        // Checking clears and focuses the amount field. Unchecking also unchecks passenger cover,
        // which cannot exist without driver cover.
        swPaDriver.setOnCheckedChanged((b) ->
        {
            if (b) {
                etPaDriverAmount.setText("").setVisibility(View.VISIBLE);
                etPaDriverAmount.requestFocus();
            } else {
                etPaDriverAmount.setVisibility(View.GONE);
                swPaPassenger.setChecked(false);
            }
        });

        // Checking forces driver cover on and locks it, shows the passenger inputs and clears the
        // passenger amount; unchecking hides them and unlocks driver cover.
        swPaPassenger.setOnCheckedChanged((b) ->
        {
            if (b) {
                swPaDriver.setChecked(true);
                swPaDriver.setEnabled(false);
                wrapperPaPaxInput.setVisibility(View.VISIBLE);
                etPaxCount.requestFocus();
                etPaPaxAmount.setText("");
            } else {
                wrapperPaPaxInput.setVisibility(View.GONE);
                swPaDriver.setEnabled(true);
            }
        });

        // Terrorism cover is allowed only with SRCC. Unchecking SRCC clears terrorism and greys
        // its label with the hint color; checking restores the normal text color. The enabled
        // state follows b in both cases.
        swSrcc.setOnCheckedChanged((b) ->
        {
            if (!b) {
                swTerrorism.setChecked(false);
                tvTerrorism.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.terrorism_sabotage), res().getColor(R.color.hint_color)));
            } else {
                tvTerrorism.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.terrorism_sabotage), res().getColor(R.color.normal_text_color)));
            }
            swTerrorism.setEnabled(b);
        });

        etPaDriverAmount.setFont(lightFont);
        etPaxCount.setFont(lightFont);
        etPaPaxAmount.setFont(lightFont);
        // The button text chooses the mode. Applying needs a non-empty code and an internet
        // connection; without a connection a message is shown and nothing is sent.
        btnApplyPromo.setOnClickListener(() -> {
            if (btnApplyPromo.getText().equalsIgnoreCase(res().getString(R.string.apply)) && !util().isNullOrEmpty(etPromoCode.getText())) {
                if (util().isConnecToInternet()) {
                    msg().ringParams(res().getString(R.string.loading_message)).setListener((dialog) -> {
                        // The first argument is true when the check succeeded; the response may be
                        // null when the body was empty or did not parse.
                        checkPromotionCouponCode((errorCode, data) -> {
                            final PromoCodeResponse promoCodeResponse = (PromoCodeResponse) data;
                            // On success the button flips to "remove_promo" and the code field
                            // locks, so a second tap takes the removal branch below.
                            if (errorCode) {
                                promoCodeSuccess = true;

                                OnUI(() -> {
                                    btnApplyPromo.setText(res().getString(R.string.remove_promo));
                                    etPromoCode.setEnabled(false);
                                });

                                // Each coverage limit in the promo is matched by InterestID.
                                // PADRVR, PAPASS and TPLPER lock their covers to the limit and are
                                // recorded in extendedCoverPromoList. The confirmation popup
                                // appears only when the user had already checked that cover and no
                                // popup was shown yet for this code.
                                if (promoCodeResponse.promotionInterestCoverageSILimit.size() > 0) {
                                    OnUI(() -> {
                                        //Check extend cover promo if possible
                                        for (int i = 0; i < promoCodeResponse.promotionInterestCoverageSILimit.size(); i++) {
                                            // Driver cover is forced on and locked, and MaxSI is
                                            // written with no decimals, e.g. 25000000.0 becomes
                                            // "25000000", so the user cannot change the amount.
                                            if (promoCodeResponse.promotionInterestCoverageSILimit.get(i).InterestID.equalsIgnoreCase("PADRVR")) {
                                                extendedCoverPromoList.put("PADRVR", 1);

                                                if (swPaDriver.isChecked()) {
                                                    if (isChangeDialogShow) {
                                                        etPromoCode.setEnabled(false);
                                                        swPaDriver.setChecked(true);
                                                        swPaDriver.setEnabled(false);
                                                        etPaDriverAmount.setText(String.format("%.0f", promoCodeResponse.promotionInterestCoverageSILimit.get(i).MaxSI));
                                                        etPaDriverAmount.setEnabled(false);
                                                    } else {
                                                        // Set before showing the popup, so a later limit in
                                                        // the same loop fills its cover without another
                                                        // popup.
                                                        isChangeDialogShow = true;
                                                        etPromoCode.setEnabled(false);
                                                        swPaDriver.setChecked(true);
                                                        swPaDriver.setEnabled(false);
                                                        etPaDriverAmount.setText(String.format("%.0f", promoCodeResponse.promotionInterestCoverageSILimit.get(i).MaxSI));
                                                        etPaDriverAmount.setEnabled(false);

                                                        // The popup is a list view with one placeholder
                                                        // item; its binder sets the typefaces and makes the
                                                        // OK button dismiss it.
                                                        popup().listView(R.layout.custom_dialog_promo)
                                                                .setItem(new Object(), (view, itemData, position, dialog2) ->
                                                                {
                                                                    ui().find(R.id.tvVerify, view, TextView.class).setTypeface(typefaceVAGLight);
                                                                    ui().find(R.id.tvComplete, view, TextView.class).setTypeface(typefaceVAGBold);

                                                                    ui().find(R.id.buttonOk, view, iButton.class)
                                                                            .setFont(new XCCFont("VAGRoundedStd-Bold.ttf"))
                                                                            .setOnClickListener(() ->
                                                                            {
                                                                                dialog2.dismiss();
                                                                            })
                                                                    ;

                                                                }).runOnUI().show();
                                                    }

                                                } else {
                                                    etPromoCode.setEnabled(false);
                                                    swPaDriver.setChecked(true);
                                                    swPaDriver.setEnabled(false);
                                                    etPaDriverAmount.setText(String.format("%.0f", promoCodeResponse.promotionInterestCoverageSILimit.get(i).MaxSI));
                                                    etPaDriverAmount.setEnabled(false);
                                                }

                                            } else if (promoCodeResponse.promotionInterestCoverageSILimit.get(i).InterestID.equalsIgnoreCase("PAPASS")) {
                                                // Passenger cover is locked and filled the same way
                                                // as driver cover above, using etPaPaxAmount.
                                                extendedCoverPromoList.put("PAPASS", 1);

                                                if (swPaPassenger.isChecked()) {
                                                    if (isChangeDialogShow) {
                                                        etPromoCode.setEnabled(false);
                                                        swPaPassenger.setChecked(true);
                                                        swPaPassenger.setEnabled(false);
                                                        etPaPaxAmount.setText(String.format("%.0f", promoCodeResponse.promotionInterestCoverageSILimit.get(i).MaxSI));
                                                        etPaPaxAmount.setEnabled(false);
                                                    } else {
                                                        isChangeDialogShow = true;
                                                        etPromoCode.setEnabled(false);
                                                        swPaPassenger.setChecked(true);
                                                        swPaPassenger.setEnabled(false);
                                                        etPaPaxAmount.setText(String.format("%.0f", promoCodeResponse.promotionInterestCoverageSILimit.get(i).MaxSI));
                                                        etPaPaxAmount.setEnabled(false);

                                                        popup().listView(R.layout.custom_dialog_promo)
                                                                .setItem(new Object(), (view, itemData, position, dialog2) ->
                                                                {
                                                                    ui().find(R.id.tvVerify, view, TextView.class).setTypeface(typefaceVAGLight);
                                                                    ui().find(R.id.tvComplete, view, TextView.class).setTypeface(typefaceVAGBold);

                                                                    ui().find(R.id.buttonOk, view, iButton.class)
                                                                            .setFont(new XCCFont("VAGRoundedStd-Bold.ttf"))
                                                                            .setOnClickListener(() ->
                                                                            {
                                                                                dialog2.dismiss();
                                                                            })
                                                                    ;

                                                                }).runOnUI().show();
                                                    }

                                                } else {
                                                    etPromoCode.setEnabled(false);
                                                    swPaPassenger.setChecked(true);
                                                    swPaPassenger.setEnabled(false);
                                                    etPaPaxAmount.setText(String.format("%.0f", promoCodeResponse.promotionInterestCoverageSILimit.get(i).MaxSI));
                                                    etPaPaxAmount.setEnabled(false);
                                                }
                                            } else if (promoCodeResponse.promotionInterestCoverageSILimit.get(i).InterestID.equalsIgnoreCase("TPLPER") && spCoverageType.getSelectedItemPosition() > 0) {
                                                // TPL promos apply only when a coverage is chosen
                                                // and it is not TLO, since TLO coverage disables
                                                // third-party cover.
                                                if (!spCoverageType.getModel(spCoverageType.getSelectedItemPosition() - 1).InsuranceCoverageTypeID.trim().equalsIgnoreCase("TLO")) {
                                                    extendedCoverPromoList.put("TPLPER", 1);

                                                    if (swTpl.isChecked()) {
                                                        if (isChangeDialogShow) {
                                                            etPromoCode.setEnabled(false);
                                                            swTpl.setChecked(true);
                                                            swTpl.setEnabled(false);
                                                            spTPL.setEnable(false);

                                                            // Values are compared as exact doubles; the position
                                                            // is j + 1 because of the prompt row, so a match at
                                                            // tplValue[2] selects position 3. If several rows
                                                            // match, the last one is selected.
                                                            for (int j = 0; j < tplValue.length; j++) {
                                                                if (tplValue[j].TPLSumInsured == promoCodeResponse.promotionInterestCoverageSILimit.get(i).MaxSI) {
                                                                    spTPL.setSelection(j + 1);
                                                                }
                                                            }
                                                        } else {
                                                            isChangeDialogShow = true;
                                                            etPromoCode.setEnabled(false);
                                                            swTpl.setChecked(true);
                                                            swTpl.setEnabled(false);
                                                            spTPL.setEnable(false);

                                                            for (int j = 0; j < tplValue.length; j++) {
                                                                if (tplValue[j].TPLSumInsured == promoCodeResponse.promotionInterestCoverageSILimit.get(i).MaxSI) {
                                                                    spTPL.setSelection(j + 1);
                                                                }
                                                            }

                                                            popup().listView(R.layout.custom_dialog_promo)
                                                                    .setItem(new Object(), (view, itemData, position, dialog2) ->
                                                                    {
                                                                        ui().find(R.id.tvVerify, view, TextView.class).setTypeface(typefaceVAGLight);
                                                                        ui().find(R.id.tvComplete, view, TextView.class).setTypeface(typefaceVAGBold);

                                                                        ui().find(R.id.buttonOk, view, iButton.class)
                                                                                .setFont(new XCCFont("VAGRoundedStd-Bold.ttf"))
                                                                                .setOnClickListener(() ->
                                                                                {
                                                                                    dialog2.dismiss();
                                                                                })
                                                                        ;

                                                                    }).runOnUI().show();
                                                        }
                                                    } else {
                                                        etPromoCode.setEnabled(false);
                                                        swTpl.setChecked(true);
                                                        swTpl.setEnabled(false);
                                                        spTPL.setEnable(false);

                                                        for (int j = 0; j < tplValue.length; j++) {
                                                            if (tplValue[j].TPLSumInsured == promoCodeResponse.promotionInterestCoverageSILimit.get(i).MaxSI) {
                                                                spTPL.setSelection(j + 1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }

                                // The success status is shown after the cover loop has been queued
                                // on the UI thread.
                                OnUI(() -> {
                                    tvPromoStatus.setVisibility(View.VISIBLE);
                                    tvPromoStatus.setText(res().getString(R.string.code_applide));
                                });
                            } else {
                                // On failure: a missing response, or a flag other than 1 combined
                                // with an empty group code, is shown as "not found"; every other
                                // failure is shown as "expired".
                                if (promoCodeResponse == null || (promoCodeResponse.promotionCouponInfo.ValidCouponPeriodF != 1 && util().isNullOrEmpty(promoCodeResponse.promotionCouponInfo.PromotionCouponGroupCode))) {
                                    OnUI(() -> {
                                        tvPromoStatus.setVisibility(View.VISIBLE);
                                        tvPromoStatus.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.code_not_found), res().getColor(R.color.orange)));
                                    });
                                } else {
                                    OnUI(() -> {
                                        tvPromoStatus.setVisibility(View.VISIBLE);
                                        tvPromoStatus.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.code_expired), res().getColor(R.color.orange)));
                                    });
                                }
                            }

                            // The loading dialog is closed whatever the check returned.
                            OnUI(() -> {
                                dialog.dismiss();
                            });
                        });
                    }).runOnUI().show();
                } else {
                    msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
                }

            } else if (btnApplyPromo.getText().equalsIgnoreCase(res().getString(R.string.remove_promo))) {
                // Removal resets both promo flags and the button text, clears and unlocks the code
                // field, then releases the covers the promo had locked.
                promoCodeSuccess = false;
                isChangeDialogShow = false;
                btnApplyPromo.setText(res().getString(R.string.apply));
                etPromoCode.setText("");
                tvPromoStatus.setVisibility(View.GONE);
                etPromoCode.setEnabled(true);
                uncheckExtendedCoveragePromo();
            }
        });

        // GO Digital flow, in this order: validate, fetch the base sum insured (it fills
        // totalSumInsured), calculate the rate, then open the summary with request code 11.
        // request is recreated each time, and put back when the form is invalid so that the vehicle
        // pickers keep their IDs. rateCalculationRequest is reused, and isValid overwrites its fields.
        btnNext.setOnClickListener(() ->
        {
            // The remaining steps run on a background thread, so validation messages go through
            // runOnUI.
            util().hideKeyboard();

            msg().ringParams(getString(R.string.pleasewait)).setListener((dialog) ->
            {
                OnBackground(() ->
                {
                    if (Util.checkInternetConnection(util())) {
                        // isValid writes into request as it goes, so the earlier request is kept
                        // to be restored if validation fails partway.
                        RateCalculatorRequest previousRequest = request;
                        request = new RateCalculatorRequest();
                        if (isValid()) {
                            // isValid has just filled brand, type, year and series, which the base
                            // sum insured request copies.
                            calculateBaseTotalSumInsured(result ->
                            {
                                if (result) {
                                    requestCalculationGODigital(result1 ->
                                    {
                                        // The dialog closes before the result is checked; when
                                        // result1 is false no message is shown here.
                                        dialog.dismiss();
                                        if (result1) {
                                            OnUI(() ->
                                            {
                                                // When response.isAutoApply is set, SRCC is turned
                                                // on in the form and includeDisasterChecked is set
                                                // on the request passed to the summary.
                                                if (response.isAutoApply) {
                                                    swSrcc.setChecked(true);
                                                    rateCalculationRequest.includeDisasterChecked = true;
                                                }

                                                // The summary receives the request, the coverage
                                                // title and the parsed response; its result comes
                                                // back to onActivityResult as code 11.
                                                Intent rateCalculatorSummaryActivity = new Intent(context(), RateCalculatorSummaryActivity.class);
                                                rateCalculatorSummaryActivity.putExtra("calculation_request", rateCalculationRequest);
                                                rateCalculatorSummaryActivity.putExtra("coverage_name", spCoverageType.getItemSelected());
                                                rateCalculatorSummaryActivity.putExtra("calculated_rate", response);
                                                rateCalculatorSummaryActivity.putExtra("im_from_non_customer_get_quote", isGetQuote);
                                                startActivityForResult(rateCalculatorSummaryActivity, 11);
                                            });
                                        }
                                    });
                                } else {
                                    OnUI(() ->
                                    {
                                        dialog.dismiss();
                                        msg().msgParams(getString(R.string.calculation_failed)).show();
                                    });
                                }
                            });
                        } else {
                            // Restores the request whose vehicle IDs the picker loaders read.
                            request = previousRequest;
                            OnUI(() -> dialog.dismiss());
                        }
                    } else {
                        OnUI(() ->
                        {
                            dialog.dismiss();
                            msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().show();
                        });
                    }
                });
            }).show();
        });
    }

    /**
     * Undoes only the covers a promo locked, and only those still checked. Releasing driver cover
     * also resets passenger cover, since passenger cover depends on driver cover. The list is
     * cleared afterwards; an empty list does nothing.
     */
    private void uncheckExtendedCoveragePromo() {

        if (extendedCoverPromoList.size() > 0) {

            if (extendedCoverPromoList.get("TPLPER") != null) {
                if (swTpl.isChecked()) {
                    swTpl.setEnabled(true);
                    swTpl.setChecked(false);
                    spTPL.setSelection(0);
                    spTPL.setEnable(true);
                }
            }

            if (extendedCoverPromoList.get("PADRVR") != null) {
                if (swPaDriver.isChecked()) {
                    swPaDriver.setEnabled(true);
                    swPaDriver.setChecked(false);
                    etPaDriverAmount.setText("");
                    etPaDriverAmount.setEnabled(true);

                    swPaPassenger.setEnabled(true);
                    swPaPassenger.setChecked(false);
                    etPaPaxAmount.setText("");
                    etPaPaxAmount.setEnabled(true);
                }
            }

            if (extendedCoverPromoList.get("PAPASS") != null) {
                if (swPaPassenger.isChecked()) {
                    swPaPassenger.setEnabled(true);
                    swPaPassenger.setChecked(false);
                    etPaPaxAmount.setText("");
                    etPaPaxAmount.setEnabled(true);
                }
            }

            extendedCoverPromoList.clear();
        }
    }

    /**
     * The code entered is sent URL-encoded as promotionCouponCode. The callback receives true only
     * when the body parses with status true, together with the parsed response. A response that
     * parsed with status false is still passed on, so the caller can tell "not found" from
     * "expired".
     */
    private void checkPromotionCouponCode(OnTaskCompleted3 onTaskCompleted) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("promotionCouponCode", etPromoCode.getText());
        String params = "";
        try {
            params = Util.getURLEncodedString(map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The same encoded string is set both as complex parameter and as parameter.
        service().setHeader(Util.getGODigitalAuthenticationHeader((BaseYActivity) activity()))
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setURL(Constants.API_GOD_CHECK_PROMO_CODE_URL)
                .setComplexParameter(params)
                .setParameter(params)
                .setListener((s, dialog) ->
                        OnBackground(() ->
                        {
                            HashMap<String, String> responseValue = new HashMap<String, String>();
                            boolean result = false;
                            PromoCodeResponse response = null;
                            if (!util().isNullOrEmpty(s)) {
                                response = json().deserialize(s, PromoCodeResponse.class);
                                if (response != null && response.status) {
                                    result = true;

                                }
                            }

                            if (onTaskCompleted != null) {
                                onTaskCompleted.run(result, response);
                            }
                        })
                )
                .execute();
    }

    /**
     * The done action is the second calculation path: it fills request through isValid and calls
     * requestCalculation instead of the two-step path behind btnNext.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done) {
            // The item is disabled to block repeated taps, and each outcome below enables it
            // again.
            item.setEnabled(false);
            util().hideKeyboard();

            msg().ringParams(getString(R.string.pleasewait)).setListener((dialog) ->
            {
                if (Util.checkInternetConnection(util())) {
                    // A fresh request is made so that isValid fills it from the current form.
                    request = new RateCalculatorRequest();
                    if (isValid()) {
                        // requestCalculation already shows a failure message, so only success is
                        // handled here.
                        requestCalculation((success) ->
                        {
                            OnUI(() -> item.setEnabled(true));
                            dialog.dismiss();
                            if (success) {
                                //Simulate auto bundling
                                if (result.response.AUTOBUNDLING == 1)
                                    OnUI(() -> swSrcc.setChecked(true));

                                // Uses the same extras as the Next path, but carries request and
                                // result.response instead of the rate calculation objects.
                                Intent rateCalculatorSummaryActivity = new Intent(context(), RateCalculatorSummaryActivity.class);
                                rateCalculatorSummaryActivity.putExtra("calculation_request", request);
                                rateCalculatorSummaryActivity.putExtra("coverage_name", spCoverageType.getItemSelected());
                                rateCalculatorSummaryActivity.putExtra("calculated_rate", result.response);
                                rateCalculatorSummaryActivity.putExtra("im_from_non_customer_get_quote", isGetQuote);
                                startActivityForResult(rateCalculatorSummaryActivity, 11);
                            }
                        });
                    } else {
                        OnUI(() ->
                        {
                            item.setEnabled(true);
                            dialog.dismiss();
                        });
                    }
                } else {
                    OnUI(() ->
                    {
                        item.setEnabled(true);
                        dialog.dismiss();
                        msg().msgParams(getString(R.string.error_connection_failed)).show();
                    });
                }
            }).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker or summary changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9: { //Spinner Dialog Activity Request Code
                    // The index is applied to the spinner unchanged, so it must count positions
                    // the same way as the items array sent to the dialog, prompt row included.
                    int selectedViewId = data.getIntExtra("spinner_view_id", 0);
                    int selectedItem = data.getIntExtra("selected_item_index", 0);

                    switch (selectedViewId) {
                        case R.id.spVehicleBrand:
                            spVehicleBrand.setSelection(selectedItem);
                            break;
                        case R.id.spVehicleYear:
                            spVehicleYear.setSelection(selectedItem);
                            break;
                        case R.id.spVehicleType:
                            spVehicleType.setSelection(selectedItem);
                            break;
                        case R.id.spVehicleSeries:
                            spVehicleSeries.setSelection(selectedItem);
                            break;
                    }
                    break;
                }

                // Get-quote mode ends the activity. Otherwise the form is reset and the host,
                // which must be a Main2Activity for the cast, switches to the timeline fragment.
                case 11: { //Rate Calculator Summary Activity Request code
                    if (isGetQuote) {
                        activity().finish();
                    } else {
                        spCoverageType.setSelection(0);
                        spVehicleBrand.setSelection(0);
                        spRegion.setSelection(0);
                        swTpl.setChecked(false);
                        swPaDriver.setEnabled(true);
                        swPaDriver.setChecked(false);
                        swPaPassenger.setEnabled(true);
                        swPaPassenger.setChecked(false);
                        swSrcc.setChecked(false);
                        request = new RateCalculatorRequest();

                        ((Main2Activity) activity()).changeFragment(Enums.TimelineActivityType.TIMELINE.toString(), null);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Names are matched case-insensitively. A query failure shows a toast and returns without
     * filling the picker, and loadData carries on.
     */
    private void loadSpCoverageTypeData() {
        InsuranceCoverageType[] result;

        String query;
        try {
            query = "SELECT * FROM InsuranceCoverageType WHERE LOWER(Name) IN ('comprehensive', 'total loss only')";
            coverages = db().getDataArr(InsuranceCoverageType.class, query);
            result = coverages;
        } catch (Exception e) {
            OnUI(() -> msg().toast(getString(R.string.error_while_get_data)));
            return;
        }

        // The prompt text gets a trailing asterisk, as the region and usage prompts do.
        String[] coverageTypeTitle = Util.extractModelTitle(result, "Name", InsuranceCoverageType.class, String.format("%s *", getString(R.string.go_coverage)));
        OnUI(() -> spCoverageType.setItems(coverages, coverageTypeTitle));
    }

    /**
     * Uses the vehicleBrands array that loadData queried before calling this.
     */
    private void loadSpVehicleBrandData() {
        String[] title = Util.extractModelTitle(vehicleBrands, "Name", VehicleBrand.class, getString(R.string.vehicle_brand));
        OnUI(() -> spVehicleBrand.setItems(vehicleBrands, title));
    }

    /**
     * Years are listed only once request holds a brand ID. Without a chosen coverage, or when the
     * age setting is missing, the base query is used; otherwise years older than the setting
     * allows are removed. A null result becomes an empty array so the picker receives an array
     * holding no rows.
     */
    private void loadVehicleYearData() {
        String query;

        vehicleYears = null;

        if (!util().isNullOrEmpty(request.VehicleBrandID)) {
            query = String.format("SELECT vy.* FROM VehicleYear vy"
                            + " INNER JOIN VehicleSeries vs ON vs.[VehicleSeriesID] = vy.[VehicleSeriesID]"
                            + " INNER JOIN VehicleType vt ON vt.[VehicleTypeID] = vs.[VehicleTypeID]"
                            + " INNER JOIN VehicleGardaOtoDigital vgo ON vgo.[VehicleSeriesID] = vs.[VehicleSeriesID]"
                            + " AND vt.[VehicleTypeID] = vgo.[VehicleTypeID] AND vy.[VehicleYearID] = vgo.[VehicleYear]"
                            + " WHERE vt.[VehicleBrandID] = '%s' AND vs.[IsExcluded] = 0 AND vt.[Flag] = 1"
                            + " AND vy.[Flag] = 1 AND vs.[Flag] = 1 AND vgo.[RowStatus] = 1 GROUP BY [Year] ORDER BY [Year] DESC"
                    , request.VehicleBrandID);

            if (spCoverageType.getSelectedItemPosition() > 0) {
                Setting setting;
                // TLO and comprehensive coverage each have their own maximum-age setting key.
                if (spCoverageType.getModel(spCoverageType.getSelectedItemPosition() - 1).InsuranceCoverageTypeID.trim().equalsIgnoreCase("TLO")) {
                    setting = getSetting("TLOMaxVehicleYear");
                } else {
                    setting = getSetting("ComprehensiveMaxVehicleYear");
                }
                if (setting != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    // Subtracts the setting value from the current year; with a value of 10 and
                    // current year Y the cutoff is Y - 10.
                    calendar.add(Calendar.YEAR, to()._int(setting.Value) * -1);
                    // Both the VehicleGardaOtoDigital year and VehicleYearID must be at least the
                    // cutoff; the values are compared as quoted text, which orders four-digit
                    // years correctly.
                    query = String.format("SELECT vy.* FROM VehicleYear vy"
                                    + " INNER JOIN VehicleSeries vs ON vs.[VehicleSeriesID] = vy.[VehicleSeriesID]"
                                    + " INNER JOIN VehicleType vt ON vt.[VehicleTypeID] = vs.[VehicleTypeID]"
                                    + " INNER JOIN VehicleGardaOtoDigital vgo ON vgo.[VehicleSeriesID] = vs.[VehicleSeriesID]"
                                    + " AND vt.[VehicleTypeID] = vgo.[VehicleTypeID] AND vy.[VehicleYearID] = vgo.[VehicleYear]"
                                    + " WHERE vt.[VehicleBrandID] = '%s' AND vs.[IsExcluded] = 0 AND vt.[Flag] = 1"
                                    + " AND vy.[Flag] = 1 AND vs.[Flag] = 1 AND vgo.[RowStatus] = 1"
                                    + " and vgo.[VehicleYear] >= '%s' AND vy.[VehicleYearID] >= '%s' GROUP BY [Year] ORDER BY [Year] DESC"
                            , request.VehicleBrandID, calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
                }
            }

            try {
                vehicleYears = db().getDataArr(VehicleYear.class, query);
            } catch (Exception e) {
                OnUI(() -> msg().toast(getString(R.string.error_while_get_data)));
            }
        }

        if (vehicleYears == null) {
            vehicleYears = new VehicleYear[0];
        }

        String[] title = Util.extractModelTitle(vehicleYears, "Year", VehicleYear.class, getString(R.string.vehicle_year));
        OnUI(() -> spVehicleYear.setItems(vehicleYears, title));
    }

    /**
     * Models need both brand and year in request; otherwise, or when the query fails, the picker
     * gets an empty array.
     */
    private void loadVehicleModelData() {
        String query;

        vehicleTypes = null;

        if (!util().isNullOrEmpty(request.VehicleBrandID) && !util().isNullOrEmpty(request.VehicleYearID)) {
            query = String.format("SELECT vt.* FROM VehicleType vt"
                            + " INNER JOIN VehicleSeries vs ON vt.[VehicleTypeID] = vs.[VehicleTypeID] AND vs.[IsExcluded] = 0"
                            + " INNER JOIN VehicleYear vy ON vy.[VehicleSeriesID] = vs.[VehicleSeriesID]"
                            + " INNER JOIN VehicleGardaOtoDigital vgo ON vgo.[VehicleTypeID] = vt.[VehicleTypeID]"
                            + " AND vgo.[VehicleSeriesID] = vs.[VehicleSeriesID] AND vgo.[VehicleYear] = vy.[VehicleYearID]"
                            + " WHERE vt.[VehicleBrandID] = '%s' AND vt.[Flag] = 1 AND vy.[VehicleYearID] = '%s' AND vs.[Flag] = 1"
                            + " AND vgo.RowStatus = 1 GROUP BY vt.[Name] ORDER BY vt.[Name] COLLATE NOCASE"
                    , request.VehicleBrandID, request.VehicleYearID);

            try {
                vehicleTypes = db().getDataArr(VehicleType.class, query);
            } catch (Exception e) {
                OnUI(() -> msg().toast(getString(R.string.error_while_get_data)));
            }
        }

        if (vehicleTypes == null) {
            vehicleTypes = new VehicleType[0];
        }

        String[] title = Util.extractModelTitle(vehicleTypes, "Name", VehicleType.class, getString(R.string.vehicle_model));
        OnUI(() -> spVehicleType.setItems(vehicleTypes, title));
    }

    /**
     * Series are filtered by model and year only, since a model already belongs to one brand. A
     * missing ID or a failed query leaves an empty array.
     */
    private void loadVehicleSeriesData() {
        String query;

        vehicleSeries = null;

        if (!util().isNullOrEmpty(request.VehicleTypeID) && !util().isNullOrEmpty(request.VehicleYearID)) {
            query = String.format("SELECT vs.* FROM VehicleSeries vs"
                            + " INNER JOIN VehicleYear vy ON vs.[VehicleSeriesID] = vy.[VehicleSeriesID]"
                            + " INNER JOIN VehicleGardaOtoDigital vgo ON vs.[VehicleSeriesID] = vgo.[VehicleSeriesID]"
                            + " AND vy.[VehicleYearID] = vgo.[VehicleYear] WHERE vs.[VehicleTypeID] = '%s' AND vs.[Flag] = 1"
                            + " AND vy.[VehicleYearID] = '%s' AND vs.[IsExcluded] = 0 AND vgo.[RowStatus] = 1 GROUP BY vs.[Name]"
                            + " ORDER BY vs.[Name] COLLATE NOCASE"
                    , request.VehicleTypeID, request.VehicleYearID);

            try {
                vehicleSeries = db().getDataArr(VehicleSeries.class, query);
            } catch (Exception e) {
                OnUI(() -> msg().toast(getString(R.string.error_while_get_data)));
            }
        }

        if (vehicleSeries == null) {
            vehicleSeries = new VehicleSeries[0];
        }

        String[] title = Util.extractModelTitle(vehicleSeries, "Name", VehicleSeries.class, getString(R.string.vehicle_type));
        OnUI(() -> spVehicleSeries.setItems(vehicleSeries, title));
    }

    /**
     * Throws instead of catching, so a failure here makes loadData report false.
     */
    private void loadSpUsageData() throws Exception {
        usagesTitles = null; //Reset
        String query = "SELECT * FROM Usage WHERE TRIM(UsageID) = 'U00002'";
        Usage[] usages = db().getDataArr(Usage.class, query);
        // The title column name comes from a localized string, so titles follow the app language.
        usagesTitles = Util.extractModelTitle(usages, getString(R.string.title_locale), Usage.class, String.format("%s *", getString(R.string.usage)));
        OnUI(() -> spUsage.setItems(usages, usagesTitles));
    }

    /**
     * Titles come from column NameEn when the locale string is "en", and from NameId otherwise.
     * Errors propagate to loadData.
     */
    private void loadSpRegionData() throws Exception {
        String query = "SELECT * FROM RegionGardaOtoDigital WHERE Flag = 1";
        RegionGardaOtoDigital[] regions = db().getDataArr(RegionGardaOtoDigital.class, query);
        String[] regionTitle = Util.extractModelTitle(regions, res().getString(R.string.locale).equals("en") ? "NameEn" : "NameId", RegionGardaOtoDigital.class, String.format("%s *", getString(R.string.region)));
        OnUI(() -> spRegion.setItems(regions, regionTitle));
    }

    /**
     * A failure is only printed, leaving tplValue and the TPL picker unset.
     */
    private void loadTPLData() {
        TPLValueGardaOtoDigital[] items;
        try {
            String query = "SELECT * FROM TPLValueGardaOtoDigital WHERE RowStatus = 1";
            tplValue = items = db().getDataArr(TPLValueGardaOtoDigital.class, query);
            String[] tplTitle = Util.extractModelTitle(items, "CoverageDescription", TPLValueGardaOtoDigital.class, String.format("%s", getString(R.string.tpl_amount)));
            OnUI(() -> spTPL.setItems(tplValue, tplTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from loadData after the lists were loaded for the insured vehicle's IDs. A found
     * index is shifted by one for the prompt row, e.g. a brand at array index 3 is selected at
     * position 4; a negative index leaves that picker alone.
     */
    private void initSpinners() {
        int selIndexBrand = Util.searchInArrayById(vehicleBrands, "VehicleBrandID", insuredVehicle.VehicleBrandID);
        int selIndexYear = Util.searchInArrayById(vehicleYears, "VehicleYearID", insuredVehicle.VehicleYearID);
        int selIndexModel = Util.searchInArrayById(vehicleTypes, "VehicleTypeID", insuredVehicle.VehicleTypeID);
        int selIndexSeries = Util.searchInArrayById(vehicleSeries, "VehicleSeriesID", insuredVehicle.VehicleSeriesID);
        int selIndexInsuranceCoverageType = Util.searchInArrayById(coverages, "InsuranceCoverageTypeID", ic.InsuranceCoverageTypeId);

        OnUI(() ->
        {
            if (selIndexBrand >= 0) {
                // dismissOnItemSelected(1) is called before each preselection on the UI thread.
                spVehicleBrand.dismissOnItemSelected(1);
                spVehicleBrand.setSelection(selIndexBrand + 1);
            }

            if (selIndexYear >= 0) {
                spVehicleYear.dismissOnItemSelected(1);
                spVehicleYear.setSelection(selIndexYear + 1);
            }

            if (selIndexModel >= 0) {
                spVehicleType.dismissOnItemSelected(1);
                spVehicleType.setSelection(selIndexModel + 1);
            }

            if (selIndexSeries >= 0) {
                spVehicleSeries.dismissOnItemSelected(1);
                spVehicleSeries.setSelection(selIndexSeries + 1);
            }

            if (selIndexInsuranceCoverageType >= 0) {
                spCoverageType.dismissOnItemSelected(1);
                spCoverageType.setSelection(selIndexInsuranceCoverageType + 1);
            }
        });
    }

    /**
     * The key is quoted by DBUtil.parseString before going into the SQL. Returns null when no row
     * is found or the query throws, and callers then skip the check that needs the setting.
     */
    private Setting getSetting(String key) {
        final String query = String.format("SELECT * FROM Setting WHERE [Key] = %s", DBUtil.parseString(key));
        Setting setting = null;

        try {
            setting = db().getData(Setting.class, query, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return setting;
    }

    /**
     * Checks fields in form order, stops at the first problem with a message, and writes each
     * value into both request and rateCalculationRequest as it passes. A false return can
     * therefore leave both objects partly filled.
     */
    private boolean isValid() {
        if (spCoverageType.getSelectedItemPosition() < 1) {
            msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }

        // The coverage type ID goes to request.Coverage and to
        // rateCalculationRequest.protectionType.
        request.Coverage = spCoverageType.getModel(spCoverageType.getSelectedItemPosition() - 1).InsuranceCoverageTypeID;
        rateCalculationRequest.protectionType = spCoverageType.getModel(spCoverageType.getSelectedItemPosition() - 1).InsuranceCoverageTypeID;

        if (spVehicleBrand.getSelectedItemPosition() < 1) {
            msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }

        request.VehicleBrandID = spVehicleBrand.getModel(spVehicleBrand.getSelectedItemPosition() - 1).VehicleBrandID;
        rateCalculationRequest.brand = spVehicleBrand.getModel(spVehicleBrand.getSelectedItemPosition() - 1).VehicleBrandID;

        if (spVehicleYear.getSelectedItemPosition() < 1) {
            msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }

        request.VehicleYearID = spVehicleYear.getModel(spVehicleYear.getSelectedItemPosition() - 1).VehicleYearID;
        rateCalculationRequest.year = spVehicleYear.getModel(spVehicleYear.getSelectedItemPosition() - 1).VehicleYearID;

        if (spVehicleType.getSelectedItemPosition() < 1) {
            msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }

        request.VehicleTypeID = spVehicleType.getModel(spVehicleType.getSelectedItemPosition() - 1).VehicleTypeID;
        rateCalculationRequest.type = spVehicleType.getModel(spVehicleType.getSelectedItemPosition() - 1).VehicleTypeID;

        if (spVehicleSeries.getSelectedItemPosition() < 1) {
            msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }

        request.VehicleSeriesID = spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).VehicleSeriesID;
        // rateCalculationRequest gets the series name, while request keeps the series ID.
        rateCalculationRequest.series = spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Name;

        if (spRegion.getSelectedItemPosition() < 1) {
            msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }

        request.RegionCode = spRegion.getModel(spRegion.getSelectedItemPosition() - 1).Id;
        rateCalculationRequest.area = spRegion.getModel(spRegion.getSelectedItemPosition() - 1).Id;

        // The checked flag is stored even when the switch is off, so a hidden TPL picker still
        // sends false.
        rateCalculationRequest.thirdPartyChecked = swTpl.isChecked();
        if (swTpl.isChecked()) {
            try {
                if (spTPL.getSelectedItemPosition() > 0) {
                    rateCalculationRequest.thirdPartyResponsibility = spTPL.getModel(spTPL.getSelectedItemPosition() - 1).CoverageID;
                } else {
                    msg().msgParams(getString(R.string.invalid_tpl_amount)).runOnUI().show();
                    return false;
                }
            } catch (NumberFormatException e) {
                request.TPLAmount = 0;
                rateCalculationRequest.thirdPartyResponsibility = "0";
            }
        }

        // A checked driver cover needs a positive amount. "%.0f" writes it without decimals, e.g.
        // "1500000" stays "1500000". If parsing throws NumberFormatException the amount becomes 0
        // and the check below rejects it.
        rateCalculationRequest.paDriverChecked = swPaDriver.isChecked();
        if (swPaDriver.isChecked()) {
            try {
                request.PADriverAmount = to()._int(etPaDriverAmount.getText());
                rateCalculationRequest.paDriver = String.format("%.0f", Double.parseDouble(etPaDriverAmount.getText()));
            } catch (NumberFormatException e) {
                request.PADriverAmount = 0;
                rateCalculationRequest.paDriver = "0.0";
            }

            if (request.PADriverAmount <= 0) {
                msg().msgParams(getString(R.string.invalid_pa_driver_amount)).runOnUI().show();
                return false;
            }

            // When the PADriverMaxAmount setting exists, larger amounts are rejected and the limit
            // is shown with thousands separators.
            Setting setting = getSetting("PADriverMaxAmount");
            if (setting != null && request.PADriverAmount > to()._int(setting.Value)) {
                msg().msgParams(String.format(res().getString(R.string.invalid_pa_driver_amount_less), Util.convertThousand(to()._double(setting.Value), Locale.getDefault()))).runOnUI().show();
                return false;
            }
        }

        // Passenger cover needs a count above 0 and, when the series has a nonzero Seat, no more
        // than Seat - 1. With Seat 5 a count of 5 is rejected with a limit of 4; Seat 0 skips the
        // cap.
        rateCalculationRequest.paPassangerChecked = swPaPassenger.isChecked();
        if (swPaPassenger.isChecked()) {
            try {
                request.PassNumber = to()._int(etPaxCount.getText());
                rateCalculationRequest.paPassangerQuantity = etPaxCount.getText();
            } catch (NumberFormatException e) {
                request.PassNumber = 0;
                rateCalculationRequest.paPassangerQuantity = "0";
            }

            if (request.PassNumber <= 0) {
                msg().msgParams(getString(R.string.invalid_pax_count)).runOnUI().show();
                return false;
            }

            if (request.PassNumber > 0 && (spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Seat != 0 && request.PassNumber > (spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Seat - 1))) {
                msg().msgParams(String.format(getString(R.string.invalid_pax_count_greater), (spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Seat - 1))).runOnUI().show();
                return false;
            }

            // The passenger amount is parsed and checked like the driver amount, against the
            // PAPassengerMaxAmount setting.
            try {
                request.PAPassAmount = to()._int(etPaPaxAmount.getText());
                rateCalculationRequest.paPassangerPrice = String.format("%.0f", Double.parseDouble(etPaPaxAmount.getText()));
            } catch (NumberFormatException e) {
                request.PAPassAmount = 0;
                rateCalculationRequest.paPassangerPrice = "0.0";
            }

            if (request.PAPassAmount <= 0) {
                msg().msgParams(getString(R.string.invalid_pa_pax_amount)).runOnUI().show();
                return false;
            }

            Setting setting = getSetting("PAPassengerMaxAmount");
            if (setting != null && request.PAPassAmount > to()._int(setting.Value)) {
                msg().msgParams(String.format(getString(R.string.invalid_pa_pax_amount_less), Util.convertThousand(to()._double(setting.Value), Locale.getDefault()))).runOnUI().show();
                return false;
            }
        }

        rateCalculationRequest.terorismSabotageChecked = swTerrorism.isChecked();
        rateCalculationRequest.includeDisasterChecked = swSrcc.isChecked();
        // The GUID saved by getTransactionGUID goes into the rate request.
        rateCalculationRequest.transactionGuid = Util.getParameterValue(db(),"TransactionGuidGODigital");
        // Usage is read from the locked usage picker, which setupView set to its last row.
        rateCalculationRequest.usage = spUsage.getModel(spUsage.getSelectedItemPosition() - 1).UsageID;
        rateCalculationRequest.usageText = spUsage.getModel(spUsage.getSelectedItemPosition() - 1).Title;
        // An entered code is sent only after a successful check; otherwise an empty string is
        // sent.
        rateCalculationRequest.promotionCouponCode = promoCodeSuccess ? etPromoCode.getText() : "";
        return true;
    }

    /**
     * Needs brand, type, year and series already set by isValid. Only the first data entry is
     * used. "%.2f" keeps two decimals with a dot as the decimal mark, e.g. 1500.5 becomes 1500.50.
     */
    private void calculateBaseTotalSumInsured(OnTaskCompleted onTaskCompleted) {
        BaseTotalSumInsuredRequest baseTotalSumInsuredRequest = new BaseTotalSumInsuredRequest();
        // The request's type value is sent as modelCode.
        baseTotalSumInsuredRequest.brandCode = rateCalculationRequest.brand;
        baseTotalSumInsuredRequest.modelCode = rateCalculationRequest.type;
        baseTotalSumInsuredRequest.year = rateCalculationRequest.year;
        baseTotalSumInsuredRequest.series = rateCalculationRequest.series;

        String url = Constants.API_GOD_GET_BASE_SUM_INSURED_URL;
        HashMap<String, String> headers = Util.getGODigitalAuthenticationHeader((BaseYActivity) activity());
        String params = Util.getURLEncodedString(baseTotalSumInsuredRequest);

        // Unlike the other service listeners here, this one is not wrapped in OnBackground.
        service().setURL(url).setHeader(headers).setType(XTypes.Service.Asynchronous).setHttp(XTypes.HTTP.POST).setComplexParameter(params).setListener((response, error) ->
        {
            boolean result = false;

            if (!util().isNullOrEmpty(response)) {
                BaseTotalSumInsuredResponse baseTotalSumInsuredResponse = json().deserialize(response, BaseTotalSumInsuredResponse.class);

                // Success needs status true and at least one data entry; otherwise totalSumInsured
                // keeps its earlier value and false is reported.
                if (baseTotalSumInsuredResponse != null && baseTotalSumInsuredResponse.status && baseTotalSumInsuredResponse.data.size() > 0) {
                    rateCalculationRequest.totalSumInsured = String.format(Locale.US, "%.2f", baseTotalSumInsuredResponse.data.get(0).TotalSumInsured);

                    result = true;
                }
            }

            if (onTaskCompleted != null) {
                onTaskCompleted.run(result);
            }

        }).execute();
    }

    /**
     * Sends all of rateCalculationRequest URL-encoded. The parsed body is kept in response even
     * when its status is false, and true is reported only for status true.
     */
    private void requestCalculationGODigital(OnTaskCompleted onTaskComplete) {
        String url = Constants.API_GOD_CALCULATE_RATE_URL;
        HashMap<String, String> headers = Util.getGODigitalAuthenticationHeader((BaseYActivity) activity());
        String params = Util.getURLEncodedString(rateCalculationRequest);

        service().setURL(url).setHttp(XTypes.HTTP.POST).setType(XTypes.Service.Asynchronous).setHeader(headers).setComplexParameter(params).setListener((response, error) ->
        {
            OnBackground(() ->
            {
                boolean result = false;

                if (!util().isNullOrEmpty(response)) {
                    // this.response refers to the field; the lambda parameter response is the raw
                    // body text.
                    this.response = json().deserialize(response, RateCalculationResponse.class);

                    if (this.response != null && this.response.status) {
                        result = true;
                    }
                }

                if (onTaskComplete != null) {
                    onTaskComplete.run(result);
                }
            });

        }).execute();
    }

    /**
     * The other calculation path: posts request with the general authentication header. It reports
     * false without sending when reading the customer profile throws.
     */
    private void requestCalculation(OnTaskCompleted onTaskComplete) {
        String url = Constants.API_RATE_CALCULATOR_URL;
        HashMap<String, String> headers = Util.getAuthenticationHeader(service(), json());

        // The usage code is fixed, matching the only usage the picker offers.
        request.UsageCode = "U00002";

        CustomerProfile customerProfile;

        try {
            customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        } catch (Exception e) {
            LOG(e);

            if (onTaskComplete != null) {
                onTaskComplete.run(false);
            }
            return;
        }

        // The customer ID comes from the first CustomerProfile row.
        request.CustomerID = customerProfile.CustomerID;
        // Toggle states become 0 or 1 flags: SRCC as IsBundling, terrorism as IsTS, and get-quote
        // mode as HotProspect.
        request.IsBundling = swSrcc.isChecked() ? 1 : 0;
        request.IsTS = swTerrorism.isChecked() ? 1 : 0;
        request.HotProspect = isGetQuote ? 1 : 0;

        service().setURL(url).setHttp(XTypes.HTTP.POST).setType(XTypes.Service.Asynchronous).setHeader(headers).setComplexParameter(request).setListener((response, error) ->
                OnBackground(() ->
                {
                    // Cleared before parsing so that a failed call cannot leave an earlier result
                    // behind.
                    result = null;
                    if (!util().isNullOrEmpty(response)) {
                        result = json().deserialize(response,
                                new JsonModel<GenericResponse<RateCalculatorResponse>>(){}
                        );
                    }

                    // Success needs metadata code 200 and a response with a RateCalculatorID above
                    // 0; a missing ID counts as failure.
                    boolean success = result != null
                            && result.metadata.Code == 200
                            && result.response != null
                            && result.response.RateCalculatorID != null
                            && result.response.RateCalculatorID > 0;

                    // The failure message is shown here, so callers only act on success.
                    if (!success) {
                        msg().msgParams(getString(R.string.calculation_failed)).runOnUI().show();
                    }

                    if (onTaskComplete != null) {
                        onTaskComplete.run(success);
                    }
                })).execute();
    }


}
