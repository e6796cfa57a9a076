/*
 * Shows the Garda Oto screen to a user whose active vehicle is not flagged as a customer vehicle,
 * and lets them register one by chassis or policy number. MAIN loads the active vehicle and
 * background setting and builds the mode spinner, onActivityCreated wires fonts and the continue
 * button, and onResume sends the user on to the customer screen once the active vehicle has
 * IsCustomer 1. The continue flow checks the number locally, verifies it remotely through
 * verifyChassis, then writes Insurance, InsuranceCoverage and Vehicle rows in that order, because
 * the later rows copy the new InsuranceID. The emergency tile is live only while getGOXC finds an
 * unexpired, active GOXC row for the active vehicle.
 */
package com.belvara.otocare.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.EmergencyActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.adapters.SpinnerAdapterMemberLogin;
import com.belvara.otocare.adapters.SpinnerAdapterWithHint;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.goxc.GOXCValidForEmergencyResponse;
import com.belvara.otocare.models.api.vehicle.ChassisVerificationResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.EmergencyRequestHistory;
import com.belvara.otocare.models.db.GOXC;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.CustomSpinnerItem;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.otocare.services.ForceSyncService;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCColor;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.facebook.FacebookSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Fragment yang menampilkan proses saat User non-Registered
 * saat menekan menu garda Oto
 */

public class GardaOtoNonCustomerFragment extends YFragment{

    /**
     * Argument keys for the fragment Bundle; newInstance writes only ARG_PARAM2, alongside a fixed
     * "fragment_title".
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled by getGOBackground from the Setting table; its Value is appended to the background
     * image path in MAIN.
     */
    private Setting setting=null;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private CustomerProfile customerProfile = null;

    private Insurance insurance;
    private Vehicle vehicle;
    private ArrayList<InsuranceCoverage> insuranceCoverages;

    /**
     * AddButtonEnable is set by countVehicle. isChassis and isPolicy record which kind of number
     * was last sent for verification, so the failure message names the right one.
     */
    private boolean AddButtonEnable, isChassis = false, isPolicy = false;
    private Typeface typefaceVAGBold, typefaceVAGLight;

    /**
     * Set by verifyChassis only when the server answers 200. The save methods copy their fields
     * into new local rows, so they must not run before a successful verification.
     */
    private ChassisVerificationResponse.ChassisInsurance resultInsurance = null;
    private Vehicle resultVehicle = null;
    private List<DisplayVehicle> usersVehicles;
    /**
     * Reloaded by getActiveVehicle on MAIN and on every resume; getGOXC, the redirect check and
     * the emergency extras all read it.
     */
    private DisplayVehicle activeVehicle;

    @UI iImageView ivGardaOto;
    @UI ImageView ivEmergency;
    @UI TextView tvEmergency;
    @UI iButton btnContinueAsCustomer;
    @UI iEditText etChassisNo;
    @UI iTextView tvReportClaim,tvTrackClaim;
    @UI iLinearLayout wrapperReportClaim,wrapperTrackClaim,wrapperEmergency;
    @UI iSpinner sp_member_login;

