/*
 * Collects a vehicle insurance claim report on one screen and passes the completed request to
 * ScheduleSurveyActivity. On start it reads the customer profile, that customer's default vehicle,
 * the vehicle's insurance and the cause-of-loss list from the local database, in that order
 * because each query uses the result of the one before. The user fills incident, claimant, driver
 * and insured fields and may add third-party rows whose brand, year, type and series spinners
 * cascade through local queries. The user also attaches four document photos, which upload in the
 * background while a polling loop waits for server confirmation. Saving runs a chain of checks
 * before reportClaim copies the form into the request, and a separate button syncs unsynced local
 * rows while fetching a chatbot URL.
 */
package com.belvara.otocare.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.SpinnerAdapterRightAligned;
import com.belvara.otocare.adapters.SpinnerAdapterWithHint;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.ListViewEditTextWatcher;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLRequest;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLResponse;
import com.belvara.otocare.models.api.generic.OtocareResponse;
import com.belvara.otocare.models.api.reportclaim.CheckParam;
import com.belvara.otocare.models.api.reportclaim.ReportClaimRequest;
import com.belvara.otocare.models.api.reportclaim.TplObject;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.db.CauseOfLoss;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.otocare.models.db.VehicleYear;
import com.belvara.otocare.models.internal.AdditionalInfo;
import com.belvara.otocare.models.internal.CustomSpinnerItem;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xdesign.togglebutton.iToggleButton;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iDatePickerDialog;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.controls.iTimePickerDialog;
import com.belvara.xoom.controls.iView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the whole form state in fields. The request field collects uploaded filenames and server
 * file IDs as they arrive, and the views fill the rest of it only at submit time. Four parallel
 * sets of fields (in progress, retry, stop and start time) track each document upload on its own,
 * so one document's upload never changes another's flags.
 */
public class ReportClaimActivity extends BaseYActivity {

    /**
     * Format used for the accident moment in the submitted request and in the TPL eligibility
     * check: two-digit day, month and four-digit year separated by slashes, then 24-hour hours and
     * minutes.
     */
    public static final String REPORT_CLAIM_DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm";

    /**
     * Picker attached to the accident date field; setupView wires its listener to
     * onAccidentDateChange and caps its maximum at the current date.
     */
    @UI(R.id.etAccidentDate)
    private iDatePickerDialog etAccidentDatePicker;
    /**
     * Picker attached to the accident time field; setupView wires its listener to
     * onAccidentTimeClicked.
     */
    @UI(R.id.etAccidentTime)
    private iTimePickerDialog etAccidentTimePicker;

    @UI
    private Toolbar toolbar;
    // The last photo taken for the claim, as captureImage saved it.
    private Uri imgUri;

    @UI
    iSpinner spinner_driver;

    @UI
    private iLinearLayout wrapper_report_claim;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iSpinner spinner_claimant_relation;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnAddTplObject;
    
    /**
     * Chatbot launcher. initView makes it visible, and nearly every touch, focus change or
     * selection on the form hides it again, so it stays visible only until the user starts filling
     * the form.
     */
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private ImageButton btnChatbotMulai;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvTplSubrogationSection;

    /**
     * Third-party section; checkWhetherTplAllowed shows or hides it according to the server's
     * answer for the policy and accident moment.
     */
    @UI
    private iLinearLayout wrapperTplSubrogation;

    /**
     * Third-party rows behind lvTplObjects. setupView creates the list, btnAddTplObject appends to
     * it, a row's long-press delete removes from it, and a negative TPL check empties it;
     * reportClaim passes it to the request. Each TplObject is edited in place by its row's text
     * watchers and spinner listeners.
     */
    private List<TplObject> tplObjects;

    /**
     * The TPL row spinner that last opened SpinnerDialogActivity. onActivityResult applies the
     * returned index to this spinner, so only the most recently opened dialog is applied to the
     * right spinner.
     */
    private iSpinner requestingSpinner;
    /**
     * The document image whose camera capture is pending. The capture callback compares it with
     * the four image fields to choose which request filename to set.
     */
    private iImageView requestingImageButton;

    @UI
    private iListView lvTplObjects;

    /**
     * Cause-of-loss spinner whose position 0 is the hint. save treats a position below 1 as empty,
     * and reportClaim reads the model at the position minus one.
     */
    @UI
    private iSpinner<CauseOfLoss> spCauseOfLoss;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etAccidentLocation;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etAccidentDate;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etAccidentTime;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etAccidentDetail;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvVehicle;

    /**
     * Toggle meaning the claimant is also the driver; its listener in setupView copies or clears
     * the driver fields.
     */
    @UI
    private iToggleButton swImNotDriver;

    /**
     * Toggle meaning the insured details equal the claimant's; its listener in setupView copies or
     * clears the insured fields.
     */
    @UI
    private iToggleButton swSameClaimantInfo;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etClaimantName;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etPhoneNo;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etDriverName;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etDriverPhoneNo;

    @UI
    private iEditText etInsuredName;
    @UI
    private iEditText etInsuredEmail;
    @UI
    private iEditText etInsuredPhone;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;

    /**
     * Tapping one of the four document images opens a chooser, retry or delete menu, depending on
     * that document's flags.
     */
    @UI
    private iImageView imgBtnSim;
    @UI
    private iImageView imgBtnStnk;

    @UI
    private iImageView imgBtnKTP;
    @UI
    private iImageView imgBtnSignature;

    @UI
    private ProgressBar pbImageSim;
    @UI
    private ProgressBar pbImageStnk;
    @UI
    private ProgressBar pbImageKTP;
    @UI
    private ProgressBar pbImageSignature;

    /**
     * True from the start of a document's upload until the server confirms it or the user deletes
     * it. While any of these is true, save refuses to continue, and tapping the image offers only
     * delete.
     */
    private boolean isPbImageSim = false;
    private boolean isPbImageStnk = false;
    private boolean isPbImageSignature = false;
    private boolean isPbImageKTP = false;

    private boolean Isuploaded = false;

    /**
     * Set when a document's polling loop ends by timeout without confirmation. Tapping the image
     * then offers retry or delete, and save blocks until a confirmed upload or a delete clears the
     * flag.
     */
    private boolean isImgSimRetry = false;
    private boolean isImgStnkRetry = false;
    private boolean isImgSignatureRetry = false;
    private boolean isImgKTPRetry = false;

    /**
     * Stop signals read in each polling loop's condition. Delete sets them to end a loop early, a
     * confirmed upload sets them too, and each loop resets its own flag to false after it
     * finishes.
     */
    private boolean isStopUploadSim = false;
    private boolean isStopUploadStnk = false;
    private boolean isStopUploadSignature = false;
    private boolean isStopUploadKTP = false;

    /**
     * Wall-clock start of each document's polling, taken in its upload method and compared with
     * maxLoopTime on every pass.
     */
    long  startTimeSim = 0;
    long  startTimeStnk = 0;
    long  startTimeSignature = 0;
    long  startTimeKTP = 0;

    /**
     * Polling limit in milliseconds: 3 * 60 * 1000 = 180000, or three minutes. Each pass sleeps
     * one second plus the request time, so a loop makes at most about 180 checks.
     */
    private long maxLoopTime = 3 * 60 * 1000;

    /**
     * Mirrors swImNotDriver. While it is true, claimant relation changes are copied to
     * spinner_driver, and a profile refresh (result 43) rewrites the driver name and phone.
     */
    private boolean ImDriveChecked=false;
    /**
     * Mirrors swSameClaimantInfo whenever the toggle is accepted. While it is true, a profile
     * refresh (result 43) rewrites the insured name, email and phone.
     */
    private boolean SameasClaimant=false;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvDriver;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvDriverInfo;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvClaimantInfo;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvInsuredInfo;

    private iTextView tvIncidentDetails;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvUploadDocumentSection;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvLabelStnk;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvLabelSim;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvLabelSignature;

    @UI
    private NestedScrollView nested_sc;


    /**
     * Used only when no picker has set accidentDate: reportClaim joins the date and time field
     * texts with a space and parses the result with this pattern.
     */
    public static final String RETURN_DATE_TIME_FORMAT = "dd MMM y HH:mm";

    @UI
    iView spinner_relation_separator;

    @UI
    private View vwSpCauseOfLoss;

    String firstLetter;

    /**
     * 0 for cars and 1 for motorcycles. The object type and brand listeners set it, and it is
     * formatted into the brand, year, type and series queries so those lists match the vehicle
     * kind. It is one field shared by every TPL row, so the row changed last decides the filter.
     */
    private int isMotorcycle;
    private int isExclude;

    /**
     * Loaded once in MAIN. reportClaim reads the policy number and insurance ID from it, and
     * checkWhetherTplAllowed sends its policy number.
     */
    private Insurance insurance;
    /**
     * The customer's default vehicle. Its ID drives getInsurance and loadObject, and its chassis
     * and engine numbers go into the request.
     */
    private Vehicle defaultVehicle;
    private CustomerProfile customerProfile;
    /**
     * Text source for the vehicle label; loadObject rebuilds it and setupView shows it.
     */
    private DisplayVehicle displayVehicle;

    /**
     * Claim payload. setupView creates it before any handler can touch it; during uploads it
     * receives document filenames and server file IDs, and reportClaim completes it from the
     * views.
     */
    private ReportClaimRequest request;

    /**
     * Titles and models for the TPL row spinners, all rebuilt by loadObject. claimTypes and
     * objectTypes keep a fixed order that the row code maps to single-letter codes.
     */
    private String[] objectTypes;
    private String[] claimTypes;
    private String[] vBrandTitles;
    private VehicleBrand[] vehicleBrands;
    /**
     * Cause-of-loss rows read by loadCauseOfLoss and placed in spCauseOfLoss by setupView.
     */
    private CauseOfLoss causeOfLosses[];
    private CheckParam checkParam;

    /**
     * Set by swSameClaimantInfo and sent as 1 or 0 in reportClaim.
     */
    private boolean isInsured;

    private XCCFont fontFaceLight;

    /**
     * Accident moment. The date picker sets it to midnight of the chosen day, and the time picker
     * then sets the hour and minute on it. If it is still null, reportClaim parses the field texts
     * instead.
     */
    private Date accidentDate;

    /**
     * Startup order matters. getCustomer must run before getDefaultVehicle, which uses
     * customerProfile.CustomerID, and getDefaultVehicle must run before getInsurance and
     * loadObject, which use defaultVehicle.VehicleID. loadCauseOfLoss and loadObject must run
     * before setupView fills the cause-of-loss spinner and the vehicle label. Each loader only
     * prints its own failure, so later steps may see null fields.
     */
    @Override
    protected void MAIN(boolean isLandscape, int land) {
        // Passes false and the claim layout to the base class instead of the incoming arguments.
        super.MAIN(false, R.layout.activity_report_claim);
        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(getString(R.string.report_claim));
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        initView();
        getCustomer();
        getDefaultVehicle();
        getInsurance();
        loadCauseOfLoss();
        loadObject();
        setupView();
        Util.sendFirebaseParam("ReportClaim",SplashActivity.emailAddress);
        Log.d("ReportClaim","MAIN");
        // Master data is requested on a background thread so the screen appears without waiting
        // for it.
        OnBackground(()->{
            Util.getMasterData(this,"12");
        });
    }

    /**
     * Repeats the database reads of MAIN except loadObject, then reports true to the listener.
     * Each loader catches its own exceptions, so true is reported even when a read failed.
     */
    private void loadData(OnTaskCompleted listener) {
        getCustomer();
        getDefaultVehicle();
        getInsurance();
        loadCauseOfLoss();
        if(listener != null)
            listener.run(true);
    }

    /**
     * Builds one list of relation items from the claimant_relation array, using each index as the
     * item ID, and gives it to both relation spinners. Both spinners share this order, so a
     * position from one is valid in the other; swImNotDriver and the claimant listener rely on
     * that. Position 0 counts as unselected in save, and reportClaim sends the position minus one.
     */
    private void initView() {
        btnChatbotMulai.setVisibility(View.VISIBLE);

        TypedArray relationArray = res().obtainTypedArray(R.array.claimant_relation);
        List<String> relationList = new ArrayList<>();
        List<CustomSpinnerItem> customSpinnerItems = new ArrayList<>();

        for (int i = 0; i < relationArray.length(); i++) {
            relationList.add(relationArray.getString(i));
            customSpinnerItems.add(new CustomSpinnerItem(String.valueOf(i), relationList.get(i)));
        }

        spinner_claimant_relation.setFont(new XCCFont("VAGRoundedStd-Light.otf")).setTextSize(14);
        spinner_claimant_relation.setItems(customSpinnerItems.toArray(), relationList.toArray(new String[relationList.size()]));

        spinner_driver.setFont(new XCCFont("VAGRoundedStd-Light.otf")).setTextSize(14);
        spinner_driver.setItems(customSpinnerItems.toArray(), relationList.toArray(new String[relationList.size()]));

    }


    /**
     * The picker month is treated as 1-based and shifted to the 0-based calendar field, so month 3
     * becomes index 2. The time field is cleared so a new time must be picked for the new day.
     * With the time empty, the checkWhetherTplAllowed call that follows does nothing.
     */
    private void onAccidentDateChange(int year, int month, int dayOfMonth) {
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, dayOfMonth);
        accidentDate = calendar.getTime();

