/*
 * Shows the premium breakdown of a rate calculation passed in the intent and lets the user
 * continue to PersonalInfoActivity to buy or renew. MAIN reads the customer data extra. initView
 * then picks the title from the intent flags, fills the fixed rows, reveals optional rows only
 * when their amount or flag applies, and wires the buy button. startIntent forwards the request,
 * rate, customer data and flags, and a RESULT_OK coming back is passed to this screen's caller
 * before it closes. The static underscore fields are a second handoff route, which xinit copies
 * into the instance fields and then clears.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationRequest;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationResponse;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.PersonalInfoModel;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iTextView;

public class RateCalculatorSummaryActivity extends BaseYActivity {
    private RateCalculationResponse calculatedRate;
    private RateCalculationRequest calculationRequest;
    private String coverage;
    private boolean isGetQuote, isRenewal;
    /**
     * Static values a caller can fill before launch; xinit moves them into the instance fields
     * above and resets them to null or false.
     */
    public static RateCalculationResponse _calculatedRate;
    public static RateCalculationRequest _calculationRequest;
    public static String _coverage;
    public static boolean _isGetQuote, _isRenewal;
    private PersonalInfoModel personalInfoModel;
    public static PersonalInfoModel _personalInfoModel;
    private Interfaces.iRun5 rateSummaryInterfaces;
    public static Interfaces.iRun5 _rateSummaryInterfaces;

    @UI
    iLinearLayout wrapperSrcc;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvVehicleDetail;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tvSumInsured;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvCoverageDetail;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tvTotalPremiumValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvTotalSumInsured;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvTotalPremium;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvBasicPremium;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvBasicPremiumValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvAccessories;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvAccessoriesValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvLoading;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvLoadingValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvAdminFee;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvAdminFeeValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvTpl;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvTplValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvPaDriver;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvPaDriverValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvPaPax;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvPaPaxValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvSrcc;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvSrccValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvTS;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvTSValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvDiscount;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvDiscountValue;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tvPremiumDetailSection;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnBuyNow;

    @Override
    protected void MAIN(boolean isSaveInstaceState, int layout) {
        // The arguments are ignored in favor of false and this screen's layout.
        super.MAIN(false, R.layout.activity_rate_calculator_summary);

        if (getIntent() != null) {
            // The customer data is only forwarded to the next screen in startIntent; it stays null
            // when the extra is absent.
            personalInfoModel = getIntent().getParcelableExtra("personal_data_customer_extra");
        }

        initView();
    }

    /**
     * Copies each static handoff value into its instance field and then resets the static, so a
     * later launch does not see values left over from this one.
     */
    private void xinit() {
        calculatedRate = _calculatedRate;
        calculationRequest = _calculationRequest;
        coverage = _coverage;
        isGetQuote = _isGetQuote;
        isRenewal = _isRenewal;
        rateSummaryInterfaces = _rateSummaryInterfaces;
        personalInfoModel = _personalInfoModel;
        _calculatedRate = null;
        _calculationRequest = null;
        _coverage = null;
        _isGetQuote = false;
        _isRenewal = false;
        _rateSummaryInterfaces = null;
        _personalInfoModel = null;

        rateSummaryInterfaces = (request, object) -> {
            if (request == -1) {
                rateSummaryInterfaces.run(-1, isGetQuote);
                finish();
            }
        };
    }

    private void initView() {
        actionBar().setDisplayHomeAsUpEnabled(true);
        // The get-quote flag is checked before the renewal flag, so an intent carrying both gets
        // the get-quote title. The renewal title is set without naming a font.
        if (getIntent().getBooleanExtra("im_from_non_customer_get_quote", false)) {
            actionBar().setTitle(res().getString(R.string.get_quote), "VAGRoundedStd-Bold.ttf");
        } else if (getIntent().getBooleanExtra("im_from_renewal", false)) {
            actionBar().setTitle(res().getString(R.string.titlebarRenewal));
        } else {
            actionBar().setTitle(res().getString(R.string.nav_menu_calculator), "VAGRoundedStd-Bold.ttf");
        }
        // Both flags default to false when absent and are forwarded unchanged by startIntent.
        isGetQuote = getIntent().getBooleanExtra("im_from_non_customer_get_quote", false);
        isRenewal = getIntent().getBooleanExtra("im_from_renewal", false);


        if (getIntent() != null) {
            calculatedRate = getIntent().getParcelableExtra("calculated_rate");

            // Rows are filled and the buy button gets a click listener only when both the rate and
            // the request extras are present. Otherwise the screen keeps its layout defaults.
            if (calculatedRate != null) {
                calculationRequest = getIntent().getParcelableExtra("calculation_request");
                if (calculationRequest != null) {
                    tvVehicleDetail.setText(calculatedRate.vehicleDescription);
                    tvSumInsured.setText(calculatedRate.totalSumInsured);
                    // The coverage line is the coverage name followed by the singular plural form
                    // for one year.
                    tvCoverageDetail.setText(String.format("%s, %s", getIntent().getStringExtra("coverage_name"),
                            res().getQuantityString(R.plurals.year, 1, 1)));

                    // totalAllPremi is text with comma separators, and removing them lets it
                    // parse: 1,250,000.50 becomes 1250000.5, which Util.toMoney then formats with
                    // 2 as its second argument. Text that is still not numeric throws
                    // NumberFormatException here.
                    double totalPremium;
                    if (calculatedRate.AccessoriesPremium != 0) {
                        totalPremium = Double.parseDouble(calculatedRate.totalAllPremi.replaceAll(",", ""));
                    } else {
                        totalPremium = Double.parseDouble(calculatedRate.totalAllPremi.replaceAll(",", ""));
                    }
                    tvTotalPremiumValue.setText(Util.toMoney(totalPremium, 2));
                    tvBasicPremiumValue.setText(calculatedRate.premiDasar);

                    // Optional rows are only ever made visible in this method, never hidden, so
                    // their hidden state comes from the layout.
                    if (calculatedRate.AccessoriesPremium > 0) {
                        tvAccessories.setVisibility(View.VISIBLE);
                        tvAccessoriesValue.setText(Util.toMoney(calculatedRate.AccessoriesPremium, 2)).setVisibility(View.VISIBLE);
                    }

                    if (calculatedRate.loadingRate > 0) {
                        tvLoading.setVisibility(View.VISIBLE);
                        tvLoadingValue.setText(calculatedRate.premiLoading).setVisibility(View.VISIBLE);
                    }

                    tvAdminFeeValue.setText(calculatedRate.admValue);

                    if (calculatedRate.isTjh) {
                        tvTpl.setVisibility(View.VISIBLE);
                        tvTplValue.setText(calculatedRate.premiTJH).setVisibility(View.VISIBLE);
                    }

                    if (calculatedRate.isPADvr) {
                        tvPaDriver.setVisibility(View.VISIBLE);
                        tvPaDriverValue.setText(calculatedRate.premiPADriver).setVisibility(View.VISIBLE);
                    }

                    if (calculatedRate.isPAPass) {
                        tvPaPax.setVisibility(View.VISIBLE);
                        tvPaPaxValue.setText(calculatedRate.premiPAPassanger).setVisibility(View.VISIBLE);
                    }

                    // Auto-apply takes precedence and shows the included text even when srccRate
                    // is positive. Only without it does a positive srccRate show the premium
                    // amount.
                    if (calculatedRate.isAutoApply) {
                        tvSrccValue.setText(getString(R.string.included));
                        wrapperSrcc.setVisibility(View.VISIBLE);
                    } else if (calculatedRate.srccRate > 0) {
                        tvSrccValue.setText(calculatedRate.premiAutoApply);
                        wrapperSrcc.setVisibility(View.VISIBLE);
                    }

                    if (calculatedRate.isTrs) {
                        tvTS.setVisibility(View.VISIBLE);
                        tvTSValue.setText(calculatedRate.premiPerluasanTRS).setVisibility(View.VISIBLE);
                    }

                    // An IsRenewalF of 1 relabels the discount row as a no-claim bonus and,
                    // further down, turns the button into renew now.
                    tvDiscount.setText(calculatedRate.IsRenewalF == 1 ? "No Claim Bonus" : res().getString(R.string.tv_discount));

                    if (calculatedRate.policyDiscountValue > 0) {
                        tvDiscount.setVisibility(View.VISIBLE);
                        tvDiscountValue.setText(calculatedRate.discountValueText).setVisibility(View.VISIBLE);
                    }
                    // Each tap checks connectivity first. With a connection, the loading dialog's
                    // listener starts the next screen and then dismisses the dialog; without one,
                    // an error with an OK button is shown.
                    btnBuyNow.setOnClickListener(() -> {
                        if (util().isConnecToInternet()) {
                            msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> {
                                startIntent();
                                dialog.dismiss();
                            }).show();
                        } else {
                            msg().msgParams(res().getString(R.string.error_internet_connection)).setButton(res().getString(R.string.OK)).show();
                        }
                    });
                    btnBuyNow.setText(getString(calculatedRate.IsRenewalF == 1 ? R.string.renew_now : R.string.buy_now));
                }
            }
        }
    }

    private void startIntent() {
        // The calculation request, rate and customer data are forwarded together with both flags,
        // so the next screen works from the same calculation. 33 is the request code for this
        // launch.
        Intent partnerWebViewIntent = new Intent(context(), PersonalInfoActivity.class);
        partnerWebViewIntent.putExtra("calculation_request", calculationRequest);
        partnerWebViewIntent.putExtra("calculated_rate", calculatedRate);
        partnerWebViewIntent.putExtra("personal_data_customer_extra", personalInfoModel);
        partnerWebViewIntent.putExtra("im_from_non_customer_get_quote", isGetQuote);
        partnerWebViewIntent.putExtra("im_from_renewal", isRenewal);
        startActivityForResult(partnerWebViewIntent, 33);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is passed back to the caller, and this screen then closes. Any other
        // result, from any request code, leaves it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