    public GardaOtoNonCustomerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param2 Parameter 2.
     * @return A new instance of fragment GardaOtoNonCustomerFragment.
     */
    public static GardaOtoNonCustomerFragment newInstance(String param2) {
        // Builds the fragment with a fixed title under "fragment_title" and the given value under
        // ARG_PARAM2, which onCreate reads back into mParam2.
        GardaOtoNonCustomerFragment fragment = new GardaOtoNonCustomerFragment();
        Bundle args = new Bundle();
        args.putString("fragment_title", "Garda Oto");
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void MAIN(boolean restored,int layoutId) {

        // The framework MAIN is always called with restored false and this fragment's own layout,
        // whatever values were passed in.
        super.MAIN(false,R.layout.fragment_garda_oto_non_customer);

        Util.sendFirebaseParam("GardaOtoNonCustomer", SplashActivity.emailAddress);

        // Both lookups run before the image load below, which is skipped when no Setting row was
        // found.
        getActiveVehicle();
        getGOBackground();

        if(setting!=null)
            img().load("https://cms.example/GMCMSAPI/otocare"+setting.Value, ivGardaOto.getObject());

        // Each title becomes a CustomSpinnerItem whose id is its index as text, e.g. the first
        // title gets id "0". The continue button treats position 0 as chassis mode and position 1
        // as policy mode.
        TypedArray titles = res().obtainTypedArray(R.array.member_login_titles);

        List<String> strings = new ArrayList<>();
        List<CustomSpinnerItem> customSpinnerItemList = new ArrayList<>();

        for(int i=0;i<titles.length();i++){
            strings.add(titles.getString(i));
            customSpinnerItemList.add(new CustomSpinnerItem(String.valueOf(i),strings.get(i)));
        }
        // The TypedArray is recycled once all titles have been copied into the two lists.
        titles.recycle();

        // DefSpinnerAdapter is a global default. It is switched to the member-login adapter only
        // while this spinner is built, then set to SpinnerAdapterWithHint at the end of MAIN, so
        // spinners built later get the hint adapter.
        XConfig.DefSpinnerAdapter=SpinnerAdapterMemberLogin.class;

        // Replaces the injected field with a new iSpinner around the same view, created while the
        // member-login adapter is the default.
        this.sp_member_login=
                new iSpinner<>(ui().find(R.id.spinner_member_login, Spinner.class),R.id.spinner_member_login,context(),util().getFont("VAGRoundedStd-Light.otf"));
        this.sp_member_login.setColor(XCCColor.white());

        sp_member_login.setItems(customSpinnerItemList.toArray(),strings.toArray(new String[strings.size()]));
        sp_member_login.setFont(new XCCFont("VAGRoundedStd-Light.otf"))
            .setTextSize(14);

        XConfig.DefSpinnerAdapter=SpinnerAdapterWithHint.class;

    }

    /**
     * Clears setting first, so a failed query leaves it null and MAIN skips the image load rather
     * than reusing an older value.
     */
    public void getGOBackground() {
        try {
            setting = null;
            String query = String.format("SELECT * FROM Setting WHERE Key = '%s'",
                    "OtocareBackgroundImage");

            this.setting = db().getData(Setting.class,query,0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume because a registration here, or on another screen, can change
        // which vehicle is active and how many exist.
        getActiveVehicle();
        countVehicle();

        // Comparing with Integer.valueOf(1).equals gives false for a null IsCustomer instead of
        // throwing on unboxing. The switch is posted to the UI thread and needs the host to be a
        // Main2Activity.
        if (activeVehicle != null && Integer.valueOf(1).equals(activeVehicle.IsCustomer)) {
            if (activity() != null)
                OnUI(()->((Main2Activity) activity()).changeFragment("GardaOtoCustomer", null));
        }
        else {
            // A non-customer vehicle stays on this screen, so the emergency tile is refreshed
            // against the current GOXC state.
            showEmergencyButton();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        XCCFont font=new XCCFont("VAGRoundedStd-Bold.ttf");
        XCCFont font1=new XCCFont("VAGRoundedStd-Light.otf");

        btnContinueAsCustomer.setFont(font);
        etChassisNo.setFont(font1);

        tvReportClaim.setFont(font);
        tvTrackClaim.setFont(font);

        tvEmergency.setTypeface(util().getFont("VAGRoundedStd-Bold.ttf"));

        showEmergencyButton();

        // Each tap shows a loading ring; its listener receives the ring as e and runs the checks
        // below. The success, duplicate, failure, offline and known empty-input paths all dismiss
        // it.
        btnContinueAsCustomer.setOnClickListener(()->{
            msg()
            .ringParams(res().getString(R.string.loading_message))
            .runOnUI()
            .setListener(e->{
                if (Util.checkInternetConnection(util())) {
                    // With empty input, the message depends on the selected mode: chassis for
                    // position 0, policy for position 1.
                    if(etChassisNo.isEmpty()){
                        if (sp_member_login.getSelectedItemPosition() == 0) {
                            e.dismiss();

                            msg()
                            .msgParams(res().getString(R.string.error_chassis_not_filled))
                            .runOnUI()
                            .show();
                        }
                        else if(sp_member_login.getSelectedItemPosition() == 1){
                            e.dismiss();

                            msg()
                            .msgParams(res().getString(R.string.error_policy_number_not_filled))
                            .runOnUI()
                            .show();
                        }
                    }
                    else if (sp_member_login.getSelectedItemPosition() == 0 && isChassisAvailable(etChassisNo.getText())) {
                        e.dismiss();

                        msg()
                        .msgParams(res().getString(R.string.error_chassis_already_registered))
                        .runOnUI()
                        .show();
                        
                    } else if (sp_member_login.getSelectedItemPosition() == 1 && isPolicyAvailable(etChassisNo.getText())) {
                        e.dismiss();

                        msg()
                        .msgParams(res().getString(R.string.error_policy_already_registered))
                        .runOnUI()
                        .show();
                    }
                    else {

                        // Only the field for the chosen mode carries the typed text; the other
                        // goes out as an empty string. The flags keep the mode for the failure
                        // branch of the callback.
                        String chassis = "";
                        String policy = "";
                        if (sp_member_login.getSelectedItemPosition() == 0){
                            chassis = etChassisNo.getText();
                            isChassis = true;
                            isPolicy = false;
                        }
                        else {
                            policy = etChassisNo.getText();
                            isPolicy = true;
                            isChassis = false;
                        }

                        // verifyChassis stores the server's vehicle, insurance and coverage data
                        // before calling back with ok, so the confirm dialog below can save them.
                        verifyChassis(chassis, policy,(ok)->{

                            if (ok) {//berhasil
                                e.dismiss();

                                //invoke custom dialog
                                popup()
                                .listView(R.layout.custom_dialog_chasis_verification)
                                .setItem(new Object(),(view,item,v2,pd)->{

                                    final iTextView tvChasisVerification =
                                            ui().find(R.id.tvChassisVerification,view,iTextView.class);

                                    tvChasisVerification.setFont(font1);

                                    final iButton btnOK = ui().find(R.id.btnYes,view,iButton.class);
                                    btnOK.setFont(font);

                                    // The confirm order matters. saveInsuranceData creates
                                    // insurance, whose InsuranceID the coverage and vehicle rows
                                    // copy, and saveVehicleData deactivates the old active vehicle
                                    // before inserting the new one as the active default customer
                                    // vehicle.
                                    btnOK.setOnClickListener(()->{

                                        saveInsuranceData();
                                        saveInsuranceCoverage();
                                        saveVehicleData();

                                        // The reminder is scheduled off the UI thread after
                                        // insurance and vehicle have both been assigned.
                                        OnBackground(()->{
                                            // jadwal reminder asuransi dibuat di background
                                            Util.setupInsuranceReminder(db(),context(),insurance,vehicle);
                                        });

                                        // The action bar is recoloured with the primary colour and
                                        // gets a bold Garda Oto title before the customer fragment
                                        // takes over.
                                        if (actionBar() != null) {
                                            actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));
                                            SpannableString s=new SpannableString(getString(R.string.garda_oto));
                                            s.setSpan(new TypefaceSpan(getActivity(),"VAGRoundedStd-Bold.ttf"),0,s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            actionBar().setTitle(s);
                                        }

                                        // getCustomerProfile refreshes the customerProfile field,
                                        // which the second condition then reads. The event is
                                        // logged only when a profile with an email exists.
                                        if (getCustomerProfile() != null && customerProfile.Email != null) {
                                            Map<String, Object> eventValue = new HashMap<>();
                                            eventValue.put("af_customer_user_id",customerProfile.Email);
                                            AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(),"register_go_customer",eventValue);
                                        }

                                        // Switches to the customer fragment, closes the dialog,
                                        // then calls run(true) on Main2Activity through
                                        // dispatchVehicleUpdate.
                                        ui().changeFragment(GardaOtoCustomerFragment.newInstance());

                                        pd.dismiss();

                                        dispatchVehicleUpdate();
                                    });

                                    final iButton btnNo = ui().find(R.id.btnNo,view,iButton.class);

                                    btnNo.setFont(font);
                                    // Declining only closes the dialog; nothing from the
                                    // verification is saved.
                                    btnNo.setOnClickListener(pd::dismiss);

                               })
                                .runOnUI()
                                .show();
                            }
                            else {//no record/error
                                // On failure, the message follows the mode flags set before the
                                // request, e.g. position 1 selected leads to the invalid-policy
                                // message. The ring is dismissed afterwards.
                                if(isChassis) {
                                    msg()
                                    .msgParams(res().getString(R.string.error_chassis_invalid))
                                    .runOnUI()
                                    .show();
                                }
                                else if(isPolicy){
                                    msg()
                                            .msgParams(res().getString(R.string.error_policy_invalid))
                                            .runOnUI()
                                            .show();
                                }

                                e.dismiss();
                            }
                        });
                    }
                }
                else {
                    // Without a connection, only the offline dialog is shown and the ring is
                    // closed; no local or remote checks run.
                    Util.showOfflineDialog(
                            (BaseYActivity)getActivity()
                    );

                    e.dismiss();
                }
            })
            .show();

        });

    }

    /**
     * Loads every display vehicle. AddButtonEnable is true below five, e.g. 4 vehicles gives true
     * and 5 gives false. If the query throws, the flag keeps its previous value.
     */
    private void countVehicle() {
        try {
            loadVehicleList();
            AddButtonEnable = (usersVehicles.size() < 5);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadVehicleList() throws Exception {
        usersVehicles = db().getDataList(DisplayVehicle.class , DisplayVehicle.getDisplayAllFromVehicleQuery());
    }

    /**
     * getGOXC returns null when there is no GOXC row for the active vehicle, or when the row is
     * expired or inactive. Open emergency requests are looked up only when a GOXC exists, matched
     * on the trimmed number with RequestStatus below 6.
     */
    private void showEmergencyButton() {
        final GOXC  goxc = getGOXC();
        EmergencyRequestHistory emergencyRequestHistory = null;

        try {
            if (goxc != null) {
                
                String query = String.format("SELECT * FROM EmergencyRequestHistory WHERE TRIM(ChassisOrGoxcNumber) = '%s' AND RequestStatus < 6",
                        goxc.GOXCNumber.trim());

                emergencyRequestHistory = db().getData(EmergencyRequestHistory.class,query);
            }
        } 
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // The history is only queried when goxc is non-null, so this branch runs exactly when
        // getGOXC returned null. The empty listener replaces any earlier one, so taps do nothing.
        if (goxc == null && emergencyRequestHistory == null) {
            ivEmergency.setImageResource(R.drawable.ic_go_tow_disable);
            tvEmergency.setTextColor(res().getColor(R.color.hint_color));

            wrapperEmergency.setOnClickListener(()->{});
        }
        else {
            try {
                ivEmergency.setImageResource(R.drawable.ic_go_tow);
                tvEmergency.setTextColor(res().getColor(R.color.normal_text_color));

                // An online tap shows a loading ring and runs the remote validity check on a
                // background thread. The ring is closed when the check calls back.
                wrapperEmergency.setOnClickListener(()->{

                    if (Util.checkInternetConnection(util())) {

                        msg()
                        .ringParams(res().getString(R.string.loading_message))
                        .runOnUI()
                        .setListener(e-> {

                            OnBackground(() -> {
                                checkGOXCValidForEmergency((ok)->{
                                    e.dismiss();
                                });
                            });

                        })
                        .show();
                    }
                    else {

                        Util.showOfflineDialog(
                                (BaseYActivity)getActivity()
                        );

                    }
                });
            } 
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends a GET with the account's AccountMobileID and the GOXC number, plus the authentication
     * header, and parses the reply on a background thread. It reads getGOXC again at call time
     * instead of reusing the value that enabled the tile.
     */
    private void checkGOXCValidForEmergency(OnTaskCompleted completed) {
        final GOXC dataGOXC = getGOXC();
        final String[][] nvpKlaim = {  { "AccountMobileID", getAccount().AccountMobileID + "" },
                             { "GOXCNumber", dataGOXC.GOXCNumber } };

        service().setParameter(nvpKlaim)
                     .setURL(Constants.API_CHECK_GOXC_VALID_FOR_EMERGENCY)
                     .setHeader(Util.getAuthenticationHeader(service(),json()))
                     .setType(XTypes.Service.Asynchronous)
                     .setHttp(XTypes.HTTP.GET)
                     .setListener((r,e)->{
                         OnBackground(()->{

                             boolean ok = false;

                             GenericResponse<GOXCValidForEmergencyResponse> response =
                                     json().deserialize(r,new JsonModel<GenericResponse<GOXCValidForEmergencyResponse>>(){},"yyyy-MM-dd HH:mm:ss");

                             // ok becomes true whenever the outer metadata code is 200 and an
                             // inner response exists, whatever the inner code. Any other reply
                             // leaves ok false; either way, the callback runs when one is given.
                             if (response != null && response.metadata != null && response.metadata.Code == 200 && response.response != null) {
                                 if (response.response.Code == 200) {
                                     
                                         // An inner 200 opens EmergencyActivity with a vehicle
                                         // summary. E.g. brand "A", type "B", year 2020 and police
                                         // number "X 1" give "A B 2020, X 1".
                                         OnUI(()->{
                                         String toActivityMsg = activeVehicle.VehicleBrand + " "
                                                 + activeVehicle.VehicleType + " "
                                                 + activeVehicle.VehicleYear + ", "
                                                 + activeVehicle.PoliceNumber;

                                         util().startActivity(EmergencyActivity.class,"policy_or_goxc_number",dataGOXC.GOXCNumber,
                                                                                       "vehicle_info_for_request",toActivityMsg,
                                                                                       "vehicle_id",activeVehicle.VehicleID);

                                     });
                                 }
                                 else if (response.response.Code == 901) {//not active
                                     // Code 901 disables the tile as showEmergencyButton would,
                                     // then stores the GOXC row with IsActive 0 and IsSync 0.
                                     // Later getGOXC calls then return null, and the row is marked
                                     // for sync.
                                     OnUI(()->{
                                         msg().msgParams(res().getString(R.string.error_goxc_emergency)).runOnUI().show();

                                         ivEmergency.setImageResource(R.drawable.ic_go_tow_disable);
                                         tvEmergency.setTextColor(res().getColor(R.color.hint_color));

                                         wrapperEmergency.setOnClickListener(()->{});

                                         dataGOXC.IsActive = 0;
                                         dataGOXC.IsSync = 0;
                                         try {
                                             db().execute(Util.generateInsertOrReplaceQuery(dataGOXC));
                                         }
                                         catch (Exception ex) {
                                             ex.printStackTrace();
                                         }
                                     });
                                 }

                                 ok=true;
                             }

                             if (completed != null)
                                 completed.run(ok);
                         });
                     })
                     .execute();
    }

    /**
     * Returns the first Account row, or null when the query throws.
     */
    private Account getAccount() {
        Account result = null;

        try {
            result = db().getData(Account.class,"SELECT * FROM Account",0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Updates the customerProfile field and returns it. On an exception the field keeps its
     * previous value, which is returned instead.
     */
    private CustomerProfile getCustomerProfile() {
        try {
            String query = "SELECT * FROM CustomerProfile";
            customerProfile = db().getData(CustomerProfile.class,query,0);

        } catch (Exception ex) {
            LOG(ex);
        }
        return customerProfile;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The listener is kept only when the host context implements the interface; otherwise
     * onButtonPressed does nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Clearing the listener on detach keeps later presses from reaching a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The same service instance is passed for both service parameters. On status 200 it stores the
     * vehicle and insurance and copies the coverage list into a new ArrayList; other statuses
     * leave earlier results in place. The callback gets true only for 200.
     */
    private void verifyChassis(final String chasis,final String policy, OnTaskCompleted completed) {
        Util.verifyChassisNumber(service(),service(),json(), chasis,policy, (s,data) -> {
            if (s == 200) {
                resultVehicle = data.Vehicle;
                resultInsurance = data.Insurance;

                insuranceCoverages = new ArrayList<>();
                insuranceCoverages.addAll(resultInsurance.InsuranceCoverage);
            }

            if (completed != null)
                completed.run(s==200);
        });
    }

    /**
     * Retires the current active vehicle, then inserts a new one built from resultVehicle and
     * insurance, marked customer, active and default. The old row gets IsSync 0 so it is synced
     * again.
     */
    private void saveVehicleData() {
        Integer _one=1;

        if (activeVehicle != null) {
            try {
                // The strftime pattern doubles each percent sign because String.format would
                // otherwise read %Y and the others as format specifiers. After formatting, SQLite
                // receives '%Y-%m-%d %H:%M:%f'.
                String query = String.format(
                        "UPDATE Vehicle SET IsActive = 0, IsDefault = 0, IsSync = 0, DateTimeUpdated = (strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime')) WHERE VehicleID = '%s'",
                        activeVehicle.VehicleID);

                db().execute(query);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {

            vehicle = new Vehicle();

            vehicle.VehicleID = UUID.randomUUID().toString();
            // The vehicle takes its CustomerID from the customer profile, or an empty string when
            // none exists.
            if (getCustomerProfile() != null)
                vehicle.CustomerID = getCustomerProfile().CustomerID;
            else
                vehicle.CustomerID = "";
            vehicle.InsuranceID = insurance.InsuranceID;
            vehicle.VehicleBrandID = resultVehicle.VehicleBrandID;
            vehicle.VehicleYearID = resultVehicle.VehicleYearID;
            vehicle.VehicleTypeID = resultVehicle.VehicleTypeID;
            vehicle.VehicleSeriesID = resultVehicle.VehicleSeriesID;
            vehicle.PoliceNumber = resultVehicle.PoliceNumber;
            vehicle.ChassisNumber = resultVehicle.ChassisNumber;
            vehicle.EngineNumber = resultVehicle.EngineNumber;
            vehicle.StnkExpiredDate = resultVehicle.StnkExpiredDate;
            vehicle.IsCustomer = _one;
            vehicle.IsActive = _one;
            vehicle.IsDefault = _one;

            db().execute(Util.generateInsertOrReplaceQuery(vehicle));

            // Starts a sync if any vehicle row is still unsynced, such as the old vehicle updated
            // above.
            forceSyncVehicle();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the maximum-vehicle dialog. Its OK button, wired in buildView, cancels the dialog and
     * runs onResume again to refresh the vehicle state.
     */
    public void showDialog() {

        final String contentData = res().getString(R.string.max_number_vehicle);

        //invoke custom dialog
        popup()
        .listView(R.layout.custom_dialog_max_vehicle)
        .runOnUI()
        .setItem(contentData,(view,item,v2,pd)->{
            buildView(view,pd);
        })
        .show();
    }

    private void buildView(View view,Dialog pd) {
        final ViewHolder.CustomRegisterDialog holder = getRegisterDialogHolder(view);

        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        holder.buttonOk.setOnClickListener(()-> {
            pd.cancel();
            onResume();
        });
    }

    /**
     * The holder is cached in the view's tag, so the three lookups happen once per dialog view and
     * are reused afterwards.
     */
    ViewHolder.CustomRegisterDialog getRegisterDialogHolder(View view) {
        ViewHolder.CustomRegisterDialog holder;

        Object tag = view.getTag();
        if (tag == null) {
            holder = new ViewHolder.CustomRegisterDialog();
            holder.tvVerify  = ui().find(R.id.tvVerify,view,iTextView.class);
            holder.tvComplete = ui().find(R.id.tvComplete,view,iTextView.class);
            holder.buttonOk = ui().find(R.id.buttonOk,view,iButton.class);

            view.setTag(holder);
        }
        else
            holder = (ViewHolder.CustomRegisterDialog) tag;

        return holder;
    }

    /**
     * Creates a fresh local Insurance with a random UUID and the Account's CustomerID, copying
     * policy fields from resultInsurance. IsSync 0 marks it as not yet sent.
     */
    private void saveInsuranceData() {
        try {
            insurance = new Insurance();

            insurance.InsuranceID = UUID.randomUUID().toString();
            insurance.CustomerID = getAccount().CustomerID;
            insurance.InsuredName = resultInsurance.InsuredName;
            insurance.PolicyNumber = resultInsurance.PolicyNumber;
            insurance.InsuranceName = resultInsurance.InsuranceName;
            insurance.InsuredPhoneNumber = resultInsurance.InsuredPhoneNumber;
            insurance.PolicyPeriodFrom = resultInsurance.PolicyPeriodFrom;
            insurance.PolicyPeriodTo = resultInsurance.PolicyPeriodTo;
            insurance.DateTimeCreated = new Date();
            insurance.DateTimeUpdated = new Date();
            insurance.IsSync = 0;

            db().execute(Util.generateInsertOrReplaceQuery(insurance));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ForceSyncService starts only when at least one Vehicle row has IsSync 0; an empty or null
     * list returns early.
     */
    private void forceSyncVehicle() {
        try {
            String query = "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC";

            List<Vehicle> listVehicle = db().getDataList(Vehicle.class,query);

            // No data
            if (listVehicle == null || listVehicle.size() == 0)
                return;

            // Has some data
            OnBackground(()->util().startService(ForceSyncService.class));
        } 
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes one coverage row per verified item, all tied to the new insurance. A failing item is
     * logged and the loop moves on to the next.
     */
    private void saveInsuranceCoverage() {
        for (InsuranceCoverage item : insuranceCoverages) {
            try {
                InsuranceCoverage insuranceCoverage = new InsuranceCoverage();

                insuranceCoverage.CustomerID = getAccount().CustomerID;
                insuranceCoverage.InsuranceID = insurance.InsuranceID;
                insuranceCoverage.InterestId = item.InterestId;
                insuranceCoverage.InsuranceCoverageTypeId = item.InsuranceCoverageTypeId;
                insuranceCoverage.BeginDate = item.BeginDate;
                insuranceCoverage.EndDate = item.EndDate;
                insuranceCoverage.IsSync = 0;

                db().execute(Util.generateInsertOrReplaceQuery(insuranceCoverage));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * activeVehicle is cleared first, so a missing row leaves it null. An exception instead leaves
     * an empty DisplayVehicle, so onResume's IsCustomer test fails and getGOXC still has an object
     * to read.
     */
    private void getActiveVehicle() {
        try {
            activeVehicle = null;
            
            String query = DisplayVehicle.getDisplayActiveVehicle();
            activeVehicle = db().getData(DisplayVehicle.class,query);

        } 
        catch (Exception ex) {
            ex.printStackTrace();
            activeVehicle = new DisplayVehicle();
        }
    }

    /**
     * Returns true when an active vehicle already uses the number. Single quotes are doubled, e.g.
     * AB'1 becomes AB''1. TRIM applies only to the stored column, not to the input.
     */
    private boolean isChassisAvailable(String chasisNo) {
        boolean result = false;

        try {
            // escape quotes of the user input inside the SQL literal
            String query = String.format("SELECT COUNT(*) FROM Vehicle WHERE TRIM(ChassisNumber) = '%s' COLLATE NOCASE AND IsActive = 1",
                    chasisNo.replace("'", "''"));

            Integer n = db().count(query);

            if (n > 0)
                result = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true when any Insurance row has the trimmed policy number. Unlike the chassis check,
     * it ignores active state and compares case-sensitively.
     */
    private boolean isPolicyAvailable(String policyNo) {
        boolean result = false;

        try {
            // escape quotes of the user input inside the SQL literal
            String query = String.format("SELECT COUNT(*) FROM Insurance WHERE TRIM(PolicyNumber) = '%s' ",
                    policyNo.replace("'", "''"));

            Integer n = db().count(query);

            if (n > 0)
                result = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Formatting today as ddMMyyyy and parsing it back drops the time of day, so expiry is judged
     * by whole days. A GOXC whose ExpiredDate is today is still returned, and one dated the day
     * before is dropped. An IsActive of 0 also yields null.
     */
    private GOXC getGOXC() {
        Date currentDate;
        GOXC result = null;

        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
            String formattedDate = simpleFormat.format(Calendar.getInstance().getTime());
            currentDate = simpleFormat.parse(formattedDate);

            String query = String.format("SELECT * FROM GOXC WHERE VehicleID = '%s'",
                    activeVehicle.VehicleID);

            result = db().getData(GOXC.class,query,0);

            if (currentDate != null && result != null) {
                if (currentDate.after(simpleFormat.parse(result.ExpiredDate))) {
                    result = null;
                }
                else if (result.IsActive == 0) {
                    result = null;
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
    /**
     * Calls run(true) on the host Main2Activity after a registration, only while the fragment is
     * attached.
     */
    private void dispatchVehicleUpdate(){
        if(activity()!=null)
            ((Main2Activity) activity()).run(true);
    }
}
