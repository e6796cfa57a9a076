/*
 * Loads a stored renewal offer, prices it again through remote rate services, and shows a mostly
 * locked form. The user may change only the coverage type, the add-on covers and a promo code
 * before going on to a summary screen. Startup runs through xinit: getTransactionGUID fetches
 * renewalDataTemp, loadData fills lookup arrays and spinner items from local tables, and
 * reCalculationRenewal calls the sum insured, auto-apply and rate endpoints. setupView then
 * installs the listeners, and loadDataRenewal copies the stored values into the controls.
 * rateCalculationRequest, the request sent for pricing, and response, the last pricing reply, are
 * fields shared by most methods.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.gardaotodigital.BaseTotalSumInsuredRequest;
import com.belvara.otocare.models.api.gardaotodigital.BaseTotalSumInsuredResponse;
import com.belvara.otocare.models.api.gardaotodigital.GetTransactionGUIDRenewalResponse;
import com.belvara.otocare.models.api.gardaotodigital.GetTransactionGUIDResponse;
import com.belvara.otocare.models.api.gardaotodigital.PromoCodeResponse;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationRequest;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationResponse;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.PersonalInfoModel;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.renewal.AdditionalAccessoriesDescription;
import com.belvara.otocare.models.api.renewal.CheckAutoApplyRequest;
import com.belvara.otocare.models.api.renewal.CheckAutoApplyResponse;
import com.belvara.otocare.models.api.renewal.OriginalDefectDescription;
import com.belvara.otocare.models.api.renewal.RenewalData;
import com.belvara.otocare.models.api.renewal.TempPenawaranResponse;
import com.belvara.otocare.models.api.vehicle.RateCalculatorRequest;
import com.belvara.otocare.models.api.vehicle.RateCalculatorResponse;
import com.belvara.otocare.models.db.CustomerZipCode;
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
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iCheckBox;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GardaOtoRenewalActivity extends BaseYActivity {

    /**
     * Static hand-off filled before this screen starts. xinit copies it into tempPenawaran and
     * then sets it to null, so a later launch cannot pick up the same offer again. Its
     * tempPenawaranID is what getTransactionGUID posts as RenewalGuid.
     */
    public static TempPenawaranResponse _tempPenawaran;
    public static String _vehicleID;
    /**
     * Filled in loadData from the Setting row keyed ExtendedCoverageInformationLink, and opened by
     * the info icon. It stays null when that row is absent.
     */
    private String extendedCoverInfoUrl;
    private AppBarLayout toolbar;
    @UI
    iLinearLayout lvMainWrapper,
            additionalAccessoryWrapper,
            wrapperPaPaxInput,
            originalDefectWrapper,
            promoCodeWrapper;

    @UI
    iCheckBox
            chkAdditionalAccessory,
            chkOriginalDefect;

    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView
            tvPAP,
            tvPAD,
            tvSrcc,
            tvTotalPremiumPrice,
            tvPromoStatus,
            tvAdditionalDesc,
            tvOriginalDefectDesc,
            tvExtendedCoverLabel,
            tvTerrorism,
            tvTPL;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView
            tv_toolbar_title;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iButton btnNext;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iButton btnApplyPromo;
    @UI(font = "VAGRoundedStd-Light.otf")
    iEditText
            etPaDriverAmount,
            etPaPaxAmount,
            etPaxCount,
            etPromoCode;

    @UI
    iSpinner<InsuranceCoverageType> spCoverageType;
    @UI
    iSpinner<VehicleBrand> spVehicleBrand;
    @UI
    iSpinner<VehicleYear> spVehicleYear;
    @UI
    iSpinner<VehicleType> spVehicleType;
    @UI
    iSpinner<VehicleSeries> spVehicleSeries;
    @UI
    iSpinner<RegionGardaOtoDigital> spRegion;
    @UI
    iSpinner<Usage> spUsage;
    @UI
    iSpinner<TPLValueGardaOtoDigital> spTPL;
    @UI
    iToggleButton
            swTpl,
            swPaPassenger,
            swSrcc,
            swTerrorism,
            swPaDriver;

    @UI
    iImageView
            ivExtendedCoverInfo;

    @UI
    View
            vwSpVehicleType,
            vwSpVehicleBrand,
            vwSpVehicleYear,
            vwSpVehicleSeries;

    @UI
    iLinearLayout totalPremiumWrapper;

    private String vehicleID;
    private Vehicle insuredVehicle;
    private String[] tplTitle;
    /**
     * Active TPL rows. spTPL position p shows tplValue[p - 1], because position 0 is the title
     * row. This is why the promo code and the renewal restore select idx + 1.
     */
    private TPLValueGardaOtoDigital[] tplValue;
    InsuranceCoverageType[] coverages;
    private VehicleBrand[] vehicleBrands;
    private VehicleYear[] vehicleYears;
    private VehicleType[] vehicleTypes;
    private VehicleSeries[] vehicleSeries;
    private RegionGardaOtoDigital[] regions;
    private CustomerZipCode[] customerZipCodes;
    private Usage[] usages;
    private String[] usagesTitles;
    private String[] regionTitles;
    /**
     * Indices into the lookup arrays, computed by loadIndex from the renewal codes.
     * loadDataRenewal selects spinner position index + 1 and skips negative values. The two zip
     * code indices go into personalInfoModel as index + 1, for the same title-row offset.
     */
    private int
            selectedBrandIdx = 0,
            selectedYearIdx = 0,
            selectedTypeIdx = 0,
            selectedSeriesIdx = 0,
            selectedUsageIdx = 0,
            selectedRegionIdx = 0,
            indexCustomerZipCode = 0,
            indexDeliveryZipCode = 0;
    /**
     * isFirstLoad is set in xinit and lets the first real coverage selection skip repricing;
     * isValid also reads it to decide whether some error dialogs close the screen. isRenewal is
     * only set here and is passed to the summary. promoCodeSuccess decides whether the promo text
     * is sent. isChangeDialogShow limits the overwrite warning to one per applied promo.
     */
    private boolean isFirstLoad,
            isGetQuote,
            isRenewal = true,
            promoCodeSuccess = false,
            isChangeDialogShow = false;
    /**
     * Records which covers the applied promo locked, under the keys PADRVR, PAPASS and TPLPER.
     * Only the presence of a key matters to uncheckExtendedCoveragePromo; the stored value is 1 in
     * every case.
     */
    private HashMap<String, Integer> extendedCoverPromoList = new HashMap<>();
    /**
     * Recreated before each validation. isValid writes spinner IDs and the PA amounts into it so
     * it can check their ranges; the amounts sent for pricing travel in rateCalculationRequest.
     */
    private RateCalculatorRequest request;
    /**
     * Reply from the last rate call. Every reply that parses overwrites it, even one whose status
     * is false, so read it only after a successful callback.
     */
    private RateCalculationResponse response;
    private RateCalculationRequest rateCalculationRequest;
    private GenericResponse<RateCalculatorResponse> result;
    /**
     * Renewal record from the transaction GUID reply. The loaders, the auto-apply check and
     * loadDataRenewal all dereference it, so none of them may run before getTransactionGUID has
     * succeeded.
     */
    private RenewalData renewalDataTemp;
    private ArrayList<AdditionalAccessoriesDescription> additionalAccessoriesDescription;
    private ArrayList<OriginalDefectDescription> originalDefectDescription;
    /**
     * Seat count of the selected series, set by the series listener when a real row is chosen.
     */
    private int maxSeat;

    /**
     * Replaced in loadDataRenewal by a fresh object built from renewalDataTemp.
     */
    public TempPenawaranResponse tempPenawaran = new TempPenawaranResponse();

    /**
     * Customer data filled in loadDataRenewal and handed to the summary under the extra
     * personal_data_customer_extra.
     */
    private PersonalInfoModel personalInfoModel = new PersonalInfoModel();


    @Override
    protected void MAIN(boolean atop, int layoutId) {
        // Passes fixed values, not the incoming arguments, to the base class. The toolbar is set
        // up before xinit, so it exists when setupView makes it visible.
        super.MAIN(false, R.layout.fragment_rate_calculator);
        setupToolbar();
        xinit();
    }



    /**
     * Startup runs strictly in this order: getTransactionGUID fills renewalDataTemp, loadData
     * builds the lookup arrays and indices from it, reCalculationRenewal prices the renewal,
     * setupView wires the controls, and loadDataRenewal selects the stored values. Each later step
     * reads what the earlier ones set, so the steps cannot be reordered or run in parallel.
     */
    private void xinit(){

        // Copied before clearing, because getTransactionGUID reads tempPenawaran.tempPenawaranID
        // further down this chain.
        tempPenawaran = _tempPenawaran;
        _tempPenawaran = null;
        rateCalculationRequest = new RateCalculationRequest();
        // The form stays hidden until reCalculationRenewal succeeds and calls
        // controlAllView(true). On any failure below, the user only sees the error dialog before
        // the activity finishes.
        controlAllView(false);
        // The loading ring's listener runs the whole startup chain. Each failure path dismisses
        // the ring and then shows a dialog whose OK button finishes the activity.
        msg().ringParams(res().getString(R.string.loading_message))
                .setListener(dialog -> {
                    try{

                        isFirstLoad = true;
                        getTransactionGUID(ok -> {
                            if (ok) {

                                loadData(ok1 -> {
                                    if (ok1) {
                                        reCalculationRenewal(ok2 -> {
                                            if (ok2) {
                                                // setupView changes views, so it runs inside OnUI.
                                                // loadDataRenewal runs only after setupView reports
                                                // success, which means every listener is installed
                                                // before the stored values are written into the
                                                // controls.
                                                OnUI(() -> setupView(ok3 -> {
                                                    if (ok3) {
                                                        loadDataRenewal();
                                                        dialog.dismiss();
                                                        util().hideKeyboard();
                                                    }
                                                }));
                                            } else {
                                                // A failed pricing step gets the same generic
                                                // load-failure text as a failed local load below.
                                                // Only a failed GUID fetch uses the maintenance
                                                // text.
                                                OnUI(() -> {
                                                    dialog.dismiss();
                                                    msg().msgParams(res().getString(R.string.err_renewal_fail_load_data))
                                                            .setButton(res().getString(R.string.ok))
                                                            .onClicked(which -> {
                                                                finish();
                                                            }).show();
                                                });
                                            }
                                        });
                                    } else {
                                        OnUI(() -> {
                                            dialog.dismiss();
                                            msg().msgParams(res().getString(R.string.err_renewal_fail_load_data))
                                                    .setButton(res().getString(R.string.ok))
                                                    .onClicked(which -> {
                                                        finish();
                                                    }).show();
                                        });
                                    }
                                });
                            } else {

                                OnUI(() -> {
                                    dialog.dismiss();
                                    msg().msgParams(res().getString(R.string.err_renewal_god_maintenace))
                                            .setButton(res().getString(R.string.ok))
                                            .onClicked(which -> {
                                                finish();
                                            }).show();
                                });
                            }
                        });

                    }catch (Exception ex) {
                        // An exception thrown while starting the chain is only logged and the ring
                        // closed. No error dialog appears and the form stays hidden.
                        LOG(ex);
                        OnUI(() -> dialog.dismiss());
                    }
                        })
                .show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen. The call to super still runs afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        toolbar = ui().find(R.id.toolbarWrapper);
        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setTitle(res().getString(R.string.titlebarRenewal), "VAGRoundedStd-Bold.ttf");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void controlAllView(boolean isShow) {
        lvMainWrapper.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    private void setupView(OnTaskCompleted completed) {
        // The promo wrapper starts hidden, but its button handler is still installed below. The
        // premium, defect and accessory sections are shown.
        toolbar.setVisibility(View.VISIBLE);
        promoCodeWrapper.setVisibility(View.GONE);
        totalPremiumWrapper.setVisibility(View.VISIBLE);
        originalDefectWrapper.setVisibility(View.VISIBLE);
        additionalAccessoryWrapper.setVisibility(View.VISIBLE);

        // Vehicle identity, usage and region come from the renewal and are locked. What stays
        // editable is the coverage type and the add-on covers.
        spVehicleBrand.setEnable(false);
        spVehicleYear.setEnable(false);
        spVehicleType.setEnable(false);
        spVehicleSeries.setEnable(false);
        spUsage.setEnable(false);
        spRegion.setEnable(false);
        XCCFont font = new XCCFont("VAGRoundedStd-Light.otf");
        // Starts disabled; further down, its enabled state is set from the SRCC switch.
        swTerrorism.setEnabled(false);
        spCoverageType.setOnItemSelected((position) -> {
            // Position 0 is the title row, so the chosen model sits at position - 1. Coverage TLO
            // forces TPL off and disables its switch; any other coverage enables the switch again.
            if (position > 0) {
                if (spCoverageType.getModel(spCoverageType.getSelectedItemPosition() - 1).InsuranceCoverageTypeID.trim().equalsIgnoreCase("TLO")) {
                    swTpl.setChecked(false);
                    swTpl.setEnabled(false);
                } else {
                    swTpl.setEnabled(true);
                }
                // After startup, each coverage change checks connectivity, validates the form and
                // prices it again. The first selection with a positive position only clears
                // isFirstLoad, because xinit has already priced the renewal once. Both pricing
                // outcomes just dismiss the ring.
                if (!isFirstLoad){
                    msg().ringParams(res().getString(R.string.loading_message))
                            .setListener(dialog -> {
                                if (Util.checkInternetConnection(util())) {
                                    if (isValid()) {
                                        reCalculationRenewal(ok -> {
                                            if (ok) {
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        dialog.dismiss();
                                        msg().msgParams(res().getString(R.string.please_fill_required_field))
                                                .runOnUI().show();
                                    }
                                } else {
                                    dialog.dismiss();
                                    msg().msgParams(res().getString(R.string.error_connection_failed))
                                            .runOnUI().show();
                                }
                            })
                            .runOnUI()
                            .show();
                }else{
                    isFirstLoad = false;
                }
            }
        });

        spUsage.setEnable(false);
        // Selects the last title position, or 0 when the titles array is empty. For example, two
        // titles select position 1.
        spUsage.setSelection(usagesTitles.length > 0 ? usagesTitles.length - 1 : 0);
        spTPL.setOnItemSelected((position) -> {
            if (position > 0) {
                // Copies the chosen row's CoverageID at once. isValid reads it again from the
                // spinner before each pricing call.
                rateCalculationRequest.thirdPartyResponsibility = spTPL.getModel(position - 1).CoverageID;
            }
        });
        ivExtendedCoverInfo.setOnClickListener(() -> {
            Intent intent = new Intent(context(), WebBrowserActivity.class);
            // Opens whatever URL loadData found, inside the in-app browser screen.
            intent.setData(Uri.parse(extendedCoverInfoUrl));
            startActivity(intent);
        });

        spVehicleSeries.setOnItemSelected((position) -> {
            if (position > 0) {
                // The passenger count is derived, not typed: seats minus one. For example, Seat 5
                // gives "4", and the field is then disabled.
                maxSeat = spVehicleSeries.getModel(position - 1).Seat;
                etPaxCount.setText(to()._string(maxSeat - 1));
                etPaxCount.setEnabled(false);
            }
        });
        swTpl.setOnCheckedChanged(isChecked -> {
            if (isChecked) {
                spTPL.setVisibility(View.VISIBLE);
                // Turning TPL on returns the amount to the title row, so isValid demands a fresh
                // choice and rejects position 0 with invalid_tpl_amount.
                spTPL.setSelection(0);
            } else {
                spTPL.setVisibility(View.GONE);
            }
        });
        swPaDriver.setOnCheckedChanged((isChecked) -> {
            if (isChecked) {
                // Turning driver cover on clears the amount and focuses it. Turning it off hides
                // the amount and also turns passenger cover off, because passenger cover requires
                // driver cover.
                etPaDriverAmount.setText("").setVisibility(View.VISIBLE);
                etPaDriverAmount.requestFocus();
            } else {
                etPaDriverAmount.setVisibility(View.GONE);
                swPaPassenger.setChecked(false);
            }
        });
        swPaPassenger.setOnCheckedChanged(isChecked -> {
            if (isChecked) {
                // Passenger cover forces driver cover on and locks it. The count is rebuilt from
                // the selected series, which needs a real series row, because the series model is
                // read at position - 1.
                swPaDriver.setChecked(true);
                swPaDriver.setEnabled(false);
                wrapperPaPaxInput.setVisibility(View.VISIBLE);
                etPaxCount.requestFocus();
                etPaxCount.setEnabled(false);
                etPaPaxAmount.setText("");
                int max = spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Seat;
                etPaxCount.setText(to()._string((max - 1)));
            } else {
                wrapperPaPaxInput.setVisibility(View.GONE);
                swPaDriver.setEnabled(true);
            }
        });
        swSrcc.setOnCheckedChanged((isChecked) -> {
            // Terrorism cover depends on SRCC. Turning SRCC off unchecks terrorism and greys its
            // label, and the switch is enabled only while SRCC is on.
            if (!isChecked) {
                swTerrorism.setChecked(false);
                tvTerrorism.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.terrorism_sabotage),
                        res().getColor(R.color.hint_color)));
            } else {
                tvTerrorism.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.terrorism_sabotage),
                        res().getColor(R.color.normal_text_color)));
            }
            swTerrorism.setEnabled(isChecked);
        });
        // Applies the same SRCC rule once to the current state, so the label and the switch match
        // before any toggle happens.
        swTerrorism.setEnabled(swSrcc.isChecked());
        if (!swSrcc.isChecked()) {
            tvTerrorism.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.terrorism_sabotage),
                    res().getColor(R.color.hint_color)));
        }else{
            tvTerrorism.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.terrorism_sabotage),
                    res().getColor(R.color.normal_text_color)));
        }

        etPaDriverAmount.setFont(font);
        etPaxCount.setFont(font);
        etPaPaxAmount.setFont(font);

        btnApplyPromo.setOnClickListener(() -> {
            // The button text selects the mode. The apply text sends the typed code, and the
            // remove_promo text undoes a promo already applied. An empty code does nothing.
            if (btnApplyPromo.getText().equalsIgnoreCase(res().getString(R.string.apply))) {
                if (!util().isNullOrEmpty(etPromoCode.getText())) {
                    if (util().isConnecToInternet()) {
                        msg().ringParams(res().getString(R.string.loading_message))
                                .setListener(dialog -> {
                                    // The coupon request runs inside OnBackground, and each view
                                    // change in its callback is wrapped in OnUI.
                                    OnBackground(() -> {
                                        checkPromotionCouponCode((ok, responseX) -> {
                                            PromoCodeResponse response = (PromoCodeResponse) responseX;
                                            if (ok) {
                                                // From now on isValid sends the text of etPromoCode
                                                // as promotionCouponCode.
                                                promoCodeSuccess = true;
                                                OnUI(() -> {
                                                    btnApplyPromo.setText(res().getString(R.string.remove_promo));
                                                    etPromoCode.setEnabled(false);
                                                });
                                                if (response.promotionInterestCoverageSILimit.size() > 0) {
                                                    OnUI(() -> {
                                                        // Each limit entry is matched on InterestID: PADRVR,
                                                        // PAPASS or TPLPER, and any other ID is ignored. The
                                                        // matching cover is switched on and locked, and its
                                                        // amount is set to MaxSI formatted with %.0f. For
                                                        // example, 15000000.0 becomes "15000000".
                                                        for (int index = 0; index < response.promotionInterestCoverageSILimit.size(); index++) {
                                                            if (response.promotionInterestCoverageSILimit.get(index).InterestID.equalsIgnoreCase("PADRVR")) {
                                                                extendedCoverPromoList.put("PADRVR", 1);
                                                                if (swPaDriver.isChecked()) {
                                                                    // If the cover was already on, the user's own amount
                                                                    // is replaced. The warning appears only for the
                                                                    // first such overwrite, and isChangeDialogShow
                                                                    // records that it has been shown. A cover that was
                                                                    // off is switched on without a warning.
                                                                    if (isChangeDialogShow) {
                                                                        etPromoCode.setEnabled(false);
                                                                        swPaDriver.setChecked(true);
                                                                        swPaDriver.setEnabled(false);
                                                                        etPaDriverAmount.setText(String.format("%.0f", response.promotionInterestCoverageSILimit.get(index).MaxSI));
                                                                        etPaDriverAmount.setEnabled(false);
                                                                    } else {
                                                                        isChangeDialogShow = true;
                                                                        etPromoCode.setEnabled(false);
                                                                        swPaDriver.setChecked(true);
                                                                        swPaDriver.setEnabled(false);
                                                                        etPaDriverAmount.setText(String.format("%.0f", response.promotionInterestCoverageSILimit.get(index).MaxSI));
                                                                        etPaDriverAmount.setEnabled(false);
                                                                        msg().msgParams(res().getString(R.string.extended_coverage_change_warning))
                                                                                .show();
                                                                    }
                                                                } else {
                                                                    etPromoCode.setEnabled(false);
                                                                    swPaDriver.setChecked(true);
                                                                    swPaDriver.setEnabled(false);
                                                                    etPaDriverAmount.setText(String.format("%.0f", response.promotionInterestCoverageSILimit.get(index).MaxSI));
                                                                    etPaDriverAmount.setEnabled(false);
                                                                }
                                                            } else if (response.promotionInterestCoverageSILimit.get(index).InterestID.equalsIgnoreCase("PAPASS")) {
                                                                // Handles passenger cover the same way as driver
                                                                // cover: the promo's MaxSI replaces the passenger
                                                                // amount, and the switch is locked.
                                                                extendedCoverPromoList.put("PAPASS", 1);
                                                                if (swPaPassenger.isChecked()) {
                                                                    if (isChangeDialogShow) {
                                                                        etPromoCode.setEnabled(false);
                                                                        swPaPassenger.setChecked(true);
                                                                        swPaPassenger.setEnabled(false);
                                                                        etPaPaxAmount.setText(String.format("%.0f", response.promotionInterestCoverageSILimit.get(index).MaxSI));
                                                                        etPaPaxAmount.setEnabled(false);
                                                                    } else {
                                                                        isChangeDialogShow = true;
                                                                        etPromoCode.setEnabled(false);
                                                                        swPaPassenger.setChecked(true);
                                                                        swPaPassenger.setEnabled(false);
                                                                        etPaPaxAmount.setText(String.format("%.0f", response.promotionInterestCoverageSILimit.get(index).MaxSI));
                                                                        etPaPaxAmount.setEnabled(false);
                                                                        msg().msgParams(res().getString(R.string.extended_coverage_change_warning))
                                                                                .show();
                                                                    }
                                                                } else {
                                                                    etPromoCode.setEnabled(false);
                                                                    swPaPassenger.setChecked(true);
                                                                    swPaPassenger.setEnabled(false);
                                                                    etPaPaxAmount.setText(String.format("%.0f", response.promotionInterestCoverageSILimit.get(index).MaxSI));
                                                                    etPaPaxAmount.setEnabled(false);
                                                                }
                                                            } else if (response.promotionInterestCoverageSILimit.get(index).InterestID.equalsIgnoreCase("TPLPER")) {
                                                                // A TPL limit applies only when a coverage is
                                                                // selected and that coverage is not TLO. Under TLO
                                                                // the entry is neither applied nor recorded in
                                                                // extendedCoverPromoList.
                                                                if (spCoverageType.getSelectedItemPosition() > 0) {
                                                                    if (!spCoverageType.getModel(spCoverageType.getSelectedItemPosition() - 1).InsuranceCoverageTypeID.trim().equalsIgnoreCase("TLO")) {
                                                                        extendedCoverPromoList.put("TPLPER", 1);
                                                                        if (swTpl.isChecked()) {
                                                                            if (isChangeDialogShow) {
                                                                                etPromoCode.setEnabled(false);
                                                                                swTpl.setChecked(true);
                                                                                swTpl.setEnabled(false);
                                                                                spTPL.setEnable(false);
                                                                                // Selects the TPL row whose TPLSumInsured equals
                                                                                // MaxSI, at position idx + 1. The loop does not
                                                                                // break, so the last equal row wins. If no row
                                                                                // matches, the selection is left as it is.
                                                                                for (int idx = 0; idx < tplValue.length; idx++) {
                                                                                    if (tplValue[idx].TPLSumInsured == response.promotionInterestCoverageSILimit.get(index).MaxSI) {
                                                                                        spTPL.setSelection(idx + 1);
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                isChangeDialogShow = true;
                                                                                etPromoCode.setEnabled(false);
                                                                                swTpl.setChecked(true);
                                                                                swTpl.setEnabled(false);
                                                                                spTPL.setEnable(false);
                                                                                for (int idx = 0; idx < tplValue.length; idx++) {
                                                                                    if (tplValue[idx].TPLSumInsured == response.promotionInterestCoverageSILimit.get(index).MaxSI) {
                                                                                        spTPL.setSelection(idx + 1);
                                                                                    }
                                                                                }
                                                                                msg().msgParams(res().getString(R.string.extended_coverage_change_warning))
                                                                                        .show();
                                                                            }
                                                                        } else {
                                                                            etPromoCode.setEnabled(false);
                                                                            swTpl.setChecked(true);
                                                                            swTpl.setEnabled(false);
                                                                            spTPL.setEnable(false);
                                                                            for (int idx = 0; idx < tplValue.length; idx++) {
                                                                                if (tplValue[idx].TPLSumInsured == response.promotionInterestCoverageSILimit.get(index).MaxSI) {
                                                                                    spTPL.setSelection(idx + 1);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                                OnUI(() -> {
                                                    // The applied status is shown on success whether or
                                                    // not the reply carried any limit entries.
                                                    tvPromoStatus.setVisibility(View.VISIBLE);
                                                    tvPromoStatus.setText(res().getString(R.string.code_applide));
                                                });
                                            } else {

                                                // Failure text: a reply with ValidCouponPeriodF
                                                // equal to 1, or with a non-empty
                                                // PromotionCouponGroupCode, shows the expired
                                                // message. Everything else, including a null reply,
                                                // shows the not-found message.
                                                if (response != null && (response.promotionCouponInfo.ValidCouponPeriodF == 1 || !util().isNullOrEmpty(response.promotionCouponInfo.PromotionCouponGroupCode))) {
                                                    OnUI(() -> {
                                                        tvPromoStatus.setVisibility(View.VISIBLE);
                                                        tvPromoStatus.setTextHtml(Util.getTextWithFontColor(
                                                                res().getString(R.string.code_expired),
                                                                res().getColor(R.color.orange)));
                                                    });
                                                } else {
                                                    OnUI(() -> {
                                                        tvPromoStatus.setVisibility(View.VISIBLE);
                                                        tvPromoStatus.setTextHtml(Util.getTextWithFontColor(
                                                                res().getString(R.string.code_not_found),
                                                                res().getColor(R.color.orange)));
                                                    });

                                                }
                                            }
                                            // The ring is dismissed after both branches have
                                            // queued their view updates.
                                            dialog.dismiss();
                                        });
                                    });
                                })
                                .runOnUI()
                                .show();
                    } else {
                        msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
                    }
                }
            } else if (btnApplyPromo.getText().equalsIgnoreCase(res().getString(R.string.remove_promo))) {
                // Remove mode resets the promo flags, restores the apply label, clears and unlocks
                // the code field, and then releases the covers the promo had locked.
                promoCodeSuccess = false;
                isChangeDialogShow = false;
                btnApplyPromo.setText(res().getString(R.string.apply));
                etPromoCode.setText("");
                tvPromoStatus.setVisibility(View.GONE);
                etPromoCode.setEnabled(true);
                uncheckExtendedCoveragePromo();
            }
        });
        // Next runs validation, then the sum insured call, then the rate call. Each failure only
        // dismisses the ring; isValid shows its own messages. On success the summary opens with
        // request code 11, and onActivityResult closes this screen when the summary returns
        // RESULT_OK.
        btnNext.setOnClickListener(() -> {
            util().hideKeyboard();
            msg().ringParams(getString(R.string.pleasewait))
                    .setListener(dialog -> {
                        OnBackground(() -> {
                            if (Util.checkInternetConnection(util())) {
                                // A fresh request object, so amounts checked on an earlier attempt
                                // cannot carry over into this validation.
                                request = new RateCalculatorRequest();
                                if (isValid()) {
                                    calculateBaseTotalSumInsured(ok -> {
                                        if (ok) {
                                            requestCalculationGODigital(ok1 -> {
                                                dialog.dismiss();
                                                if (ok1) {
                                                    OnUI(() -> {
                                                        // The SRCC switch takes the value from the rate
                                                        // reply before the summary opens.
                                                        swSrcc.setChecked(response.isCheckSrcc);
                                                        Intent intent = new Intent(context(), RateCalculatorSummaryActivity.class);
                                                        // The summary receives the priced request, the
                                                        // coverage title, the reply, both origin flags and
                                                        // the customer data.
                                                        intent.putExtra("calculation_request", rateCalculationRequest);
                                                        intent.putExtra("coverage_name",spCoverageType.getItemSelected());
                                                        intent.putExtra("calculated_rate", response);
                                                        intent.putExtra("im_from_non_customer_get_quote", isGetQuote);
                                                        intent.putExtra("im_from_renewal", isRenewal);
                                                        intent.putExtra("personal_data_customer_extra", personalInfoModel);
                                                        startActivityForResult(intent, 11);
                                                    });
                                                }
                                            });
                                        } else {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    dialog.dismiss();
                                }
                            } else {
                                dialog.dismiss();
                                msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().show();
                            }
                        });
                    })
                    .show();
        });
        if (completed != null) {
            // Called synchronously at the end of setup. xinit waits for this call before it
            // restores the stored values.
            completed.run(true);
        }
    }

    /**
     * Reverts only covers that appear in extendedCoverPromoList and are still checked. Only the
     * TPLPER, PADRVR and PAPASS entries are examined. Passenger cover is also reset inside the
     * driver branch, because passenger cover cannot stay on without the driver.
     */
    private void uncheckExtendedCoveragePromo() {
        if (extendedCoverPromoList.size() > 0) {
            if (extendedCoverPromoList.get("TPLPER") != null) {
                if (swTpl.isChecked()) {
                    swTpl.setEnabled(true);
                    swTpl.setChecked(false);
                    // Position 0 is the title row, so this clears the TPL amount.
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
        }
    }

    private void loadCustomerZipCode() {
        try {
            // Only rows with RowStatus 1. On an exception the array keeps its earlier value, which
            // is null on the first load, and loadIndex then searches that.
            customerZipCodes = db().getDataArr(CustomerZipCode.class, "SELECT * FROM CustomerZipCode WHERE RowStatus = 1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDataRenewal() {

        // Rebuilds the offer from renewalDataTemp. The parseInt and parseDouble calls need numeric
        // text; a blank or non-numeric field throws NumberFormatException, and nothing in this
        // method catches it.
        tempPenawaran = new TempPenawaranResponse();
        tempPenawaran.tempPenawaranID = renewalDataTemp.guid;
        tempPenawaran.coverageID = renewalDataTemp.protectionType;
        tempPenawaran.premiumRate = Double.parseDouble(renewalDataTemp.totalAllPremi);
        tempPenawaran.skipSurvey = Integer.parseInt(renewalDataTemp.skipSurveyF);
        tempPenawaran.regionCode = renewalDataTemp.areaCode;
        tempPenawaran.usageCode = renewalDataTemp.usageCode;
        tempPenawaran.additionalAccessories = Integer.parseInt(renewalDataTemp.additionalAccessoriesF);
        tempPenawaran.additionalAccessoriesDescription = renewalDataTemp.additionalAccessoriesDescription;
        tempPenawaran.originalDefect = Integer.parseInt(renewalDataTemp.originalDefectF);
        tempPenawaran.originalDefectDescription = renewalDataTemp.originalDefectDescription;
        tempPenawaran.isRenewal = Integer.parseInt(renewalDataTemp.isRenewalF);


        personalInfoModel.InsuredName = renewalDataTemp.customerName;
        personalInfoModel.Address = renewalDataTemp.customerAddress;
        // Gender mapping: a single space gives 0, "1" gives 1, and any other value gives 2.
        if (renewalDataTemp.customerGender.equals(" ")) {
            personalInfoModel.GenderIdx = 0;
        } else if (!renewalDataTemp.customerGender.equals(" ")) {
            personalInfoModel.GenderIdx = (renewalDataTemp.customerGender.equals("1") ? 1 : 2);
        }
        // Adds one for the title row of the zip code pickers. For example, index 3 becomes
        // position 4.
        personalInfoModel.AddressZipCodeIdx = indexCustomerZipCode+1;
        personalInfoModel.Email = renewalDataTemp.customerEmail;
        personalInfoModel.IDNo = renewalDataTemp.customerIdentityNo;
        personalInfoModel.PhoneNo = renewalDataTemp.customerPhone;
        personalInfoModel.DOB = renewalDataTemp.customerBirthDay;
        personalInfoModel.DeliveryAddress = renewalDataTemp.deliveryAddress;
        personalInfoModel.DeliveryPostalCodeIdx = indexDeliveryZipCode+1;
        // Set to 1 when the two addresses match ignoring case. Otherwise the flag keeps the
        // model's default.
        if (renewalDataTemp.customerAddress.equalsIgnoreCase(renewalDataTemp.deliveryAddress)){
            personalInfoModel.IsSameAddressChecked = 1;
        }

        // The accessories text is a JSON array. Every row's name, description and sum insured are
        // passed to Util.getListItemFormat. A parse result of null clears the label, and a null or
        // empty description leaves the label untouched.
        if (!(tempPenawaran.additionalAccessoriesDescription == null || tempPenawaran.additionalAccessoriesDescription.equals(""))) {
            additionalAccessoriesDescription = json().deserialize(tempPenawaran.additionalAccessoriesDescription,
                    new JsonModel<ArrayList<AdditionalAccessoriesDescription>>() {
                    });
            if (additionalAccessoriesDescription != null) {
                List<String> itemName = new ArrayList<>();
                List<String> itemDescription = new ArrayList<>();
                List<Double> itemSumInsured = new ArrayList<>();
                int rowIndex = additionalAccessoriesDescription.size();
                for (int i = 0; i < rowIndex; i++) {
                    itemName.add(additionalAccessoriesDescription.get(i).itemName);
                    itemDescription.add(additionalAccessoriesDescription.get(i).description);
                    itemSumInsured.add(additionalAccessoriesDescription.get(i).sumInsured);
                }
                StringBuilder accessoriesDesc = new StringBuilder();
                accessoriesDesc.append(Util.getListItemFormat(itemName, itemDescription, itemSumInsured, itemName.size(), 1));
                tvAdditionalDesc.setText(to()._string(accessoriesDesc));
            } else {
                tvAdditionalDesc.setText("");
            }
        }
        if (!(tempPenawaran.originalDefectDescription == null || tempPenawaran.originalDefectDescription.equals(""))) {
            originalDefectDescription = json().deserialize(tempPenawaran.originalDefectDescription,
                    new JsonModel<ArrayList<OriginalDefectDescription>>() {
                    });
            // Only the first defect entry is shown.
            if (originalDefectDescription != null && !originalDefectDescription.isEmpty()) {
                tvOriginalDefectDesc.setText(Util.getOriginalDefectformat(originalDefectDescription.get(0).description, 5, 1));
            } else {
                tvOriginalDefectDesc.setText("");
            }
        }

        // Coverage IDs are compared trimmed and ignoring case. The loop does not break, so the
        // last match wins; with no match the spinner keeps its current position.
        for (int a = 0; a < coverages.length; a++) {
            if (coverages[a].InsuranceCoverageTypeID.trim().equalsIgnoreCase(tempPenawaran.coverageID.trim())) {
                spCoverageType.setSelection(a + 1);
            }
        }

        // Each lookup spinner is moved to index + 1. A negative index skips the spinner, and the
        // default 0 selects the first real row.
        if (selectedBrandIdx >= 0) {
            spVehicleBrand.dismissOnItemSelected(1);
            spVehicleBrand.setSelection(selectedBrandIdx + 1);
        }
        if (selectedYearIdx >= 0) {
            spVehicleYear.dismissOnItemSelected(1);
            spVehicleYear.setSelection(selectedYearIdx + 1);
        }
        if (selectedTypeIdx >= 0) {
            spVehicleType.dismissOnItemSelected(1);
            spVehicleType.setSelection(selectedTypeIdx + 1);
        }
        if (selectedSeriesIdx >= 0) {
            spVehicleSeries.dismissOnItemSelected(1);
            spVehicleSeries.setSelection(selectedSeriesIdx + 1);
        }
        if (selectedUsageIdx >= 0) {
            spUsage.dismissOnItemSelected(1);
            spUsage.setSelection(selectedUsageIdx + 1);
        }
        if (selectedRegionIdx >= 0) {
            spRegion.dismissOnItemSelected(1);
            spRegion.setSelection(selectedRegionIdx + 1);
        }
        chkAdditionalAccessory.setChecked(renewalDataTemp.additionalAccessoriesF.equals("1"));
        chkOriginalDefect.setChecked(renewalDataTemp.originalDefectF.equals("1"));
        swTpl.setChecked(renewalDataTemp.isTJH.equals("1"));
        if (renewalDataTemp.isTJH.equals("1")) {
            // The stored TPL amount is parsed as a float, matched against TPLSumInsured, and
            // selected one position past the returned index.
            int idx = Util.searchInArrayById(tplValue, "TPLSumInsured", Float.parseFloat(renewalDataTemp.tjhValue));
            spTPL.setSelection(idx + 1);
        }
        swPaDriver.setChecked(renewalDataTemp.isPaDriver.equals("1"));
        if (renewalDataTemp.isPaDriver.equals("1")) {
            etPaDriverAmount.setText(renewalDataTemp.paDriverValue);
        }

        swPaPassenger.setChecked(renewalDataTemp.isPaPass.equals("1"));
        // A stored passenger cover also turns driver cover on. The stored quantity is used unless
        // it is empty; in that case the count falls back to the selected series' seats minus one.
        if (renewalDataTemp.isPaPass.equals("1")) {
            swPaDriver.setChecked(true);
            etPaDriverAmount.setText(renewalDataTemp.paDriverValue);
            if (util().isNullOrEmpty(renewalDataTemp.paPassQuantity)){
                int max = spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Seat;
                etPaxCount.setText(to()._string(max-1));
            }else{
                etPaxCount.setText(renewalDataTemp.paPassQuantity);
            }
            etPaxCount.setEnabled(false);
            etPaPaxAmount.setText(renewalDataTemp.paPassValue);
        }

        // Terrorism is restored only when SRCC was stored on. Otherwise it stays unchecked,
        // matching the disabled switch.
        if (renewalDataTemp.isCheckSrcc.equals("1")) {
            swTerrorism.setChecked(renewalDataTemp.isTRS.equals("1"));
        }


        // Amounts pass through Double, so "50000" is stored as "50000.0". thirdPartyResponsibility
        // is cleared here; isValid sets it again from spTPL whenever TPL is on.
        rateCalculationRequest.paDriver = String.valueOf(Double.parseDouble(renewalDataTemp.paDriverValue));
        rateCalculationRequest.paPassangerPrice = String.valueOf(Double.parseDouble(renewalDataTemp.paPassValue));
        rateCalculationRequest.policeNumber = renewalDataTemp.policeNumber;
        rateCalculationRequest.thirdPartyResponsibility = "";
        rateCalculationRequest.vehicleChasisNumber = renewalDataTemp.vehicleChasisNumber;
        rateCalculationRequest.vehicleColorCode = renewalDataTemp.vehicleColorCode;
        rateCalculationRequest.vehicleEngineNumber = renewalDataTemp.vehicleEngineNumber;
        rateCalculationRequest.vehicleRegistrationColor = renewalDataTemp.vehicleRegistrationColor;
    }

    /**
     * Chains three remote calls: base sum insured, then auto-apply, then rate. Each call runs only
     * when the one before it succeeded, and the callback receives false at the first failure. At
     * startup the calls use the values seeded by getTransactionGUID; later repricing uses the
     * values written by isValid.
     */
    private void reCalculationRenewal(OnTaskCompleted completed) {
        request = new RateCalculatorRequest();
        calculateBaseTotalSumInsured(ok1 -> {
            if (ok1) {
                checkAutoApply((ok2) -> {
                    if (ok2) {
                        requestCalculationGODigital((ok3) -> {
                            if (ok3) {
                                OnUI(() -> {
                                    double price = 0.0;
                                    if (response.AccessoriesPremium == 0) {
                                        // totalAllPremi arrives with comma grouping. For example,
                                        // "1,250,000.50" parses to 1250000.5 and is shown through
                                        // Util.toMoney with two decimals after "Rp ".
                                        price = Double.parseDouble(response.totalAllPremi.replaceAll(",", ""));
                                    } else {
                                        price = Double.parseDouble(response.totalAllPremi.replaceAll(",", ""));
                                    }
                                    tvTotalPremiumPrice.setText("Rp " + Util.toMoney(price, 2));
                                    // The form becomes visible only here, so a failed startup
                                    // never shows it.
                                    controlAllView(true);
                                });
                                // The callback runs outside the OnUI block, right after that block
                                // is queued.
                                if (completed != null) {
                                    completed.run(true);
                                }
                            } else {
                                if (completed != null) {
                                    completed.run(false);
                                }
                            }
                        });
                    } else {
                        if (completed != null) {
                            completed.run(false);
                        }
                    }
                });
            } else {
                if (completed != null) {
                    completed.run(false);
                }
            }
        });
    }

    private void checkAutoApply(OnTaskCompleted completed) {
        // Built from the stored renewal data, not from the current spinners, so later repricing
        // sends the renewal's original vehicle, usage and area here. productCode is sent empty.
        CheckAutoApplyRequest request = new CheckAutoApplyRequest();
        request.productCode = "";
        request.protectionType = renewalDataTemp.protectionType;
        request.brand = renewalDataTemp.vehicleBrandCode;
        request.year = renewalDataTemp.vehicleYear;
        request.type = renewalDataTemp.vehicleModelCode;
        request.series = renewalDataTemp.vehicleSeries;
        request.usage = renewalDataTemp.usageCode;
        request.area = renewalDataTemp.areaCode;
        request.totalSumInsured = renewalDataTemp.totalSumInsured;
        String body = Util.getURLEncodedString(request);
        service().setURL(Constants.API_GOD_CHECK_AUTO_APPLY)
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setHeader(Util.getGODigitalAuthenticationHeader(this))
                .setComplexParameter(body)
                .setListener((responseText, dialog) -> {
                    // Success needs non-empty text, a parsed reply, status true and
                    // SessionTimeOutF false. When SRCC was stored on, disaster cover stays on
                    // whatever the reply says. Otherwise the reply's data sets both the request
                    // flag and the switch.
                    boolean isSuccess = true;
                        if (!util().isNullOrEmpty(responseText)) {
                            CheckAutoApplyResponse response = json().deserialize(responseText, CheckAutoApplyResponse.class);
                            if (response == null || !response.status) {
                                isSuccess = false;
                            }else if(response.SessionTimeOutF){
                                isSuccess = false;
                            }else{
                                if(renewalDataTemp.isCheckSrcc.equalsIgnoreCase("1")){
                                    rateCalculationRequest.includeDisasterChecked = true;
                                    OnUI(()->{
                                        swSrcc.setChecked(true);
                                    });
                                }else {
                                    rateCalculationRequest.includeDisasterChecked = response.data;
                                    OnUI(() -> {
                                        swSrcc.setChecked(response.data);
                                    });
                                }
                            }
                        }else{
                            isSuccess = false;
                        }
                        if (completed != null) {
                            completed.run(isSuccess);
                        }

                })
                .execute();
    }

    private void loadTPLData() {
        try {
            // Only rows with RowStatus 1. On an exception the error is printed and tplValue keeps
            // its earlier value; loadData then loops over it.
            tplValue = db().getDataArr(TPLValueGardaOtoDigital.class, "SELECT * FROM TPLValueGardaOtoDigital WHERE RowStatus = 1");
            String[] tplTitle = Util.extractModelTitle(tplValue, "CoverageDescription", TPLValueGardaOtoDigital.class, String.format("%s", getString(R.string.tpl_amount)));
            OnUI(()->{
                spTPL.setItems(tplValue, tplTitle);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTransactionGUID(OnTaskCompleted onTaskCompleted) {

        // Form-encoded body. If encoding throws, the body stays empty and the request is still
        // posted.
        HashMap<String, String> values = new HashMap<>();
        values.put("PageSalt", "11814");
        values.put("RenewalGuid", tempPenawaran.tempPenawaranID);
        String body = "";
        try {
            body = Util.getURLEncodedString(values);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        service().setURL(Constants.API_GOD_GET_TRANSACTION_GUID_URL)
                .setHeader(Util.getGODigitalAuthenticationHeader(this))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(body)
                .setListener((responseText, dialog) -> {
                    boolean success;
                    if (!util().isNullOrEmpty(responseText)) {
                        // The normal reply shape is tried first. Only when that parse gives null
                        // is the text read as the renewal error shape, which carries
                        // Errors.ErrorCode.
                        GetTransactionGUIDResponse response = json().deserialize(responseText, GetTransactionGUIDResponse.class);
                        GetTransactionGUIDRenewalResponse renewalResponse = null;
                        if (response == null) {
                            renewalResponse = json().deserialize(responseText, GetTransactionGUIDRenewalResponse.class);
                        }
                        if (response != null) {
                            if (response.status) {
                                // The GUID is saved as the parameter
                                // TransactionGuidRenewalGODigital, and isValid reads it back for
                                // every later pricing call.
                                Util.saveParameter(this, "TransactionGuidRenewalGODigital", response.data==null?renewalResponse.data:response.data);
                                renewalDataTemp = response.renewalData;
                                // Seeds rateCalculationRequest from the stored renewal. The first
                                // pricing in reCalculationRenewal runs without isValid, so it
                                // depends on these values.
                                rateCalculationRequest.protectionType = renewalDataTemp.protectionType;
                                rateCalculationRequest.brand = renewalDataTemp.vehicleBrandCode;
                                rateCalculationRequest.year = renewalDataTemp.vehicleYear;
                                rateCalculationRequest.type = renewalDataTemp.vehicleModelCode;
                                rateCalculationRequest.series = renewalDataTemp.vehicleSeries;
                                rateCalculationRequest.area = renewalDataTemp.areaCode;
                                rateCalculationRequest.thirdPartyChecked = renewalDataTemp.isTJH.equalsIgnoreCase("1");
                                rateCalculationRequest.paDriverChecked = renewalDataTemp.isPaDriver.equalsIgnoreCase("1");
                                rateCalculationRequest.paDriver = renewalDataTemp.paDriverValue;
                                rateCalculationRequest.paPassangerChecked = renewalDataTemp.isPaPass.equalsIgnoreCase("1");
                                rateCalculationRequest.paPassangerQuantity = renewalDataTemp.paPassQuantity;
                                rateCalculationRequest.paPassangerPrice = renewalDataTemp.paPassValue;
                                rateCalculationRequest.terorismSabotageChecked = renewalDataTemp.isTRS.equalsIgnoreCase("1");
                                rateCalculationRequest.includeDisasterChecked = renewalDataTemp.isCheckSrcc.equalsIgnoreCase("1");
                                rateCalculationRequest.transactionGuid = response.data;
                                rateCalculationRequest.usage = renewalDataTemp.usageCode;
                                rateCalculationRequest.usageText = renewalDataTemp.usageText;
                                rateCalculationRequest.originalDefectF = to()._int(renewalDataTemp.originalDefectF);
                                rateCalculationRequest.additionalAccessoriesF = to()._int(renewalDataTemp.additionalAccessoriesF);
                                rateCalculationRequest.vehicleColorCode = renewalDataTemp.vehicleColorCode;
                                rateCalculationRequest.vehicleRegistrationColor = renewalDataTemp.vehicleRegistrationColor;
                                rateCalculationRequest.vehicleEngineNumber = renewalDataTemp.vehicleEngineNumber;
                                rateCalculationRequest.vehicleChasisNumber = renewalDataTemp.vehicleChasisNumber;
                                success = true;
                            } else {
                                success = false;
                            }
                        } else {
                            if (renewalResponse != null) {
                                // Each known error code shows its own message and finishes the
                                // screen on OK; an unmatched code shows nothing here. In all of
                                // these cases the callback receives false, so xinit shows its
                                // maintenance dialog as well.
                                if (renewalResponse.Errors.ErrorCode.equals("E00001")) {
                                    msg().msgParams(getString(R.string.err_renewal_order_unhandled_exception))
                                            .onClicked((which) -> {
                                                finish();
                                            })
                                            .runOnUI()
                                            .show();
                                } else if (renewalResponse.Errors.ErrorCode.equals("E00002")) {
                                    msg().msgParams(getString(R.string.err_renewal_order_parameter_required))
                                            .onClicked((which, dialog1) -> {
                                                finish();
                                            })
                                            .runOnUI()
                                            .show();
                                } else if (renewalResponse.Errors.ErrorCode.equals("E00003")) {
                                    msg().msgParams(getString(R.string.err_renewal_order_invalid_data))
                                            .onClicked((which) -> {
                                                finish();
                                            })
                                            .runOnUI()
                                            .show();
                                } else if (renewalResponse.Errors.ErrorCode.equals("E00004")) {
                                    msg().msgParams(getString(R.string.err_renewal_order_date_policy_periodto))
                                            .onClicked((which, dialog1) -> {
                                                finish();
                                            })
                                            .runOnUI()
                                            .show();
                                } else if (renewalResponse.Errors.ErrorCode.equals("E00005")) {
                                    msg().msgParams(getString(R.string.err_renewal_order_still_processing))
                                            .onClicked((which) -> {
                                                finish();
                                            })
                                            .runOnUI()
                                            .show();
                                } else if (renewalResponse.Errors.ErrorCode.equals("E00006")) {
                                    msg().msgParams(getString(R.string.err_renewal_order_rejected))
                                            .onClicked((which) -> {
                                                finish();
                                            })
                                            .runOnUI()
                                            .show();
                                } else if (renewalResponse.Errors.ErrorCode.equals("E00007")) {
                                    msg().msgParams(getString(R.string.err_renewal_order_approved))
                                            .onClicked((which) -> {
                                                finish();
                                            })
                                            .runOnUI()
                                            .show();
                                }
                            }
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    if (onTaskCompleted != null) {
                        onTaskCompleted.run(success);
                    }
                })
                .execute();
    }

    private void loadData(OnTaskCompleted onTaskCompleted) {
        // Runs on OnBackground. loadSpUsageData and loadSpRegionData throw; any exception here
        // shows error_while_get_data and reports false. The finally block ensures the callback
        // runs exactly once.
        OnBackground(() -> {
            boolean isSuccess = false;
            try {

                request = new RateCalculatorRequest();
                // Only brands with at least one flagged, non-excluded series listed in
                // VehicleGardaOtoDigital with RowStatus 1. Rows are grouped by name and sorted
                // ignoring case. loadSpVehicleBrandData only builds titles from this array.
                vehicleBrands = db().getDataArr(VehicleBrand.class,
                        "SELECT vb.* FROM VehicleBrand vb INNER JOIN VehicleSeries vs ON vb.[VehicleBrandID] = vs.[VehicleBrandID] " +
                                "INNER JOIN VehicleGardaOtoDigital vgo ON vb.[VehicleBrandID] = vgo.[VehicleBrandID] " +
                                "AND vs.[VehicleSeriesID] = vgo.[VehicleSeriesID] AND vs.IsExcluded = 0 WHERE vb.[Flag] = 1 AND vs.[Flag] = 1 " +
                                "AND vgo.[RowStatus] = 1 " +
                                "GROUP BY vb.[Name] ORDER BY vb.[Name] COLLATE NOCASE");
                // Order matters: TPL rows must be loaded before the loop below, and loadIndex
                // needs every array, the zip codes included, so it runs last.
                loadSpCoverageTypeData();
                loadSpVehicleBrandData();
                loadVehicleYearData();
                loadVehicleModelData();
                loadVehicleSeriesData();
                loadSpRegionData();
                loadSpUsageData();
                loadTPLData();
                loadCustomerZipCode();
                // Maps the stored TPL amount to its CoverageID, and the first equal row wins. A
                // tjhValue that is not a float throws and fails the whole load.
                for(int idx=0;idx<tplValue.length;idx++){
                    if(tplValue[idx].TPLSumInsured == Float.parseFloat(renewalDataTemp.tjhValue)){
                        rateCalculationRequest.thirdPartyResponsibility = tplValue[idx].CoverageID;
                        break;
                    }
                }
                String extendCoveragePromoInfo = String.format("SELECT * FROM Setting WHERE Key = '%s'", "ExtendedCoverageInformationLink");
                Setting extendCover = db().getData(Setting.class, extendCoveragePromoInfo);
                if (extendCover != null) {
                    extendedCoverInfoUrl = extendCover.Value;
                }
                loadIndex();
                isSuccess = true;
            } catch (Exception ex) {
                msg().msgParams(getString(R.string.error_while_get_data)).runOnUI().show();
            } finally {
                if (onTaskCompleted != null) {
                    onTaskCompleted.run(isSuccess);
                }
            }
        });
    }


    private void loadIndex(){
        // Each index is found by matching a field name against the stored code. The usage code is
        // upper-cased first, and the series is matched through vehicleCode.
        selectedBrandIdx = Util.searchInArrayById(vehicleBrands, "VehicleBrandID", renewalDataTemp.vehicleBrandCode);
        selectedYearIdx = Util.searchInArrayById(vehicleYears, "Year", renewalDataTemp.vehicleYear);
        selectedTypeIdx = Util.searchInArrayById(vehicleTypes, "VehicleTypeID", renewalDataTemp.vehicleModelCode);
        selectedSeriesIdx = Util.searchInArrayById(vehicleSeries, "VehicleSeriesID", renewalDataTemp.vehicleCode);
        selectedUsageIdx = Util.searchInArrayById(usages, "UsageID", renewalDataTemp.usageCode.toUpperCase());
        selectedRegionIdx = Util.searchInArrayById(regions, "Id", renewalDataTemp.areaCode);
        indexCustomerZipCode = Util.searchInArrayById(customerZipCodes, "ZipCode", renewalDataTemp.customerZipCode);
        indexDeliveryZipCode = Util.searchInArrayById(customerZipCodes, "ZipCode", renewalDataTemp.deliveryPostalCode);
    }


    private void checkPromotionCouponCode(OnTaskCompleted3 onTaskCompleted3) {
        HashMap<String, String> values = new HashMap<>();
        // Reads the promo text straight from the field, so the field must not change while the
        // request is in flight.
        values.put("promotionCouponCode", etPromoCode.getText());
        String body = "";
        try {
            body = Util.getURLEncodedString(values);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        service().setHeader(Util.getGODigitalAuthenticationHeader(this))
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setURL(Constants.API_GOD_CHECK_PROMO_CODE_URL)
                .setComplexParameter(body)
                .setParameter(body)
                .setListener((responseText, dialog) -> {
                    HashMap<String, String> errorMessage = new HashMap<>();
                    final PromoCodeResponse[] responseInner = new PromoCodeResponse[1];
                    // The callback receives true only for a reply with status true. It also
                    // receives the parsed reply, which is null when the text is empty or cannot be
                    // parsed.
                    boolean success = false;
                    if (!util().isNullOrEmpty(responseText)) {
                        PromoCodeResponse response = json().deserialize(responseText, PromoCodeResponse.class);
                        responseInner[0] = response;
                        if (response != null) {
                            if (response.status) {
                                success = true;
                            }
                        }
                    }
                    if (onTaskCompleted3 != null) {
                        onTaskCompleted3.run(success, responseInner[0]);
                    }
                })
                .execute();

    }

    private void loadSpCoverageTypeData() {
        try {
            // Limited to the two coverage names, compared in lower case. On an exception a toast
            // appears and the method returns, leaving the spinner items unset.
            coverages = db().getDataArr(InsuranceCoverageType.class, "SELECT * FROM InsuranceCoverageType WHERE LOWER(Name) IN ('comprehensive', 'total loss only')");
        } catch (Exception e) {
            OnUI(() -> {
                msg().toast(getString(R.string.error_while_get_data));
            });
            return;
        }
        String[] coverageTitles = Util.extractModelTitle(coverages, "Name", InsuranceCoverageType.class, String.format("%s *", getString(R.string.go_coverage)));
        OnUI(() -> {
            spCoverageType.setItems(coverages, coverageTitles);
        });
    }

    private void loadSpVehicleBrandData() {
        // Uses the brands that loadData queried just before this call.
        String[] vehicleBrandsTitles = Util.extractModelTitle(vehicleBrands, "Name", VehicleBrand.class, getString(R.string.vehicle_brand));
        OnUI(() -> {
            spVehicleBrand.setItems(vehicleBrands, vehicleBrandsTitles);
        });
    }

    private void loadVehicleYearData() {
        vehicleYears = null;
        // Years are filtered by the stored brand code, not by the brand spinner, and sorted newest
        // first. With no brand code or a failed query the array becomes empty, so titles are still
        // built.
        if (!util().isNullOrEmpty(renewalDataTemp.vehicleBrandCode)) {
            String query = String.format("SELECT vy.* FROM VehicleYear vy INNER JOIN VehicleSeries vs ON vs.[VehicleSeriesID] = vy.[VehicleSeriesID] " +
                    "INNER JOIN VehicleType vt ON vt.[VehicleTypeID] = vs.[VehicleTypeID] " +
                    "INNER JOIN VehicleGardaOtoDigital vgo ON vgo.[VehicleSeriesID] = vs.[VehicleSeriesID] AND vt.[VehicleTypeID] = vgo.[VehicleTypeID] AND vy.[VehicleYearID] = vgo.[VehicleYear] WHERE vt.[VehicleBrandID] = %s AND vs.[IsExcluded] = 0 AND vt.[Flag] = 1 AND vy.[Flag] = 1 AND vs.[Flag] = 1 " +
                    "AND vgo.[RowStatus] = 1 GROUP BY [Year] " +
                    "ORDER BY [Year] DESC", DBUtil.parseString(renewalDataTemp.vehicleBrandCode));
            try {

                vehicleYears = db().getDataArr(VehicleYear.class, query);
            } catch (Exception e) {
                OnUI(() -> {
                    msg().toast(getString(R.string.error_while_get_data));
                });
            }
        }
        if (vehicleYears == null) {
            vehicleYears = new VehicleYear[]{};
        }
        String[] vehicleYearTitles = Util.extractModelTitle(vehicleYears, "Year", VehicleYear.class, getString(R.string.vehicle_year));
        OnUI(() -> {
            spVehicleYear.setItems(vehicleYears, vehicleYearTitles);
        });
    }

    private void loadVehicleModelData() {
        vehicleTypes = null;
        // Models are filtered by the stored brand and year. Both values must be present, or the
        // array ends up empty.
        if (!util().isNullOrEmpty(renewalDataTemp.vehicleBrandCode) && !util().isNullOrEmpty(renewalDataTemp.vehicleYear)) {
            String query = String.format("SELECT vt.* FROM VehicleType vt INNER JOIN VehicleSeries vs ON " +
                            "vt.[VehicleTypeID] = vs.[VehicleTypeID] AND vs.[IsExcluded] = 0 " +
                            "INNER JOIN VehicleYear vy ON vy.[VehicleSeriesID] = vs.[VehicleSeriesID] " +
                            "INNER JOIN VehicleGardaOtoDigital vgo ON vgo.[VehicleTypeID] = vt.[VehicleTypeID] AND vgo.[VehicleSeriesID] = vs.[VehicleSeriesID] AND vgo.[VehicleYear] = vy.[VehicleYearID] WHERE vt.[VehicleBrandID] = %s " +
                            "AND vt.[Flag] = 1 AND vy.[VehicleYearID] = %s AND vs.[Flag] = 1 " +
                            "AND vgo.RowStatus = 1 " +
                            "GROUP BY vt.[Name] ORDER BY vt.[Name] COLLATE NOCASE",
                    DBUtil.parseString(renewalDataTemp.vehicleBrandCode),
                    DBUtil.parseString(renewalDataTemp.vehicleYear));

            try {
                vehicleTypes = db().getDataArr(VehicleType.class, query);
            } catch (Exception e) {
                OnUI(() -> {
                    msg().toast(getString(R.string.error_while_get_data));
                });
            }
        }
        if (vehicleTypes == null) {
            vehicleTypes = new VehicleType[]{};
        }
        String[] vehicleTypeTitles = Util.extractModelTitle(vehicleTypes, "Name", VehicleType.class, getString(R.string.vehicle_model));
        OnUI(() -> {
            spVehicleType.setItems(vehicleTypes, vehicleTypeTitles);

        });
    }

    private void loadVehicleSeriesData() {
        vehicleSeries = null;
        // Series are filtered by the stored model code and year. DBUtil.parseString quotes each
        // value before it goes into the query.
        if (!util().isNullOrEmpty(renewalDataTemp.vehicleModelCode) && !util().isNullOrEmpty(renewalDataTemp.vehicleYear)) {
            String query = String.format("SELECT vs.* FROM VehicleSeries vs INNER JOIN VehicleYear vy ON vs.[VehicleSeriesID] = vy.[VehicleSeriesID] " +
                            "INNER JOIN VehicleGardaOtoDigital vgo ON vs.[VehicleSeriesID] = vgo.[VehicleSeriesID] AND vy.[VehicleYearID] = vgo.[VehicleYear] WHERE vs.[VehicleTypeID] = %s " +
                            "AND vs.[Flag] = 1 AND vy.[VehicleYearID] = %s AND vs.[IsExcluded] = 0 " +
                            "AND vgo.[RowStatus] = 1 " +
                            "GROUP BY vs.[Name] ORDER BY vs.[Name] COLLATE NOCASE",
                    DBUtil.parseString(renewalDataTemp.vehicleModelCode),
                    DBUtil.parseString(renewalDataTemp.vehicleYear));

            try {
                vehicleSeries = db().getDataArr(VehicleSeries.class, query);
            } catch (Exception e) {
                OnUI(() -> {
                    msg().toast(getString(R.string.error_while_get_data));
                });
            }
        }
        if (vehicleSeries == null) {
            vehicleSeries = new VehicleSeries[]{};
        }
        String[] vehicleSeriesTitles = Util.extractModelTitle(vehicleSeries, "Name", VehicleSeries.class, getString(R.string.vehicle_type));
        OnUI(() -> {
            spVehicleSeries.setItems(vehicleSeries, vehicleSeriesTitles);
        });
    }

    private void loadSpUsageData() throws Exception {
        usagesTitles = null;
        // Loads the single usage row whose trimmed UsageID is U00002. The title column name comes
        // from the title_locale string. Exceptions propagate to loadData.
        usages = db().getDataArr(Usage.class, "SELECT * FROM Usage WHERE TRIM(UsageID) = 'U00002'");
        usagesTitles = Util.extractModelTitle(usages, getString(R.string.title_locale), Usage.class, String.format("%s *", getString(R.string.usage)));
        OnUI(() -> spUsage.setItems(usages, usagesTitles));
    }


    private void loadSpRegionData() throws Exception {
        regions = db().getDataArr(RegionGardaOtoDigital.class, "SELECT * FROM RegionGardaOtoDigital WHERE Flag = 1");
        // The title column follows the locale string: NameEn for "en", NameId otherwise.
        String[] regionsData = Util.extractModelTitle(regions, res().getString(R.string.locale).equals("en") ? "NameEn" : "NameId", RegionGardaOtoDigital.class, String.format("%s *", getString(R.string.region)));
        OnUI(() -> spRegion.setItems(regions, regionsData));
    }

    private boolean isValid() {

        // Checks the controls in a fixed order and writes both request objects as it goes. The
        // first failing check shows a message and returns false, and the fields written up to that
        // point keep their new values.
        if (spCoverageType.getSelectedItemPosition() < 1) {
            msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }
        request.Coverage = spCoverageType.getModel(spCoverageType.getSelectedItemPosition() - 1).InsuranceCoverageTypeID;
        rateCalculationRequest.protectionType = spCoverageType.getModel(spCoverageType.getSelectedItemPosition() - 1).InsuranceCoverageTypeID;

        if (spVehicleBrand.getSelectedItemPosition() < 1) {
            msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }
        request.VehicleBrandID = spVehicleBrand.getModel(spVehicleBrand.getSelectedItemPosition() - 1).VehicleBrandID;
        rateCalculationRequest.brand = spVehicleBrand.getModel(spVehicleBrand.getSelectedItemPosition() - 1).VehicleBrandID;
        if (spVehicleYear.getSelectedItemPosition() < 1) {

            // A missing year during first load, with a stored year below 2006, shows the
            // unsupported-year message, which closes the screen on OK. Otherwise the generic
            // required-field message appears.
            if (isFirstLoad && (Integer.parseInt(renewalDataTemp.vehicleYear) < 2006)) {
                msg().msgParams(getString(R.string.renewal_not_support_vehicle_year))
                        .onClicked((which) -> {
                            if (isFirstLoad) {
                                finish();
                            }
                        })
                        .runOnUI()
                        .show();
            } else {
                msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            }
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
        // The validation request gets the series ID, but rateCalculationRequest gets its Name, and
        // calculateBaseTotalSumInsured sends that Name.
        rateCalculationRequest.series = spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Name;
        if (spRegion.getSelectedItemPosition() < 1) {
            msg().msgParams(getString(R.string.please_fill_required_field))
                    .runOnUI()
                    .show();
            return false;
        }
        request.RegionCode = spRegion.getModel(spRegion.getSelectedItemPosition() - 1).Id;
        rateCalculationRequest.area = spRegion.getModel(spRegion.getSelectedItemPosition() - 1).Id;
        rateCalculationRequest.thirdPartyChecked = swTpl.isChecked();
        if (swTpl.isChecked()) {
            try {
                // With TPL on, the title row is rejected; otherwise the chosen row's CoverageID is
                // sent.
                if (spTPL.getSelectedItemPosition() <= 0) {
                    msg().msgParams(getString(R.string.invalid_tpl_amount))
                            .runOnUI()
                            .show();
                    return false;
                }
                rateCalculationRequest.thirdPartyResponsibility = spTPL.getModel(spTPL.getSelectedItemPosition() - 1).CoverageID;
            } catch (NumberFormatException e) {
                request.TPLAmount = 0;
                rateCalculationRequest.thirdPartyResponsibility = "0";
            }
        }
        rateCalculationRequest.paDriverChecked = swPaDriver.isChecked();
        if (swPaDriver.isChecked()) {
            try {
                // The driver amount is parsed and sent with %.0f, so "7500000.6" becomes
                // "7500001". Non-numeric text becomes 0 and is rejected. During first load the
                // rejection dialog also closes the screen.
                request.PADriverAmount = Double.parseDouble(etPaDriverAmount.getText());
                rateCalculationRequest.paDriver = String.format("%.0f", Double.parseDouble(etPaDriverAmount.getText()));
            } catch (NumberFormatException e) {
                this.request.PADriverAmount = 0;
                rateCalculationRequest.paDriver = "0.0";
            }
            if (request.PADriverAmount <= 0) {
                msg().msgParams(getString(R.string.invalid_pa_driver_amount))
                        .onClicked((which) -> {
                            if (isFirstLoad) {
                                finish();
                            }
                        })
                        .runOnUI()
                        .show();
                return false;
            }
            // The upper limit applies only when the PADriverMaxAmount setting exists. Without that
            // row there is no cap.
            Setting sMaxPADriver = getSetting("PADriverMaxAmount");
            if (sMaxPADriver != null) {
                double maxPAD = to()._int(sMaxPADriver.Value);
                if (request.PADriverAmount > maxPAD) {
                    msg().msgParams(String.format(res().getString(R.string.invalid_pa_driver_amount_less),
                            Util.convertThousand(to()._double(sMaxPADriver.Value), Locale.getDefault())))
                            .runOnUI()
                            .show();
                    return false;
                }
            }

        }
        rateCalculationRequest.paPassangerChecked = swPaPassenger.isChecked();
        if (swPaPassenger.isChecked()) {
            try {
                request.PassNumber = to()._int(etPaxCount.getText());
                rateCalculationRequest.paPassangerQuantity = etPaxCount.getText();
            } catch (NumberFormatException e) {
                this.request.PassNumber = 0;
                rateCalculationRequest.paPassangerQuantity = "0";
            }

            // The passenger count must be above zero and at most Seat - 1. For example, Seat 8
            // allows up to 7. A series with Seat 0 skips the upper check.
            if (request.PassNumber <= 0) {
                msg().msgParams(getString(R.string.invalid_pax_count))
                        .runOnUI()
                        .show();
                return false;
            }
            if (request.PassNumber > 0) {
                if (!(spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Seat == 0)) {
                    if (request.PassNumber > spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Seat - 1) {
                        msg().msgParams(String.format(getString(R.string.invalid_pax_count_greater), spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).Seat - 1))
                                .runOnUI()
                                .show();
                        return false;
                    }
                }
            }
            try {
                // The passenger amount follows the same parse, zero and cap pattern as the driver
                // amount, using the PAPassengerMaxAmount setting.
                request.PAPassAmount = Double.parseDouble(etPaPaxAmount.getText());
                rateCalculationRequest.paPassangerPrice = String.format("%.0f", Double.parseDouble(etPaPaxAmount.getText()));
            } catch (NumberFormatException e) {
                this.request.PAPassAmount = 0;
                rateCalculationRequest.paPassangerPrice = "0.0";
            }
            if (request.PAPassAmount <= 0) {
                msg().msgParams(getString(R.string.invalid_pa_pax_amount))
                        .runOnUI()
                        .show();
                return false;
            }

            Setting sMaxPAPassenger = getSetting("PAPassengerMaxAmount");
            if (sMaxPAPassenger != null) {
                double maxPAPass = to()._int(sMaxPAPassenger.Value);
                if (request.PAPassAmount > maxPAPass) {
                    msg().msgParams(String.format(getString(R.string.invalid_pa_pax_amount_less),
                            Util.convertThousand(to()._double(sMaxPAPassenger.Value), Locale.getDefault())))
                            .runOnUI()
                            .show();
                    return false;
                }
            }


        }
        rateCalculationRequest.terorismSabotageChecked = swTerrorism.isChecked();
        rateCalculationRequest.includeDisasterChecked = swSrcc.isChecked();
        // The GUID saved by getTransactionGUID is read back here.
        rateCalculationRequest.transactionGuid = Util.getParameterValue(this, "TransactionGuidRenewalGODigital");
        // Reads position - 1 with no check, relying on setupView having selected a real usage row.
        rateCalculationRequest.usage = spUsage.getModel(spUsage.getSelectedItemPosition() - 1).UsageID;
        rateCalculationRequest.usageText = spUsage.getModel(spUsage.getSelectedItemPosition() - 1).Title;
        rateCalculationRequest.promotionCouponCode = promoCodeSuccess ? etPromoCode.getText() : "";
        rateCalculationRequest.originalDefectF = chkOriginalDefect.isChecked()? 1 : 0;

        rateCalculationRequest.additionalAccessoriesF = chkAdditionalAccessory.isChecked() ? 1 : 0;


        return true;
    }

    private void calculateBaseTotalSumInsured(OnTaskCompleted completed) {
        BaseTotalSumInsuredRequest request = new BaseTotalSumInsuredRequest();
        // Identifies the vehicle from rateCalculationRequest, so at startup it uses the seeded
        // renewal values and later the values written by isValid.
        request.brandCode = rateCalculationRequest.brand;
        request.modelCode = rateCalculationRequest.type;
        request.year = rateCalculationRequest.year;
        request.series = rateCalculationRequest.series;
        String url = Constants.API_GOD_GET_BASE_SUM_INSURED_URL;
        HashMap<String, String> header = Util.getGODigitalAuthenticationHeader(this);
        String body = Util.getURLEncodedString(request);
        service().setURL(url)
                .setHeader(header)
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setComplexParameter(body)
                .setListener((responseText, dialog) -> {
                    boolean result = true;
                    BaseTotalSumInsuredResponse response;
                    if (!util().isNullOrEmpty(responseText)) {
                        response = json().deserialize(responseText, BaseTotalSumInsuredResponse.class);
                        if (response != null) {
                            if (response.status) {

                                // Success needs status true and at least one data row, and only
                                // the first row is used. For example, 215000000.456 is stored as
                                // "215000000.46".
                                if (response.data.size() > 0) {
                                    // Stored with two decimals, always using a dot as the decimal
                                    // separator.
                                    String totalSumInsured = String.format(Locale.US, "%.2f", response.data.get(0).TotalSumInsured);
                                    rateCalculationRequest.totalSumInsured = totalSumInsured;
                                } else {
                                    result = false;
                                }
                            } else {
                                result = false;
                            }
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                    if (completed != null) {
                        completed.run(result);
                    }
                })
                .execute();
    }

    /**
     * Sends the whole rateCalculationRequest. The parsed reply is kept in the response field,
     * which reCalculationRenewal and the summary hand-off read after success.
     */
    private void requestCalculationGODigital(OnTaskCompleted completed) {
        String url = Constants.API_GOD_CALCULATE_RATE_URL;
        HashMap<String, String> header = Util.getGODigitalAuthenticationHeader(this);
        String body = Util.getURLEncodedString(rateCalculationRequest);
        service().setURL(url)
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setHeader(header)
                .setComplexParameter(body)
                .setListener((responseText, dialog) -> {
                    boolean isSuccess;
                    if (!util().isNullOrEmpty(responseText)) {
                        // The field is assigned before status is checked, so a failed reply that
                        // parses still replaces the previous one.
                        response = json().deserialize(responseText, RateCalculationResponse.class);
                        if (response != null) {
                            if (response.status) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        } else {
                            isSuccess = false;
                        }
                    } else {
                        isSuccess = false;
                    }
                    if (completed != null) {
                        completed.run(isSuccess);
                    }
                })
                .execute();
    }


    private Setting getSetting(String key) {
        // The key is quoted through DBUtil.parseString. An exception is printed and null is
        // returned; callers treat null as no limit.
        String selectStoreRegency = String.format("SELECT * FROM Setting WHERE [Key] = %s", DBUtil.parseString(key));
        Setting data = null;
        try {

            data = db().getData(Setting.class, selectStoreRegency, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Code 9 carries a spinner view ID and an index that is applied
        // directly as the spinner position. Code 11 is the summary started by Next, and its
        // success closes this screen too.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9:
                    int viewID = data.getIntExtra("spinner_view_id", 0);
                    int selectedItemIndex = data.getIntExtra("selected_item_index", 0);
                    switch (viewID) {
                        case R.id.spVehicleBrand:
                            spVehicleBrand.setSelection(selectedItemIndex);
                            break;
                        case R.id.spVehicleSeries:
                            spVehicleSeries.setSelection(selectedItemIndex);
                            break;
                        case R.id.spVehicleType:
                            spVehicleType.setSelection(selectedItemIndex);
                            break;
                        case R.id.spVehicleYear:
                            spVehicleYear.setSelection(selectedItemIndex);
                            break;
                    }
                    break;
                case 11:
                    finish();
                    break;
            }
        }
    }
}
