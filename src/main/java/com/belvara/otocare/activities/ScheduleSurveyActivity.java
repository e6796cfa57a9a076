/*
 * Hosts the survey-scheduling fragment for a claim report whose request arrives as a parcelable
 * extra, and submits that request when onSubmit is called. setup also loads the customer profile
 * and the default active vehicle, and the submit callback needs both to write the local
 * ClaimReport row. onSubmit shows a wait ring and posts the request; on success it shows the claim
 * number and returns RESULT_OK. getClaimReportRequest exposes the same request through
 * ClaimReportInterface.
 */
package com.belvara.otocare.activities;

import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.ScheduleSurveyDialogFragment;
import com.belvara.otocare.interfaces.ClaimReportInterface;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.reportclaim.ReportClaimRequest;
import com.belvara.otocare.models.api.reportclaim.ReportClaimResponse;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.models.JsonModel;

import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class ScheduleSurveyActivity extends BaseYActivity implements ClaimReportInterface {
    private CustomerProfile customerProfile;
    private Vehicle defaultVehicle;
    private ReportClaimRequest mRequest;
    /**
     * Set from the server response before the delegate reports success, so onSubmit can put it in
     * the success message.
     */
    private String claimNo;

    @Override
    protected void MAIN(boolean paramIsDebug, int layoutID) {
        // The passed arguments are ignored; the layout is fixed here.
        super.MAIN(false, R.layout.activity_just_frame_layout);
        setup();
    }

    private void setup() {
        if(actionBar() != null) {
            actionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A missing extra shows an error whose click cancels and finishes. The fragment is shown
        // only when the request is present, but the lookups below run in either case.
        if ((mRequest = getIntent().getParcelableExtra("claim_report_form_data"))==null){
            msg().msgParams(getString(R.string.error_while_get_data)).onClicked(i ->{
                setResult(RESULT_CANCELED);
                finish();
            }).show();
        }
        else{
            ui().changeFragment(ScheduleSurveyDialogFragment.newInstance());
        }

        try {
            customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
            defaultVehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE [IsActive] = 1 AND [IsDefault] = 1");
        } catch (Exception e) {
            // A lookup failure ends the activity with RESULT_CANCELED after the message is
            // clicked.
            msg().msgParams(getString(R.string.error_while_get_data)).onClicked(i ->{
                setResult(RESULT_CANCELED);
                finish();
            }).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public void onBackPressed() {
        // Back pops the fragment back stack first and leaves the activity only when the stack is
        // empty.
        if (fragmentManager().getBackStackEntryCount() > 0)
            fragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    /**
     * Needs AccidentDate; without it a localized error is shown and the delegate gets false
     * without a network call. With it, the request is posted and the delegate is called exactly
     * once after the reply is handled.
     */
    private void submitData(ReportClaimRequest request, OnTaskCompleted delegates) {
        if (request.AccidentDate != null) {
            json().serialize(request);

            HashMap<String, String> headers = Util.getAuthenticationHeader(service(), json());

            service().setType(XTypes.Service.Asynchronous)
                    .setHttp(XTypes.HTTP.POST)
                    .setHeader(headers)
                    .setURL(Constants.API_REPORT_CLAIM_URL)
                    .setComplexParameter(request)
                    .setListener((body, dialog) -> OnBackground(() -> {
                        // Stays false unless the server reports success with a result; failures
                        // show their own message before the delegate runs.
                        boolean result = false;
                        if (!util().isNullOrEmpty(body)) {
                            try {
                                GenericResponse<ReportClaimResponse> mResult = json().deserialize(body, new JsonModel<GenericResponse<ReportClaimResponse>>() {});
                                // Each layer is null-checked before Code is compared, so a partial
                                // body gives the generic API error.
                                if (mResult != null && mResult.metadata != null && mResult.metadata.Code == 200 && mResult.response != null) {
                                    if (mResult.response.isSuccess && mResult.response.result != null) {
                                        try {
                                            claimNo = mResult.response.result.ClaimRequestNumber;
                                            ClaimReport mClaimReport = new ClaimReport();
                                            mClaimReport.ClaimNumber = mResult.response.result.ClaimRequestNumber;
                                            // The stored claim date is the current local time, not
                                            // a value from the response.
                                            mClaimReport.ClaimDate = to()._string(new Date(), "yyyy-MM-dd HH:mm:ss");
                                            mClaimReport.CustomerID = customerProfile.CustomerID;
                                            mClaimReport.InsuranceID = defaultVehicle.InsuranceID;
                                            mClaimReport.VehicleID = defaultVehicle.VehicleID;
                                            mClaimReport.IsActive = 1;

                                            db().execute(Util.generateInsertOrReplaceQuery(mClaimReport));
                                            // true once the server accepts the claim, also when the
                                            // local insert throws, so the claim number is still
                                            // shown.
                                            result = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            result = true;
                                        }
                                    } else {
                                        // errorMessage is split on '|' and its first part is
                                        // treated as a code; "120" or "121" gives the
                                        // date-beyond-policy message, anything else the generic
                                        // API error.
                                        String[] messages = mResult.response.errorMessage.split("\\|");
                                        if (messages[0].equals("120") | messages[0].equals("121")) {
                                            msg().msgParams(res().getString(R.string.error_date_exceed_policy)).runOnUI().show();
                                        } else {
                                            msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                                        }
                                    }
                                } else {
                                    msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                                }
                            } catch (Exception e) {
                                LOG(e);
                                msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                            }
                        } else
                            msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
                        if (delegates != null)
                            delegates.run(result);
                    })).execute();
        } else {
            // The Indonesian text is chosen when the local language is "ind", and English
            // otherwise.
            String dataCompletion = Util.getLocalLanguange(this).equalsIgnoreCase("ind")?"Pelengkapan Data":"Data Completion";
            String errorWhileDataSent = Util.getLocalLanguange(this).equalsIgnoreCase("ind")?"Terdapat kesalahan pada tanggal dan waktu kejadian. Harap mengisi tanggal waktu kejadian lagi.":"There was an error in the accident date and time. Please try to input the data again.";
            msg().msgParams(dataCompletion, errorWhileDataSent).setButton(getString(R.string.ok)).onClicked(i -> {
                // Only the first button (index 0) finishes the activity.
                if(i==0){
                    finish();}
            }).runOnUI().show();
            if (delegates != null)
                delegates.run(false);
        }
    }
    @Override
    public void onSubmit() {
        // The ring is dismissed whatever the outcome. On success the click on the claim-number
        // message returns RESULT_OK and finishes; failure messages come from submitData itself.
        msg().ringParams(getString(R.string.pleasewait))
                .setListener((dialog)->
                submitData(mRequest, (success)-> {
                            dialog.dismiss();
                            if (success) {
                                String message = res().getString(R.string.report_claim_success,claimNo);
                                msg().msgParams(message)
                                        .onClicked(i -> {
                                            setResult(RESULT_OK);
                                            finish();
                                        })
                                        .runOnUI().show();
                            }
                    }
            ))
            .show();
        }

    @Override
    public ReportClaimRequest getClaimReportRequest() {
        return mRequest;
    }
}
