/*
 * Collects a star rating and a comment for one emergency assistance request and posts them to the
 * rating endpoint. On start, loadData finds the request id, either from the intent extra or from
 * notification data. For notification data it first checks that an account exists and that the
 * request is still unrated. It then loads that request row and the customer profile into fields.
 * Submitting needs both fields, a network connection and a rating of at least one, and on success
 * the rating is also written back to the local row.
 */
package com.belvara.otocare.activities;

import android.app.NotificationManager;
import android.widget.RatingBar;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.emergencyassistance.GASIServiceRating;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.EmergencyRequestHistory;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.models.JsonModel;

import java.util.Date;

public class EmergencyServiceRatingActivity extends YActivity {

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnSubmit;
    @UI
    private RatingBar ratingBarGASI;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvReview;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvThankYou;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etComment;
    /**
     * Filled by loadData; both this and customerProfile must be non-null, or tapping submit does
     * nothing.
     */
    private EmergencyRequestHistory requestHistory;
    private CustomerProfile customerProfile;

    @Override
    protected void MAIN(boolean createdFromSavedInstance, int resID) {
        // The arguments are ignored: the base setup always gets false and this screen's fixed
        // layout.
        super.MAIN(false, R.layout.activity_emergency_service_rating);

        loadData();

        Util.sendFirebaseParam("RatingGasi", SplashActivity.emailAddress);
    }

    private void loadData(){
        String emernRequestId = getIntent().getStringExtra("emergency_request_id");

        // A notification launch takes its id from the payload, but only once an account exists and
        // the request is still unrated.
        if (XNotificationData != null) {
            try {
                NotificationData data = (NotificationData) XNotificationData;
                int countAcc = db().count("SELECT COUNT(*) FROM Account");

                // A ServiceRating of 0 or NULL both count as not yet rated.
                EmergencyRequestHistory erh = db().getData(EmergencyRequestHistory.class,
                        String.format("SELECT * FROM EmergencyRequestHistory WHERE RequestID = %s AND (ServiceRating = 0 OR ServiceRating IS NULL)", DBUtil.parseString(data.ID)), 0);
                // With no Account rows the user is sent to SplashActivity; a request that is
                // already rated sends the user to Main2Activity with emergency_done set to "1".
                if (countAcc <= 0) {
                    msg().toast(res().getString(R.string.please_login_first));
                    util().startActivity(SplashActivity.class);
                    finish();
                } else if (erh == null) {
                    util().startActivity(Main2Activity.class, new String[]{"emergency_done", "1"});
                    finish();
                } else {
                    // The notification's id replaces the intent extra only on this branch.
                    emernRequestId = data.ID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String query = String.format("SELECT * FROM EmergencyRequestHistory WHERE RequestID = %s", DBUtil.parseString(emernRequestId));

        try {
            requestHistory = db().getData(EmergencyRequestHistory.class, query);
            customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        } catch (Exception e) {
            LOG(e);
            // Dismissing the error dialog closes the activity.
            msg().msgParams(getString(R.string.error_while_get_data)).onClicked(x -> finish()).runOnUI().show();
        }
    }

    @Click(viewID = R.id.activityEmergencyServiceRating_btnSubmit)
    private void onSubmitClicked() {
        if (requestHistory != null && customerProfile != null) {
            // The rating check and the upload both run inside the wait dialog's listener, and each
            // path dismisses the dialog.
            msg().ringParams(getString(R.string.pleasewait)).setListener(dialog -> {
                if (Util.checkInternetConnection(util())) {

                    // A progress below 1 is rejected before any network call.
                    if (ratingBarGASI.getProgress() < 1) {
                        msg().msgParams(getString(R.string.emergency_rating_invalid)).runOnUI().show();
                        dialog.dismiss();

                    } else {

                        sendRatingData(response -> {
                            dialog.dismiss();
                            // On failure the dialog closes silently with no message.
                            if (response) {
                                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                // The notification is cancelled by the hashCode of RequestID, so
                                // this only clears one posted under that same id.
                                manager.cancel(requestHistory.RequestID.hashCode());

                                msg().msgParams(res().getString(R.string.thank_you_for_your_rating))
                                        .onClicked(x -> finish()).runOnUI().show();

                            }
                        });

                    }
                } else {
                    dialog.dismiss();
                    msg().msgParams(getString(R.string.error_internet_connection)).runOnUI().show();
                }
            }).runOnUI().show();
        }
    }

    private void sendRatingData(OnTaskCompleted onTaskCompleted) {
        GASIServiceRating gasiServiceRating = new GASIServiceRating();
        gasiServiceRating.RequestID = requestHistory.RequestID;
        gasiServiceRating.Comment = etComment.getText();
        gasiServiceRating.ServiceRate = ratingBarGASI.getProgress();
        gasiServiceRating.CustomerID = customerProfile.CustomerID;

        // Asynchronous POST carrying the auth header from Util and the GASIServiceRating object as
        // the body.
        service().setURL(Constants.API_GASI_RATING_URL).setHttp(XTypes.HTTP.POST)
                .setHeader(Util.getAuthenticationHeader(service(), json())).setComplexParameter(gasiServiceRating)
                .setType(XTypes.Service.Asynchronous).setListener((response, updateUI) -> {
            // Parsing and the database write run through OnBackground, which is why the caller
            // shows its messages with runOnUI.
            OnBackground(() -> {
                boolean isSuccess = false;

                if (!util().isNullOrEmpty(response)) {
                    JsonModel<GenericResponse<String>> typeModel = new JsonModel<GenericResponse<String>>() {
                    };
                    GenericResponse<String> resp = json().deserialize(response, typeModel);
                    // Success needs metadata code 200 and a response that Boolean.parseBoolean
                    // reads as true. For example, code 200 with response "false" is still a
                    // failure.
                    isSuccess = resp != null && resp.metadata != null && resp.metadata.Code == 200
                            && resp.response != null
                            && Boolean.parseBoolean(resp.response);
                    if (isSuccess) {
                        try {
                            requestHistory.ServiceRating = ratingBarGASI.getProgress();
                            requestHistory.ServiceRatingComment = etComment.getText();
                            requestHistory.DateTimeUpdated = to()._string(new Date(), "yyyy-MM-dd HH:mm:ss");
                            // The rating, comment, timestamp and IsSync 0 are set together before
                            // the row is rewritten.
                            requestHistory.IsSync = 0;

                            // The whole loaded object is written back, so its other columns keep
                            // their loaded values.
                            String query = Util.generateInsertOrReplaceQuery(requestHistory);

                            db().execute(query);
                        } catch (Exception e) {
                            // A failed local write is only logged; isSuccess stays true, so the
                            // user still sees the thank-you.
                            LOG(e);
                        }
                    }
                }

                // Receives false for an empty response or any payload that fails the check above.
                if (onTaskCompleted != null) {
                    onTaskCompleted.run(isSuccess);
                }
            });
        }).execute();
    }

    /**
     * The empty body means the system back button does not leave this screen; only the dialogs
     * that call finish close it.
     */
    @Override
    public void onBackPressed() {

    }

}
