/*
 * Shows and edits one vehicle: its brand, year, model and series cascade, plate number, STNK
 * expiry date, insurance and two STNK photos, all saved to local database tables and flagged
 * unsynced. MAIN shows a wait dialog and runs loadData, which reads the lookup lists and the
 * vehicle named by the "selected_vehicle_id" intent extra, may re-verify a customer vehicle's
 * chassis number online and lock its fields, and then hands off to setupView to wire the
 * listeners. The cascade loaders read parent IDs from the shared vehicle object, so each ID must
 * be set before the next level is loaded, and the firstInit flag stops listeners from resetting
 * child spinners while initSpinners restores saved selections. The Done menu item either saves
 * directly or first verifies the chassis number online through verifyChassis. The renew button
 * fetches a chatbot URL, sending all unsynced local rows along with the request.
 */
package com.belvara.otocare.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.ChatbotActivity;
import com.belvara.otocare.activities.GoxcValidationActivity;
import com.belvara.otocare.activities.LoginActivity;
import com.belvara.otocare.activities.SpinnerDialogActivity;
import com.belvara.otocare.activities.VehicleActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.ChassisVerificationListener;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLRequest;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLResponse;
import com.belvara.otocare.models.api.generic.GeneralResponse;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.goxc.ActivateGoxcRequest;
import com.belvara.otocare.models.api.renewal.TempPenawaranResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.GOXC;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.Policy;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.otocare.models.db.VehicleYear;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.otocare.services.ForceSyncService;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iDatePickerDialog;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCColor;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VehicleDetailFragment extends YFragment {
    /**
     * Record being edited; loaded in loadData, or created by getVehicle with a fresh UUID when no
     * stored vehicle is found.
     */
    private Vehicle vehicle;
    /**
     * Insurance linked to the vehicle; null means no insurance, which save turns into an empty
     * InsuranceID on the vehicle.
     */
    private Insurance insurance;
    /**
     * First Account row read in loadData; when it stays null, setupView disables the GO
     * registration view.
     */
    private Account account;
    /**
     * Cached customer profile filled by getCustomerProfile; it supplies CustomerID to the saved
     * rows and the email to analytics events.
     */
    private CustomerProfile currentUser;
    /**
     * Coverages received from a successful chassis verification; save writes them after filling in
     * any empty InsuranceID.
     */
    private List <InsuranceCoverage> insuranceCoverages;

    /**
     * Lookup arrays behind the four vehicle spinners. Spinner position 0 is a title entry, so
     * position p maps to array index p - 1.
     */
    private VehicleBrand[]  vehicleBrands;
    private VehicleYear[] vehicleYears;
    private VehicleType[] vehicleTypes;
    private VehicleSeries[] vehicleSeries;

    /**
     * Insurance type position chosen by initSpinners for the loaded insurance; the insurance type
     * listener restores the stored expiry date only when the user returns to this position.
     */
    private int selectedSpinnerIdx;

    @UI iImageView btnGoToValidate;

    @UI View vwGoxc;
    @UI(font = "VAGRoundedStd-Light.otf") iEditText etVehicleGoxc;

    @UI View vwSpVehicleBrand;
    @UI(font = "VAGRoundedStd-Light.otf") iSpinner<VehicleBrand> spVehicleBrand;

    @UI View vwSpVehicleYear;
    @UI(font = "VAGRoundedStd-Light.otf") iSpinner<VehicleYear> spVehicleYear;

    @UI View vwSpVehicleType;
    @UI(font = "VAGRoundedStd-Light.otf") iSpinner<VehicleType> spVehicleType;

    @UI View vwSpVehicleSeries;
    @UI(font = "VAGRoundedStd-Light.otf") iSpinner<VehicleSeries> spVehicleSeries;

    @UI(font = "VAGRoundedStd-Light.otf") iEditText etVehiclePlateCode;

    @UI(font = "VAGRoundedStd-Light.otf") iEditText etVehicleStnkExpiry;
    @UI(R.id.etVehicleStnkExpiry) iDatePickerDialog etVehicleStnkExpiryPicker;
    
    @UI(font = "VAGRoundedStd-Light.otf") iSpinner<String> spInsuranceType;
    @UI(font = "VAGRoundedStd-Light.otf") iEditText etInsuranceName;
    @UI(font = "VAGRoundedStd-Light.otf") iEditText etInsuranceDescription;
    @UI(font = "VAGRoundedStd-Light.otf") iEditText etInsuranceChassisNo;
    @UI(font = "VAGRoundedStd-Light.otf") iEditText etVehicleInsuranceExpiry;
    @UI(R.id.etVehicleInsuranceExpiry) iDatePickerDialog etVehicleInsuranceExpiryPicker;

    @UI iImageView imgBtnStnk1;
    @UI iImageView imgBtnStnk2;

    @UI(font = "VAGRoundedStd-Bold.ttf") iButton btnRenewNow;

    /**
     * Last image Uri returned by the camera capture helper.
     */
    private Uri imgUri;
    /**
     * Which STNK button started a camera capture; the asynchronous capture callback reads it to
     * decide whether the photo goes into slot 1 or slot 2.
     */
    private iImageView requestingImgView;

    /**
     * Raw "selected_vehicle_id" extra, stored by loadData and sent as the VehicleID of the chatbot
     * request (empty when absent).
     */
    private String vehicleId;
    /**
     * True when no Account row exists; the renew button then shows the login prompt instead of
     * opening the chatbot.
     */
    private boolean isGuest;

    /**
     * Renewal offer data stored by loadDataRenewal when the server returns code 200 with a
     * response body.
     */
    private TempPenawaranResponse tempPenawaran;

    /**
     * While true, the brand, year and type listeners ignore selections, so restoring saved
     * positions in initSpinners does not reset child spinners. The series listener clears it once
     * a real series is picked, and getVehicle clears it for a brand-new vehicle.
     */
    private boolean firstInit = true;

    /**
     * Arguments bundle is empty; the vehicle to show comes from the host activity's intent
     * instead.
     */
    public static VehicleDetailFragment newInstance( ) {
        VehicleDetailFragment f = new VehicleDetailFragment( );
        Bundle arguments = new Bundle( );
        f.setArguments( arguments );
        return f;
    }


    /**
     * Both parameters are ignored; the call below always passes restart=false and this fragment's
     * own layout.
     */
    @Override
    protected void MAIN(boolean restart, int layout) {

        super.MAIN(false, R.layout.fragment_vehicle_detail);
        // The wait dialog stays up until loadData reports back and the view is wired. The success
        // flag is not checked, so setupView also runs after a failed load.
        msg().ringParams(getString(R.string.pleasewait)).setListener( ui->
                loadData(success->{
                    // No selected vehicle ID means a new vehicle is being added, so no renewal
                    // check is done.
                    if(util().isNullOrEmpty(activity().getIntent().getStringExtra("selected_vehicle_id")))
                        OnUI(()-> {
                            setupView();
                            ui.dismiss();});
                    else if(Integer.valueOf(1).equals(vehicle.IsCustomer)) {
                        // Renewal check runs first for customer vehicles; the renew button is
                        // shown only when the server reports a valid renewal, while setupView and
                        // the dismissal happen whatever the result.
                        checkValidRenewal(valid -> {
                            if (valid)
                                OnUI(() -> btnRenewNow.setVisibility(View.VISIBLE));
                            OnUI(()-> setupView());
                            ui.dismiss();
                        });
                    }
                    else {
                        OnUI(() -> {
                            setupView();
                            ui.dismiss();
                        });
                    }

                })).runOnUI().show();

        // A guest is a user with no Account row. If the query throws, isGuest keeps its default of
        // false.
        try {
            isGuest = db().getData(Account.class, "select * from account") == null;
        }
        catch(Exception e){ e.printStackTrace(); }
    }


    /**
     * Lazily creates a new vehicle with a random UUID and clears firstInit, so for a new vehicle
     * the cascade listeners react to the very first user selection.
     */
    private Vehicle getVehicle(){
        if(vehicle==null) {
            vehicle = new Vehicle();
            vehicle.VehicleID = UUID.randomUUID().toString();
            firstInit = false;
        }
        return vehicle;
    }
    /**
     * Lazily creates an empty insurance; save uses it for the "other insurer" position, and
     * chassis verification uses it before copying server fields.
     */
    private Insurance getInsurance(){
        if(insurance==null) {
            insurance = new Insurance();
        }
        return insurance;
    }

    /**
     * Reads the first CustomerProfile row once and caches it. A query failure is swallowed and
     * leaves null, so the next call tries again.
     */
    private CustomerProfile  getCustomerProfile(){
        if(currentUser==null) {
            try {
                currentUser = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile LIMIT 1");
           }catch (Exception e){}
        }
        return currentUser;
    }

    /**
     * Wires the spinner dialogs, the cascade listeners, the date pickers, GO registration, renewal
     * and STNK photo buttons, then fills the fields from the loaded vehicle and insurance.
     */
    private void setupView() {
        etVehicleGoxc.setEnabled(false);

        // Each wrapper view opens SpinnerDialogActivity with request code 9 and the spinner's view
        // ID. onActivityResult maps the returned index back to the matching spinner.
        vwSpVehicleBrand.setOnClickListener(v -> {
            Intent intent = new Intent(context(), SpinnerDialogActivity.class);
            intent.putExtra("spinner_view_id", R.id.spVehicleBrand);
            intent.putExtra("items_array", spVehicleBrand.getItems());
            startActivityForResult(intent, 9);
        });
        vwSpVehicleYear.setOnClickListener(v -> {
            // Position 0 is the title entry, so position < 1 means nothing chosen; year requires a
            // brand, model requires a year and series requires a model.
            if (spVehicleBrand.getSelectedItemPosition() < 1)
                msg().msgParams(getString(R.string.error_brand_not_selected)).show();
            else {
                Intent intent = new Intent(context(), SpinnerDialogActivity.class);
                intent.putExtra("spinner_view_id", R.id.spVehicleYear);
                intent.putExtra("items_array", spVehicleYear.getItems());
                startActivityForResult(intent, 9);
            }
        });
        vwSpVehicleType.setOnClickListener(v -> {
            if (spVehicleYear.getSelectedItemPosition() < 1)
                msg().msgParams(getString(R.string.error_year_not_selected)).show();
            else {
                Intent intent = new Intent(context(), SpinnerDialogActivity.class);
                intent.putExtra("spinner_view_id", R.id.spVehicleType);
                intent.putExtra("items_array", spVehicleType.getItems());
                startActivityForResult(intent, 9);
            }
        });
        vwSpVehicleSeries.setOnClickListener(v -> {
            if (spVehicleType.getSelectedItemPosition() < 1)
                msg().msgParams(getString(R.string.error_model_not_selected)).show();
            else {
                Intent intent = new Intent(context(), SpinnerDialogActivity.class);
                intent.putExtra("spinner_view_id", R.id.spVehicleSeries);
                intent.putExtra("items_array", spVehicleSeries.getItems());
                startActivityForResult(intent, 9);
            }
        });
        // load spinner values
        if (spVehicleBrand.getItems().size() < 1) loadSpVehicleBrandData();
        if (spVehicleYear.getItems().size() < 1) loadVehicleYearData();
        if (spVehicleType.getItems().size() < 1) loadVehicleModelData();
        if (spVehicleSeries.getItems().size() < 1) loadVehicleSeriesData();
        if (spInsuranceType.getItems().size() < 1) loadSpInsuranceTypeData();

        // A brand at position p is array entry p - 1; storing its ID before loadVehicleYearData
        // matters because the year query reads vehicle.VehicleBrandID.
        spVehicleBrand.setOnItemSelected( idxSelected -> {
            if (firstInit)
                return;

            if (idxSelected > 0) {
                vehicle.VehicleBrandID = spVehicleBrand.getModel(idxSelected - 1).VehicleBrandID;
                loadVehicleYearData();
            }
            // The year spinner returns to its title entry whenever the brand changes, so no year
            // from another brand stays selected.
            spVehicleYear.setSelection(0);
        });

        spVehicleYear.setOnItemSelected( idxSelected -> {
            if (firstInit)
                return;

            if (idxSelected > 0) {
                vehicle.VehicleYearID = spVehicleYear.getModel(idxSelected - 1).VehicleYearID;
                loadVehicleModelData();
            }
            spVehicleType.setSelection(0);
        });

        spVehicleType.setOnItemSelected( idxSelected -> {
            if (firstInit)
                return;

            if (idxSelected > 0) {
                vehicle.VehicleTypeID = spVehicleType.getModel(idxSelected - 1).VehicleTypeID;
                loadVehicleSeriesData();
            }
            spVehicleSeries.setSelection(0);
        });

        // Unlike the other three, this listener has no firstInit guard. A real series selection,
        // including the one initSpinners restores, ends the restore phase by clearing firstInit.
        spVehicleSeries.setOnItemSelected(idxSelected -> {
            if (idxSelected > 0) {
                firstInit = false;
                vehicle.VehicleSeriesID = spVehicleSeries.getModel(idxSelected - 1).VehicleSeriesID;
            }
        });

        // Insurance type position 1 is the one that needs a chassis number; other positions hide
        // and clear it. Position 2 shows the insurer name field, the others hide it. The expiry
        // text is cleared on every change and is restored only when returning to the loaded
        // insurance's position.
        spInsuranceType.setOnItemSelected( idxSelected -> {
            etVehicleInsuranceExpiry.setText("");
            etInsuranceName.setVisibility(idxSelected == 2 ? View.VISIBLE : View.GONE);
            if (idxSelected > 0) {
                if(idxSelected!=1){
                    etInsuranceChassisNo.setVisibility(View.GONE);
                    etInsuranceChassisNo.setText("");
                }
                else etInsuranceChassisNo.setVisibility(View.VISIBLE);
                if(idxSelected==selectedSpinnerIdx && insurance!=null && insurance.PolicyPeriodTo!=null)
                    etVehicleInsuranceExpiry.setText(to()._string(insurance.PolicyPeriodTo,"dd-MM-yyyy"));
            } else {
                etInsuranceChassisNo.setVisibility(View.GONE);
            }
        });

        etVehiclePlateCode.setText(vehicle.PoliceNumber);
        displayStnkExpiryDate();
        // Both pickers refuse past dates; minDate is taken once, when the view is wired.
        Date minDate = new Date();
        etVehicleStnkExpiryPicker.setMinDate(minDate);
        // Picker months arrive 1-based and are converted in the change handlers.
        etVehicleStnkExpiryPicker.setListener((y,m,d)-> onStnkExpiryDateChanged(y,m,d));

        etVehicleInsuranceExpiryPicker.setMinDate(minDate);
        etVehicleInsuranceExpiryPicker.setListener((y,m,d)-> onInsuranceExpiryDateChanged(y,m,d));

        // Insurance
        if(insurance!=null && insurance.PolicyPeriodTo!=null)
            etVehicleInsuranceExpiry.setText(to()._string(insurance.PolicyPeriodTo,"dd-MM-yyyy"));

        // Changing fonts
        ui().changeFont("VAGRoundedStd-Light.otf", R.id.etVehiclePlateCode, R.id.etVehicleStnkExpiry, R.id.etVehicleInsuranceExpiry, R.id.etVehicleGoxc);

        // A null IsCustomer is set to 0 so the int comparisons below and in initSpinners can unbox
        // it without throwing.
        if (vehicle.IsCustomer == null) vehicle.IsCustomer = 0;
        // Customer vehicles cannot start GO registration and always show their stored chassis
        // number.
        if (vehicle.IsCustomer==1) {
            etVehicleGoxc.setEnabled(false);
            vwGoxc.setEnabled(false);

            etInsuranceChassisNo.setVisibility(View.VISIBLE);
            etInsuranceChassisNo.setText(vehicle.ChassisNumber);
        }

        // checkIsGOXCMember is called twice. The first call may deactivate an expired membership
        // and return "". An active membership shows its number and locks the vehicle identity
        // fields.
        if (!util().isNullOrEmpty(vehicle.VehicleID) && !checkIsGOXCMember(vehicle.VehicleID).equalsIgnoreCase("")) {
            etVehicleGoxc.setText(checkIsGOXCMember(vehicle.VehicleID));

            etVehicleGoxc.setEnabled(false);
            vwGoxc.setEnabled(false);

            spVehicleBrand.setEnable(false);
            spVehicleYear.setEnable(false);
            spVehicleType.setEnable(false);
            spVehicleSeries.setEnable(false);

            vwSpVehicleBrand.setEnabled(false);
            vwSpVehicleYear.setEnabled(false);
            vwSpVehicleType.setEnabled(false);
            vwSpVehicleSeries.setEnabled(false);
            etVehiclePlateCode.setEnabled(false);
        }

        // disable GO registration if no account is found
        if(account==null)
            vwGoxc.setEnabled(false);

        // Button Register GO
        vwGoxc.setOnClickListener(v -> {
            // Builds the GO activation request from the current screen state; only spinners past
            // their title entry contribute an ID.
            ActivateGoxcRequest goxcRequest = new ActivateGoxcRequest();

            // Populating vehicle data
            goxcRequest.setAccountMobileID((account == null) ? "" : account.AccountMobileID + "");
            goxcRequest.setVehicleID(vehicle.VehicleID);
            if (spVehicleBrand.getSelectedItemPosition() > 0)
                goxcRequest.setVehicleBrandID(spVehicleBrand.getModel(spVehicleBrand.getSelectedItemPosition() - 1).VehicleBrandID);
            if (spVehicleType.getSelectedItemPosition() > 0)
                goxcRequest.setVehicleTypeID(spVehicleType.getModel(spVehicleType.getSelectedItemPosition() - 1).VehicleTypeID);
            if (spVehicleSeries.getSelectedItemPosition() > 0)
                goxcRequest.setVehicleSeriesID(spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1).VehicleSeriesID);
            if (spVehicleYear.getSelectedItemPosition() > 0)
                goxcRequest.setVehicleYear(spVehicleYear.getModel(spVehicleYear.getSelectedItemPosition() - 1).VehicleYearID);
            // Null or empty chassis and engine numbers are sent as empty strings.
            goxcRequest.setChassisNumber((util().isNullOrEmpty(vehicle.ChassisNumber)) ? "" : vehicle.ChassisNumber);
            goxcRequest.setEngineNumber((util().isNullOrEmpty(vehicle.EngineNumber)) ? "" : vehicle.EngineNumber);
            goxcRequest.setPoliceNumber(etVehiclePlateCode.getText().trim());

            try {
                // An existing active GO number for this vehicle is passed along so the validation
                // screen can show it; the result comes back as request code 32.
                GOXC existingGoxc = db().getData(GOXC.class,"SELECT * FROM GOXC WHERE VehicleID='"+vehicle.VehicleID+"' AND IsActive=1",0);

                Intent intent = new Intent(context(), GoxcValidationActivity.class);
                intent.putExtra("validate_goxc_extra_data", goxcRequest);
                intent.putExtra("goxc_number_existing_extra_data", (existingGoxc!=null)? existingGoxc.GOXCNumber : null);
                startActivityForResult(intent, 32);
            }catch (Exception e){
                e.printStackTrace();
            }
        });


        // Guests see the login prompt. Signed-in users get a loading dialog while getChatbotURL
        // runs, and on success ChatbotActivity opens in renewal mode with request code 39, which
        // onActivityResult passes to the superclass.
        btnRenewNow.setOnClickListener(() -> {

           if(isGuest) showDialog();
            else
                msg().ringParams(res().getString(R.string.loading_message)).setListener(loadingDialog -> {
                    // The event is logged only when a profile was already cached in currentUser.
                    if (currentUser != null) {
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_customer_user_id", currentUser.Email);
                        AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "renewal_garxia_vehicle", eventValue);
                    }
                    getChatbotURL((success, chatbotUrl) -> {
                        if (success) {
                            loadingDialog.dismiss();
                            Intent i = new Intent(activity(), ChatbotActivity.class);
                            i.putExtra("chatbot_url_extra", (String) chatbotUrl);
                            i.putExtra("im_from_non_customer_get_quote", false);
                            i.putExtra("im_from_renewal", true);
                            // The loading dialog is dismissed on both outcomes; a failure shows
                            // the generic API error.
                            startActivityForResult(i, 39);
                        } else {
                            msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                            loadingDialog.dismiss();
                        }
                    });

                }).runOnUI().show();
        });

        imgBtnStnk1.setOnClickListener(() -> dispatchImageChooser(imgBtnStnk1, vehicle.StnkImgFile1));
        imgBtnStnk2.setOnClickListener(() -> dispatchImageChooser(imgBtnStnk2, vehicle.StnkImgFile2));
        setupStnkImgBtn();
    }


    /**
     * Fetches the renewal chatbot URL and piggybacks a sync of all unsynced local rows on the same
     * request. Each table sent gets a SyncDataMapping whose WHERE clause selects what was sent, so
     * only those rows are marked IsSync=1 after a successful response. completed receives
     * (success, url); any exception before the request is sent reports (false, null).
     */
    private void getChatbotURL(OnTaskCompleted3 completed) {

        // Collected while building the request and read by the response listener to mark the sent
        // rows as synced.
        ArrayList<SyncDataMapping> syncDataMappings = new ArrayList<>();

        try {
            // Rows are ordered newest first, so the profile used is the most recently updated one.
            CustomerProfile customerProfile = db().getData(CustomerProfile.class,"SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");


            ChatbotURLRequest request = new ChatbotURLRequest();
            request.Email = (customerProfile == null || util().isNullOrEmpty(customerProfile.Email)) ? "" : customerProfile.Email;
            request.CustomerID = (customerProfile == null || util().isNullOrEmpty(customerProfile.CustomerID)) ? "" : customerProfile.CustomerID;
            request.MENU = "RenewNow";
            request.VehicleID = (!util().isNullOrEmpty(vehicleId)) ? vehicleId : "";
            request.SyncData = null;
            
            // The profile is sent only when it is unsynced. Birth and SIM dates use ddMMyyyy,
            // timestamps use yyyy-MM-dd HH:mm:ss.
            if(customerProfile!=null && customerProfile.IsSync==0) {
                if(request.SyncData==null)
                    request.SyncData = new SyncCustomerRequest();
                request.SyncData.CustomerId = customerProfile.CustomerID;
                request.SyncData.CustomerProfile = new SyncCustomerProfile();
                request.SyncData.CustomerProfile.CustomerID = customerProfile.CustomerID;
                request.SyncData.CustomerProfile.DeviceId = customerProfile.DeviceId;
                request.SyncData.CustomerProfile.Name = customerProfile.Name;
                request.SyncData.CustomerProfile.Email= customerProfile.Email;
                request.SyncData.CustomerProfile.PhoneNumber = customerProfile.PhoneNumber;
                request.SyncData.CustomerProfile.Address = customerProfile.Address;
                request.SyncData.CustomerProfile.DateOfBirth = to()._string(customerProfile.DateOfBirth, "ddMMyyyy");
                request.SyncData.CustomerProfile.SimExpiredDate = to()._string(customerProfile.SimExpiredDate, "ddMMyyyy");
                request.SyncData.CustomerProfile.DateTimeCreated = to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                request.SyncData.CustomerProfile.DateTimeUpdated = to()._string(customerProfile.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                request.SyncData.CustomerProfile.ImageURL = customerProfile.ProfileImageFile;

                SyncDataMapping syncDataMapping = new SyncDataMapping();
                syncDataMapping.setTableName("CustomerProfile");
                // Later marking is limited to profiles no newer than the one sent, so a row edited
                // while the request is in flight stays unsynced.
                syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(request.SyncData.CustomerProfile.DateTimeUpdated) + ")");
                syncDataMappings.add(syncDataMapping);
            }

            // Newest first, so vehicles.get(0) holds the latest DateTimeUpdated used as the upper
            // bound in the clause below.
            List<Vehicle> vehicles = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            // mapping vehicles
            if (vehicles != null && vehicles.size()>0) {
                if(request.SyncData==null)
                    request.SyncData = new SyncCustomerRequest();
                request.SyncData.CustomerId = customerProfile.CustomerID;
                request.SyncData.Vehicles = new ArrayList<>();
                // Timestamps are reformatted in place on the fetched objects only; the database
                // rows keep their stored format.
                for (Vehicle vehicle : vehicles) {
                    // add to request data
                    if(!util().isNullOrEmpty(vehicle.DateTimeCreated)) vehicle.DateTimeCreated = to()._string(to()._date(vehicle.DateTimeCreated),"yyyy-MM-dd HH:mm:ss");
                    if(!util().isNullOrEmpty(vehicle.DateTimeUpdated)) vehicle.DateTimeUpdated = to()._string(to()._date(vehicle.DateTimeUpdated),"yyyy-MM-dd HH:mm:ss");
                    request.SyncData.Vehicles.add(vehicle);
                }
                SyncDataMapping syncDataMapping = new SyncDataMapping();
                syncDataMapping.setTableName("Vehicle");
                // Vehicle rows updated up to the newest sent timestamp will be marked synced.
                syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(vehicles.get(0).DateTimeUpdated) + ")");
                syncDataMappings.add(syncDataMapping);
            }

            // mapping insurances
            List<Insurance> insurances = db().getDataList(Insurance.class, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (insurances != null && insurances.size()>0) {
                if(request.SyncData==null)
                    request.SyncData = new SyncCustomerRequest();
                request.SyncData.CustomerId = customerProfile.CustomerID;
                request.SyncData.Insurance = new ArrayList<>();

                SyncDataMapping syncDataMapping = new SyncDataMapping();
                syncDataMapping.setTableName("Insurance");

                // Collects the escaped IDs of the sent insurances, separated by commas. With three
                // insurances, the i < size - 1 check adds exactly two commas and none after the
                // last ID.
                String clause2 = "";
                SyncDataMapping syncDataMapping2 = new SyncDataMapping();
                syncDataMapping2.setTableName("InsuranceCoverage");

                for (int i = 0; i < insurances.size(); i++) {
                    // add to request data
                    SyncInsuranceResponse insurance = new SyncInsuranceResponse();
                    insurance.InsuranceID = insurances.get(i).InsuranceID;
                    insurance.PolicyNumber = insurances.get(i).PolicyNumber;
                    // The insured person's name is preferred; the insurer name is sent only when
                    // InsuredName is null or empty.
                    insurance.InsuranceName = (util().isNullOrEmpty(insurances.get(i).InsuredName))? insurances.get(i).InsuranceName : insurances.get(i).InsuredName;
                    insurance.PolicyPeriodFrom = to()._string(insurances.get(i).PolicyPeriodFrom,"yyyy-MM-dd HH:mm:ss");
                    insurance.PolicyPeriodTo = to()._string(insurances.get(i).PolicyPeriodTo,"yyyy-MM-dd HH:mm:ss");
                    insurance.DateTimeCreated = to()._string(insurances.get(i).DateTimeCreated,"yyyy-MM-dd HH:mm:ss");
                    insurance.DateTimeUpdated = to()._string(insurances.get(i).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss");
                    insurance.InsuredPhoneNumber = insurances.get(i).InsuredPhoneNumber;

                    clause2 += Util.sqlEscapeString(insurances.get(i).InsuranceID);
                    if (i < (insurances.size()-1)) clause2 += ",";

                    // Only unsynced coverages of this insurance are attached. An insurance without
                    // such coverages keeps a null coverage list.
                    List<InsuranceCoverage> coverages = db().getDataList(InsuranceCoverage.class, "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID=" + Util.sqlEscapeString(insurances.get(i).InsuranceID));
                    if(coverages!=null && coverages.size()>0) {
                        insurance.InsuranceCoverage = new ArrayList<>();
                        insurance.InsuranceCoverage.addAll(coverages);
                    }
                    request.SyncData.Insurance.add(insurance);
                }

                // The first, newest insurance's timestamp, formatted as in the request, bounds
                // which insurance rows get marked.
                syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(insurances.get(0).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss")) + ")");
                syncDataMappings.add(syncDataMapping);

                // Coverages are marked by insurance ID rather than by timestamp, so every unsynced
                // coverage of a sent insurance is flagged, whether or not it was attached.
                syncDataMapping2.setClauses("InsuranceID IN (" + clause2 + ")");
                syncDataMappings.add(syncDataMapping2);
            }

            // Asynchronous POST with the app's authentication header; the request object is
            // serialized as the body.
            service()
                    .setHttp(XTypes.HTTP.POST)
                    .setURL(Constants.API_GET_CHATBOT_URL)
                    .setHeader(Util.getAuthenticationHeader((BaseYActivity) activity()))
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(request)
                    .setListener((json,dialog)->{
                        if (!util().isNullOrEmpty(json)) {
                            Gson gson = new Gson();
                            ChatbotURLResponse chatbotURLResponse = gson.fromJson(json, ChatbotURLResponse.class);
                            // Success needs a non-empty body, metadata code 200 and
                            // response.isSuccess; every other outcome reports (false, null) and
                            // leaves all rows unsynced.
                            if(chatbotURLResponse!=null && chatbotURLResponse.metadata.Code==200) {
                                if (chatbotURLResponse.response != null && chatbotURLResponse.response.isSuccess) {
                                    // set IsSync = 1
                                    for (SyncDataMapping item : syncDataMappings) {
                                        try {
                                            db().execute("UPDATE " + item.getTableName() + " SET IsSync=1"
                                                    + " WHERE " + item.getClauses() + " AND IsSync=0");
                                        }catch(Exception e){LOG(e);}
                                    }
                                    // The exit URL is kept in the "ExitChatbotURL" preferences
                                    // only when the server supplies one.
                                    if (chatbotURLResponse.response.result.ChatbotExitURL != null)
                                        context().getSharedPreferences("ExitChatbotURL", 0).edit().putString("", chatbotURLResponse.response.result.ChatbotExitURL).apply();
                                    completed.run(chatbotURLResponse.response.isSuccess, chatbotURLResponse.response.result.ChatbotURL);
                                }
                                else
                                    completed.run(false,null);
                            }
                            else
                                completed.run(false,null);
                        }
                        else
                            completed.run(false,null);
                    })
                    .execute();
        }
        catch(Exception e){
            completed.run(false,null);
            e.printStackTrace();
        }

    }

    /**
     * Restores saved selections. firstInit is set first so the guarded listeners do not reset
     * child spinners during the restore. Each level loads its list filtered by the parent IDs
     * already on the vehicle, then selects index + 1 to skip the title entry.
     */
    private void initSpinners(){
        firstInit = true;
       spVehicleBrand.setColor(XCCColor.hexColor("#2d3539")).setTextSize(14);
       spVehicleSeries.setColor(XCCColor.hexColor("#2d3539")).setTextSize(14);
       spVehicleType.setColor(XCCColor.hexColor("#2d3539")).setTextSize(14);
       spVehicleYear.setColor(XCCColor.hexColor("#2d3539")).setTextSize(14);
       spInsuranceType.setColor(XCCColor.hexColor("#2d3539")).setTextSize(14);

        if (spVehicleBrand.getItems().size() < 1) loadSpVehicleBrandData();
        // searchInArrayById yields a negative value when the ID is absent, which selects the title
        // entry. A brand at array index 3 is shown at spinner position 4.
        int idx = Util.searchInArrayById(vehicleBrands, "VehicleBrandID", vehicle.VehicleBrandID);
        if (idx >= 0) OnUI(()-> spVehicleBrand.setSelection(idx + 1));
        else OnUI(()-> spVehicleBrand.setSelection(0));

        // Lower levels are reloaded only when the vehicle stores an ID for them, because each
        // loader filters by IDs set at the levels above.
        if(!util().isNullOrEmpty(vehicle.VehicleYearID)) {
            loadVehicleYearData();
            int yearIdx = Util.searchInArrayById(vehicleYears, "VehicleYearID", vehicle.VehicleYearID);
            if (yearIdx >= 0) OnUI(()-> spVehicleYear.setSelection(yearIdx + 1));
            else OnUI(()-> spVehicleYear.setSelection(0));
        }


        if(!util().isNullOrEmpty(vehicle.VehicleTypeID)) {
            loadVehicleModelData();
            int typeIdx = Util.searchInArrayById(vehicleTypes, "VehicleTypeID", vehicle.VehicleTypeID);
            if (typeIdx >= 0) OnUI(()-> spVehicleType.setSelection(typeIdx + 1));
            else OnUI(()-> spVehicleType.setSelection(0));
        }

        if(!util().isNullOrEmpty(vehicle.VehicleSeriesID)) {
            loadVehicleSeriesData();
            int seriesIdx = Util.searchInArrayById(vehicleSeries, "VehicleSeriesID", vehicle.VehicleSeriesID);
            if (seriesIdx >= 0) OnUI(()-> spVehicleSeries.setSelection(seriesIdx + 1));
            else OnUI(()-> spVehicleSeries.setSelection(0));
        }

        // Insurance type is always reloaded. A loaded insurance selects position 1 for customer
        // vehicles and position 2, with its insurer name, otherwise. selectedSpinnerIdx records
        // that choice for the type listener.
        loadSpInsuranceTypeData();
        if(insurance!=null) {

            OnUI(()-> {
                spInsuranceType.dismissOnItemSelected(1);
                if (vehicle.IsCustomer == 1) {
                    spInsuranceType.setSelection(1);
                    selectedSpinnerIdx=1;
                }else {
                    spInsuranceType.setSelection(2);
                    selectedSpinnerIdx=2;
                    etInsuranceName.setVisibility(View.VISIBLE);
                    etInsuranceName.setText(insurance.InsuranceName);
                }
                if (insurance.PolicyPeriodTo != null)
                    etVehicleInsuranceExpiry.setText(to()._string(insurance.PolicyPeriodTo, "dd-MM-yyyy"));
            });
        }
    }

    /**
     * Starts ForceSyncService in the background only when at least one unsynced vehicle exists;
     * query errors are printed and ignored.
     */
    private void forceSyncVehicle() {
        try {
            List<Vehicle> vehicles = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (vehicles != null && vehicles.size()!=0) {
                OnBackground(()-> util().startService(ForceSyncService.class));
            }
        } catch(Exception ex) {
            ex.toString();
            ex.printStackTrace();
        }
    }

    /**
     * Returns the active GO number for the vehicle, or "" when there is none. As a side effect, a
     * membership whose ExpiredDate (stored as ddMMyyyy) lies before the current time is set
     * inactive and unsynced for all of this vehicle's GO rows.
     */
    private String checkIsGOXCMember(String vehicleId){
        GOXC goxc = null;
        try{
            goxc = db().getData(GOXC.class, "SELECT * FROM GOXC WHERE VehicleID='"+vehicleId+"' AND IsActive=1",0);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(goxc!=null){
            Date expiredDate, now;
                // Parsed with the same ddMMyyyy format in which STNK dates are stored.
                expiredDate = to()._date(goxc.ExpiredDate, "ddMMyyyy");
                now = new Date(System.currentTimeMillis());
            if(now.after(expiredDate)){
                    try {
                        db().execute("UPDATE GOXC SET IsActive = 0, IsSync = 0"
                                + " WHERE VehicleID='" + vehicleId + "'");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "";
            }else
                return goxc.GOXCNumber + "";
        }
        return "";
    }






    /**
     * Picker months are 1-based while GregorianCalendar months are 0-based, so m = 3 becomes
     * calendar month 2, which is March. The text is written as dd-MM-yyyy, the format save parses
     * back.
     */
    private void onStnkExpiryDateChanged(int y, int m, int d){
        GregorianCalendar c = new GregorianCalendar(y,m-1,d);
        etVehicleStnkExpiry.setText(to()._string(c.getTime(), "dd-MM-yyyy"));
    }
    private void onInsuranceExpiryDateChanged(int y, int m, int d){
        GregorianCalendar c = new GregorianCalendar(y,m-1,d);
        etVehicleInsuranceExpiry.setText(to()._string(c.getTime(), "dd-MM-yyyy"));
    }

    /**
     * Request 9 returns a spinner dialog choice, and request 32 a completed GO validation. Every
     * other code, including the chatbot's 39, goes to the superclass.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 9: // Spinner Dialog
                if (resultCode == Activity.RESULT_OK) {
                    // The returned index is a spinner position that already includes the title
                    // entry. Setting it goes through the spinner's item listener, so the cascade
                    // reacts as if the user had picked it.
                    int spinnerViewId = data.getIntExtra("spinner_view_id", 0);
                    int selectedItemIndex = data.getIntExtra("selected_item_index", 0);

                    switch (spinnerViewId) {
                        case R.id.spVehicleBrand:
                            spVehicleBrand.setSelection(selectedItemIndex);
                            break;

                        case R.id.spVehicleYear:
                            spVehicleYear.setSelection(selectedItemIndex);
                            break;

                        case R.id.spVehicleType:
                            spVehicleType.setSelection(selectedItemIndex);
                            break;

                        case R.id.spVehicleSeries:
                            spVehicleSeries.setSelection(selectedItemIndex);
                            break;
                    }
                }
                break;

            // After a successful GO validation the vehicle is saved silently, so the activity
            // stays open and shows no success message, then the vehicle identity fields are locked
            // like an existing member's.
            case 32: // GoxcValidationActivity
                if (resultCode == Activity.RESULT_OK) {
                    String GOXCNumber = data.getStringExtra("goxc_number_extra_data");
                    save(true);
                    etVehicleGoxc.setEnabled(false);
                    etVehicleGoxc.setText(GOXCNumber);
                    vwGoxc.setEnabled(false);

                    spVehicleBrand.setEnable(false);
                    spVehicleYear.setEnable(false);
                    spVehicleType.setEnable(false);
                    spVehicleSeries.setEnable(false);

                    vwSpVehicleBrand.setEnabled(false);
                    vwSpVehicleYear.setEnabled(false);
                    vwSpVehicleType.setEnabled(false);
                    vwSpVehicleSeries.setEnabled(false);
                    etVehiclePlateCode.setEnabled(false);

                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Menu order is Camera, Gallery, then Delete only when a file is attached, then Cancel.
     * Without an attachment index 2 is Cancel, which the haveAttachment check turns into a no-op,
     * as it does for index 3.
     */
    private void dispatchImageChooser(iImageView view, String attachedFileName) {
        List<String> items = new ArrayList<>();
        boolean haveAttachment = !util().isNullOrEmpty(attachedFileName);

        items.add(getString(R.string.camera));
        items.add(getString(R.string.gallery));
        if (haveAttachment)
            items.add(getString(R.string.delete));
        items.add(getString(R.string.cancel));

        popup().listString().setFont("VAGRoundedStd-Light.otf").setItems(items).onClicked(idxSelected -> {
            switch (idxSelected) {
                case 0:
                    dispatchTakePictureIntent(view);
                    break;

                case 1:
                    dispatchTakeGalleryIntent(view);
                    break;

                case 2:
                    if (haveAttachment)
                        dispatchDeleteImage(view, attachedFileName);
                    break;
            }
        }).setCancelable(true).show();
    }
    /**
     * Requests camera permission at runtime on API 23 and above; older versions capture directly.
     * Both paths handle the result the same way, and capture result code 1002 is passed to the
     * helper.
     */
    private void dispatchTakePictureIntent(iImageView view) {
        requestingImgView = view;

        if (Build.VERSION.SDK_INT >= 23) {
            util().captureImage_checkPermission(state -> {
                if (state)
                    util().captureImage(1002, imgUri -> {
                        // The captured file is renamed into XOOM_IMG_FOLDER under a random UUID
                        // name. If the rename fails, the original file keeps its name and is
                        // compressed where it is.
                        this.imgUri = imgUri;
                        if (imgUri != null) {
                            String imageFilePath = Util.oriFileName(this.imgUri.getPath());
                            File imageFile = new File(imageFilePath);
                            String newFileName = UUID.randomUUID().toString() + ".jpg";

                            File destFile = new File(Constants.XOOM_IMG_FOLDER, newFileName);
                            if (!imageFile.renameTo(destFile))
                                newFileName = imageFile.getName();

                            // The names match only when the rename failed, because a successful
                            // rename always produces a fresh UUID name.
                            if (newFileName.equals(imageFile.getName())) {
                                if (Util.doCompressImage(imageFile.getAbsolutePath())) {
                                    // The slot is chosen from requestingImgView, set before
                                    // capture. A slot is filled only when compression succeeds, so
                                    // a failed compression leaves the vehicle unchanged.
                                    if (requestingImgView == imgBtnStnk1) {
                                        vehicle.StnkImgFile1 = newFileName;
                                    } else {
                                        vehicle.StnkImgFile2 = newFileName;
                                    }
                                    setupStnkImgBtn();
                                }
                            } else {
                                if (Util.doCompressImage(destFile.getAbsolutePath())) {
                                    if (requestingImgView == imgBtnStnk1) {
                                        vehicle.StnkImgFile1 = newFileName;
                                    } else {
                                        vehicle.StnkImgFile2 = newFileName;
                                    }
                                    setupStnkImgBtn();
                                }
                            }
                        }
                    });
                else {
                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                }
            });
        } else{
            util().captureImage(1002, imgUri -> {
                this.imgUri = imgUri;
                if (imgUri != null) {
                    String imageFilePath = Util.oriFileName(this.imgUri.getPath());
                    File imageFile = new File(imageFilePath);
                    String newFileName = UUID.randomUUID().toString() + ".jpg";

                    File destFile = new File(Constants.XOOM_IMG_FOLDER, newFileName);
                    if (!imageFile.renameTo(destFile))
                        newFileName = imageFile.getName();

                    if (newFileName.equals(imageFile.getName())) {
                        if (Util.doCompressImage(imageFile.getAbsolutePath())) {
                            if (requestingImgView == imgBtnStnk1) {
                                vehicle.StnkImgFile1 = newFileName;
                            } else {
                                vehicle.StnkImgFile2 = newFileName;
                            }
                            setupStnkImgBtn();
                        }
                    } else {
                        if (Util.doCompressImage(destFile.getAbsolutePath())) {
                            if (requestingImgView == imgBtnStnk1) {
                                vehicle.StnkImgFile1 = newFileName;
                            } else {
                                vehicle.StnkImgFile2 = newFileName;
                            }
                            setupStnkImgBtn();
                        }
                    }
                }
            });
        }
    }
    /**
     * Asks for storage permission, lets the user pick a photo, and writes a compressed copy into
     * XOOM_IMG_FOLDER under a random UUID name. The chosen slot comes from the view argument;
     * errors are only printed.
     */
    private void dispatchTakeGalleryIntent(iImageView view){
        util().saveFile_checkPermission(state -> {
            if (state) {
                access().pathPhoto(path -> { //openGallery chooser
                    if (!util().isNullOrEmpty(path)) {
                        String newFileName = UUID.randomUUID().toString() + ".jpg";
                        File destFile = new File(Constants.XOOM_IMG_FOLDER, newFileName);
                        try {
                            if (Util.doCompressImage(path, new FileOutputStream(destFile))) {
                                if (view == imgBtnStnk1) {
                                    vehicle.StnkImgFile1 = newFileName;
                                } else {
                                    vehicle.StnkImgFile2 = newFileName;
                                }
                                setupStnkImgBtn();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
            }
        });
    }
    /**
     * The slot is cleared only when the file was really deleted from XOOM_IMG_FOLDER; otherwise
     * the name is kept and a toast reports the error.
     */
    private void dispatchDeleteImage(iImageView view, String attachedFileName) {
        File toBeDeleted = new File(Constants.XOOM_IMG_FOLDER, attachedFileName);
        if (toBeDeleted.delete()) {
            if (view == imgBtnStnk1) {
                vehicle.StnkImgFile1 = "";
            } else {
                vehicle.StnkImgFile2 = "";
            }
            setupStnkImgBtn();
        } else {
            msg().toast(res().getString(R.string.error_delete_data));
        }
    }

    /**
     * Two-pass decode: the first pass reads only the image bounds, from which a sample size is
     * chosen, and the second pass decodes the downsampled bitmap.
     */
    public Bitmap createScaledBitmap(String path, int targetW, int targetH) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);

        bmOptions.inSampleSize = calculateBmpSampleSize(bmOptions, targetW, targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, bmOptions);
    }
    /**
     * Returns 1 when the image already fits. Otherwise it takes the smaller rounded ratio, so the
     * tighter side stays near the target: a 4000x3000 image for a 400x400 view gives
     * min(round(7.5)=8, 10) = 8. BitmapFactory may apply the next lower power of two. A zero
     * target, as from a view not yet measured, makes the ratio infinite, and Math.round turns that
     * into Integer.MAX_VALUE.
     */
    public int calculateBmpSampleSize(BitmapFactory.Options options, int targetW, int targetH) {
        // Raw height and width of image
        int ih = options.outHeight;
        int iw = options.outWidth;

        if (ih <= targetH && iw <= targetW)
            return 1;

        return Math.min(
                Math.round((float)ih / targetH),
                Math.round((float)iw / targetW));
    }
    /**
     * Keeps the photos packed into slot 1 first by moving a lone second photo into slot 1. Slot 2
     * stays hidden until slot 1 has an image. Both slots are scaled to the first button's current
     * size.
     */
    private void setupStnkImgBtn() {
        if (util().isNullOrEmpty(vehicle.StnkImgFile1)) {
            if (!util().isNullOrEmpty(vehicle.StnkImgFile2)) {
                vehicle.StnkImgFile1 = vehicle.StnkImgFile2;
                vehicle.StnkImgFile2 = "";
            } else {
                imgBtnStnk1.getObject().setImageResource(R.drawable.add_photo);
                imgBtnStnk2.setVisibility(View.GONE);
            }
        }

        if (!util().isNullOrEmpty(vehicle.StnkImgFile1)) {
            File toIdFile = new File(Constants.XOOM_IMG_FOLDER, vehicle.StnkImgFile1);
            Bitmap sampledImg = createScaledBitmap(toIdFile.getAbsolutePath(), imgBtnStnk1.getObject().getWidth(), imgBtnStnk1.getObject().getHeight());
            imgBtnStnk1.getObject().setImageBitmap(sampledImg);
            imgBtnStnk2.setVisibility(View.VISIBLE);
        }

        if (util().isNullOrEmpty(vehicle.StnkImgFile2)) {
            imgBtnStnk2.getObject().setImageResource(R.drawable.add_photo);
        } else {
            File toIdFile = new File(Constants.XOOM_IMG_FOLDER, vehicle.StnkImgFile2);
            Bitmap sampledImg = createScaledBitmap(toIdFile.getAbsolutePath(), imgBtnStnk1.getObject().getWidth(), imgBtnStnk1.getObject().getHeight());
            imgBtnStnk2.getObject().setImageBitmap(sampledImg);
            imgBtnStnk2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title entries are the brand names after a colored title entry; the brand list itself comes
     * from loadData.
     */
    private void loadSpVehicleBrandData() {
        String[] vehicleBrandsTitle = Util.extractModelTitle(vehicleBrands, "Name",  VehicleBrand.class, Util.getTextWithFontColor(getString(R.string.vehicle_brand), res().getColor(R.color.hint_color)));
        OnUI(()-> spVehicleBrand.setItems(vehicleBrands, vehicleBrandsTitle));
    }
    /**
     * Lists the years of active, non-excluded, non-motorcycle car series under the stored brand,
     * one row per Year, newest first. The array is cleared first, so a missing brand or a failed
     * query leaves only the title entry.
     */
    private void loadVehicleYearData() {
        vehicleYears = null;
        if(!util().isNullOrEmpty(vehicle.VehicleBrandID)) {
            String query = String.format
                    (
                            "SELECT vy.* FROM VehicleYear vy " +
                                    "INNER JOIN VehicleSeries vs ON vs.[VehicleSeriesID] = vy.[VehicleSeriesID] " +
                                    "INNER JOIN VehicleType vt ON vt.[VehicleTypeID] = vs.[VehicleTypeID] " +
                                    "WHERE vy.[Flag] = 1 " +
                                    "AND vs.[Flag] = 1 " +
                                    "AND vt.[VehicleBrandID] = '%s' " +
                                    "AND vt.[Flag] = 1 " +
                                    "AND vs.[IsExcluded] = 0 " +
                                    "AND vs.IsMotorcycle = 0 " +
                                    "AND vs.[VehicleBrandID] = '%s' " +
                                    "GROUP BY vy.[Year] " +
                                    "ORDER BY vy.[Year] DESC",
                            vehicle.VehicleBrandID,
                            vehicle.VehicleBrandID
                    );
            try {
                vehicleYears = db().getDataArr(VehicleYear.class, query);
            } catch (Exception e) {
                OnUI(()-> msg().toast(getString(R.string.error_while_get_data)));
            }
        }
        if(vehicleYears==null)
            vehicleYears = new VehicleYear[]{};
        String[] vehicleYearsTitle = Util.extractModelTitle(vehicleYears, "Year",  VehicleYear.class, Util.getTextWithFontColor(getString(R.string.vehicle_year), res().getColor(R.color.hint_color)));
        OnUI(()-> spVehicleYear.setItems(vehicleYears, vehicleYearsTitle));
    }
    /**
     * Needs both brand and year. The year filter matches the exact VehicleYearID row picked
     * earlier, and models are grouped by name and sorted by trimmed name, ignoring case.
     */
    private void loadVehicleModelData() {
        vehicleTypes = null;
        if(!util().isNullOrEmpty(vehicle.VehicleBrandID) && !util().isNullOrEmpty(vehicle.VehicleYearID)) {
            String query = String.format
                    (
                            "SELECT vt.* FROM VehicleType vt " +
                                    "INNER JOIN VehicleSeries vs ON vt.[VehicleTypeID] = vs.[VehicleTypeID] " +
                                    "INNER JOIN VehicleYear vy ON vy.[VehicleSeriesID] = vs.[VehicleSeriesID] " +
                                    "WHERE vt.[VehicleBrandID] = '%s' " +
                                        "AND vt.[Flag] = 1 " +
                                        "AND vy.[VehicleYearID] = '%s' " +
                                        "AND vs.[Flag] = 1 " +
                                        "AND vs.[IsExcluded] = 0 " +
                                        "AND vs.[VehicleBrandID] = '%s' " +
                                        "AND vs.IsMotorcycle = 0 " +
                                    "GROUP BY vt.[Name] " +
                                    "ORDER BY TRIM(vt.[Name]) COLLATE NOCASE",
                            vehicle.VehicleBrandID,
                            vehicle.VehicleYearID,
                            vehicle.VehicleBrandID
                    );
            try {
                vehicleTypes = db().getDataArr(VehicleType.class, query);
            } catch (Exception e) {
                OnUI(()-> msg().toast(getString(R.string.error_while_get_data)));
            }
        }
        if(vehicleTypes==null)
            vehicleTypes = new VehicleType[]{};
        String[] vehicleTypesTitle = Util.extractModelTitle(vehicleTypes, "Name",  VehicleType.class, Util.getTextWithFontColor(getString(R.string.vehicle_model), res().getColor(R.color.hint_color)));
        OnUI(()-> spVehicleType.setItems(vehicleTypes, vehicleTypesTitle));
    }
    /**
     * Needs a model ID; series are filtered by model and by the stored VehicleYearID, grouped by
     * name and sorted by trimmed name, ignoring case.
     */
    private void loadVehicleSeriesData() {
        vehicleSeries = null;
        if (!util().isNullOrEmpty(vehicle.VehicleTypeID)) {
            String query = String.format
                    (
                            "SELECT vs.* FROM VehicleSeries vs " +
                                    "INNER JOIN VehicleYear vy ON vs.[VehicleSeriesID] = vy.[VehicleSeriesID] " +
                                    "WHERE vs.[VehicleTypeID] = '%s' AND vs.[Flag] = 1 " +
                                    "AND vy.[VehicleYearID] = '%s' " +
                                    "GROUP BY vs.[Name] " +
                                    "ORDER BY TRIM(vs.[Name]) COLLATE NOCASE",
                            vehicle.VehicleTypeID,
                            vehicle.VehicleYearID
                    );
            try {
                vehicleSeries = db().getDataArr(VehicleSeries.class, query);
            } catch (Exception e) {
                OnUI(()-> msg().toast(getString(R.string.error_while_get_data)));
            }
        }
        if(vehicleSeries==null)
            vehicleSeries = new VehicleSeries[]{};
        String[] vehicleSeriesTitle = Util.extractModelTitle(vehicleSeries, "Name", VehicleSeries.class, Util.getTextWithFontColor(getString(R.string.vehicle_type), res().getColor(R.color.hint_color)));
        OnUI(()-> spVehicleSeries.setItems(vehicleSeries, vehicleSeriesTitle));
    }
    private void loadSpInsuranceTypeData() {
        String[] data = res().getStringArray(R.array.vehicle_insurance_options);
        // Only the first two options are used, so position 1 is data[0] and position 2 is data[1],
        // the positions the insurance logic checks throughout.
        String[] title = new String[] { getString(R.string.vehicle_insurance_hint), data[0], data[1] };
        OnUI(()-> spInsuranceType.setItems(data, title));
    }
    /**
     * STNK dates are stored as ddMMyyyy and shown as dd-MM-yyyy; a missing date clears the field.
     */
    private void displayStnkExpiryDate() {
        String expiryDate = "";
        if (!util().isNullOrEmpty(vehicle.StnkExpiredDate)) {
            Date expiresOn = to()._date(vehicle.StnkExpiredDate, "ddMMyyyy");
            expiryDate = to()._string(expiresOn, "dd-MM-yyyy");
        }
        etVehicleStnkExpiry.setText(expiryDate);
    }
    /**
     * Loads lookup data and the selected vehicle, then chooses among four cases for a vehicle with
     * a brand: excluded series (locked, read-only), an online customer (chassis re-verified), an
     * offline customer (locked), or a plain restore. completed(false) is reported only when an
     * exception occurs or when online verification returns a code other than 200.
     */
    private void loadData(OnTaskCompleted completed){
        try {
            // Brands qualify only if they have an active non-motorcycle series and an active
            // model; one row per name, sorted by name, ignoring case.
            vehicleBrands = db().getDataArr(VehicleBrand.class, "SELECT vb.* FROM VehicleBrand vb " +
                                "INNER JOIN VehicleSeries vs " +
                                    "ON vb.[VehicleBrandID] = vs.[VehicleBrandID] " +
                                    " INNER JOIN VehicleType vt " +
                                    "ON vb.[VehicleBrandID] = vT.[VehicleBrandID] " +
                                    "WHERE vb.[Flag] = 1 " +
                                    "AND vs.[Flag] = 1 " +
                                    "AND vs.IsMotorcycle = 0 " +
                                    "AND vt.[Flag] = 1 " +
                                    "GROUP BY vb.[Name] ORDER BY vb.[Name] COLLATE NOCASE"
                            );

            // A null or empty extra leaves vehicle null, and getVehicle below then creates a new
            // one.
            vehicleId = activity().getIntent().getStringExtra("selected_vehicle_id");
            if (!util().isNullOrEmpty(vehicleId)) {
                String queryStr = String.format("SELECT * FROM Vehicle WHERE VehicleID = %s AND IsActive = 1", DBUtil.parseString(vehicleId));
                vehicle = db().getData(Vehicle.class, queryStr);
            }

            // A missing or unreadable Account is tolerated here; it only disables GO registration
            // later.
            account = null;
            try{
                account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
            }catch (Exception e) {
                e.printStackTrace();
            }

            // getVehicle guarantees a vehicle object from here on. A new vehicle has no brand and
            // goes straight to the final branch.
            if(!util().isNullOrEmpty(getVehicle().VehicleBrandID)) {

                if(!util().isNullOrEmpty(vehicle.InsuranceID)) {
                    String queryStr = String.format("SELECT * FROM Insurance WHERE InsuranceID = '%s'", vehicle.InsuranceID);
                    insurance = db().getData(Insurance.class, queryStr);
                }

                // A vehicle whose series is marked excluded is shown read-only: its selections are
                // restored and every editable field is disabled.
                boolean is_need_set =  (db().count("SELECT COUNT(*) FROM VehicleSeries vs WHERE vs.VehicleSeriesID = '"+ vehicle.VehicleSeriesID +"' AND vs.IsExcluded = "+ 1) > 0) ;

                if(is_need_set){

                    initSpinners();

                    OnUI(()-> {

                        etVehicleGoxc.setText("");
                        etVehicleGoxc.setEnabled(false);
                        vwGoxc.setEnabled(false);

                        // vehicle
                        spVehicleBrand.setEnable(false);
                        spVehicleYear.setEnable(false);
                        spVehicleType.setEnable(false);
                        spVehicleSeries.setEnable(false);

                        vwSpVehicleBrand.setEnabled(false);
                        vwSpVehicleYear.setEnabled(false);
                        vwSpVehicleType.setEnabled(false);
                        vwSpVehicleSeries.setEnabled(false);

                        etVehiclePlateCode.setText(vehicle.PoliceNumber).setEnabled(false);

                        displayStnkExpiryDate();

                        // insurance
                        spInsuranceType.setEnable(false);
                        etVehicleInsuranceExpiry.setEnabled(false);
                        etInsuranceChassisNo.setEnabled(false);

                    });

                    // Return here so the chassis verification below is skipped for excluded
                    // series.
                    if(completed!=null)
                        completed.run(true);
                    return;
                }


                // Customer vehicles with insurance and a chassis number are checked against the
                // server again whenever the device is online.
                if (insurance!=null && Integer.valueOf(1).equals(vehicle.IsCustomer) && !util().isNullOrEmpty(vehicle.ChassisNumber) && Util.checkInternetConnection(util())) {
                    verifyChassisNumber(vehicle.ChassisNumber, (responseCode, response) -> {
                        boolean checked = true;
                        // Code 107 means the server did not recognize the chassis. The vehicle
                        // drops back to non-customer, loses its insurance link and is flagged for
                        // sync.
                        if(responseCode == 107){

                            vehicle.IsCustomer = 0;
                            vehicle.InsuranceID = "";

                            try {
                                String queryStr = String.format("UPDATE Vehicle SET IsCustomer = 0, InsuranceID = '', IsSync = 0 WHERE VehicleID = %s", DBUtil.parseString(vehicle.VehicleID));
                                db().execute(queryStr);

                                // The insurance reminder is removed only when no other active
                                // vehicle still references the same insurance.
                                queryStr = String.format("SELECT COUNT(*) FROM Vehicle WHERE InsuranceID = %s AND IsActive = 1", DBUtil.parseString(insurance.InsuranceID));
                                if (db().count(queryStr) == 0) {
                                    Util.deleteInsuranceReminder(db(), context(), insurance.InsuranceID);
                                }
                            } catch (Exception e) {
                                LOG(e);
                            }

                            // Clearing the insurance before initSpinners leaves the insurance type
                            // spinner on its title entry; RESULT_OK is set on the host activity.
                            insurance = null;
                            initSpinners();
                            activity().setResult(Activity.RESULT_OK);
                        }

                        // Only code 200 reports success; 107 and any other code report false to
                        // the caller.
                        if(completed!=null)
                            completed.run(responseCode != 200 ? false : checked);
                    });
                }
                else if (insurance!=null && Integer.valueOf(1).equals(vehicle.IsCustomer) && !util().isNullOrEmpty(vehicle.ChassisNumber) && !Util.checkInternetConnection(util())) {

                    // Offline, the customer vehicle is shown locked with its stored data, since it
                    // cannot be re-verified.
                    initSpinners();

                    OnUI(() -> {

                        etVehicleGoxc.setText("");
                        etVehicleGoxc.setEnabled(false);
                        vwGoxc.setEnabled(false);

                        // vehicle
                        spVehicleBrand.setEnable(false);
                        spVehicleYear.setEnable(false);
                        spVehicleType.setEnable(false);
                        spVehicleSeries.setEnable(false);

                        vwSpVehicleBrand.setEnabled(false);
                        vwSpVehicleYear.setEnabled(false);
                        vwSpVehicleType.setEnabled(false);
                        vwSpVehicleSeries.setEnabled(false);

                        etVehiclePlateCode.setText(vehicle.PoliceNumber).setEnabled(false);

                        displayStnkExpiryDate();

                        // insurance
                        spInsuranceType.setEnable(false);
                        etVehicleInsuranceExpiry.setEnabled(false);
                        etInsuranceChassisNo.setEnabled(false);

                    });

                    if(completed!=null)
                        completed.run(true);
                }
                else {
                    // Non-customer vehicles, or those without insurance or chassis, just get their
                    // saved selections restored.
                    initSpinners();
                    if(completed!=null)
                        completed.run(true);
                }
            }
            else{
                if(completed!=null)
                    completed.run(true);
            }
        }catch(Exception e){
            // On any failure a vehicle object still exists, so setupView can wire an empty form.
            msg().msgParams(getString(R.string.error_while_get_data)).show();
            getVehicle();
            if(completed!=null)
                completed.run(false);
        }
    }
    /**
     * Shows the "please login first" prompt as a one-item list dialog built by buildView.
     */
    public void showDialog() {
        // custom dialog
        String message = res().getString(R.string.please_login_first);

        popup().listView(R.layout.custom_dialog_login_first).runOnUI()
                .setItem(message, (view, item, index, dialog) -> {
                    buildView(view, (String)item,dialog);
                })
                .show();
    }

    private void buildView(View view, String message, Dialog dialog) {
        ViewHolder.CustomRegisterDialog holder = vhcr(view);

        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // Cancels the dialog, stores need_showcase = "0", opens LoginActivity and finishes the
        // host activity.
        holder.buttonOk.setOnClickListener(()->{
            dialog.cancel();
            Util.saveParameter(db(),"need_showcase","0");

            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        });
    }
    /**
     * Caches the looked-up child views in the view's tag, so each dialog view is searched only
     * once.
     */
    ViewHolder.CustomRegisterDialog vhcr(View view)
    {

        Object obj=view.getTag();
        if(obj==null)
        {

            ViewHolder.CustomRegisterDialog customRegisterDialog=new ViewHolder.CustomRegisterDialog();
            customRegisterDialog.tvVerify=ui().find(R.id.tvVerify,view,iTextView.class);
            customRegisterDialog.tvComplete=ui().find(R.id.tvComplete,view,iTextView.class);
            customRegisterDialog.buttonOk=ui().find(R.id.buttonOk, view, iButton.class);
            view.setTag(customRegisterDialog);
            return customRegisterDialog;
        }

        return (ViewHolder.CustomRegisterDialog)obj;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) { activity().getMenuInflater().inflate(R.menu.menu_done, menu); }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { switch (item.getItemId()) {
        case R.id.action_done:

            // Insurance position 1 requires a chassis number. A non-customer vehicle is verified
            // online first, and saving happens asynchronously in verifyChassis. A vehicle already
            // marked as a customer is saved directly.
            if (spInsuranceType.getSelectedItemPosition() == 1) {
                if (util().isNullOrEmpty(etInsuranceChassisNo.getText())) {
                    msg().msgParams(res().getString(R.string.please_fill_required_field)).show();
                } else {
                    if(vehicle.IsCustomer==0) {
                        verifyChassis();


                        // The event is logged as soon as verification starts, before its result is
                        // known.
                        currentUser = getCustomerProfile();
                        if(currentUser!=null && currentUser.Email!=null){
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_customer_user_id", currentUser.Email);
                            AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "register_go_customer", eventValue);
                        }


                    }
                    else {
                        save(false);

                        // Uses whatever profile is already cached; with none, no event is logged.
                        if(currentUser!=null && currentUser.Email!=null){
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_customer_user_id", currentUser.Email);
                            AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "register_non_go_customer", eventValue);
                        }
                    }
                }
            } else{

                // Other insurance positions need no chassis check and save directly.
                save(false);

            }
            return true;
    }
        // Menu items other than Done go to the superclass.
        return super.onOptionsItemSelected(item); }
    /**
     * Calls the shared chassis verification helper. On code 200 it copies the vehicle identity,
     * insurance and coverages from the server. For every code except 107, including errors, it
     * re-runs initSpinners and locks the fields. The listener is then called with the raw code and
     * response.
     */
    private void verifyChassisNumber(String chassisNumber, ChassisVerificationListener listener) {
        Util.verifyChassisNumber(service(), service(), json(), chassisNumber, null, (responseCode, response) -> {
            if(responseCode!=107) {
                if (responseCode == 200) {
                    Vehicle veh = response.Vehicle;


                    vehicle.VehicleBrandID = veh.VehicleBrandID;
                    vehicle.VehicleYearID  = veh.VehicleYearID;
                    vehicle.VehicleTypeID  = veh.VehicleTypeID;
                    vehicle.VehicleSeriesID  = veh.VehicleSeriesID;

                    // Server values win for plate and STNK date; when the server sends none, the
                    // current field text is kept, with the STNK date converted from dd-MM-yyyy to
                    // the stored ddMMyyyy.
                    if(!util().isNullOrEmpty(veh.PoliceNumber))
                        vehicle.PoliceNumber = veh.PoliceNumber ;
                    else if(!util().isNullOrEmpty(etVehiclePlateCode.getText())){
                        vehicle.PoliceNumber = etVehiclePlateCode.getText();
                    }

                    if(!util().isNullOrEmpty(veh.StnkExpiredDate))
                        vehicle.StnkExpiredDate = veh.StnkExpiredDate;
                    else if(!util().isNullOrEmpty(etVehicleStnkExpiry.getText())){
                        Date expDate = to()._date(etVehicleStnkExpiry.getText(), "dd-MM-yyyy");
                        vehicle.StnkExpiredDate = to()._string(expDate, "ddMMyyyy");
                    }

                    vehicle.ChassisNumber = veh.ChassisNumber;
                    vehicle.EngineNumber = veh.EngineNumber;

                    vehicle.IsCustomer = 1;

                    Insurance ins = response.Insurance;

                    // getInsurance creates the insurance if needed, so the following lines can
                    // write to the field directly.
                    getInsurance().InsuranceName = ins.InsuranceName;
                    insurance.InsuredName = ins.InsuredName;
                    insurance.PolicyNumber = ins.PolicyNumber;
                    insurance.PolicyPeriodFrom = ins.PolicyPeriodFrom;
                    insurance.PolicyPeriodTo = ins.PolicyPeriodTo;
                    insurance.InsuredPhoneNumber = ins.InsuredPhoneNumber;

                    insuranceCoverages = new ArrayList<>();
                    for(InsuranceCoverage c : response.Insurance.InsuranceCoverage){
                        c.CustomerID = getCustomerProfile().CustomerID;
                        // A new insurance may still have an empty InsuranceID here; save later
                        // fills empty coverage IDs with the generated one.
                        c.InsuranceID = insurance.InsuranceID;
                        c.IsSync = 0;
                        insuranceCoverages.add(c);
                    }
                }
                // Runs after any non-107 response so the spinners show either the server's IDs or
                // the previous ones.
                initSpinners();
                OnUI(()-> {

                    etVehicleGoxc.setText("");
                    etVehicleGoxc.setEnabled(false);
                    btnGoToValidate.setOnClickListener(()->{});
                    // vehicle
                    spVehicleBrand.setEnable(false);
                    spVehicleYear.setEnable(false);
                    spVehicleType.setEnable(false);
                    spVehicleSeries.setEnable(false);

                    vwSpVehicleBrand.setEnabled(false);
                    vwSpVehicleYear.setEnabled(false);
                    vwSpVehicleType.setEnabled(false);
                    vwSpVehicleSeries.setEnabled(false);

                    etVehiclePlateCode.setText(vehicle.PoliceNumber).setEnabled(false);

                    displayStnkExpiryDate();

                    // insurance
                    spInsuranceType.setEnable(false);
                    etVehicleInsuranceExpiry.setEnabled(false);
                    etInsuranceChassisNo.setEnabled(false);

                });
            }

            if(listener!=null)
                listener.onResult(responseCode,response);
        });
    }

    /**
     * Returns false when validation fails, with a message shown even in silent mode, or when a
     * database write throws; otherwise true. Silent mode, used after GO validation, skips
     * setResult, finishing and the success message.
     */
    public boolean save(boolean isSilent) {
        util().hideKeyboard();
        if (isValid()) {
            // isValid guarantees every position is at least 1, so each p - 1 is a valid array
            // index.
            VehicleBrand vehicleBrand = spVehicleBrand.getModel(spVehicleBrand.getSelectedItemPosition() - 1);
            VehicleYear vehicleYear = spVehicleYear.getModel(spVehicleYear.getSelectedItemPosition() - 1);
            VehicleType vehicleType = spVehicleType.getModel(spVehicleType.getSelectedItemPosition() - 1);
            VehicleSeries vehicleSeries = spVehicleSeries.getModel(spVehicleSeries.getSelectedItemPosition() - 1);

            vehicle.VehicleBrandID = vehicleBrand.VehicleBrandID;
            vehicle.VehicleYearID  = vehicleYear.VehicleYearID;
            vehicle.VehicleTypeID  = vehicleType.VehicleTypeID;
            vehicle.VehicleSeriesID  = vehicleSeries.VehicleSeriesID;
            vehicle.PoliceNumber = etVehiclePlateCode.getText();

            // An empty expiry field clears the stored STNK date; otherwise dd-MM-yyyy is converted
            // to ddMMyyyy.
            vehicle.StnkExpiredDate = "";
            if (!util().isNullOrEmpty(etVehicleStnkExpiry.getText())) {
                Date expDate = to()._date(etVehicleStnkExpiry.getText(), "dd-MM-yyyy");
                vehicle.StnkExpiredDate = to()._string(expDate, "ddMMyyyy");
            }


            currentUser = getCustomerProfile();
            // Position 2 (other insurer) always has an insurance object and marks the vehicle as a
            // non-customer.
            if (spInsuranceType.getSelectedItemPosition() == 2) {
                getInsurance();
                vehicle.IsCustomer = 0;
            }

            if(insurance!=null) {
                int selectedItemPosition = spInsuranceType.getSelectedItemPosition();

                // Position 0 drops the insurance link. Positions 1 and 2 fill name, expiry and
                // customer ID, and assign a UUID when the insurance has none.
                if (selectedItemPosition < 1) {
                    insurance = null;
                    vehicle.InsuranceID = "";
                } else {

                    // For position 2 this option text is then replaced by the insurer name the
                    // user typed.
                    insurance.InsuranceName = spInsuranceType.getItems().get(selectedItemPosition);

                    if (spInsuranceType.getSelectedItemPosition() == 2) {
                        insurance.InsuranceName = etInsuranceName.getText();
                    }

                    insurance.PolicyPeriodTo = to()._date(etVehicleInsuranceExpiry.getText(), "dd-MM-yyyy");
                    if (currentUser != null) {
                        insurance.CustomerID = currentUser.CustomerID;
                    } else {
                        insurance.CustomerID = "";
                    }

                    if (util().isNullOrEmpty(insurance.InsuranceID)) {
                        insurance.InsuranceID = UUID.randomUUID().toString();
                    }

                    vehicle.InsuranceID = insurance.InsuranceID;
                }
            }else{
                vehicle.InsuranceID = "";
            }
            if (currentUser != null) {
                vehicle.CustomerID = currentUser.CustomerID;
            } else {
                vehicle.CustomerID = "";
            }

            if (util().isNullOrEmpty(vehicle.VehicleID)) {
                vehicle.VehicleID = UUID.randomUUID().toString();
            }

            // A database failure returns false without any message.
            try {

                // The insurance is written before the vehicle that references its ID; each row is
                // inserted or replaced and flagged unsynced.
                if(insurance!=null) {

                    insurance.IsSync = 0;
                    insurance.DateTimeUpdated = null;

                    String queryStr = Util.generateInsertOrReplaceQuery(insurance);
                    db().execute(queryStr);

                    // Coverages come only from chassis verification; empty InsuranceIDs are filled
                    // here because a new insurance gets its ID only in this method.
                    if(insuranceCoverages!=null && insuranceCoverages.size()>0){
                        for (int i=0;i<insuranceCoverages.size();i++){
                            if(util().isNullOrEmpty(insuranceCoverages.get(i).InsuranceID))
                                insuranceCoverages.get(i).InsuranceID = insurance.InsuranceID;
                        }
                        queryStr = Util.generateInsertOrReplaceQuery(insuranceCoverages);
                        db().execute(queryStr);
                    }

                    // A reminder is set only when the insurance has an expiry date.
                    if (insurance.PolicyPeriodTo!=null) {
                        Util.setupInsuranceReminder(db(), context(), insurance, vehicle);
                    }
                }

                vehicle.IsSync = 0;
                vehicle.DateTimeUpdated = null;

                // Counted before this vehicle is written, so the first active vehicle saved (count
                // 0) becomes the default.
                int vehicleCount = db().count("SELECT COUNT(*) FROM Vehicle WHERE [IsActive] = 1");
                if (vehicleCount < 1) {
                    vehicle.IsDefault = 1;   
                }

                String queryStr = Util.generateInsertOrReplaceQuery(vehicle);
                db().execute(queryStr);


                // A STNK reminder is set only when an STNK date is stored.
                if (!util().isNullOrEmpty(vehicle.StnkExpiredDate)) {
                    Util.insertStnkReminder((BaseYActivity) getActivity(), vehicle.VehicleID);
                    Util.saveStnkReminder(context(), vehicle.VehicleID, db());
                }

                // Starts the background sync service when unsynced vehicles exist, which now
                // includes this one.
                forceSyncVehicle();

                // When adding a new vehicle the screen closes, and reopens as VehicleActivity for
                // the new vehicle if it was launched from the reminder list. When editing an
                // existing vehicle it stays open with a success message.
                boolean fromAdd = util().isNullOrEmpty(activity().getIntent().getStringExtra("selected_vehicle_id"));
                boolean im_from_reminder_list_fragment = activity().getIntent().getBooleanExtra("im_from_reminder_list_fragment", false);

                if (!isSilent) {
                    activity().setResult(Activity.RESULT_OK);
                    if (fromAdd) {
                        activity().finish();
                        if(im_from_reminder_list_fragment)
                            util().startActivity(VehicleActivity.class, "selected_vehicle_id", vehicle.VehicleID);
                    }else
                        msg().msgParams(getString(R.string.saved_successfully)).show();
                }
            }catch(Exception e){return false;}

            //get vehicle data for action bar
            try{
                // The action bar title becomes "brand model year"; lookup errors are ignored.
                DisplayVehicle displayVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(vehicle.VehicleID));
                if (displayVehicle != null) {
                    String vehicleName = String.format("%s %s %s", displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.VehicleYear);
                    actionBar().setTitle(vehicleName, "VAGRoundedStd-Bold.ttf");
                }
            }catch(Exception e){}
        }else {
            msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }
        return true;
    }
    /**
     * Runs behind a wait dialog. Offline or a duplicate chassis stops with a message. Otherwise
     * the chassis is verified online, and only code 200 leads to save(false) on the UI thread;
     * code 107 reports the chassis as not found and any other code shows the API error.
     */
    private void verifyChassis() {
        msg().ringParams(getString(R.string.pleasewait)).setListener(ui-> {

            if(!Util.checkInternetConnection(util())){
                ui.dismiss();
                msg().msgParams(res().getString(R.string.error_internet_connection)).runOnUI().show();
            }
            else {
                boolean isExists = false;
                try {
                    // A duplicate is another active vehicle whose trimmed chassis number matches,
                    // ignoring case; the current vehicle is excluded by its ID.
                    String query = "[IsActive] = 1 AND TRIM([ChassisNumber]) = " + DBUtil.parseString(etInsuranceChassisNo.getText().trim()) + " COLLATE NOCASE";

                    if (!util().isNullOrEmpty(vehicle.VehicleID))
                        query += " AND [VehicleID] != " + DBUtil.parseString(vehicle.VehicleID);

                    query = String.format("SELECT COUNT(*) FROM Vehicle WHERE %s", query);
                    // If the count query throws, isExists stays false and verification goes ahead.
                    isExists = db().count(query) > 0;
                } catch (Exception e) {
                }

                if (isExists) {
                    ui.dismiss();
                    msg().msgParams(res().getString(R.string.error_chassis_already_registered)).runOnUI().show();
                }
                else{
                    OnBackground(()-> verifyChassisNumber(etInsuranceChassisNo.getText().trim(), (responseCode, response) -> {

                        if (responseCode == 200) {
                            OnUI(()->save(false));
                            ui.dismiss();
                        }
                        else if(responseCode == 107){
                            ui.dismiss();
                            msg().msgParams(res().getString(R.string.error_chassis_not_found)).runOnUI().show();
                        }
                        else {
                            ui.dismiss();
                            msg().msgParams(getString(R.string.error_api)).runOnUI().show();
                        }

                    }));
                }

            }

        }) .show();




    }
    /**
     * All four vehicle spinners must be past their title entry. A chassis number is required only
     * for insurance position 1, so position 2 with an empty chassis field is valid.
     */
    private boolean isValid() {
        return (
            spVehicleBrand.getSelectedItemPosition() >= 1 &&
            spVehicleYear.getSelectedItemPosition() >= 1 &&
            spVehicleType.getSelectedItemPosition() >= 1 &&
            spVehicleSeries.getSelectedItemPosition() >= 1 &&

            // insurance validation
            (spInsuranceType.getSelectedItemPosition() != 1 ||
             (spInsuranceType.getSelectedItemPosition() == 1 && !util().isNullOrEmpty(etInsuranceChassisNo.getText())))
        );
    }

    /**
     * GET request for renewal data by chassis number with an empty policy number. The response is
     * handled on a background thread, and completed gets true only when code 200 comes with a
     * response body, which is kept in tempPenawaran. If building the request throws, completed is
     * never called.
     */
    private void loadDataRenewal(String chassisNumber, OnTaskCompleted completed) {
        try {
            String url = Constants.API_GET_RENEWALDATA_URL;
            String params[][] = { {"policyNo", ""}, { "chassisNo", chassisNumber} };

            service()
                    .setURL(url)
                    .setHeader(Util.getAuthenticationHeader((BaseYActivity) getActivity()))
                    .setHttp(XTypes.HTTP.GET)
                    .setType(XTypes.Service.Asynchronous)
                    .setParameter(params)
                    .setListener((json, dialog) -> OnBackground(()->{
                        boolean hasData = false;
                        if (!util().isNullOrEmpty(json)) {
                        	GenericResponse<TempPenawaranResponse> res = json().deserialize(json, new TempPenawaranResponseModel(this), "yyyy-MM-dd HH:mm:ss");
                        	if (res != null && res.metadata.Code == 200 && res.response != null) {
                        		tempPenawaran = res.response;
                        		hasData = true;
                        	}
                        }
                       if (completed != null) 
                           completed.run(hasData);
                    })).execute();
        }catch(Exception e){ e.printStackTrace(); }
    }
    private void checkValidRenewal(OnTaskCompleted completed){

        try {

            // Finds the policy number of this vehicle's insurance, requiring a matching
            // RenewalReminder row for the vehicle.
            String query = "SELECT a.PolicyNumber, b.ChassisNumber, r.VehicleID FROM Insurance a " +
                    "INNER JOIN Vehicle b ON b.InsuranceID = a.InsuranceID " +
                    "INNER JOIN RenewalReminder r ON r.Vehicleid= b.Vehicleid and r.VehicleID = '%s'";


            Policy p = db().getData(Policy.class, String.format(query, vehicle.VehicleID));
            String url =  Constants.API_GET_VALID_RENEWAL;

            // If the lookup throws or yields no row, the outer catch logs it and reports false.
            String params[][] = { { "policyNo", p.PolicyNumber} };

            service()
                    .setURL(url)
                    .setHeader(Util.getAuthenticationHeader(service(), json()))
                    .setHttp(XTypes.HTTP.GET)
                    .setType(XTypes.Service.Asynchronous)
                    .setParameter(params)
                    .setListener((json, dialog) -> { OnBackground(()->{
                        if (!util().isNullOrEmpty(json)) {
                            try {
                                GeneralResponse res = json().deserialize(json, new GeneralResponseModel(this));

                                // The server's boolean response field decides validity. completed
                                // runs on a background thread, so callers must switch to the UI
                                // thread for view work.
                                completed.run(res != null && res.response);
                            }
                            catch (Exception e) {
                                LOG(e);
                                completed.run(false);
                            }
                        }
                        else
                            completed.run(false);
                    });
                    })
                    .execute();
        }
        catch (Exception e) {
            LOG(e);
            if (completed != null)
                completed.run(false);
        }
    }
}
