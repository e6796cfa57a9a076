/*
 * Shows an insurance renewal quotation for one stored policy and lets the customer submit a
 * renewal request with contact details. MAIN opens a loading dialog whose listener runs loadData.
 * loadData reads the Insurance row named by the "insurance_id" extra and the customer profile,
 * then calls requestQuotation. That call's asynchronous listener parses the reply on a background
 * thread, fills quotationDetails and vehicle, and reports success through the callback, after
 * which setupView and the dialog dismissal are posted to the UI thread. The done menu item checks
 * the inputs and calls submitRenewalRequest, which posts to the same quotation URL and ends with
 * RESULT_OK once the success message is acknowledged.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.vehicle.InsuranceQuotationResponse;
import com.belvara.otocare.models.api.vehicle.SubmitInsuranceRenewalRequest;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.models.JsonModel;

import java.util.HashMap;

public class CustomerGetQuoteActivity extends YActivity {

    /**
     * These four are filled during loadData and requestQuotation, partly on worker threads, and
     * are read by setupView and submitRenewalRequest only after the quotation step has reported
     * success.
     */
    private CustomerProfile customerProfile;
    private Insurance insurance;
    private InsuranceQuotationResponse quotationDetails;
    private DisplayVehicle vehicle;

    @UI private iLinearLayout wrapperSrcc;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvPlateNoDesc,
            tvPlateNumber, tvCoverageDesc, tvCoverage, tvPeriodDesc, tvPeriod, tvInsuredInterestDesc, tvInsuredInterest,
            tvPolicyNoDesc, tvPolicyNo, tvPremiumDesc, tvPremium, tvBasicPremium, tvBasicPremiumValue, tvAdminFee, tvAdminFeeValue,
            tvAccessories, tvAccessoriesValue, tvTpl, tvTplValue,tvPaDriver, tvPaDriverValue,tvPaPax, tvPaPaxValue, tvSrcc,
            tvSrccValue, tvTS, tvTSValue;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvPolicySummary, tvInsuredName, tvPremiumDetailSection;
    @UI(font = "VAGRoundedStd-Light.otf") private iEditText etPhoneNo, etEmail;


    @Override
    protected void MAIN(boolean isRestartState, int layoutResID) {
        // The incoming arguments are not used: the base setup always gets a non-restart flag and
        // this screen's layout.
        super.MAIN(false, R.layout.activity_get_quote_customer);
        actionBar().setTitle(res().getString(R.string.renewal_request), "VAGRoundedStd-Bold.ttf");
        actionBar().setDisplayHomeAsUpEnabled(true);
        msg().ringParams(getString(R.string.loading_message))
                .setListener(progressDialog -> loadData(z -> {
                    if (z) OnUI(() -> setupView());
                    OnUI(() -> progressDialog.dismiss());
                }))
                .runOnUI()
                .show();
    }

    /**
     * Both rows must be loaded before requestQuotation, because its parameters read the policy
     * number and the profile's ID, phone and device ID. Any exception here logs, shows an error
     * dialog that closes the activity on click, and reports false so the loading dialog still
     * closes.
     */
    private void loadData(OnTaskCompleted onTaskCompleted){
        String insuranceId = getIntent().getStringExtra("insurance_id");
        try{
            insurance = db().getData(Insurance.class, "SELECT * FROM Insurance WHERE InsuranceID = " + DBUtil.parseString(insuranceId));
            customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
            requestQuotation(onTaskCompleted);
        }catch (Exception e){
            LOG(e);
            msg().msgParams(getString(R.string.error_while_get_data))
                    .runOnUI()
                    .onClicked(argInt -> finish())
                    .show();
            if (onTaskCompleted != null) {
                onTaskCompleted.run(false);
            }
        }
    }

    /**
     * Runs on the UI thread only after a successful quotation, so quotationDetails and vehicle are
     * set; the trimmed quotation strings must be non-null. The period label is always the one-year
     * plural text.
     */
    private void setupView(){
        etEmail.setText(customerProfile.Email);
        etPhoneNo.setText(customerProfile.PhoneNumber);
        tvInsuredName.setText(quotationDetails.InsuranceName.trim());
        tvPolicyNo.setText(quotationDetails.PolicyNumber.trim());
        tvPeriod.setText(res().getQuantityString(R.plurals.year, 1, 1));
        tvInsuredInterest.setText(String.format("%s %s %s, %s",
                vehicle.VehicleBrand, vehicle.VehicleType, vehicle.VehicleYear, vehicle.VehicleSeries));
        tvPlateNumber.setText(quotationDetails.PoliceNumber.trim());
        tvCoverage.setText(quotationDetails.InsuranceCoverage.trim());
        tvPremium.setText("Rp " + to()._money(quotationDetails.Premium));

        // When IsBundling is 1, the SRCC, FLD and ETV charges are folded into the basic premium.
        // For example, CASCO 1,000,000 with SRCC 50,000, FLD 30,000 and ETV 20,000 shows 1,100,000
        // when bundled and 1,000,000 otherwise.
        double basicPremium = quotationDetails.CASCO;
        if (quotationDetails.IsBundling == 1) {
            basicPremium = basicPremium + (quotationDetails.SRCC
                    + quotationDetails.FLD
                    + quotationDetails.ETV);
        }
        tvBasicPremiumValue.setText(to()._money(basicPremium));

        tvAdminFeeValue.setText(to()._money(quotationDetails.AdminFee));

        // Each optional charge row, label and value, is made visible only when its amount is
        // positive; zero or a negative amount leaves the row as the layout defines it.
        if (quotationDetails.ACCESS > 0) {
            tvAccessories.setVisibility(View.VISIBLE);
            tvAccessoriesValue.setText(to()._money(quotationDetails.ACCESS)).setVisibility(View.VISIBLE);
        }

        if (quotationDetails.TPLPER > 0) {
            tvTpl.setVisibility(View.VISIBLE);
            tvTplValue.setText(to()._money(quotationDetails.TPLPER)).setVisibility(View.VISIBLE);
        }

        if (quotationDetails.PADRVR > 0) {
            tvPaDriver.setVisibility(View.VISIBLE);
            tvPaDriverValue.setText(to()._money(quotationDetails.PADRVR)).setVisibility(View.VISIBLE);
        }

        if (quotationDetails.PAPASS > 0) {
            tvPaPax.setVisibility(View.VISIBLE);
            tvPaPaxValue.setText(to()._money(quotationDetails.PAPASS)).setVisibility(View.VISIBLE);
        }

        // A bundled quote shows the SRCC row as included, since its amount is already in the basic
        // premium. An unbundled quote shows SRCC+FLD+ETV (100,000 for the numbers above), but only
        // when SRCC itself is positive, so FLD and ETV alone never reveal the row.
        if (quotationDetails.IsBundling == 1) {
            tvSrccValue.setText(getString(R.string.included));
            wrapperSrcc.setVisibility(View.VISIBLE);
        } else if (quotationDetails.SRCC > 0) {
            tvSrccValue.setText(
                    to()._money(
                            quotationDetails.SRCC
                                    + quotationDetails.FLD
                                    + quotationDetails.ETV));
            wrapperSrcc.setVisibility(View.VISIBLE);
        }

        if (quotationDetails.TRS > 0) {
            tvTS.setVisibility(View.VISIBLE);
            tvTSValue.setText(to()._money(quotationDetails.TRS))
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a GET with the authentication header and five query parameters taken from the intent
     * extra and the loaded rows, and reports through onTaskCompleted from a background thread.
     * Success needs a non-empty reply with metadata code 200 and a quotation body, plus a
     * successful vehicle lookup.
     */
    private void requestQuotation(OnTaskCompleted onTaskCompleted){
        HashMap hmHeader = Util.getAuthenticationHeader(service(), json());
        String[][] params = new String[][]{
                {"insuranceID", getIntent().getStringExtra("insurance_id")},
                {"policyNumber", insurance.PolicyNumber},
                {"customerID", customerProfile.CustomerID},
                {"contactNumber", customerProfile.PhoneNumber},
                {"deviceId", customerProfile.DeviceId}
        };

        service().setURL(Constants.API_INSURANCE_QUOTATION_URL)
                .setHttp(XTypes.HTTP.GET)
                .setHeader(hmHeader)
                .setParameter(params)
                .setType(XTypes.Service.Asynchronous)
                .setListener((responseText, dialog) -> {
                    OnBackground(() -> {
                        boolean isSucceed = false;

                        if (!util().isNullOrEmpty(responseText)) {
                            GenericResponse<InsuranceQuotationResponse> response =
                                    json().deserialize(responseText, new JsonModel<GenericResponse<InsuranceQuotationResponse>>(){});
                            if (response != null && response.metadata != null
                                    && response.metadata.Code == 200 && response.response != null) {
                                isSucceed = true;
                                quotationDetails = response.response;

                                // The quotation carries only vehicle IDs, so a DisplayVehicle
                                // holding them builds the detail query, and the database row with
                                // the display names replaces it. If the lookup throws, the whole
                                // result counts as failure.
                                vehicle = new DisplayVehicle();
                                vehicle.VehicleBrandID = quotationDetails.VehicleBrandId;
                                vehicle.VehicleTypeID = quotationDetails.VehicleTypeId;
                                vehicle.VehicleYearID = quotationDetails.VehicleYearId;
                                vehicle.VehicleSeriesID = quotationDetails.VehicleSeriesId;
                                try {
                                    vehicle = db().getData(DisplayVehicle.class, vehicle.generateVehicleDetailQuery());
                                }catch (Exception e){
                                    LOG(e);
                                    isSucceed = false;
                                }

                            } else {
                                // the error response carries "code|message" as a plain string
                                GenericResponse<String> errorResponse = json().deserialize(responseText,
                                        new JsonModel<GenericResponse<String>>() {});
                                // This branch always leaves isSucceed false; it only decides which
                                // message to show. A body of "110|text" shows the policy-expired
                                // dialog, which cancels and closes the activity on click.
                                // "123|Some message" shows just "Some message". A body that does
                                // not split into exactly two parts shows nothing.
                                if (errorResponse != null && errorResponse.metadata != null
                                        && errorResponse.metadata.Code == 200 && errorResponse.response != null) {
                                    String[] responses = errorResponse.response.split("\\|");
                                    if (responses.length == 2) {
                                        if (responses[0].equals("110")) {
                                            msg().msgParams(res().getString(R.string.policy_expired))
                                                    .onClicked(argInt -> {
                                                        setResult(RESULT_CANCELED);
                                                        finish();
                                                    })
                                                    .runOnUI()
                                                    .show();
                                        } else {
                                            msg().msgParams(responses[1])
                                                    .runOnUI()
                                                    .show();
                                        }
                                    }
                                }
                            }
                        }

                        // Reached on every path through this listener, including an empty reply,
                        // so the waiting caller always gets a result to close its dialog.
                        if (onTaskCompleted != null) {
                            onTaskCompleted.run(isSucceed);
                        }
                    });
                }).execute();
    }

    /**
     * Posts the quotation ID plus the email and phone currently typed, as the request body.
     * Success needs metadata code 200 and non-empty response text, which is put into the success
     * message format. Acknowledging that message returns RESULT_OK and finishes. Any other reply
     * shows nothing and only reports false.
     */
    private void submitRenewalRequest(OnTaskCompleted onTaskCompleted){
        HashMap hmHeader = Util.getAuthenticationHeader(service(), json());
        SubmitInsuranceRenewalRequest request = new SubmitInsuranceRenewalRequest();
        request.setQuotationId(quotationDetails.QuotationId)
                .setEmail(etEmail.getText())
                .setPhoneNumber(etPhoneNo.getText());
        service().setURL(Constants.API_INSURANCE_QUOTATION_URL)
                .setHttp(XTypes.HTTP.POST)
                .setHeader(hmHeader)
                .setComplexParameter(request)
                .setType(XTypes.Service.Asynchronous)
                .setListener((responseText, dialog) -> {
                    OnBackground(() -> {
                        boolean isSucceed = false;

                        if (!util().isNullOrEmpty(responseText)) {
                            GenericResponse<String> response =
                                    json().deserialize(responseText, new JsonModel<GenericResponse<String>>() {});
                            if (response != null && response.metadata != null
                                    && response.metadata.Code == 200 && !util().isNullOrEmpty(response.response)) {
                                isSucceed = true;
                                String successMessage = String.format(getString(R.string.renewal_submit_success_message),
                                        response.response);
                                msg().msgParams(successMessage)
                                        .onClicked(argInt -> {
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        })
                                        .runOnUI()
                                        .show();
                            }
                        }

                        if (onTaskCompleted != null) {
                            onTaskCompleted.run(isSucceed);
                        }
                    });
                }).execute();
    }

    /**
     * The phone must be non-empty and at least 10 characters after trimming, and the email must
     * pass the email check. For example, "0812345678" passes, while " 081234567 " trims to 9
     * characters and fails.
     */
    private boolean isValid(){
        return !util().isNullOrEmpty(etPhoneNo.getText())
                && etPhoneNo.getText().trim().length() >= 10
                && util().isEmailValid(etEmail.getText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_done:
                if (isValid()){
                    msg().ringParams(getString(R.string.pleasewait))
                        .setListener(dialog -> {
                            // If the stored profile has no phone number, the typed number is
                            // written into the profile row first. A failed save is only logged,
                            // and the submission still goes ahead.
                            if (util().isNullOrEmpty(customerProfile.PhoneNumber)) {
                                customerProfile.PhoneNumber = etPhoneNo.getText();
                                try{
                                    db().execute(Util.generateInsertOrReplaceQuery(customerProfile));
                                }catch (Exception e){
                                    LOG(e);
                                }
                            }
                            // The wait dialog closes whatever the outcome, because this callback
                            // ignores the success flag.
                            submitRenewalRequest(z -> dialog.dismiss());
                        })
                        .runOnUI()
                        .show();
                } else {
                    msg().msgParams(getString(R.string.please_fill_required_field))
                            .runOnUI()
                            .show();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
