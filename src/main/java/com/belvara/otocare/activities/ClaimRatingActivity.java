/*
 * Shows the first pending ClaimRate row, with its claim location and a description of the vehicle.
 * It collects a star rating, category toggles and a comment, and posts them to the claim-rating
 * API. On success the rated row is deleted, and the next pending claim rating opens if there is
 * one, otherwise a pending workshop rating; this screen then finishes. With no pending rows at
 * start, the main screen opens instead. Back closes the whole task rather than returning to an
 * earlier screen.
 */
package com.belvara.otocare.activities;

import android.graphics.drawable.Drawable;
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
import com.belvara.otocare.models.api.rating.ClaimRate;
import com.belvara.otocare.models.api.rating.ClaimRateSubmitRequest;
import com.belvara.otocare.models.api.rating.SubmitClaimRateResponse;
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

public class ClaimRatingActivity extends BaseYActivity {

    @UI
    RatingBar ratingbarClaim;
    @UI
    RelativeLayout wrapper_btn_category;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvClaimName;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_vehicle_object;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_claim_question_1;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_claim_question_2;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btn_claim_rating_waiting;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btn_claim_rating_service;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btn_claim_rating_facilities;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btn_claim_rating_other;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnSubmitClaimRate;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etComment;

    /**
     * One-element arrays so the click lambdas can flip them. Each category button only toggles its
     * flag, and validateClaimRate reads the flags.
     */
    final boolean[] btnRateWaitingClicked = {false};
    final boolean[] btnRateServiceClicked = {false};
    final boolean[] btnRateFacilitiesClicked = {false};
    final boolean[] btnRateOtherClicked = {false};
    ClaimRate claimRate;
    CustomerProfile cp;
    Insurance insurance;
    Vehicle vehicle;
    /**
     * Recounted from zero on every validateClaimRate call.
     */
    int btnCategoryCount = 0;
    String VehicleName;
    /**
     * Set by validateClaimRate and read by submitClaimRate when it builds the request.
     */
    String listCategory;

    @Override
    protected void MAIN(boolean b, int i) {
        super.MAIN(false,R.layout.activity_claim_rating);
        // Runs before setupView. With no pending ClaimRate row it starts the main screen and
        // finishes this one, and setupView is skipped.
        validateDataFromPushNotification();
        if (!isFinishing()) setupView();
        Util.sendFirebaseParam("RatingClaim", SplashActivity.emailAddress);
    }

