/*
 * Drives the dialog in a claim report flow that asks whether the vehicle is already in for survey,
 * working on the claim request owned by the host activity. MAIN fills the request and looks up the
 * policy number of the default vehicle from the local database. Yes validates the accident date
 * and hands off to the host's submit. No sends the policy number and request COLID to a web
 * service, stores the boolean reply in a static flag on ScheduleSurveyFormFragment and swaps in
 * that form fragment.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.ClaimReportInterface;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.reportclaim.ReportClaimRequest;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.models.JsonModel;

public class ScheduleSurveyDialogFragment extends YFragment {

    //region * Fields
    private ClaimReportInterface claimReportListener;
    /**
     * Active default vehicle read from the local database; stays null if the query fails.
     */
    private Vehicle defaultVehicle;
    /**
     * Trimmed policy number of the default vehicle's insurance; null if the lookup fails, and sent
     * as is by the No button.
     */
    private String policyInNumber;
    /**
     * Shared request object from the host, so edits made here are what the host's onSubmit sees.
     */
    private ReportClaimRequest claimRequest;
    //endregion

    //region * New Instance
    public static ScheduleSurveyDialogFragment newInstance() {
        Bundle ext = new Bundle();
        ScheduleSurveyDialogFragment fragment = new ScheduleSurveyDialogFragment();
        fragment.setArguments(ext);
        return fragment;
    }
    //endregion

    //region * Implement Xcoom Seat
    @Override
    protected void MAIN(boolean restoring, int layoutID)
    {
        // Passes the fixed survey layout to the base class before any ui() or db() calls below.
        super.MAIN(false, R.layout.fragment_schedule_survey_dialog);

        // setup must run first because it reads the listener that onAttach sets.
        setup();
        loadPolicyNo();
    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();

        //region - Apply Costume Title Bar Font
        SpannableString s = new SpannableString(getString(R.string.title_schedule_survey_activity));
        // Styles the whole title, from index 0 to the full length, with the bold font.
        s.setSpan(new TypefaceSpan(getActivity(), "VAGRoundedStd-Bold.ttf"), 0, s.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(s);
        actionBar().setElevation(0);
        //endregion
    }


    //region * Private Method
    private void setup() {
        // Takes the host's request object itself rather than building a new one.
        claimRequest = claimReportListener.getClaimReportRequest();
        ui().changeFont("VAGRoundedStd-Light.otf", R.id.tvAlreadyInSurvey);
        ui().changeFont("VAGRoundedStd-Bold.ttf", R.id.btnYes, R.id.btnNo);
    }
    //endregion

    //region * Activity Life Cycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast, so every later use of the listener can rely on a host that implements the
        // interface.
        if (context instanceof ClaimReportInterface) {
            claimReportListener = (ClaimReportInterface) context;
        } else {
            throw new IllegalStateException("Unrecognized attached activity");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the host reference so a late click skips onSubmit through the null check below.
        claimReportListener = null;
    }
    //endregion

    //region * Listener
    @Click(viewID = 2131296400)
    private void onBtnYesClicked() {

        // These values are written onto the shared request before validation, so they stay set
        // even when the date check returns early.
        claimRequest.setAlreadyInBranch(1);
        claimRequest.setScheduleTimeID(0);

        //region - Kondisional
        if (util().isNullOrEmpty(claimRequest.AccidentDate)) {
            // Stops here when AccidentDate is null or empty, so the host never submits without it.
            msg().msgParams(res().getString(R.string.error_report_datetime_title), res().getString(R.string.error_report_datetime)).show();
            return;
        }
        //endregion

        if (claimReportListener != null) {
            claimReportListener.onSubmit();
        }
    }
    //endregion

    //region - Nampilkan Nomor Polis
    
    private void getDefaultVehicle() {
        try {
            // Takes the row that is both default and active; a failure is only logged.
            defaultVehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault = 1 AND IsActive = 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPolicyNo() {
        getDefaultVehicle();

        try {
            // Joins on trimmed InsuranceID values so stray spaces do not stop a match; the vehicle
            // ID goes into the SQL string in quotes.
            String query = String.format("SELECT i.InsuranceID, TRIM(i.InsuredName) AS InsuredName, i.PolicyNumber, i.InsuranceName, i.PolicyPeriodFrom, i.PolicyPeriodTo FROM Insurance i INNER JOIN Vehicle v ON TRIM(i.InsuranceID) = TRIM(v.InsuranceID) AND v.VehicleID = '%s'", defaultVehicle.VehicleID);
            Insurance insurance = db().getData(Insurance.class, query, 0);
            // Any failure above, including a missing vehicle or insurance, is caught and leaves
            // the policy number unchanged.
            this.policyInNumber = insurance.PolicyNumber.trim();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Click(viewID = R.id.btnNo)
    private void onBtnNoClicked() {

        //region - Mengecek apakah nomor polis terinput masuk digital atau bukan
        String[][] nameValueParams = new String[][]{
                {"policyNumber", policyInNumber},
                {"colID", claimRequest.COLID}
        };

        // The progress ring's listener starts the request, and its dialog pd is closed once a
        // reply arrives.
        msg().ringParams(getString(R.string.pleasewait))
                .setListener((pd) -> {
                    service()
                            .setType(XTypes.Service.Asynchronous)
                            .setHttp(XTypes.HTTP.GET)
                            .setHeader(Util.getAuthenticationHeader(service(), json()))
                            .setURL(Constants.API_IS_POLICY_GARDA_OTO_DIGITAL_URL)
                            .setParameter(nameValueParams)
                            .setListener((response, errStr) -> {
                                // Closes the ring on the UI thread first, whatever the reply.
                                OnUI(pd::dismiss);

                                // Parsing and navigation run off the UI thread; messages use
                                // runOnUI to show.
                                OnBackground(()-> {
                                    //Show if success
                                    if (!util().isNullOrEmpty(response)) {
                                        try {
                                            GenericResponse<String> genericResponse = json().deserialize(response, new JsonModel<GenericResponse<String>>() {});
                                            // Only the exact string "true" sets the flag; "True"
                                            // or "false" both give false.
                                            ScheduleSurveyFormFragment._isGODigital = genericResponse.response.equals("true");
                                            // Added to the back stack, so Back returns to this
                                            // dialog.
                                            fragmentTransaction()
                                                    .addToBackStack(null)
                                                    .replace(XConfig.DefaultFragmentContainer, ScheduleSurveyFormFragment.newInstance())
                                                    .commit();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                            // A reply that fails to parse, or a transaction that
                                            // throws, shows the API error message.
                                            msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                                        }
                                    }
                                    else
                                        msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
                                });

                            })
                            .execute();
                }).show();
        //endregion

    }
    //endregion
}
