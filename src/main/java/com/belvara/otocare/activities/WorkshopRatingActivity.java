/*
 * Lets the user rate a claim's workshop on service and repair and sends the rating to a remote
 * API. loadData reads the claim number and workshop id from the intent and fetches the matching
 * ClaimWorkshop and the CustomerProfile from the local database. Submitting checks both ratings,
 * shows a wait dialog and, if online, calls sendRatingData. That method posts the request
 * asynchronously, writes the ratings into ClaimWorkshop on a confirmed success, and reports the
 * outcome through a callback that closes the dialog and shows a message.
 */
package com.belvara.otocare.activities;

import android.widget.RatingBar;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.claimdetail.WorkshopRatingRequest;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimWorkshop;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.models.JsonModel;

import java.util.HashMap;

public class WorkshopRatingActivity extends YActivity {

    private ClaimWorkshop claimWorkshop;
    private CustomerProfile customerProfile;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvReviewWorkshopTitle;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvWorkshopName;

    @UI
    private RatingBar ratingBarService;

    @UI
    private RatingBar ratingBarRepair;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvServiceQuality;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvRepairQuality;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etComment;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnSubmit;

    @Override
    protected void MAIN(boolean hasCallBroadcastReceiver, int resAct) {
        super.MAIN(false, R.layout.activity_workshop_rating);
        loadData();
        setupView();
    }

    private void loadData() {
        String claimNumber = getIntent().getStringExtra("claim_number");
        String workshopID = getIntent().getStringExtra("workshop_id");
        // Both extras must be present because trim is called on them before the try block; trimmed
        // values are matched against trimmed columns with quotes doubled.
        String sql = String.format("SELECT * FROM ClaimWorkshop cw WHERE TRIM(cw.ClaimNumber) = '%s' AND TRIM(WorkshopID) = '%s'", escapeLiteral(claimNumber.trim()), escapeLiteral(workshopID.trim()));
        try {
            customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
            claimWorkshop = db().getData(ClaimWorkshop.class, sql);
        } catch (Exception ex) {
            LOG(ex);
            msg().msgParams(getString(R.string.error_while_get_data)).onClicked((which) -> { finish(); }).show();
        }
    }

    private void setupView() {
        // If loading failed the name stays blank, and the error dialog closes the screen when
        // clicked.
        if (claimWorkshop != null) {
            tvWorkshopName.setText(claimWorkshop.WorkshopName.trim());
        }
    }

    @Click(viewID = R.id.btnSubmit)
    private void onSubmitClicked() {
        // Submit does nothing if either record failed to load.
        if (claimWorkshop != null && customerProfile != null) {
            // A bar left at zero counts as unrated, so both ratings must be at least 1.
            if (ratingBarRepair.getProgress() < 1 || ratingBarService.getProgress() < 1) {
                msg().msgParams(getString(R.string.workshop_rating_invalid)).show();
            } else {
                // The connectivity check and request start inside the wait dialog's listener, and
                // every branch dismisses that dialog. The result messages use runOnUI because the
                // callback is invoked inside OnBackground.
                msg().ringParams(getString(R.string.pleasewait)).setListener((dialog) -> {
                    if (Util.checkInternetConnection(util())) {
                        sendRatingData((result) -> {
                            dialog.dismiss();
                            if (result) {
                                msg().msgParams(res().getString(R.string.thank_you_for_your_rating)).onClicked((clickListener -> {
                                    WorkshopRatingActivity.this.finish();
                                })).runOnUI().show();
                            } else {
                                msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                            }
                        });

                    } else {
                        dialog.dismiss();
                        msg().msgParams(getString(R.string.error_internet_connection)).runOnUI().show();
                    }
                }).show();
            }

        }
    }

    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal, e.g. it's becomes
     * it''s; null is returned as null.
     */
    private static String escapeLiteral(String value) {
        return value != null ? value.replace("'", "''") : null;
    }

    private void sendRatingData(OnTaskCompleted callback) {
        HashMap<String, String> headers = Util.getAuthenticationHeader(this.service(), this.json());
        // Stays null when no row matches or the query throws; SpkNo and ProgressDate then fall
        // back to empty strings.
        ClaimProgress progres = null;
        try {
            String claimNumber = claimWorkshop.ClaimNumber;
            // Picks the claim's progress row whose trimmed ProgressID ends in -12.
            String sql = "SELECT * FROM ClaimProgress WHERE TRIM(ProgressID) LIKE '%-12' AND ClaimNumber = '" + escapeLiteral(claimNumber) + "'";
            progres = db().getData(ClaimProgress.class, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // SpkNo is the text before the first dash, so ABC-12 gives ABC.
        String[] progressSplit = progres != null ? progres.ProgressID.trim().split("-") : new String[] { "" };
        WorkshopRatingRequest request = new WorkshopRatingRequest();
        request.WorkshopID = claimWorkshop.WorkshopID;
        request.SpkNo = progressSplit[0];
        request.Comment =  etComment.getText();
        request.RepairRate = ratingBarRepair.getProgress();
        request.ServiceRate = ratingBarService.getProgress();
        request.CustomerID = customerProfile.CustomerID;
        request.ProgressDate = progres != null ? to()._string(progres.ProgressDate, "yyyy-MM-dd HH:mm:ss.SSS") : "";


        service().setURL(Constants.API_WORKSHOP_RATING_URL)
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setHeader(headers)
                .setComplexParameter(request)
                .setListener((data, progDialog) -> {
                    OnBackground(() -> {
                        boolean apiSucess = false;
                        if (!util().isNullOrEmpty(data)) {
                            GenericResponse<String> response = json().deserialize(data, new JsonModel<GenericResponse<String>>() {});
                            // Success needs a parsed response with metadata code 200 and a
                            // response field that parses as true; anything else leaves apiSucess
                            // false.
                            if (response != null && response.metadata != null && response.metadata.Code == 200 && Boolean.parseBoolean(response.response)) {
                                apiSucess = true;
                            } else {
                                apiSucess = false;
                            }

                            // Only a confirmed success writes the ratings locally, setting IsSync
                            // to 0 and DateTimeUpdated to local time with fractional seconds. A
                            // failed update is only logged and does not change the reported
                            // result.
                            if (apiSucess) {
                                try {
                                    String comment = etComment.getText();
                                    // quotes are doubled so the comment stays inside its SQL literal
                                    String sql = String.format("UPDATE ClaimWorkshop SET RepairRating = %s, ServiceRating = %s, RatingComment = '%s', IsSync = 0, DateTimeUpdated = (strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime')) WHERE ClaimNumber = '%s'",
                                            ratingBarRepair.getProgress(),
                                            ratingBarService.getProgress(),
                                            comment != null ? comment.replace("'", "''") : null,
                                            escapeLiteral(claimWorkshop.ClaimNumber)
                                    );
                                    db().execute(sql);
                                } catch (Exception ex) {
                                    LOG(ex);
                                }
                            }
                        }

                        // The callback gets false for empty data or a rejected response, and true
                        // only for a confirmed success.
                        if (callback != null) {
                            callback.run(apiSucess);
                        }
                    });
                })
                .execute();
    }
}