    /**
     * Looks up a chain of rows: the claim, then the insurance by policy number, then the vehicle
     * by insurance id, then its display row. An exception at any step ends the chain, leaves
     * VehicleName null, and can leave claimRate null for the code below.
     */
    public void setupView(){
        try{
            claimRate = db().getData(ClaimRate.class,"SELECT * FROM ClaimRate LIMIT 1 ");
            cp = db().getData(CustomerProfile.class,"SELECT * FROM CustomerProfile LIMIT 1 ");
            insurance = db().getData(Insurance.class,"SELECT * FROM Insurance WHERE PolicyNumber="+Util.sqlEscapeString(String.valueOf(claimRate.PolicyNo)));
            vehicle = db().getData(Vehicle.class,"SELECT * FROM Vehicle WHERE InsuranceID="+Util.sqlEscapeString(String.valueOf(insurance.InsuranceID)));

            DisplayVehicle dv = db().getData(DisplayVehicle.class,DisplayVehicle.getDisplayVehicleById(vehicle.VehicleID));
            // Brand, type, year and police number are joined by spaces, followed by the word
            // "claim".
            VehicleName = dv.VehicleBrand+" "+dv.VehicleType+" "+dv.VehicleYear+" "+dv.PoliceNumber+" claim";
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Sets the bar's height to the minimum height of its star drawable, so the bar is as tall
        // as its images.
        Drawable drawable = getResources().getDrawable(R.drawable.rating_bar_layer_list);
        int ratingBarHeight = drawable.getMinimumHeight();

        LinearLayout.LayoutParams ratingBarLayoutParams = (LinearLayout.LayoutParams) ratingbarClaim.getLayoutParams();
        ratingBarLayoutParams.height = ratingBarHeight;
        ratingbarClaim.setLayoutParams(ratingBarLayoutParams);

        // The EN location text is used when the local language is "eng"; any other language gets
        // the ID text.
        tvClaimName.setText(Util.getLocalLanguange(this).equalsIgnoreCase("eng")?claimRate.ClaimLocationEN:claimRate.ClaimLocationID);
        tv_vehicle_object.setText(VehicleName);

        btn_claim_rating_service.setOnClickListener(()-> btnRateServiceClicked[0] =! btnRateServiceClicked[0]);
        btn_claim_rating_facilities.setOnClickListener(()-> btnRateFacilitiesClicked[0] =! btnRateFacilitiesClicked[0]);
        btn_claim_rating_other.setOnClickListener(()-> btnRateOtherClicked[0] =! btnRateOtherClicked[0]);
        btn_claim_rating_waiting.setOnClickListener(()-> btnRateWaitingClicked[0] =! btnRateWaitingClicked[0]);

        // A rating below 1 hides the follow-up question and the categories. A rating above 0 and
        // below 5, such as 3, shows question 2. A rating of 5 shows question 3. A half star of 0.5
        // still hides both because it is below 1.
        ratingbarClaim.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if(rating < 1){
                tv_claim_question_2.setVisibility(View.INVISIBLE);
                wrapper_btn_category.setVisibility(View.INVISIBLE);
            }
            else if(rating < 5 && rating > 0){
                tv_claim_question_2.setVisibility(View.VISIBLE);
                wrapper_btn_category.setVisibility(View.VISIBLE);
                tv_claim_question_2.setText(res().getString(R.string.claim_rating_question_2));

            }else {
                tv_claim_question_2.setVisibility(View.VISIBLE);
                wrapper_btn_category.setVisibility(View.VISIBLE);
                tv_claim_question_2.setText(res().getString(R.string.claim_rating_question_3));

            }
        });

