/*
 * Shows a rating screen for one pending WorkshopRate row from the local database, takes a star
 * rating plus one or more category toggles and an optional comment, and posts them to the
 * workshop-rating API. MAIN checks that rows remain before setupView loads the rate and its linked
 * insurance, vehicle and display rows and wires the listeners. The submit button runs
 * validateWorkshopRate, which builds the category string and, when every check passes, opens a
 * loading dialog that runs submitWorkshopRate in the background. After a successful response,
 * checkNextWorkshopRate deletes the rated row and opens a fresh instance of this screen while rows
 * remain, so pending ratings are handled one claim per instance.
 */
package com.belvara.otocare.activities;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.rating.SubmitClaimRateResponse;
import com.belvara.otocare.models.api.rating.WorkshopRate;
import com.belvara.otocare.models.api.rating.WorkshopSubmitRequest;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewWorkshopRatingActivity extends BaseYActivity{

    @UI
    RelativeLayout wrapper_btn_workshop_rate_category;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tv_workshop_object;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etWorkshopComment;
    @UI
    RatingBar ratingBarWorkshop;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_workshop_question_1;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_rating_question_2;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnSubmitWorkshopRate;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btn_workshop_rating_repair_duration;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btn_workshop_rating_repair_quality;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btn_workshop_rating_spare_parts;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btn_workshop_rating_service;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btn_workshop_rating_other;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvWorkshopToRateName;

    /**
     * Filled by setupView; submitWorkshopRate and checkNextWorkshopRate later read workshopRate's
     * ClaimNo and WorkshopID.
     */
    WorkshopRate workshopRate;
    Vehicle vehicle;
    Insurance insurance;
    CustomerProfile cp;

    /**
     * Reset to zero and recounted on every submit tap, so it always equals the number of flags set
     * at that moment.
     */
    int btnCategoryCount = 0;
    /**
     * Each array holds one flag in slot 0, which the matching button's listener flips on every
     * click, so an even number of clicks leaves that category unselected.
     */
    final boolean[] btnRateRepairDurationClicked = {false};
    final boolean[] btnRateRepairQualityClicked = {false};
    final boolean[] btnRateSparePartsClicked = {false};
    final boolean[] btnRateServiceClicked = {false};
    final boolean[] btnRateOtherClicked = {false};
    /**
     * Semicolon-joined category labels, written by validateWorkshopRate just before
     * submitWorkshopRate reads them.
     */
    String listCategory;
    String VehicleName;

    @Override
    protected void MAIN(boolean fullScreen, int layoutResID) {
        super.MAIN(false, R.layout.activity_new_workshop_rating);
        // Runs before setupView(): with no pending WorkshopRate rows it opens Main2Activity and
        // finishes this screen, and setupView() is skipped.
        validateDataFromPushNotification();
        if (!isFinishing()) setupView();
        Util.sendFirebaseParam("RatingWorkshop",SplashActivity.emailAddress);
    }

    public void setupView(){
        try {
            // No ORDER BY, so the row rated is whichever one the database returns first.
            workshopRate = db().getData(WorkshopRate.class,"SELECT * FROM WorkshopRate LIMIT 1 ");
            cp = db().getData(CustomerProfile.class,"SELECT * FROM CustomerProfile LIMIT 1 ");

            // Rows are chained: rate to insurance by PolicyNo, insurance to vehicle by
            // InsuranceID, vehicle to display row by VehicleID; doubling single quotes keeps a
            // value such as O'Brien a valid SQL literal (O''Brien).
            insurance = db().getData(Insurance.class,"SELECT * FROM Insurance " +
                    "WHERE PolicyNumber='"+workshopRate.PolicyNo.replace("'", "''")+"'");

            vehicle = db().getData(Vehicle.class,"SELECT * FROM Vehicle " +
                    "WHERE InsuranceID='"+insurance.InsuranceID.replace("'", "''")+"'");

            DisplayVehicle dv = db().getData(DisplayVehicle.class,DisplayVehicle.getDisplayVehicleById(vehicle.VehicleID));
            // Produces brand, type, year and police number separated by spaces, followed by the
            // word repair.
            VehicleName = dv.VehicleBrand + " " + dv.VehicleType + " " + dv.VehicleYear + " " + dv.PoliceNumber + " repair";

        } catch (Exception e) {
            // Any failure along the lookup chain is only logged, and VehicleName stays null if it
            // happens before the name is built.
            e.printStackTrace();
        }

        tvWorkshopToRateName.setText(workshopRate.WorkshopName);
        tv_workshop_object.setText(VehicleName);
        // Sizes the bar to the drawable's minimum height; the cast requires the bar's parent to be
        // a LinearLayout.
        int height = getResources().getDrawable(R.drawable.rating_bar_layer_list).getMinimumHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ratingBarWorkshop.getLayoutParams();
        params.height = height;
        ratingBarWorkshop.setLayoutParams(params);

        ratingBarWorkshop.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // Ratings below 1 hide the follow-up question and categories, ratings from 1 up to but
            // not including 5 (for example 3.5) show question 2, and exactly 5 shows question 3.
            if (rating < 1.0f) {
                tv_rating_question_2.setVisibility(View.INVISIBLE);
                wrapper_btn_workshop_rate_category.setVisibility(View.INVISIBLE);
            } else if (rating < 5.0f && rating > 0.0) {
                tv_rating_question_2.setVisibility(View.VISIBLE);

                wrapper_btn_workshop_rate_category.setVisibility(View.VISIBLE);
                String textLocalize = res().getString(R.string.workshop_rating_question_2);
                tv_rating_question_2.setText(textLocalize);
            } else {
                tv_rating_question_2.setVisibility(View.VISIBLE);
                wrapper_btn_workshop_rate_category.setVisibility(View.VISIBLE);
                String textLocalize = res().getString(R.string.workshop_rating_question_3);
                tv_rating_question_2.setText(textLocalize);
            }
        });
        btn_workshop_rating_repair_duration.setOnClickListener(()-> btnRateRepairDurationClicked[0] = !btnRateRepairDurationClicked[0]);
        btn_workshop_rating_repair_quality.setOnClickListener(()->btnRateRepairQualityClicked[0] = !btnRateRepairQualityClicked[0]);
        btn_workshop_rating_spare_parts.setOnClickListener(()->btnRateSparePartsClicked[0] = !btnRateSparePartsClicked[0]);
        btn_workshop_rating_service.setOnClickListener(()->btnRateServiceClicked[0] = !btnRateServiceClicked[0]);
        btn_workshop_rating_other.setOnClickListener(()->btnRateOtherClicked[0] = !btnRateOtherClicked[0]);
        btnSubmitWorkshopRate.setOnClickListener(this::validateWorkshopRate);
    }

    public void validateWorkshopRate(){
        // Rebuilt from scratch on each tap, so labels always follow the current toggles in a fixed
        // order: duration, quality, spare parts, service, other.
        List list = new ArrayList();
        list.clear();
        btnCategoryCount = 0;

        if(btnRateRepairDurationClicked[0]){
            list.add(Util.getStringByLocal(this,R.string.workshop_rating_btn_repair_duration));
            btnCategoryCount++;
        }

        if(btnRateRepairQualityClicked[0]){
            list.add(Util.getStringByLocal(this,R.string.workshop_rating_btn_repair_quality));
            btnCategoryCount++;
        }

        if(btnRateSparePartsClicked[0]){
            list.add(Util.getStringByLocal(this,R.string.workshop_rating_btn_spare_parts));
            btnCategoryCount++;
        }

        if(btnRateServiceClicked[0]){
            list.add(Util.getStringByLocal(this,R.string.workshop_rating_btn_service));
            btnCategoryCount++;

        }

        if(btnRateOtherClicked[0]){
            list.add(Util.getStringByLocal(this,R.string.workshop_rating_btn_other));
            btnCategoryCount++;
        }

        // With duration and service toggled, this yields the two labels joined as
        // "duration;service" and a count of 2.
        listCategory = TextUtils.join(";", list);

        // Checks run in order and only the first failure is shown: a rating is required, then at
        // least one category, then a comment when the other category is toggled.
        if(ratingBarWorkshop.getProgress() < 1){
            msg().msgParams(res().getString(R.string.warning_rating_mandatory)).runOnUI().show();
        }else if(btnCategoryCount < 1){
            msg().msgParams(res().getString(R.string.warning_category_mandatory)).runOnUI().show();
        }else if(btnRateOtherClicked[0] && util().isNullOrEmpty(etWorkshopComment.getText())){
            msg().msgParams(res().getString(R.string.warning_comment_mandatory)).runOnUI().show();
        }else if(btnCategoryCount > 0 && ratingBarWorkshop.getProgress() > 0){
            // The dialog's listener starts the submission off the UI thread, and the completion
            // callback dismisses the dialog on the UI thread whether or not the submission
            // succeeded.
            msg().ringParams(res().getString(R.string.loading_message)).
                    setListener(dialog->{OnBackground(()->{
                        submitWorkshopRate(x->{
                            OnUI(()->{
                                dialog.dismiss();

                            });
                        });
                    });
                    }).show();
        }
    }

    public void submitWorkshopRate (OnTaskCompleted onTaskCompleted){
        // Stays null if the query throws, and the exception is only logged.
        Account account = null;

        try {
            account = db().getData(Account.class,"SELECT * FROM Account");
        } catch (Exception o) {
            o.printStackTrace();
        }
         // Local time, formatted like 2000-01-31 13:05:09 in pattern terms (four-digit year,
         // 24-hour clock).
         String ChatMessagesDate = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
        WorkshopSubmitRequest workshopSubmitRequest = new WorkshopSubmitRequest();
        workshopSubmitRequest.ProgressDate = ChatMessagesDate;
        workshopSubmitRequest.Category = listCategory;
        workshopSubmitRequest.Comment = etWorkshopComment.getText();
        // The claim number goes out as spk_no, and the same ClaimNo is used later to delete the
        // local row.
        workshopSubmitRequest.spk_no = workshopRate.ClaimNo;
        workshopSubmitRequest.WorkshopID = workshopRate.WorkshopID;
        workshopSubmitRequest.CustomerID = account.CustomerID;
        // The rating bar's raw progress value is sent as a string.
        workshopSubmitRequest.WorkshopRate = to()._string(ratingBarWorkshop.getProgress());

        service().setHttp(XTypes.HTTP.POST)
                .setHeader(Util.getAuthenticationHeader(this))
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(workshopSubmitRequest)
                .setURL(Constants.API_SUBMIT_WORKSHOP_RATE)
                .setComplexParameter(workshopSubmitRequest)
                .setListener((response, dialog) -> {
                    // The response is handled on a background thread, so the caller's callback
                    // also runs there and must switch to the UI thread itself.
                    OnBackground(()->{
                        boolean isTaskSuccess = false;
                        // An empty response leaves isTaskSuccess false and shows no error dialog;
                        // the row is kept either way on failure, so the user can submit again.
                        if(!util().isNullOrEmpty(response)){
                            SubmitClaimRateResponse onTaskSuccess = json().deserialize(response,SubmitClaimRateResponse.class);
                            isTaskSuccess = onTaskSuccess.response.isSuccess;
                            if(isTaskSuccess){
                                checkNextWorkshopRate();
                            }else{
                                Util.showErrorAPIDialog(this);
                            }
                        }
                        // Called for every response, with true only when the API reported success;
                        // validateWorkshopRate uses it to close the loading dialog.
                        if(onTaskCompleted != null){
                            onTaskCompleted.run(isTaskSuccess);
                        }
                    });
                }).execute();
    }

    public void checkNextWorkshopRate (){
        try {
            // If this delete or the count throws, finish is skipped and the screen stays open.
            db().execute("DELETE FROM WorkshopRate WHERE ClaimNo = '"+workshopRate.ClaimNo.replace("'", "''")+"'");
            int countWr = db().count("SELECT COUNT(ClaimNo) FROM WorkshopRate").intValue();
            // The new instance reloads the first remaining row, so each success advances the queue
            // by one claim.
            if(countWr > 0){
                util().startActivity(NewWorkshopRatingActivity.class);

            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void validateDataFromPushNotification (){
        try {
            // Counts claims still waiting for a rating; none means there is nothing to show here.
            int WorkshopRate = db().count("SELECT COUNT(ClaimNo) FROM WorkshopRate").intValue();
            if(WorkshopRate < 1){
                util().startActivity(Main2Activity.class);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and every activity below it in the task, rather than returning to
        // the previous screen.
        finishAffinity();
    }
}