        etAccidentDate.setText(to()._string(calendar.getTime(), "dd MMM yyyy"));
        etAccidentTime.setText("");
        checkWhetherTplAllowed();

    }

    /**
     * Formats the chosen time into the field, then merges hour and minute into accidentDate.
     * Without a prior date the current day is used. Seconds and milliseconds keep whatever the
     * calendar held: zero after a date pick, the current values otherwise.
     */
    private void onAccidentTimeClicked(int hour, int minute) {
        etAccidentTime.setText(Util.formatHourAndMinute(hour, minute));

        Calendar calendar = Calendar.getInstance();
        if(accidentDate != null)
            calendar.setTime(accidentDate);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        accidentDate = calendar.getTime();

        // Both fields can now hold text, so the TPL eligibility check may run.
        checkWhetherTplAllowed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Returns true for an empty list. Each row needs a claim type, name, phone and object type,
     * and these empty checks come before the equals calls so those calls never see null. A row
     * with claim type T and object type V also needs SeriesID, and object type N needs the
     * free-text detail.
     */
    private boolean isTplObjectsValid() {

        for (TplObject tplObject : tplObjects) {
            if(util().isNullOrEmpty(tplObject.ClaimType)) return false;
            if(util().isNullOrEmpty(tplObject.Name)) return false;
            if(util().isNullOrEmpty(tplObject.PhoneNumber)) return false;
            if(util().isNullOrEmpty(tplObject.ObjectType)) return false;
            if(tplObject.ClaimType.equals("T")
                    && tplObject.ObjectType.equals("V")
                && util().isNullOrEmpty(tplObject.SeriesID)) return false;
            if(tplObject.ObjectType.equals("N")
                && util().isNullOrEmpty(tplObject.DetailNonVehicle)) return false;
        }

        return true;
    }


    /**
     * Runs inside a loading dialog's listener and stops at the first failure, showing a message
     * and dismissing the dialog. The checks run in this order: connection, claimant relation,
     * driver relation, required fields and TPL rows, insured and driver phone length, email
     * format, the 08 phone prefix, uploads still running, uploads waiting for retry. Missing
     * documents come last and only ask for confirmation. reportClaim runs only when everything
     * passes.
     */
    private void save(){
        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dialog -> {

            if (Util.checkInternetConnection(util())) {
                // A blank email leaves validEmail false, so an empty insured email fails the email
                // check further down.
                boolean validEmail = false;
                if(!etInsuredEmail.getText().trim().isEmpty()) {
                    validEmail = Util.isEmailValid(etInsuredEmail.getText().trim());
                }

                // Position 0 of the relation spinners is the unselected entry.
                if (spinner_claimant_relation.getSelectedItemPosition() == 0) {
                    msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
                    dialog.dismiss();
                } else if (spinner_driver.getSelectedItemPosition() == 0) {
                    msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
                    dialog.dismiss();
                } else if(etDriverName.isEmpty() || etDriverPhoneNo.isEmpty() ||
                        etAccidentTime.isEmpty() || etAccidentLocation.isEmpty() ||
                        etInsuredName.isEmpty() || etAccidentDetail.isEmpty() || spCauseOfLoss.getSelectedItemPosition()<1|etAccidentDate.getText().isEmpty()||!isTplObjectsValid()){
                    msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
                    dialog.dismiss();
                } else if (etInsuredPhone.length() < 10) {
                    msg().msgParams(res().getString(R.string.error_driver_telephone_length)).runOnUI().show();
                    dialog.dismiss();
                } else if (etDriverPhoneNo.length() < 10) {
                    msg().msgParams(res().getString(R.string.error_driver_telephone_length)).runOnUI().show();
                    dialog.dismiss();
                } else if (!validEmail) {
                    msg().msgParams(res().getString(R.string.Wrong_Email_Format)).runOnUI().show();
                    dialog.dismiss();
                } else if (!etInsuredPhone.getText().substring(0,2).equals("08") || !etDriverPhoneNo.getText().substring(0,2).equals("08")){
                    msg().msgParams(res().getString(R.string.profile_invalid_phone_number)).runOnUI().show();
                    dialog.dismiss();
                }
                else if (etDriverPhoneNo.length() < 10) {
                    msg().msgParams(res().getString(R.string.error_driver_telephone_length)).runOnUI().show();
                    dialog.dismiss();
                }else if (isPbImageSim||isPbImageStnk||isPbImageSignature||isPbImageKTP) {
                            msg().msgParams(res().getString(R.string.upload_document_title), res().getString(R.string.upload_document)).runOnUI().show();
                            dialog.dismiss();
                } else if (isImgSimRetry||isImgStnkRetry||isImgSignatureRetry||isImgKTPRetry) {
                            msg().msgParams(res().getString(R.string.retry_upload_title), res().getString(R.string.retry_upload)).runOnUI().show();
                            dialog.dismiss();
                } else if (util().isNullOrEmpty(request.SIMFilename)||util().isNullOrEmpty(request.STNKFilename)||util().isNullOrEmpty(request.SignatureFilename)||util().isNullOrEmpty(request.KTPFilename)) {
                    dialog.dismiss();
                    String message = getString(R.string.error_sim_stnk_sign_img_missing);
                    String[] params = null;
                    int length = 0;

                    int length1 = 0;
                    int length2 = 0;
                    int length3 = 0;
                    int length4 = 0;

                    // grow the list of missing document names one entry at a time
                    if (util().isNullOrEmpty(request.SIMFilename)) {
                        length1 = length + 1;
                        String[] newParams = new String[length1];

                        if (length > 0)
                            System.arraycopy(params, 0, newParams, 0, length);

                        newParams[length] = getString(R.string.type_sim);
                        params = newParams;
                        length = length1;
                    }

                    if (util().isNullOrEmpty(request.STNKFilename)) {
                        length2 = length + 1;
                        String[] newParams = new String[length2];

                        if (length > 0)
                            System.arraycopy(params, 0, newParams, 0, length);

                        newParams[length] = getString(R.string.type_stnk);
                        params = newParams;
                        length = length2;
                    }

                    if (util().isNullOrEmpty(request.SignatureFilename)) {
                        length3 = length + 1;
                        String[] newParams = new String[length3];

                        if (length > 0)
                            System.arraycopy(params, 0, newParams, 0, length);

                        newParams[length] = getString(R.string.label_signature);
                        params = newParams;
                        length = length3;
                    }

                    if (util().isNullOrEmpty(request.KTPFilename)) {
                        length4 = length + 1;
                        String[] newParams = new String[length4];

                        if (length > 0)
                            System.arraycopy(params, 0, newParams, 0, length);

                        newParams[length] = getString(R.string.label_KTP);
                        params = newParams;
                        length = length4;
                    }

                    // The names are joined with a comma and a space and inserted into the
                    // missing-image template. params can't be null here, because this branch runs
                    // only when at least one filename is empty.
                    String strAllImageMissing = String.format(message, TextUtils.join(", ", params));
                    msg().msgParams(strAllImageMissing).setButton(getString(R.string.yes), getString(R.string.no)).onClicked(which -> {
                        // Index 0 is the yes button, which submits the claim without the missing
                        // documents.
                        if (which == 0)
                            reportClaim();
                    }).runOnUI().show();
                } else {
                    reportClaim();
                    dialog.dismiss();
                }
            } else {
                Util.showOfflineDialog(this);
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Copies form values into request and opens ScheduleSurveyActivity with it under request code
     * 29; onActivityResult finishes this screen when that activity returns OK. The claimant phone
     * number and address come from the stored profile, not from the form fields.
     */
    private void reportClaim() {
        // Fallback when neither picker has set accidentDate: the two field texts are joined with a
        // space and parsed with RETURN_DATE_TIME_FORMAT.
        if(accidentDate == null) {
            String dateTime = etAccidentDate.getText() + " " + etAccidentTime.getText();
            accidentDate = to()._date(dateTime, RETURN_DATE_TIME_FORMAT);
        }

        request.setAccidentDate(to()._string(accidentDate, REPORT_CLAIM_DATE_TIME_FORMAT));
        request.setAccidentInformation(etAccidentDetail.getText());
        request.setAccidentLocation(etAccidentLocation.getText());
        request.setChassisNumber(defaultVehicle.ChassisNumber);
        request.setDeviceId(customerProfile.DeviceId);
        request.setDriverName(etDriverName.getText());
        request.setDriverPhoneNumber(etDriverPhoneNo.getText());
        request.setEngineNumber(defaultVehicle.EngineNumber);
        request.setInsuredName(etInsuredName.getText());
        request.setPhoneNumber(etInsuredPhone.getText());
        request.setPolicyNumber(insurance.PolicyNumber);
        // Uses the position minus one because position 0 is the hint. save has already required a
        // position of at least 1, so the index is at least 0.
        request.setCOLID(spCauseOfLoss.getModel(spCauseOfLoss.getSelectedItemPosition() - 1).ColID);
        request.setTPlData(tplObjects);
        request.setVehicleID(defaultVehicle.VehicleID);
        request.setInsuranceID(insurance.InsuranceID);
        request.setCustomerID(customerProfile.CustomerID);
        request.setScheduleTimeID(0);
        request.setClaimantName(etClaimantName.getText());
        request.setCLaimantPhoneNumber(customerProfile.PhoneNumber);
        request.setIsInsured(isInsured? 1 : 0);
        // Relations are sent as the selected position minus one, so the first real entry becomes
        // 0.
        request.setClaimantRelationship(to()._string(spinner_claimant_relation.getSelectedItemPosition()-1));
        request.setDriverRelationship(to()._string(spinner_driver.getSelectedItemPosition()-1));
        request.setInsuredEmail(etInsuredEmail.getText());
        request.setClaimantAddress(customerProfile.Address);

        Intent intent = new Intent(context(), ScheduleSurveyActivity.class);
        intent.putExtra("claim_report_form_data", request);
        startActivityForResult(intent, 29);
    }

    /**
     * Reads the insurance linked to the default vehicle through an inner join. If defaultVehicle
     * is null, the resulting exception is printed and insurance stays null.
     */
    private void getInsurance() {
        try {
            String sql = String.format("SELECT i.InsuranceID, i.PolicyNumber, i.PolicyPeriodFrom, i.PolicyPeriodTo," +
                    " i.InsuredName, i.InsuredPhoneNumber, i.InsuranceName FROM Insurance i INNER JOIN Vehicle v ON " +
                    "i.InsuranceID = v.InsuranceID AND v.VehicleID = '%s'", defaultVehicle.VehicleID);

            insurance = db().getData(Insurance.class, sql);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void loadCauseOfLoss() {
        try {
            // The order column is bracketed because order is an SQL keyword. Rows come back in
            // that column's order, which becomes the spinner order.
            String query = "SELECT * FROM CauseOfLoss ORDER BY [order]";
            causeOfLosses = db().getDataArr(CauseOfLoss.class, query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wires every view listener after the data loaders have run. request is created first because
     * the image, picker and toggle handlers all write into it.
     */
    private void setupView() {

        final ReportClaimActivity instance = this;

        request = new ReportClaimRequest();

        etAccidentDatePicker.setListener((year, month, dayOfMonth) -> instance.onAccidentDateChange(year, month, dayOfMonth));
        etAccidentTimePicker.setListener((hour, minute) -> instance.onAccidentTimeClicked(hour, minute));

        Date today = new Date();
        // Dates after today can't be picked.
        etAccidentDatePicker.setMaxDate(today);

        etClaimantName.setText(customerProfile.Name);

        if(displayVehicle != null) {
            tvVehicle.setText(displayVehicle.VehicleBrand + " " + displayVehicle.VehicleType + " " + displayVehicle.VehicleYear + ", " + displayVehicle.VehicleSeries);
        }
        // These touch listeners hide the chatbot button. The spinners return the result of
        // performClick so the touch still opens them, and the date and time fields return false so
        // their normal touch handling continues.
        findViewById(R.id.spinner_claimant_relation).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                btnChatbotMulai.setVisibility(Button.INVISIBLE);
                return  v.performClick();
            }
        });
        findViewById(R.id.spinner_driver).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                btnChatbotMulai.setVisibility(Button.INVISIBLE);
                return v.performClick();
            }
        });

        findViewById(R.id.etAccidentDate).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                btnChatbotMulai.setVisibility(Button.INVISIBLE);
                return false;
            }
        });

        findViewById(R.id.etAccidentTime).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                btnChatbotMulai.setVisibility(Button.INVISIBLE);
                return false;
            }
        });

        // Gaining focus in any text field also hides the chatbot button.
        etInsuredName.onFocusChange(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });
        etInsuredEmail.onFocusChange(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });
        etInsuredPhone.onFocusChange(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });

        etDriverName.onFocusChange(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });
        etDriverPhoneNo.onFocusChange(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });


        etAccidentDate.onFocusChange(()->{
                btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });
        etAccidentTime.onFocusChange(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });

        etAccidentLocation.onFocusChange(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });
        etAccidentDetail.onFocusChange(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });

        etAccidentDate.onFocusChange(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });


        // The cause-of-loss spinner is covered by a view that opens SpinnerDialogActivity with the
        // spinner ID and its items under request code 9. onActivityResult matches the returned ID
        // and applies the chosen index.
        vwSpCauseOfLoss.setOnClickListener(onClicked -> {

            btnChatbotMulai.setVisibility(Button.INVISIBLE);

            Intent intent = new Intent(this, SpinnerDialogActivity.class);
            intent.putExtra("spinner_view_id", R.id.spCauseOfLoss);
            intent.putExtra("items_array", spCauseOfLoss.getItems());

            startActivityForResult(intent, 9);
        });

        // The description column depends on the device language: ColDescription when it equals ind
        // (case ignored), COLDescriptionEn otherwise. The hint text is passed as the last
        // argument, and the spinner keeps its old items when extraction returns null.
        String locale = "ind";
        String cLocale = Util.getLocalLanguange(this);

        if(cLocale.equalsIgnoreCase(locale)) {
            String[] causeOfLossArr = Util.extractModelTitle(causeOfLosses, "ColDescription", CauseOfLoss.class, res().getString(R.string.cause_of_loss));
            if(causeOfLossArr != null)
                spCauseOfLoss.setItems(causeOfLosses, causeOfLossArr);
        }
        else {
            String[] causeOfLossArr = Util.extractModelTitle(causeOfLosses, "COLDescriptionEn", CauseOfLoss.class, res().getString(R.string.cause_of_loss));
            if(causeOfLossArr != null)
                spCauseOfLoss.setItems(causeOfLosses, causeOfLossArr);
        }

        // Copying the claimant into the driver needs a claimant name and a chosen relation;
        // without them an error is shown and the toggle is switched back off. When accepted, the
        // profile name and phone and the claimant relation are copied and the driver fields are
        // locked; unchecking clears them and unlocks them.
        swImNotDriver.setOnCheckedChanged(isChecked -> {

            ImDriveChecked=isChecked;

            if(util().isNullOrEmpty(etClaimantName.getText())){

                msg().msgParams(getString(R.string.error_claimant_info)).show();
                swImNotDriver.setChecked(false);
                ImDriveChecked=false;
            }
            else if (spinner_claimant_relation.getSelectedItemPosition() == 0) {

                msg().msgParams(getString(R.string.error_claimant_info)).show();
                swImNotDriver.setChecked(false);
                ImDriveChecked=false;
            }
            else {

                etDriverName.setText(isChecked ? customerProfile.Name : "");
                etDriverPhoneNo.setText(isChecked ? customerProfile.PhoneNumber : "");
                spinner_driver.setSelection(isChecked ? spinner_claimant_relation.getSelectedItemPosition() : 0);

                etDriverName.setEnabled(!isChecked);
                etDriverPhoneNo.setEnabled(!isChecked);
                spinner_driver.setEnable(!isChecked);
            }
        });


        // Same guard as the driver toggle. When accepted, the profile name, email and phone fill
        // the insured fields and lock them, and isInsured follows the toggle; unchecking clears
        // and unlocks them.
        swSameClaimantInfo.setOnCheckedChanged(isChecked -> {

            if(util().isNullOrEmpty(etClaimantName.getText())){

                msg().msgParams(getString(R.string.error_claimant_info)).show();
                swSameClaimantInfo.setChecked(false);
                SameasClaimant=false;
            }
     else if (spinner_claimant_relation.getSelectedItemPosition() == 0) {
                msg().msgParams(getString(R.string.error_claimant_info)).show();
                swSameClaimantInfo.setChecked(false);
                SameasClaimant=false;
            }

            else {
                SameasClaimant=isChecked;
                etInsuredName.setText(isChecked ? customerProfile.Name : "");
                etInsuredName.setEnabled(!isChecked);

                etInsuredEmail.setText(isChecked ? customerProfile.Email : "");
                etInsuredEmail.setEnabled(!isChecked);

                etInsuredPhone.setText(isChecked ? customerProfile.PhoneNumber : "");
                etInsuredPhone.setEnabled(!isChecked);

                isInsured = isChecked;
            }
        });


        spinner_claimant_relation.setOpenListener(()->{
            msg().toast("OPen");

        });

        // When the claimant relation changes, a real selection hides the chatbot, and the driver
        // relation follows it while the driver toggle is on. The same-as-claimant toggle is
        // checked only when the chosen text equals tertanggung (case ignored). Both branches
        // disable that toggle, so its state comes only from this listener.
        spinner_claimant_relation.setOnItemSelected(position -> {
            if(spinner_claimant_relation.getSelectedItemPosition()!=0){
                btnChatbotMulai.setVisibility(Button.INVISIBLE);
             }

            if(ImDriveChecked){

                spinner_driver.setSelection(spinner_claimant_relation.getSelectedItemPosition());

            }

            if(spinner_claimant_relation.getItemSelected().equalsIgnoreCase("tertanggung")) {
                swSameClaimantInfo.setChecked(true);
                swSameClaimantInfo.setEnabled(false);
            } else {
                swSameClaimantInfo.setChecked(false);
                swSameClaimantInfo.setEnabled(false);
            }
        });

        spinner_driver.setOpenListener(()->{
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
        });

        spinner_driver.setOnItemSelected(position -> {
            if(spinner_driver.getSelectedItemPosition()!=0){
                btnChatbotMulai.setVisibility(Button.INVISIBLE);
            }
            });

        // Shows a loading dialog, checks the connection, and fetches the URL on a background
        // thread with an empty policy number, so getChatbotURL falls back to the default vehicle.
        // On success, ChatbotActivity opens under request code 39 with extras that mark the claim
        // flow; any failure shows the API error.
        btnChatbotMulai.setOnClickListener(view -> {


            msg()
                    .ringParams(res().getString(R.string.loading_message))
                    .setListener(dialog -> {


                        if (util().isConnecToInternet()) {

                            OnBackground(()->{

                                getChatbotURL("",(status, data)->{


                                    if(status) {
                                        String url = (String)data;
                                        Intent intent = new Intent(this, ChatbotActivity.class);
                                        intent.putExtra("chatbot_url_extra", url);
                                        intent.putExtra("im_from_non_customer_get_quote",false);
                                        intent.putExtra("im_from_renewal",false);
                                        intent.putExtra("im_from_claim",true);
                                        startActivityForResult(intent, 39);
                                        dialog.dismiss();
                                        Util.sendFirebaseParam("ClaimChatbot",SplashActivity.emailAddress);
                                    }
                                    else{
                                        msg().msgParams(res().getString(R.string.error_api))
                                                .runOnUI()
                                                .show();
                                        dialog.dismiss();
                                    }
                                });
                            });

                        } else {
                            msg()
                                    .msgParams(res().getString(R.string.error_internet_connection))
                                    .setButton(res().getString(R.string.ok))
                                    .show();
                            dialog.dismiss();
                        }
                    })
                    .show();

        });

        // Each document image routes by its flags. While it uploads, only delete is offered; after
        // a timed-out upload, retry or delete; otherwise the chooser. The filename passed is the
        // one in request at the moment of the tap.
        imgBtnSim.setOnClickListener(() -> {
            btnChatbotMulai.setVisibility(Button.INVISIBLE);

                if(!isPbImageSim) {
                    if(!isImgSimRetry) {
                        this.dispatchImageChooser(imgBtnSim, request.SIMFilename);
                    }else{
                        this.dispatchImageRetry(imgBtnSim,request.SIMFilename);
                    }
                } else {
                    this.dispatchImageDelete(imgBtnSim, request.SIMFilename);
                }

        });

        imgBtnStnk.setOnClickListener(() -> {
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
                if(!isPbImageStnk) {
                    if(!isImgStnkRetry) {
                        this.dispatchImageChooser(imgBtnStnk, request.STNKFilename);
                    }else{
                        this.dispatchImageRetry(imgBtnStnk,request.STNKFilename);
                    }
                } else {
                    this.dispatchImageDelete(imgBtnStnk, request.STNKFilename);
                }

        });

        imgBtnSignature.setOnClickListener(() -> {
            btnChatbotMulai.setVisibility(Button.INVISIBLE);

                if(!isPbImageSignature) {
                    if(!isImgSignatureRetry) {
                        this.dispatchImageChooser(imgBtnSignature, request.SignatureFilename);
                    }else{
                        this.dispatchImageRetry(imgBtnSignature,request.SignatureFilename);
                    }
                } else {
                    this.dispatchImageDelete(imgBtnSignature, request.SignatureFilename);
                }

        });

        imgBtnKTP.setOnClickListener(() -> {
            btnChatbotMulai.setVisibility(Button.INVISIBLE);
                if(!isPbImageKTP) {
                    if(!isImgKTPRetry) {
                        this.dispatchImageChooser(imgBtnKTP, request.KTPFilename);
                    }else{
                        this.dispatchImageRetry(imgBtnKTP,request.KTPFilename);
                    }
                } else {
                    this.dispatchImageDelete(imgBtnKTP, request.KTPFilename);

                }


        });

        // The TPL list and the light font exist only after setupView runs. The add button, the row
        // binder and checkWhetherTplAllowed all depend on them.
        tplObjects = new ArrayList<>();
        fontFaceLight = new XCCFont("VAGRoundedStd-Light.otf");

        // Adding a row appends an empty TplObject and then creates or refreshes the list view.
        btnAddTplObject.setOnClickListener(() -> {
            tplObjects.add(new TplObject());
            setupTplObjectsListView();
        });

        // Progress bars start hidden; each upload method shows its own bar while it polls.
        pbImageSim.setVisibility(View.GONE);
        pbImageStnk.setVisibility(View.GONE);
        pbImageSignature.setVisibility(View.GONE);
        pbImageKTP.setVisibility(View.GONE);
    }

    /**
     * The adapter is created once, with buildTplObjectView as the row binder; later calls only
     * push the same list again.
     */
    private void setupTplObjectsListView() {
        if(lvTplObjects.isAdapterExist)
            lvTplObjects.update(tplObjects);
        else {
            lvTplObjects.setAdapter(tplObjects, R.layout.item_tpl_object, (view, item, index) ->
                    buildTplObjectView(view, ((TplObject)item)));
        }
    }

    /**
     * Binds one TPL row view to one TplObject. A recycled view keeps its ViewHolder in the tag, so
     * the views, spinners and text watchers are built only on first use. The model binding,
     * selections and listeners are reapplied on every bind, so each listener captures the row's
     * current model.
     */
    private void buildTplObjectView(View view, TplObject tplObject) {

        if(view.getTag() == null) {
            ViewHolder.HolderTplObjectList vh = new ViewHolder.HolderTplObjectList();

            vh.tvLabelClaimType = ui().iFind(R.id.tvLabelClaimType, view);
            vh.tvLabelClaimType.setFont(fontFaceLight);

            // XConfig.DefSpinnerAdapter is set to the right-aligned adapter before the row
            // spinners are created and set back to the hint adapter at the end of this block. Any
            // spinner created between those two points would get the right-aligned adapter as
            // well.
            XConfig.DefSpinnerAdapter = SpinnerAdapterRightAligned.class;
            vh.spClaimType = new iSpinner((Spinner)ui().find(R.id.spClaimType, view), R.id.spClaimType, context(), null);
            vh.spClaimType.setItems(claimTypes, claimTypes);

            vh.tvLabelName = ui().iFind(R.id.tvLabelName, view);
            vh.tvLabelName.setFont(fontFaceLight);

            vh.etTplName = ui().iFind(R.id.etTplName, view);
            vh.etTplName.setFont(fontFaceLight);
            // Each watcher writes the field text into its bound model. It starts bound to the
            // first model this view shows and is rebound with setData on every bind.
            vh.tplNameWatcher = new ListViewEditTextWatcher<>(tplObject, (model, position, text) -> model.Name = text);
            ui().find(R.id.etTplName, view, EditText.class).addTextChangedListener(vh.tplNameWatcher);

            vh.tvLabelPhone = ui().iFind(R.id.tvLabelPhone, view);
            vh.tvLabelPhone.setFont(fontFaceLight);

            vh.etTplPhone = ui().iFind(R.id.etTplPhone, view);
            vh.etTplPhone.setFont(fontFaceLight);
            vh.tplPhoneWatcher = new ListViewEditTextWatcher<>(tplObject, (model, position, text) -> model.PhoneNumber = text);
            ui().find(R.id.etTplPhone, view, EditText.class).addTextChangedListener(vh.tplPhoneWatcher);

            vh.tvLabelObject = ui().iFind(R.id.tvLabelObject, view);
            vh.tvLabelObject.setFont(fontFaceLight);

            vh.spObjectType = new iSpinner((Spinner)ui().find(R.id.spObjectType, view), R.id.spObjectType, context(), null);
            vh.spObjectType.setItems(objectTypes, objectTypes);

            vh.wrapperObjectVehicle = ui().find(R.id.wrapperObjectVehicle, view);

            vh.tvLabelDetail = ui().iFind(R.id.tvLabelDetail, view);
            vh.tvLabelDetail.setFont(fontFaceLight);

            vh.etObjectDetail = ui().iFind(R.id.etObjectDetail, view);
            vh.etObjectDetail.setFont(fontFaceLight);
            vh.objectDetailWatcher = new ListViewEditTextWatcher<>(tplObject, (model, position, text) -> model.DetailNonVehicle = text);
            ui().find(R.id.etObjectDetail, view, EditText.class).addTextChangedListener(vh.objectDetailWatcher);

            vh.tvLabelBrand = ui().iFind(R.id.tvLabelBrand, view);
            vh.tvLabelBrand.setFont(fontFaceLight);

            vh.spObjectBrand = new iSpinner((Spinner)ui().find(R.id.spObjectBrand, view), R.id.spObjectBrand, context(), null);
            vh.spObjectBrand.setItems(vehicleBrands, vBrandTitles);
            vh.vwSpObjectBrand = ui().find(R.id.vwSpObjectBrand, view);

            vh.tvLabelYear = ui().iFind(R.id.tvLabelYear, view);
            vh.tvLabelYear.setFont(fontFaceLight);

            vh.spObjectYear = new iSpinner((Spinner)ui().find(R.id.spObjectYear, view), R.id.spObjectYear, context(), null);
            vh.vwSpObjectYear = ui().find(R.id.vwSpObjectYear, view);

            vh.tvLabelType = ui().iFind(R.id.tvLabelType, view);
            vh.tvLabelType.setFont(fontFaceLight);

            vh.spObjectModel = new iSpinner((Spinner)ui().find(R.id.spObjectModel, view), R.id.spObjectModel, context(), null);
            vh.vwSpObjectModel = ui().find(R.id.vwSpObjectModel, view);

            vh.tvLabelSeries = ui().iFind(R.id.tvLabelSeries, view);
            vh.tvLabelSeries.setFont(fontFaceLight);

            vh.spObjectSeries = new iSpinner((Spinner)ui().find(R.id.spObjectSeries, view), R.id.spObjectSeries, context(), null);
            vh.vwSpObjectSeries = ui().find(R.id.vwSpObjectSeries, view);

            XConfig.DefSpinnerAdapter = SpinnerAdapterWithHint.class;

            view.setTag(vh);
        }

        final ViewHolder.HolderTplObjectList vh = (ViewHolder.HolderTplObjectList)view.getTag();

        // Long press offers delete or cancel; delete removes this row's model from the list and
        // refreshes the list view.
        view.setOnLongClickListener(view1 -> {
            popup()
                    .listString()
                    .setFont("VAGRoundedStd-Light.otf")
                    .setItems(new String[] {
                            getString(R.string.delete),
                            getString(R.string.cancel)
                    }).setCancelable(true)
                    .setFont("VAGRoundedStd-Light.otf")
                    .onClicked(which -> {
                        if(which == 0) {
                            tplObjects.remove(tplObject);
                            setupTplObjectsListView();
                        }
                    })
                    .show();
            return true;
        });


        // Maps the stored code to a spinner position in claimTypes order: T is 0, P is 1, S is 2,
        // and anything else falls back to 0.
        switch (tplObject.ClaimType) {
            case "T":
                vh.spClaimType.setSelection(0);
                break;
            case "P":
                vh.spClaimType.setSelection(1);
                break;
            case "S":
                vh.spClaimType.setSelection(2);
                break;
            default:
                vh.spClaimType.setSelection(0);
                break;
        }

        // Writes the chosen claim type's code and adjusts the object controls. T re-enables the
        // object type and shows the vehicle section for car or motorcycle objects. P forces the
        // non-vehicle object at position 2 and locks it. S hides the vehicle section. loadObject
        // then rebuilds the shared title arrays.
        vh.spClaimType.setOnItemSelected(position -> {
            switch (position) {
                case 0:
                {
                    tplObject.ClaimType = "T";
                    vh.spObjectType.setEnable(true);
                    if(tplObject.ObjectType.equals("M") || tplObject.ObjectType.equals("C"))
                        vh.wrapperObjectVehicle.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    tplObject.ClaimType = "P";
                    vh.spObjectType.setSelection(2);
                    vh.spObjectType.setEnable(false);
                    break;
                }
                case 2: {
                    tplObject.ClaimType = "S";
                    vh.wrapperObjectVehicle.setVisibility(View.GONE);
                    vh.spObjectType.setEnable(true);
                    break;
                }
            }
            loadObject();
        });

        // Each watcher is pointed at the current model before its text is set, so any change event
        // raised by setText writes to this row's model and not to the model this view showed
        // before.
        vh.tplNameWatcher.setData(tplObject);
        vh.etTplName.setText(tplObject.Name);

        vh.tplPhoneWatcher.setData(tplObject);
        vh.etTplPhone.setText(tplObject.PhoneNumber);

        vh.objectDetailWatcher.setData(tplObject);
        vh.etObjectDetail.setText(tplObject.DetailNonVehicle);

        // C is position 0, M is 1 and N is 2, matching the objectTypes order; anything else falls
        // back to 0.
        switch (tplObject.ObjectType) {
            case "C":
                vh.spObjectType.setSelection(0);
                break;
            case "M":
                vh.spObjectType.setSelection(1);
                break;
            case "N":
                vh.spObjectType.setSelection(2);
                break;
            default:
                vh.spObjectType.setSelection(0);
                break;
        }
        // A new object type first resets the brand, year, model and series selections, then stores
        // C, M or N and sets isMotorcycle for the two vehicle kinds. The vehicle section shows
        // only for a car or motorcycle under claim type T, and N shows the detail field instead.
        // The brand list is then reloaded with the new filter and put back into the brand spinner.
        vh.spObjectType.setOnItemSelected(position -> {
            vh.spObjectBrand.setSelection(0);
            vh.spObjectYear.setSelection(0);
            vh.spObjectModel.setSelection(0);
            vh.spObjectSeries.setSelection(0);
            switch (position) {
                case 0:
                    tplObject.ObjectType = "C";
                    isMotorcycle = 0;
                    vh.wrapperObjectVehicle.setVisibility(tplObject.ClaimType.equals("T") ? View.VISIBLE : View.GONE);
                    vh.tvLabelDetail.setVisibility(View.GONE);
                    vh.etObjectDetail.setVisibility(View.GONE);
                    break;
                case 1:
                    tplObject.ObjectType = "M";
                    isMotorcycle = 1;
                    vh.wrapperObjectVehicle.setVisibility(tplObject.ClaimType.equals("T") ? View.VISIBLE : View.GONE);
                    vh.tvLabelDetail.setVisibility(View.GONE);
                    vh.etObjectDetail.setVisibility(View.GONE);
                    break;
                case 2:
                    tplObject.ObjectType = "N";
                    vh.wrapperObjectVehicle.setVisibility(View.GONE);
                    vh.tvLabelDetail.setVisibility(View.VISIBLE);
                    vh.etObjectDetail.setVisibility(View.VISIBLE);
                    break;
                default:
                    tplObject.ObjectType = "";
                    break;
            }
            loadObject();
            vh.spObjectBrand.setItems(vehicleBrands, vBrandTitles);
        });

        // Position 0 is the hint, so the brand at position p is vehicleBrands[p - 1]. Choosing it
        // resets the dependent selections, refreshes isMotorcycle from the row's object type,
        // reloads the brand array with that filter, and loads the matching years. Choosing the
        // hint clears BrandID.
        vh.spObjectBrand.setOnItemSelected(position -> {
            vh.spObjectYear.setSelection(0);
            vh.spObjectModel.setSelection(0);
            vh.spObjectSeries.setSelection(0);

            if(position > 0) {
                isMotorcycle = tplObject.ObjectType.equals("M") ? 1 : 0;
                loadObject();
                tplObject.BrandID = vehicleBrands[position - 1].VehicleBrandID;
                loadVehicleYearData(tplObject, vh.spObjectYear);
            } else
                tplObject.BrandID = "";
        });

        // The brand spinner is covered by a view that stores this spinner in requestingSpinner and
        // opens SpinnerDialogActivity; onActivityResult applies the returned index.
        vh.vwSpObjectBrand.setOnClickListener(view1 -> {

            requestingSpinner = vh.spObjectBrand;

            Intent intent = new Intent(context(), SpinnerDialogActivity.class);
            intent.putExtra("spinner_view_id", R.id.spObjectBrand);
            intent.putExtra("items_array", requestingSpinner.getItems());

            startActivityForResult(intent, 9);

        });

        // The year at position p is the model at p - 1. Its ID is stored and the type list is
        // loaded for the chosen brand and year; choosing the hint clears the year.
        vh.spObjectYear.setOnItemSelected(position -> {
            vh.spObjectModel.setSelection(0);
            vh.spObjectSeries.setSelection(0);

            if(position > 0) {
                tplObject.VehicleYear = vh.spObjectYear.getModel(position - 1).VehicleYearID;
                loadVehicleModelData(tplObject, vh.spObjectModel);
            } else
                tplObject.VehicleYear = "";
        });

        vh.vwSpObjectYear.setOnClickListener(view1 -> {

            requestingSpinner = vh.spObjectYear;

            // Years depend on the brand, so the dialog opens only once a brand is chosen.
            // requestingSpinner is updated even when this guard stops the dialog.
            if(util().isNullOrEmpty(tplObject.BrandID)) {
                msg().msgParams(getString(R.string.error_brand_not_selected)).show();
            } else {
                Intent intent = new Intent(context(), SpinnerDialogActivity.class);
                intent.putExtra("spinner_view_id", R.id.spObjectYear);
                intent.putExtra("items_array", requestingSpinner.getItems());

                startActivityForResult(intent, 9);
            }
        });

        // Storing a type ID loads the series list for that type and year; choosing the hint clears
        // TypeID.
        vh.spObjectModel.setOnItemSelected(position -> {
            vh.spObjectSeries.setSelection(0);
            if(position > 0) {
                tplObject.TypeID = vh.spObjectModel.getModel(position - 1).VehicleTypeID;
                loadVehicleSeriesData(tplObject, vh.spObjectSeries);
            } else
                tplObject.TypeID = "";
        });

        vh.vwSpObjectModel.setOnClickListener(view1 -> {

            requestingSpinner = vh.spObjectModel;

            // Types depend on the chosen year, so the dialog waits for one.
            if(util().isNullOrEmpty(tplObject.VehicleYear)) {
                msg().msgParams(getString(R.string.error_year_not_selected)).show();
            } else {
                Intent intent = new Intent(context(), SpinnerDialogActivity.class);
                intent.putExtra("spinner_view_id", R.id.spObjectModel);
                intent.putExtra("items_array", requestingSpinner.getItems());

                startActivityForResult(intent, 9);
            }
        });

        // The series ID stored here is what isTplObjectsValid checks on third-party vehicle rows.
        vh.spObjectSeries.setOnItemSelected(position -> {
            if(position > 0)
                tplObject.SeriesID = vh.spObjectSeries.getModel(position - 1).VehicleSeriesID;
            else
                tplObject.SeriesID = "";
        });

        vh.vwSpObjectSeries.setOnClickListener(view1 -> {

            requestingSpinner = vh.spObjectSeries;

            // Series depend on the chosen type, so the dialog waits for one.
            if(util().isNullOrEmpty(tplObject.TypeID)) {
                msg().msgParams(getString(R.string.error_model_not_selected)).show();
            } else {
                Intent intent = new Intent(context(), SpinnerDialogActivity.class);
                intent.putExtra("spinner_view_id", R.id.spObjectSeries);
                intent.putExtra("items_array", requestingSpinner.getItems());

                startActivityForResult(intent, 9);
            }
        });
    }

    /**
     * Queries the distinct years for the row's brand and the current isMotorcycle, newest first,
     * then updates the spinner on the UI thread. An empty BrandID skips the query. A query error
     * shows a toast and an empty list is used.
     */
    private void loadVehicleYearData(TplObject model, iSpinner<VehicleYear> spinner) {
        VehicleYear[] data = null;

        if(!util().isNullOrEmpty(model.BrandID)) {
            String sql = "SELECT vy.* " +
                    "FROM VehicleYear vy " +
                    "INNER JOIN VehicleSeries vs ON vs.[VehicleSeriesID] = vy.[VehicleSeriesID] " +
                    "INNER JOIN VehicleType vt ON vt.[VehicleTypeID] = vs.[VehicleTypeID] " +
                    "WHERE vy.[Flag] = 1 AND vs.[Flag] = 1 AND vt.[VehicleBrandID] = '%s' AND vt.[Flag] = 1 AND vs.IsMotorcycle = '%s' " +
                    "GROUP BY vy.[Year] " +
                    "ORDER BY vy.[Year] DESC";

            // isMotorcycle lands inside quotes, so the filter compares against '0' or '1'.
            sql = String.format(sql, model.BrandID, isMotorcycle);
            try {
                data = db().getDataArr(VehicleYear.class, sql);
            } catch (Exception err) {
                OnUI(()-> msg().toast(getString(R.string.error_while_get_data)));
            }
        }

        if(data == null)
            data = new VehicleYear[]{};

        String[] dataTitle = Util.extractModelTitle(data, "Year", VehicleYear.class, "");

        VehicleYear[] finalData = data;
        // The selection is read before setItems. If nothing was selected (-1), the stored year ID
        // is searched for and restored at its index plus one for the hint: a match at index 3
        // selects position 4. Otherwise, or when there is no match, the spinner goes back to the
        // hint.
        OnUI(()-> {
            int selectedItemIndex = spinner.getSelectedItemPosition();
            spinner.setItems(finalData, dataTitle);

            if(selectedItemIndex == -1) {
                int index = Util.searchInArrayById(finalData, "VehicleYearID", model.VehicleYear);
                if(index >= 0) {
                    spinner.setSelection(index + 1);
                } else {
                    spinner.setSelection(0);
                }
            } else {
                spinner.setSelection(0);
            }
        });
    }

    /**
     * Loads the types that have series in the chosen year for the row's brand and vehicle kind,
     * one per name, sorted by trimmed name with case ignored. Both BrandID and VehicleYear must be
     * set, or the list is empty.
     */
    private void loadVehicleModelData(TplObject model, iSpinner<VehicleType> spinner) {
        VehicleType[] data = null;

        if(!util().isNullOrEmpty(model.BrandID) && !util().isNullOrEmpty(model.VehicleYear)) {
            String sql = "SELECT vt.* " +
                    "FROM VehicleType vt " +
                    "INNER JOIN VehicleSeries vs ON vt.[VehicleTypeID] = vs.[VehicleTypeID] " +
                    "INNER JOIN VehicleYear vy ON vy.[VehicleSeriesID] = vs.[VehicleSeriesID] " +
                    "WHERE vt.[VehicleBrandID] = '%s' AND vt.[Flag] = 1 AND vs.[Flag] = 1 AND vy.[VehicleYearID] = '%s' AND vs.IsMotorcycle = '%s' " +
                    "GROUP BY vt.[Name] " +
                    "ORDER BY TRIM(vt.[Name]) COLLATE NOCASE";

            sql = String.format(sql, model.BrandID, model.VehicleYear, isMotorcycle);
            try {
                data = db().getDataArr(VehicleType.class, sql);
            } catch (Exception err) {
                OnUI(()-> msg().toast(getString(R.string.error_while_get_data)));
            }
        }

        if(data == null)
            data = new VehicleType[]{};

        String[] dataTitle = Util.extractModelTitle(data, "Name", VehicleType.class, "");

        VehicleType[] finalData = data;
        OnUI(()-> {
            int selectedItemIndex = spinner.getSelectedItemPosition();

            spinner.setItems(finalData, dataTitle);
            // Same restore rule as the year list, except that an unmatched type ID leaves the
            // selection wherever setItems left it.
            if(selectedItemIndex == -1) {
                int index = Util.searchInArrayById(finalData, "VehicleTypeID", model.TypeID);
                if(index >= 0) {
                    spinner.setSelection(index + 1);
                }
            } else {
                spinner.setSelection(0);
            }
        });
    }

    /**
     * Loads the series of the chosen type that exist in the chosen year for the current vehicle
     * kind, one per name. An empty TypeID gives an empty list.
     */
    private void loadVehicleSeriesData(TplObject model, iSpinner<VehicleSeries> spinner) {
        VehicleSeries[] data = null;

        if(!util().isNullOrEmpty(model.TypeID)) {
            String sql = "SELECT vs.* FROM VehicleSeries vs " +
                    "INNER JOIN VehicleYear vy ON vs.[VehicleSeriesID] = vy.[VehicleSeriesID] " +
                    "WHERE vs.[VehicleTypeID] = '%s' AND vs.[Flag] = 1 AND vy.[VehicleYearID] = '%s'  AND vs.IsMotorcycle = '%s' " +
                    "GROUP BY vs.[Name] " +
                    "ORDER BY TRIM(vs.[Name]) COLLATE NOCASE";

            sql = String.format(sql, model.TypeID, model.VehicleYear, isMotorcycle);
            try {
                data = db().getDataArr(VehicleSeries.class, sql);
            } catch (Exception err) {
                OnUI(()-> msg().toast(getString(R.string.error_while_get_data)));
            }
        }

        if(data == null)
            data = new VehicleSeries[]{};

        String[] dataTitle = Util.extractModelTitle(data, "Name", VehicleSeries.class, "");

        VehicleSeries[] finalData = data;
        OnUI(()-> {
            int selectedItemIndex = spinner.getSelectedItemPosition();

            spinner.setItems(finalData, dataTitle);
            // Restores a stored series ID when nothing was selected; a previous selection sends
            // the spinner back to the hint.
            if(selectedItemIndex == -1) {
                int index = Util.searchInArrayById(finalData, "VehicleSeriesID", model.SeriesID);
                if(index >= 0)
                    spinner.setSelection(index + 1);
            } else {
                spinner.setSelection(0);
            }
        });
    }

    /**
     * Builds displayVehicle for the vehicle label and rebuilds the TPL title arrays. When the
     * combined display query finds nothing, the brand, series and type names are looked up one at
     * a time. A missing name becomes empty, and its ID falls back to the vehicle's own ID. Any
     * exception is logged and leaves the earlier arrays in place.
     */
    private void loadObject() {
        try {
            String sql = DisplayVehicle.getDisplayVehicleById2(defaultVehicle.VehicleID);
            displayVehicle = db().getData(DisplayVehicle.class, sql);
            if(displayVehicle == null) {
                displayVehicle = new DisplayVehicle();

                VehicleBrand vehicleBrand = db().getData(VehicleBrand.class,"SELECT * FROM VehicleBrand WHERE VehicleBrandID = " + DBUtil.parseString(defaultVehicle.VehicleBrandID));
                displayVehicle.VehicleBrand = vehicleBrand != null ? vehicleBrand.Name : "";
                displayVehicle.VehicleBrandID = vehicleBrand != null ? vehicleBrand.VehicleBrandID : defaultVehicle.VehicleBrandID;

                VehicleSeries vehicleSeries = db().getData(VehicleSeries.class, "" +
                        "SELECT * FROM VehicleSeries " +
                        "WHERE VehicleTypeID = " + DBUtil.parseString(defaultVehicle.VehicleTypeID) +
                        " AND VehicleBrandID = " + DBUtil.parseString(defaultVehicle.VehicleBrandID) +
                        " AND VehicleSeriesID = " + DBUtil.parseString(defaultVehicle.VehicleSeriesID));
                displayVehicle.VehicleSeries = vehicleSeries != null ? vehicleSeries.Name : "";
                displayVehicle.VehicleSeriesID = vehicleSeries != null ? vehicleSeries.VehicleSeriesID : defaultVehicle.VehicleSeriesID;

                VehicleType vehicleType = db().getData(VehicleType.class, "" +
                        "SELECT * FROM VehicleType " +
                        "WHERE VehicleTypeID = " + DBUtil.parseString(defaultVehicle.VehicleTypeID) +
                        " AND VehicleBrandID = " + DBUtil.parseString(defaultVehicle.VehicleBrandID));
                displayVehicle.VehicleType = vehicleType != null ? vehicleType.Name : "";
                displayVehicle.VehicleTypeID = vehicleType != null ? vehicleType.VehicleTypeID : defaultVehicle.VehicleTypeID;

                // No year lookup happens here, so the year ID is also used as the displayed year.
                displayVehicle.VehicleYear = defaultVehicle.VehicleYearID;
                displayVehicle.VehicleYearID = defaultVehicle.VehicleYearID;

                displayVehicle.PoliceNumber = defaultVehicle.PoliceNumber;
            }
            // Limits brands to those with active series of the current vehicle kind, one row per
            // name, sorted with case ignored. Brand position minus one indexes into this list.
            String sql1 = "SELECT vb.* FROM VehicleBrand vb INNER JOIN VehicleSeries vs ON vb.[VehicleBrandID] = vs.[VehicleBrandID] AND  vs.IsMotorcycle = %s WHERE vb.[Flag] = 1 AND vs.[Flag] = 1 GROUP BY vb.[Name] ORDER BY vb.[Name] COLLATE NOCASE ";
            sql1 = String.format(sql1, isMotorcycle);
            vehicleBrands = db().getDataArr(VehicleBrand.class, sql1);
            vBrandTitles = Util.extractModelTitle(vehicleBrands, "Name", VehicleBrand.class, "");
            // The order of these two arrays defines the positions that buildTplObjectView maps to
            // the codes T, P, S and C, M, N.
            claimTypes = new String[] { getString(R.string.third_party_liability), getString(R.string.personal_accident), getString(R.string.subrogation) };
            objectTypes = new String[] { getString(R.string.object_car), getString(R.string.object_motorcycle), getString(R.string.object_non_vehicle) };
        } catch (Exception err) {
            LOG(err);
        }
    }

    /**
     * Selects the vehicle flagged as default for the loaded customer. Without a profile the
     * exception is printed and defaultVehicle stays null.
     */
    private void getDefaultVehicle() {
        try {
            String sql = String.format("SELECT * FROM Vehicle WHERE IsDefault = 1 AND CustomerID = '%s'", customerProfile.CustomerID);
            defaultVehicle = db().getData(Vehicle.class, sql);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Reads the stored customer profile; the rest of the screen dereferences it without null
     * checks.
     */
    private void getCustomer() {
        try {
            customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Handles results from the screens this activity opens. Codes 9, 43, 40 and 41 return without
     * reaching the base class. Code 29 finishes this screen on success and then falls through to
     * it, as do codes not listed here, such as the chatbot's 39.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9:
            {
                if(resultCode == RESULT_OK) {
                    // The dialog returns the spinner ID it was opened with, which decides whether
                    // the cause-of-loss spinner or the TPL spinner in requestingSpinner gets the
                    // index.
                    int selectedViewID = data.getIntExtra("spinner_view_id", 0);
                    int selectedIndex = data.getIntExtra("selected_item_index", 0);

                    switch (selectedViewID) {
                        case R.id.spCauseOfLoss:
                            btnChatbotMulai.setVisibility(View.INVISIBLE);
                            spCauseOfLoss.setSelection(selectedIndex);
                            break;
                        case R.id.spObjectBrand:
                        case R.id.spObjectYear:
                        case R.id.spObjectModel:
                        case R.id.spObjectSeries:
                            // requestingSpinner stays null until some TPL row has opened a dialog,
                            // so the null check covers a result that arrives before that.
                            if(requestingSpinner != null)
                                requestingSpinner.setSelection(selectedIndex);
                            break;
                    }
                }else if(resultCode == RESULT_CANCELED){
                    // A cancelled dialog still hides the chatbot button, the same as a selection
                    // does.
                    btnChatbotMulai.setVisibility(View.INVISIBLE);
                }
                return;
            }
            case 29:
            {
                // A successful survey scheduling ends the claim flow, so this screen closes.
                if(resultCode == RESULT_OK)
                    finish();

                break;
            }
            // The profile screen may have changed the customer, so the profile is read again
            // whatever the result. The claimant name, and any driver or insured fields filled from
            // the profile, are then rewritten.
            case 43:
            {
                getCustomer();

                etClaimantName.setText(customerProfile.Name);
                if(ImDriveChecked){
                    etDriverName.setText(customerProfile.Name);
                    etDriverPhoneNo.setText(customerProfile.PhoneNumber);
                }

                if(SameasClaimant){

                    etInsuredName.setText(customerProfile.Name);
                    etInsuredEmail.setText(customerProfile.Email);
                    etInsuredPhone.setText(customerProfile.PhoneNumber);
                }

                return;
            }
            // After email verification succeeds, the save flow runs again.
            case 40:
            {
                if(resultCode == RESULT_OK) {
                    save();
                }
                return;
            }
            case 41:
            {
                if(resultCode == RESULT_OK) {
                    // Rewrites the claimant name from the profile already in memory; the profile
                    // is not read again here.
                    etClaimantName.setText(customerProfile.Name);
                }
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }
            // Submitting needs both email and phone verified. An unverified email opens
            // verification under code 40, and a successful result resumes save. An unverified
            // phone only opens the profile screen without a result, so the user must press done
            // again afterwards.
            case R.id.action_done: {
                //check email verified
                if(customerProfile.IsEmailVerified != null && customerProfile.IsEmailVerified == 1 && customerProfile.IsPhoneNumberVerified == 1) {
                    save();

                }
                else if(customerProfile.IsEmailVerified == null || customerProfile.IsEmailVerified != 1){
                    Intent intent = new Intent(this, EmailVerificationActivity.class);
                    intent.putExtra("Destination", "Email_Verification");
                    intent.putExtra("Source", "Report_Claim");
                    startActivityForResult(intent, 40);
                }
                else if(customerProfile.IsPhoneNumberVerified != 1){
                    Intent intent = new Intent(this, ProfileInfoActivity.class);
                    intent.putExtra("Source", "Report_Claim");
                    startActivity(intent);
                }

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu depends on whether a file is attached: delete, view and cancel when it is; camera,
     * gallery and cancel when it isn't. Indexes 0 and 1 mean different actions in each case, and
     * the last entry, cancel, does nothing.
     */
    private void dispatchImageChooser(final iImageView webImageView, final String fileName) {

        final List<String> itemTexts = new ArrayList<>();
        final boolean isHaveImage = !util().isNullOrEmpty(fileName);

        if(isHaveImage) {
            itemTexts.add(getString(R.string.delete));
            itemTexts.add(getString(R.string.view));
        } else {
            itemTexts.add(getString(R.string.camera));
            itemTexts.add(getString(R.string.gallery));
        }

        itemTexts.add(getString(R.string.cancel));
        popup()
                .listString()
                .setFont("VAGRoundedStd-Light.otf")
                .setItems(itemTexts)
                .onClicked(which -> {
                    switch (which) {
                        case 0:
                            if(isHaveImage) {
                                this.dispatchDeleteImage(webImageView, fileName);
                            } else {
                                this.dispatchTakePictureIntent(webImageView);
                            }
                            break;
                        case 1:
                            if (isHaveImage) {
                                this.dispatchViewImage(fileName);
                            } else {
                                this.dispatchTakeGalleryIntent(webImageView);
                            }

                            break;
                        default:
                            break;
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Offered after a timed-out upload. Retry restarts the upload through displayImageThumbnail,
     * using the file already on disk; delete removes the file.
     */
    private void dispatchImageRetry(final iImageView webImageView, final String fileName) {

        final List<String> itemTexts = new ArrayList<>();

        itemTexts.add(getString(R.string.retry));
        itemTexts.add(getString(R.string.delete));

        itemTexts.add(getString(R.string.cancel));
        popup()
                .listString()
                .setFont("VAGRoundedStd-Light.otf")
                .setItems(itemTexts)
                .onClicked(which -> {
                    switch (which) {
                        case 0:
                            displayImageThumbnail(webImageView);
                            break;
                        case 1:
                            this.dispatchDeleteImage(webImageView, fileName);
                            break;
                        default:
                            break;
                    }
                })
                .setCancelable(true)
                .show();
    }


    /**
     * Offered while an upload runs. Delete clears the document's in-progress flag and sets its
     * stop flag so the polling loop exits at its next condition check. It then hides the bar and
     * removes the file.
     */
    private void dispatchImageDelete(final iImageView webImageView, final String fileName) {

        final List<String> itemTexts = new ArrayList<>();

        itemTexts.add(getString(R.string.delete));

        itemTexts.add(getString(R.string.cancel));
        popup()
                .listString()
                .setFont("VAGRoundedStd-Light.otf")
                .setItems(itemTexts)
                .onClicked(which -> {
                    switch (which) {
                        case 0:
                                    if(webImageView==imgBtnSim){
                                        isPbImageSim = false;
                                        isStopUploadSim = true;
                                        pbImageSim.setVisibility(View.GONE);
                                    }
                                    else if(webImageView == imgBtnStnk){
                                        isPbImageStnk = false;
                                        isStopUploadStnk = true;
                                        pbImageStnk.setVisibility(View.GONE);
                                    }

                                    else if(webImageView == imgBtnSignature){
                                        isPbImageSignature = false;
                                        isStopUploadSignature = true;
                                        pbImageSignature.setVisibility(View.GONE);
                                    }
                                    else if(webImageView == imgBtnKTP){
                                        isPbImageKTP = false;
                                        isStopUploadKTP = true;
                                        pbImageKTP.setVisibility(View.GONE);

                                    }
                            this.dispatchDeleteImage(webImageView, fileName);

                            break;
                        default:
                            break;
                    }
                })
                .setCancelable(true)
                .show();
    }


    /**
     * On API 23 and later, both external-storage permissions must already be granted. Otherwise
     * both are requested with request code 1 and false is returned at once, so the caller drops
     * the action and the user must try again after granting. Older versions return true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                Log.e("StoragePermission", "Permission is granted");
                return true;
            } else {

                Log.e("StoragePermission", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.e("StoragePermission", "Permission is granted");
            return true;
        }
    }


    /**
     * Captures a photo, renames it to a random UUID .jpg in the image folder, compresses it,
     * stores the name in the request field chosen by requestingImageButton, and starts its upload.
     * From API 23, the camera permission is checked first and the storage permission after it.
     */
    private void dispatchTakePictureIntent(final iImageView webImageView) {
        requestingImageButton = webImageView;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            util().captureImage_checkPermission(granted -> {
                if(granted) {
                    if (isStoragePermissionGranted()) {
                        util().captureImage(1002, savedFileUri -> {
                            imgUri = savedFileUri;

                            if (savedFileUri != null) {

                                // The saved URI is turned back into a file path so the capture can
                                // be renamed on disk.
                                String fileFullName = Util.oriFileName(imgUri.getPath());
                                File fileSaved = new File(fileFullName);
                                String newFileName = UUID.randomUUID().toString() + ".jpg";

                                File newFile = new File(Constants.XOOM_IMG_FOLDER, newFileName);
                                // If the rename fails, the file keeps its captured name and that
                                // name is used instead.
                                boolean renameFile = fileSaved.renameTo(newFile);

                                if (!renameFile)
                                    newFileName = fileSaved.getName();


                                // The names match when the rename failed, so the original file is
                                // compressed; otherwise the renamed file is.
                                if (newFileName.equals(fileSaved.getName())) {
                                    boolean bSuccess = Util.doCompressImage(fileSaved.getAbsolutePath());

                                    if (bSuccess) {
                                        // Any image that is not SIM, STNK or KTP is treated as the
                                        // signature.
                                        if (requestingImageButton == imgBtnSim) {
                                            this.request.SIMFilename = newFileName;
                                        } else if (requestingImageButton == imgBtnStnk) {
                                            this.request.STNKFilename = newFileName;
                                        } else if (requestingImageButton == imgBtnKTP) {
                                            this.request.KTPFilename = newFileName;
                                        } else {
                                            this.request.SignatureFilename = newFileName;
                                        }

                                        // The upload starts only when compression succeeded;
                                        // otherwise nothing is recorded for the document.
                                        this.displayImageThumbnail(requestingImageButton);

                                    }
                                } else {
                                    boolean bSuccess = Util.doCompressImage(newFile.getAbsolutePath());

                                    if (bSuccess) {
                                        if (requestingImageButton == imgBtnSim) {
                                            this.request.SIMFilename = newFileName;
                                        } else if (requestingImageButton == imgBtnStnk) {
                                            this.request.STNKFilename = newFileName;
                                        } else if (requestingImageButton == imgBtnKTP) {
                                            this.request.KTPFilename = newFileName;
                                        } else {
                                            this.request.SignatureFilename = newFileName;
                                        }
                                        this.displayImageThumbnail(requestingImageButton);
                                    }
                                }

                            }
                        });
                    }
                } else {
                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                }
            });
        } else{
            // Same flow without the runtime permission checks, which don't exist below API 23.
            util().captureImage(1002, savedFileUri -> {
                imgUri = savedFileUri;

                if (savedFileUri != null) {

                    String fileFullName = Util.oriFileName(imgUri.getPath());
                    File fileSaved = new File(fileFullName);
                    String newFileName = UUID.randomUUID().toString() + ".jpg";

                    File newFile = new File(Constants.XOOM_IMG_FOLDER, newFileName);
                    boolean renameFile = fileSaved.renameTo(newFile);

                    if (!renameFile)
                        newFileName = fileSaved.getName();


                    if (newFileName.equals(fileSaved.getName())) {
                        boolean bSuccess = Util.doCompressImage(fileSaved.getAbsolutePath());

                        if (bSuccess) {
                            if (requestingImageButton == imgBtnSim) {
                                this.request.SIMFilename = newFileName;
                            } else if (requestingImageButton == imgBtnStnk) {
                                this.request.STNKFilename = newFileName;
                            } else if (requestingImageButton == imgBtnKTP) {
                                this.request.KTPFilename = newFileName;
                            } else {
                                this.request.SignatureFilename = newFileName;
                            }

                            this.displayImageThumbnail(requestingImageButton);

                        }
                    } else {
                        // read only the image bounds to make sure the file is a valid image
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(newFile.getAbsolutePath(), options);
                        int imageHeight = options.outHeight;
                        int imageWidth = options.outWidth;


                        // Decoding only the bounds reads the image header without loading pixels.
                        // A zero width or height means the file can't be read as an image, and it
                        // is then left unrecorded.
                        if (imageHeight > 0 && imageWidth > 0) {
                            boolean bSuccess = Util.doCompressImage(newFile.getAbsolutePath());
                            if (bSuccess) {
                                if (requestingImageButton == imgBtnSim) {
                                    this.request.SIMFilename = newFileName;
                                } else if (requestingImageButton == imgBtnStnk) {
                                    this.request.STNKFilename = newFileName;
                                } else if (requestingImageButton == imgBtnKTP) {
                                    this.request.KTPFilename = newFileName;
                                } else {
                                    this.request.SignatureFilename = newFileName;
                                }
                                this.displayImageThumbnail(requestingImageButton);
                            }
                        }

                    }
                }

            });
        }
    }

    /**
     * Copies a picked image into a new UUID .jpg in the image folder, compresses it, records the
     * name for the tapped document, and starts its upload. Any exception during the copy or
     * compression is printed and the document stays unset.
     */
    private void dispatchTakeGalleryIntent(final iImageView webImageView) {
        util().saveFile_checkPermission(granted -> {
            if(granted) {
                if (isStoragePermissionGranted()) {
                    access().uriPhoto(uri -> {
                        if (uri != null) {
                            try {
                                String IMAGE_EXTENSION = ".jpg";
                                String newFileName = UUID.randomUUID().toString() + IMAGE_EXTENSION;

                                File photoFile = new File(Constants.XOOM_IMG_FOLDER, newFileName);

                                // try-with-resources closes both streams, even when the copy
                                // fails.
                                try (InputStream iStream = getContentResolver().openInputStream(uri);
                                     OutputStream out = new FileOutputStream(photoFile)) {
                                    byte[] inputData = getBytes(iStream);
                                    out.write(inputData);
                                }

                                //image processing
                                boolean bSuccess = Util.doCompressImage(photoFile.getPath());

                                if (bSuccess) {
                                    if (webImageView == imgBtnSim)
                                        this.request.SIMFilename = newFileName;
                                    else if (webImageView == imgBtnStnk)
                                        this.request.STNKFilename = newFileName;
                                    else if (webImageView == imgBtnKTP)
                                        this.request.KTPFilename = newFileName;
                                    else
                                        this.request.SignatureFilename = newFileName;


                                    this.displayImageThumbnail(webImageView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            } else {
                msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
            }
        });
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, so a 2500-byte stream is written
     * as 1024, 1024 and 452 bytes. On IOException the bytes read so far are returned.
     */
    private byte[] getBytes(InputStream inputStream) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        try {
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteBuffer.toByteArray();
    }

    /**
     * The retry flag is cleared before the delete is tried, so it is cleared even when deletion
     * fails. Only a successful delete clears the filename and restores the add-photo icon;
     * otherwise the filename stays and a toast is shown.
     */
    private void dispatchDeleteImage(final iImageView webImageView, final String fileName) {

            File fdelete = new File(Constants.XOOM_IMG_FOLDER, fileName);

            if(webImageView == imgBtnSim){
                isImgSimRetry=false;
            }
            else if(webImageView == imgBtnStnk){
                isImgStnkRetry=false;
            }
            else if(webImageView == imgBtnSignature){
                isImgSignatureRetry=false;
            }
            else if(webImageView == imgBtnKTP)
            {
                isImgKTPRetry=false;
             }


            if (fdelete.delete()) {

                if(webImageView == imgBtnSim) {
                    this.request.SIMFilename = "";
                    imgBtnSim.getObject().setImageResource(R.drawable.add_photo);
                } else if(webImageView == imgBtnStnk) {
                    this.request.STNKFilename = "";
                    imgBtnStnk.getObject().setImageResource(R.drawable.add_photo);
                } else if(webImageView == imgBtnKTP) {
                    this.request.KTPFilename = "";
                    imgBtnKTP.getObject().setImageResource(R.drawable.add_photo);
                } else {
                    this.request.SignatureFilename = "";
                    imgBtnSignature.getObject().setImageResource(R.drawable.add_photo);
                }

            } else {
                msg().toast(res().getString(R.string.error_delete_data));
            }

    }

    /**
     * Starts the upload for the given document, passing a grey placeholder and a retry image. An
     * image that matches none of the four does nothing.
     */
    private void displayImageThumbnail(final iImageView webImageView) {

        Bitmap emptybitmap = BitmapFactory.decodeResource(getResources(),R.drawable.grey);
        Bitmap retybitmap = BitmapFactory.decodeResource(getResources(),R.drawable.retry);


        if (webImageView == imgBtnSim) {
            this.uploadSim(emptybitmap,retybitmap);

        } else if (webImageView == imgBtnStnk) {
            this.uploadStnk(emptybitmap,retybitmap);

        } else if (webImageView == imgBtnSignature) {
            this.uploadSignature(emptybitmap,retybitmap);

        } else if (webImageView == imgBtnKTP) {
            this.uploadKTP(emptybitmap,retybitmap);

        }

    }

    /**
     * Starts the signature upload and its confirmation loop. The image shows a placeholder and a
     * progress bar. A background task then waits a second, queues the upload, and polls the server
     * once per second with the filename without extension. Polling stops when Status comes back
     * true, the stop flag is set, or maxLoopTime has passed since startTimeSignature. A timeout
     * turns the image into a retry button.
     */
    private void uploadSignature(Bitmap emptybitmap,Bitmap retybitmap) {
        startTimeSignature = System.currentTimeMillis();
        if (!util().isNullOrEmpty(request.SignatureFilename)) {

           final File file = new File(Constants.XOOM_IMG_FOLDER, request.SignatureFilename);
            // A missing file shows an error and no upload starts, even though the filename stays
            // set.
            if (file.exists()) {
                pbImageSignature.setVisibility(View.VISIBLE);
                isPbImageSignature=true;
                imgBtnSignature.setImage(emptybitmap);
                OnBackground(()->{


                    util().sleep(1000);
                    dispatchSilentUpload(request.SignatureFilename);

                    String fileNameWithoutExtension = util().getFileNameWithoutExtension(request.SignatureFilename);
                    final CheckParam checkParam = new CheckParam();
                    // A one-element array, so the listener lambda can record a result that the
                    // loop condition then reads.
                    final boolean[] uploaded = {false};
                    checkParam.filename = fileNameWithoutExtension;

                    // poll the server until the upload is confirmed, stopped or timed out
                    boolean isChecking;
                    do {
                        try {

                            HashMap<String, String> headers = Util.getAuthenticationHeader(service(),json());
                            service().setType(XTypes.Service.Synchronous)
                                    .setHttp(XTypes.HTTP.POST)
                                    .setHeader(headers)
                                    .setComplexParameter(checkParam)
                                    .setURL(Constants.API_CHECK_IS_IMAGE_UPLOADED_URL)
                                    .setListener((str, dialog) -> {
                                        if (util().isNullOrEmpty(str)) {
                                            Isuploaded = false;
                                        } else {
                                            try  {

                                                JSONObject metaData = new JSONObject(str);
                                                JSONObject response = metaData.getJSONObject("response");
                                                // Status must be a JSON boolean for this cast. The
                                                // returned ID is stored even when Status is false.
                                                uploaded[0] = (boolean)response.get("Status");
                                                request.SignatureDataFileMasterID = response.get("ID").toString();

                                                if(uploaded[0]) {

                                                    // On confirmation the UI thread clears the progress
                                                    // and retry flags, sets the stop flag, and replaces
                                                    // the placeholder with the decoded file.
                                                    OnUI(() -> {

                                                        pbImageSignature.setVisibility(View.GONE);
                                                        isPbImageSignature = false;
                                                        isImgSignatureRetry = false;
                                                        isStopUploadSignature=true;

                                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                                        imgBtnSignature.getObject().setImageBitmap(bitmap);
                                                    });
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).execute();
                        } catch (Exception err) {
                            LOG(err);
                        }

                        // Checked after each request: the loop goes on while the user hasn't
                        // stopped it, no confirmation has arrived, and fewer than 180000 ms have
                        // passed since the start.
                        isChecking = !isStopUploadSignature && !uploaded[0] && System.currentTimeMillis() - startTimeSignature < maxLoopTime;

                        util().sleep(1000);
                    } while(isChecking);

                    OnUI(()->{
                        // Getting here with neither confirmation nor stop means a timeout. The
                        // retry state is set only while the file is still attached.
                        if(!uploaded[0] && !isStopUploadSignature){
                            pbImageSignature.setVisibility(View.GONE);
                            if(!util().isNullOrEmpty(request.SignatureFilename)){
                                isImgSignatureRetry = true;
                                isPbImageSignature=false;
                                imgBtnSignature.setImage(retybitmap);
                            }
                        }
                        // The stop flag is reset after the loop so the next upload of this document
                        // starts with a clean poll state. Without this reset, a later loop would
                        // exit on its first pass.
                        Isuploaded = false;
                        isStopUploadSignature = false;

                    });

                });

            } else {
                msg().msgParams(res().getString(R.string.error_image_doesnt_exist)).runOnUI().show();

            }
        }

    }

    /**
     * Same upload and polling flow as uploadSignature, for the STNK document, with its own flags,
     * progress bar, start time and file ID field.
     */
    private void uploadStnk(Bitmap emptybitmap,Bitmap retybitmap) {
        startTimeStnk = System.currentTimeMillis();
        if (!util().isNullOrEmpty(request.STNKFilename)) {

            final File file = new File(Constants.XOOM_IMG_FOLDER, request.STNKFilename);
            if (file.exists()) {
                pbImageStnk.setVisibility(View.VISIBLE);
                isPbImageStnk=true;
                imgBtnStnk.setImage(emptybitmap);
                OnBackground(()->{


                    util().sleep(1000);
                    dispatchSilentUpload(request.STNKFilename);

                    String fileNameWithoutExtension = util().getFileNameWithoutExtension(request.STNKFilename);
                    final CheckParam checkParam = new CheckParam();
                    final boolean[] uploaded = {false};
                    checkParam.filename = fileNameWithoutExtension;

                    // poll the server until the upload is confirmed, stopped or timed out
                    boolean isChecking;
                    do {
                        try {

                            HashMap<String, String> headers = Util.getAuthenticationHeader(service(),json());
                            service().setType(XTypes.Service.Synchronous)
                                    .setHttp(XTypes.HTTP.POST)
                                    .setHeader(headers)
                                    .setComplexParameter(checkParam)
                                    .setURL(Constants.API_CHECK_IS_IMAGE_UPLOADED_URL)
                                    .setListener((str, dialog) -> {
                                        if (util().isNullOrEmpty(str)) {
                                            Isuploaded = false;
                                        } else {
                                            try  {

                                                JSONObject metaData = new JSONObject(str);
                                                JSONObject response = metaData.getJSONObject("response");
                                                uploaded[0] = (boolean)response.get("Status");
                                                // The server's file ID for the STNK image is kept in
                                                // the request for submission.
                                                request.STNKDataFileMasterID = response.get("ID").toString();

                                                if(uploaded[0]) {

                                                    OnUI(() -> {

                                                        pbImageStnk.setVisibility(View.GONE);
                                                        isPbImageStnk = false;

                                                        isImgStnkRetry = false;
                                                        isStopUploadStnk=true;
                                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                                        imgBtnStnk.getObject().setImageBitmap(bitmap);
                                                    });
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).execute();
                        } catch (Exception err) {
                            LOG(err);
                        }

                        // The STNK loop ends on stop, on confirmation, or after three minutes from
                        // startTimeStnk.
                        isChecking = !isStopUploadStnk && !uploaded[0] && System.currentTimeMillis() - startTimeStnk < maxLoopTime;

                        util().sleep(1000);
                    } while(isChecking);

                    OnUI(()->{
                        // Timeout without a stop: the STNK image becomes a retry button if its
                        // file is still attached.
                        if(!uploaded[0] && !isStopUploadStnk){
                            pbImageStnk.setVisibility(View.GONE);
                            if(!util().isNullOrEmpty(request.STNKFilename)){
                                isImgStnkRetry = true;
                                isPbImageStnk=false;
                                imgBtnStnk.setImage(retybitmap);
                            }
                        }
                        Isuploaded = false;
                        isStopUploadStnk = false;

                    });

                });

            } else {
                msg().msgParams(res().getString(R.string.error_image_doesnt_exist)).runOnUI().show();

            }
        }

    }

    /**
     * Same upload and polling flow as uploadSignature, for the SIM document, using the SIM flags,
     * bar, start time and file ID field.
     */
    private void uploadSim(Bitmap emptybitmap,Bitmap retybitmap) {
        startTimeSim = System.currentTimeMillis();
        if (!util().isNullOrEmpty(request.SIMFilename)) {

            final File file =new File(Constants.XOOM_IMG_FOLDER, request.SIMFilename);
            if (file.exists()) {
                pbImageSim.setVisibility(View.VISIBLE);
                isPbImageSim=true;
                imgBtnSim.setImage(emptybitmap);
                OnBackground(()->{


                    util().sleep(1000);
                    dispatchSilentUpload(request.SIMFilename);

                    String fileNameWithoutExtension = util().getFileNameWithoutExtension(request.SIMFilename);
                    final CheckParam checkParam = new CheckParam();
                    final boolean[] uploaded = {false};
                    checkParam.filename = fileNameWithoutExtension;

                    // poll the server until the upload is confirmed, stopped or timed out
                    boolean isChecking;
                    do {
                        try {

                            HashMap<String, String> headers = Util.getAuthenticationHeader(service(),json());
                            service().setType(XTypes.Service.Synchronous)
                                    .setHttp(XTypes.HTTP.POST)
                                    .setHeader(headers)
                                    .setComplexParameter(checkParam)
                                    .setURL(Constants.API_CHECK_IS_IMAGE_UPLOADED_URL)
                                    .setListener((str, dialog) -> {
                                        if (util().isNullOrEmpty(str)) {
                                            Isuploaded = false;
                                        } else {
                                            try  {

                                                JSONObject metaData = new JSONObject(str);
                                                JSONObject response = metaData.getJSONObject("response");
                                                uploaded[0] = (boolean)response.get("Status");
                                                // The server's file ID for the SIM image is kept in
                                                // the request for submission.
                                                request.SIMDataFileMasterID = response.get("ID").toString();

                                                if(uploaded[0]) {

                                                    OnUI(() -> {

                                                        pbImageSim.setVisibility(View.GONE);
                                                        isPbImageSim = false;
                                                        isImgSimRetry = false;
                                                        isStopUploadSim=true;
                                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                                        imgBtnSim.getObject().setImageBitmap(bitmap);

                                                    });
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).execute();
                        } catch (Exception err) {
                            LOG(err);
                        }

                        // The SIM loop ends on stop, on confirmation, or after three minutes from
                        // startTimeSim.
                        isChecking = !isStopUploadSim && !uploaded[0] && System.currentTimeMillis() - startTimeSim < maxLoopTime;

                        util().sleep(1000);
                    } while(isChecking);

                    OnUI(()->{
                        // Timeout without a stop: the SIM image becomes a retry button if its file
                        // is still attached.
                        if(!uploaded[0] && !isStopUploadSim){
                            pbImageSim.setVisibility(View.GONE);
                            if(!util().isNullOrEmpty(request.SIMFilename)){
                                isImgSimRetry = true;
                                isPbImageSim=false;
                                imgBtnSim.setImage(retybitmap);
                            }
                        }
                        Isuploaded = false;
                        isStopUploadSim = false;
                    });

                });

            } else {
                msg().msgParams(res().getString(R.string.error_image_doesnt_exist)).runOnUI().show();

            }
        }

    }

    /**
     * Same upload and polling flow as uploadSignature, for the KTP document, using the KTP flags,
     * bar, start time and file ID field.
     */
    private void uploadKTP(Bitmap emptybitmap,Bitmap retrybitmap) {

        startTimeKTP = System.currentTimeMillis();
        if (!util().isNullOrEmpty(request.KTPFilename)) {

            final File file =new File(Constants.XOOM_IMG_FOLDER, request.KTPFilename);
            if (file.exists()) {
                pbImageKTP.setVisibility(View.VISIBLE);
                isPbImageKTP=true;
                imgBtnKTP.setImage(emptybitmap);
                OnBackground(()->{


                    util().sleep(1000);
                    dispatchSilentUpload(request.KTPFilename);

                    String fileNameWithoutExtension = util().getFileNameWithoutExtension(request.KTPFilename);
                    final CheckParam checkParam = new CheckParam();
                    final boolean[] uploaded = {false};
                    checkParam.filename = fileNameWithoutExtension;

                    // poll the server until the upload is confirmed, stopped or timed out
                    boolean isChecking;
                    do {
                        try {

                            HashMap<String, String> headers = Util.getAuthenticationHeader(service(),json());
                            service().setType(XTypes.Service.Synchronous)
                                    .setHttp(XTypes.HTTP.POST)
                                    .setHeader(headers)
                                    .setComplexParameter(checkParam)
                                    .setURL(Constants.API_CHECK_IS_IMAGE_UPLOADED_URL)
                                    .setListener((str, dialog) -> {
                                        if (util().isNullOrEmpty(str)) {
                                            Isuploaded = false;
                                        } else {
                                            try  {

                                                JSONObject metaData = new JSONObject(str);
                                                JSONObject response = metaData.getJSONObject("response");
                                                uploaded[0] = (boolean)response.get("Status");
                                                // The server's file ID for the KTP image is kept in
                                                // the request for submission.
                                                request.KTPDataFileMasterID = response.get("ID").toString();

                                                if(uploaded[0]) {

                                                    OnUI(() -> {

                                                        pbImageKTP.setVisibility(View.GONE);
                                                        isPbImageKTP = false;
                                                        isImgKTPRetry = false;
                                                        isStopUploadKTP = true;
                                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                                        imgBtnKTP.getObject().setImageBitmap(bitmap);
                                                    });
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).execute();
                        } catch (Exception err) {
                            LOG(err);
                        }

                        // The KTP loop ends on stop, on confirmation, or after three minutes from
                        // startTimeKTP.
                        isChecking = !isStopUploadKTP && !uploaded[0] && System.currentTimeMillis() - startTimeKTP < maxLoopTime;

                        util().sleep(1000);
                    } while(isChecking);

                    OnUI(()->{
                        // Timeout without a stop: the KTP image becomes a retry button if its file
                        // is still attached.
                        if(!uploaded[0] && !isStopUploadKTP){
                            pbImageKTP.setVisibility(View.GONE);
                            if(!util().isNullOrEmpty(request.KTPFilename)){
                                isImgKTPRetry = true;
                                isPbImageKTP=false;
                                imgBtnKTP.setImage(retrybitmap);
                            }
                        }
                        Isuploaded=false;
                        isStopUploadKTP=false;

                    });

                });

            } else {
                msg().msgParams(res().getString(R.string.error_image_doesnt_exist)).runOnUI().show();

            }
        }

    }

    /**
     * Queues a background upload of the file from the image folder under its name without
     * extension, the same name the polling loops send in CheckParam. The upload carries additional
     * info typed ClaimReport, keyed ClaimNumber, with the current time as text in its value.
     */
    private void dispatchSilentUpload(String fileName) {
        String filePath = Constants.XOOM_IMG_FOLDER + "/" + fileName;

        String finalFileName = util().getFileNameWithoutExtension(fileName);
        Date currentTime = Calendar.getInstance().getTime();

        AdditionalInfo additionalInfo = new AdditionalInfo();
        additionalInfo.setType("ClaimReport");
        additionalInfo.setKey("ClaimNumber");
        additionalInfo.setValue("upload at "+currentTime.toString());
        String additionalInfoStr = json().serialize(additionalInfo);

        Util.silentUpload(util(), db(), filePath, finalFileName, additionalInfoStr);
    }

    /**
     * Opens the image in an external viewer. From API 24 it uses a FileProvider URI whose
     * authority is the package name plus .fileprovider and grants read access, because passing a
     * file URI to another app throws FileUriExposedException there. Older versions use the file
     * URI directly.
     */
    private void dispatchViewImage(String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File image = new File(Constants.XOOM_IMG_FOLDER, fileName);

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);

            Uri uri = FileProvider.getUriForFile(context(), context().getApplicationContext().getPackageName() + ".fileprovider", image);
            intent.setDataAndType(uri, "image/*");
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            intent.setDataAndType(Uri.fromFile(new File(Constants.XOOM_IMG_FOLDER, fileName)),
                    "image/*");
            startActivity(intent);
        }
    }


    /**
     * Runs only when both the date and time fields have text. It formats accidentDate, asks the
     * server whether third-party claims are allowed for the policy at that moment, empties the TPL
     * rows on a negative answer, and shows or hides the section.
     */
    private void checkWhetherTplAllowed()
    {
        if(!etAccidentDate.isEmpty() && !etAccidentTime.isEmpty()) {
            msg()
                    .ringParams(getString(R.string.pleasewait))
                    .setListener(dialog -> {
                        final String dateTime = to()._string(accidentDate, REPORT_CLAIM_DATE_TIME_FORMAT);
                        // If accidentDate can't be formatted, both fields are set to a single
                        // space on the UI thread, and the request is still sent with the empty
                        // value.
                        if(util().isNullOrEmpty(dateTime)) {
                            OnUI(() -> {
                                etAccidentDate.setText(" ");
                                etAccidentTime.setText(" ");
                            });
                        }
                        // The callback arrives on a background thread, so the list and visibility
                        // updates are posted to the UI thread.
                        getIsTplAllowed(insurance.PolicyNumber, dateTime, result -> {
                            if (!result)
                                tplObjects.clear();

                            OnUI(() -> {
                                wrapperTplSubrogation.setVisibility(result ? View.VISIBLE : View.GONE);
                                setupTplObjectsListView();
                            });

                            dialog.dismiss();
                        });
                    }).runOnUI()
                    .show();
        }
    }

    /**
     * Sends an asynchronous GET with the policy number and accident moment as parameters. The
     * answer is true only when the body parses, the metadata code is 200 and response is true. An
     * empty body shows a connection error and reports false. The listener runs on a background
     * thread.
     */
    private void getIsTplAllowed(final String policyNumber, final String accidentDateTime, final OnTaskCompleted listener) {
        final String url = Constants.API_CHECK_TPL_ALLOWED_URL;
        String[][] param = {
                { "PolicyNumber", policyNumber },
                { "AccidentDateTime", accidentDateTime },
        };
        service()
                .setHttp(XTypes.HTTP.GET)
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setParameter(param)
                .setType(XTypes.Service.Asynchronous)
                .setListener((str, dialog) -> OnBackground(() -> {

                    boolean result = false;

                    if(!util().isNullOrEmpty(str)) {
                        TplAllowed response = json().deserialize(str, TplAllowed.class);
                        if(response != null && response.metadata != null && response.metadata.Code == 200)
                            result = response.response;
                    } else {
                        msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().show();
                    }

                    if(listener != null)
                        listener.run(result);
                })).execute();
    }

    /**
     * Response body of the TPL check: the inherited metadata plus a boolean response.
     */
    public class TplAllowed extends OtocareResponse {
        boolean response;
    }

    /**
     * Tapping the claimant name opens the profile screen under code 43; when it returns, the
     * profile is reloaded into the form.
     */
    @Click(isEnableKeyboard = false, viewID = R.id.rl_claimant_profile_name)
    private void onClaimantNameClick() {
        btnChatbotMulai.setVisibility(View.INVISIBLE);
        startActivityForResult(new Intent(this, ProfileInfoActivity.class), 43);
    }


    /**
     * Builds a chatbot URL request for the claim menu and attaches every locally unsynced profile,
     * vehicle, insurance and coverage row. For each table it keeps one SQL condition describing
     * which rows were sent. Those rows are marked IsSync=1 only after a reply with code 200 and
     * isSuccess, and the callback then receives the ChatbotURL. Every other path calls back with
     * false and null.
     */
    private void getChatbotURL(String PolicyNumber, OnTaskCompleted3 Response)
    {
        List<SyncDataMapping> clauses = new ArrayList<>();
        try {
            // A blank policy number selects the default vehicle; otherwise it selects the vehicle
            // whose insurance has that policy number once trimmed.
            Vehicle vehicle = !util().isNullOrEmpty(PolicyNumber) ? db().getData(Vehicle.class,"SELECT v.* FROM Vehicle v INNER JOIN Insurance i ON v.InsuranceID = i.InsuranceID WHERE TRIM(i.PolicyNumber) = '"+ PolicyNumber.trim() +"'") : db().getData(Vehicle.class,"SELECT * FROM Vehicle WHERE IsDefault = 1");
            CustomerProfile customerProfile1 = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");
            ChatbotURLRequest chatbotURLRequest = new ChatbotURLRequest();
            chatbotURLRequest.Email = util().isNullOrEmpty(customerProfile1.Email) ? "" : customerProfile1.Email;
            chatbotURLRequest.CustomerID = util().isNullOrEmpty(customerProfile1.CustomerID) ? "" : customerProfile1.CustomerID;
            chatbotURLRequest.MENU= "CLAIM";
            chatbotURLRequest.VehicleID = vehicle != null ? vehicle.VehicleID : "";
            chatbotURLRequest.SyncData=null;
            chatbotURLRequest.CustomerDeviceID = customerProfile1.DeviceId;
            // An unsynced profile is copied with its dates reformatted. Its mapping marks profiles
            // updated no later than this one, so a profile edited after the send stays unsynced.
            if (customerProfile1 != null && customerProfile1.IsSync == 0) {
                if(chatbotURLRequest.SyncData == null)
                    chatbotURLRequest.SyncData=new SyncCustomerRequest();

                chatbotURLRequest.SyncData.CustomerId = customerProfile1.CustomerID;

                SyncCustomerProfile customerProfile = new SyncCustomerProfile();
                customerProfile.CustomerID = customerProfile1.CustomerID;
                customerProfile.DeviceId = customerProfile1.DeviceId;
                customerProfile.Name = customerProfile1.Name;
                customerProfile.Email = customerProfile1.Email;
                customerProfile.PhoneNumber = customerProfile1.PhoneNumber;
                customerProfile.Address = customerProfile1.Address;
                customerProfile.DateOfBirth = to()._string(customerProfile1.DateOfBirth, "ddMMyyyy");
                customerProfile.SimExpiredDate = to()._string(customerProfile1.SimExpiredDate, "ddMMyyyy");
                customerProfile.DateTimeCreated = to()._string(customerProfile1.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                customerProfile.DateTimeUpdated = to()._string(customerProfile1.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                customerProfile.ImageURL = customerProfile1.ProfileImageFile;

                chatbotURLRequest.SyncData.CustomerProfile = customerProfile;

                SyncDataMapping mapping = new SyncDataMapping();
                mapping.setTableName("CustomerProfile");
                mapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(customerProfile.DateTimeUpdated) + ")");
                clauses.add(mapping);
            }

            // Vehicles come newest-updated first, so the first row's DateTimeUpdated is the upper
            // bound for every vehicle sent. Their date strings are parsed and rewritten as
            // yyyy-MM-dd HH:mm:ss before sending.
            List<Vehicle> vehicles = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if(vehicles != null && vehicles.size() > 0) {
                if(chatbotURLRequest.SyncData == null)
                    chatbotURLRequest.SyncData=new SyncCustomerRequest();

                chatbotURLRequest.SyncData.CustomerId = customerProfile1.CustomerID;
                chatbotURLRequest.SyncData.Vehicles = new ArrayList<>();
                for (Vehicle v : vehicles) {
                    if (!util().isNullOrEmpty(v.DateTimeCreated))
                        v.DateTimeCreated = to()._string(to()._date(v.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");

                    if (!util().isNullOrEmpty(v.DateTimeUpdated))
                        v.DateTimeUpdated = to()._string(to()._date(v.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");

                    chatbotURLRequest.SyncData.Vehicles.add(v);
                }

                SyncDataMapping mapping = new SyncDataMapping();
                mapping.setTableName("Vehicle");
                mapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(vehicles.get(0).DateTimeUpdated)  + ")");
                clauses.add(mapping);
            }

            List<Insurance> insurances = db().getDataList(Insurance.class, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            String listOfInsuranceIDsSTR = "";

            if(insurances != null && insurances.size() > 0) {
                if(chatbotURLRequest.SyncData == null)
                    chatbotURLRequest.SyncData=new SyncCustomerRequest();

                chatbotURLRequest.SyncData.CustomerId = customerProfile1.CustomerID;
                chatbotURLRequest.SyncData.Insurance = new ArrayList<>();
                SyncDataMapping insuranceMapping = new SyncDataMapping();
                insuranceMapping.setTableName("Insurance");

                SyncDataMapping coverageMapping = new SyncDataMapping();
                coverageMapping.setTableName("InsuranceCoverage");

                // For each unsynced insurance, the insured name is sent as the name when present,
                // falling back to the insurance name, and its unsynced coverage rows are attached.
                for(int i=0; i<insurances.size(); i++) {
                    SyncInsuranceResponse syncInsurance = new SyncInsuranceResponse();
                    syncInsurance.InsuranceID = insurances.get(i).InsuranceID;
                    syncInsurance.PolicyNumber = insurances.get(i).PolicyNumber;
                    syncInsurance.InsuranceName = util().isNullOrEmpty(insurances.get(i).InsuredName)?insurances.get(i).InsuranceName:insurances.get(i).InsuredName;
                    syncInsurance.PolicyPeriodFrom = to()._string(insurances.get(i).PolicyPeriodFrom, "yyyy-MM-dd HH:mm:ss");
                    syncInsurance.PolicyPeriodTo = to()._string(insurances.get(i).PolicyPeriodTo, "yyyy-MM-dd HH:mm:ss");
                    syncInsurance.DateTimeCreated = to()._string(insurances.get(i).DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    syncInsurance.DateTimeUpdated = to()._string(insurances.get(i).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    syncInsurance.InsuredPhoneNumber = insurances.get(i).InsuredPhoneNumber;

                    // IDs are escaped and joined with commas, with none after the last, so three
                    // insurances give three quoted IDs separated by two commas for the coverage IN
                    // clause.
                    listOfInsuranceIDsSTR += Util.sqlEscapeString(insurances.get(i).InsuranceID);
                    if(i < insurances.size() - 1) {
                        listOfInsuranceIDsSTR += ",";
                    }

                    List<InsuranceCoverage>  insuranceCoverage = db().getDataList(InsuranceCoverage.class, "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID=" + Util.sqlEscapeString(insurances.get(i).InsuranceID));
                    if(insuranceCoverage != null && insuranceCoverage.size() > 0) {
                        syncInsurance.InsuranceCoverage = new ArrayList<>();
                        syncInsurance.InsuranceCoverage.addAll(insuranceCoverage);
                    }

                    chatbotURLRequest.SyncData.Insurance.add(syncInsurance);
                }

                // As for the other tables, insurances are bounded by the newest DateTimeUpdated
                // among those sent.
                insuranceMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(insurances.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")");
                clauses.add(insuranceMapping);

                coverageMapping.setClauses("InsuranceID IN ("+ listOfInsuranceIDsSTR  + ")");
                clauses.add(coverageMapping);
            }

            HashMap<String, String> headers = Util.getAuthenticationHeader(this);
            service()
                    .setHttp(XTypes.HTTP.POST)
                    .setURL(Constants.API_GET_NEW_CHATBOT_URL)
                    .setHeader(headers)
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(chatbotURLRequest)
                    .setListener(((str, dialog) -> {

                        if (!util().isNullOrEmpty(str)) {
                            ChatbotURLResponse chatbotURLResponse = null;
                            try {
                                Gson gson = new Gson();
                                chatbotURLResponse = gson.fromJson(str, ChatbotURLResponse.class);
                                String chatbotExitUrl= chatbotURLResponse.response.result.ChatbotExitURL;
                            } catch (Exception e) {
                                LOG(e);
                            }

                            if (chatbotURLResponse != null && chatbotURLResponse.response != null
                                    && chatbotURLResponse.response.result != null
                                    && chatbotURLResponse.response.result.ChatbotExitURL != null) {
                                // A returned exit URL is stored in the ExitChatbotURL preferences
                                // file.
                                SharedPreferences sharedPreferences = context().getSharedPreferences("ExitChatbotURL", Context.MODE_PRIVATE);
                                sharedPreferences.edit().putString("",chatbotURLResponse.response.result.ChatbotExitURL).apply();
                            }

                            // The pending UPDATEs run only on success. Each adds AND IsSync=0, and
                            // a failed UPDATE is logged without stopping the rest.
                            if (chatbotURLResponse != null && chatbotURLResponse.metadata.Code == 200 && chatbotURLResponse.response != null && chatbotURLResponse.response.isSuccess) {
                                for (SyncDataMapping item : clauses) {
                                    try {
                                        db().execute("UPDATE " + item.getTableName() + " SET IsSync=1 WHERE " + item.getClauses() + " AND IsSync=0");
                                    } catch (Exception e) {
                                        LOG(e);
                                    }
                                }

                                boolean result = chatbotURLResponse.response.isSuccess;
                                if (Response != null) {
                                    Response.run(result, chatbotURLResponse.response.result.ChatbotURL);
                                }

                            } else {
                                if (Response != null) Response.run(false, null);
                            }
                        } else {
                            if (Response != null) Response.run(false, null);
                        }
                    })).execute();

        } catch (Exception e) {
                // Any exception while reading local data or building the request is reported to
                // the caller as a failure.
                Response.run(false, null);
                e.printStackTrace();
        }
    }

}