        btnSubmitClaimRate.setOnClickListener(this::validateClaimRate);
    }

    /**
     * Counts the pending ClaimRate rows. When there are none, it opens Main2Activity and finishes,
     * and MAIN then skips setupView.
     */
    public void validateDataFromPushNotification(){
        try {
            int len = db().count("SELECT COUNT(ClaimNo) FROM ClaimRate");
            if (len < 1) {
                util().startActivity(Main2Activity.class);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the background thread of the submit callback. It deletes the rated claim, then
     * prefers another claim rating over a workshop rating, and with neither pending it only
     * finishes. An exception leaves this screen open.
     */
    public void checkNextClaimRate(){
        try {
            db().execute("DELETE FROM ClaimRate WHERE ClaimNo = "+Util.sqlEscapeString(String.valueOf(claimRate.ClaimNo)));
            int ifClaimOtherRating = db().count("SELECT COUNT(ClaimNo) FROM ClaimRate");
            int ifWSOtherRating = db().count("SELECT COUNT(ClaimNo) FROM WorkshopRate");
            if(ifClaimOtherRating>0) {
                util().startActivity(ClaimRatingActivity.class);
            }
            else if(ifWSOtherRating > 0){
                util().startActivity(NewWorkshopRatingActivity.class);
            }
            finish();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Collects the toggled categories in a fixed order: waiting, service, facilities, other. The
     * localized names are joined with ";", so service plus other gives their two names separated
     * by one semicolon. The checks run in order: a rating is required, then at least one category,
     * then a comment when "other" is toggled. Reaching the last branch means every check passed.
     */
    public void validateClaimRate(){
        List<String> listCategoryid = new ArrayList<String>();
        listCategoryid.clear();

        btnCategoryCount = 0;

        if(btnRateWaitingClicked[0]) {
            //add category: waiting time
            listCategoryid.add(Util.getStringByLocal(this,R.string.claim_rating_btn_waiting));
            btnCategoryCount++;
        }
        if(btnRateServiceClicked[0]) {
            //add category: service
            listCategoryid.add(Util.getStringByLocal(this,R.string.claim_rating_btn_service));
            btnCategoryCount++;
        }
        if(btnRateFacilitiesClicked[0]) {
            //add category: facilities
            listCategoryid.add(Util.getStringByLocal(this,R.string.claim_rating_btn_facilities));
            btnCategoryCount++;
        }
        if(btnRateOtherClicked[0]) {
            //add category: other
            listCategoryid.add(Util.getStringByLocal(this,R.string.claim_rating_btn_other));
            btnCategoryCount++;
        }

        listCategory = TextUtils.join(";",listCategoryid);

        if(ratingbarClaim.getProgress() < 1){
            msg().msgParams(res().getString(R.string.warning_rating_mandatory))
                    .runOnUI()
                    .show();
        }
        else if(btnCategoryCount < 1){
            msg().msgParams(res().getString(R.string.warning_category_mandatory))
                    .runOnUI()
                    .show();
        }
        else if (btnRateOtherClicked[0]&&util().isNullOrEmpty(etComment.getText())){
            msg().msgParams(res().getString(R.string.warning_comment_mandatory))
                    .runOnUI()
                    .show();
        }
        else if(btnCategoryCount > 0 && ratingbarClaim.getProgress() > 0){
            // The submit runs in the background. Its completion callback dismisses the loading
            // dialog on the UI thread.
            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener(dlg->OnBackground(()->
                            submitClaimRate(r->OnUI(dlg::dismiss)))).show();
        }
    }

    /**
     * Builds the request from the stored claim, the joined categories, the comment and the bar's
     * progress sent as a string. CustomerID is set only when an Account row exists. ProgressDate
     * is the device's local time in the pattern yyyy-MM-dd HH:mm:ss.
     */
    public void submitClaimRate(OnTaskCompleted onTaskCompleted) {
        //check new customerID
        Account newCustomerID = null;
        try {
            newCustomerID = db().getData(Account.class,"SELECT * FROM Account");
        }catch (Exception ex){
            ex.printStackTrace();
        }

        String sysdate = String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()));

        ClaimRateSubmitRequest request = new ClaimRateSubmitRequest();
        request.ProgressDate = sysdate;
        request.Category = listCategory;
        request.Comment = etComment.getText();
        request.spkNo = claimRate.ClaimNo;
        // An empty or null location id is sent as an empty string.
        request.ClaimLocation = util().isNullOrEmpty(claimRate.ClaimLocationID) ? "" :claimRate.ClaimLocationID;
        if (newCustomerID!=null)
            request.CustomerID = newCustomerID.CustomerID;
        request.ClaimRate = to()._string(ratingbarClaim.getProgress());

        service().setHttp(XTypes.HTTP.POST)
                .setHeader(Util.getAuthenticationHeader(this))
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(request)
                .setURL(Constants.API_SUBMIT_CLAIM_RATE)
                .setComplexParameter(request)
                .setListener((response, d) -> {
                    // A non-empty successful response moves to the next rating. A non-empty failed
                    // response shows the API error dialog. An empty response does neither. In all
                    // three cases onTaskCompleted then runs with true, which dismisses the loading
                    // dialog.
                    OnBackground(()->{
                        if(!util().isNullOrEmpty(response)) {
                            SubmitClaimRateResponse submitClaimRateResponse = json().deserialize(response, SubmitClaimRateResponse.class);
                            if (submitClaimRateResponse.response.isSuccess) {
                                checkNextClaimRate();
                            } else Util.showErrorAPIDialog(this);
                        }
                        if (onTaskCompleted != null) onTaskCompleted.run(true);
                    });
                })
                .execute();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity together with the activities below it in the same
        // task.
        this.finishAffinity();
    }
}
