/*
 * Builds the home timeline from local database rows and hands it to TimelineAdapter for a
 * RecyclerView. The timeline mixes reminders for vehicles, documents, insurance and events with
 * activity entries, banners and a wallet-balance header. MAIN runs once: it resolves language and
 * guest state, calls xinit to allocate the lists and load customerProfile, then runs the loaders,
 * each appending TimelineListItem entries to listTimeline, and order sorts the result. onResume
 * reloads the profile and calls refresh, which rebuilds listTimeline from scratch, then starts
 * server calls that write reminder, renewal, upgrade, order and friend rows locally and call
 * refresh again. The public click handlers route taps to other screens by item type and by day
 * differences computed from the item date.
 */
package com.belvara.otocare.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.activities.AstraPayActivationActivity;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.ChatbotActivity;
import com.belvara.otocare.activities.EmailVerificationActivity;
import com.belvara.otocare.activities.EventDetailActivity;
import com.belvara.otocare.activities.FuelDetailActivity;
import com.belvara.otocare.activities.InsuranceReminderActivity;
import com.belvara.otocare.activities.LoginActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.ManageOrderReviewActivity;
import com.belvara.otocare.activities.ParkingReminderActivity;
import com.belvara.otocare.activities.ParkingReminderNotifActivity;
import com.belvara.otocare.activities.ProfileInfoActivity;
import com.belvara.otocare.activities.ServiceReminderActivity;
import com.belvara.otocare.activities.ShowCaseActivity;
import com.belvara.otocare.activities.SimInfoDetailActivity;
import com.belvara.otocare.activities.SimReminderActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.activities.StnkReminderActivity;
import com.belvara.otocare.activities.UpgradePolicyWebActivity;
import com.belvara.otocare.activities.VehicleActivity;
import com.belvara.otocare.activities.VehicleServiceDetailActivity;
import com.belvara.otocare.adapters.TimelineAdapter;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.astrapay.Balance;
import com.belvara.otocare.models.api.friend.FriendActivityResponse;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLRequest;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLResponse;
import com.belvara.otocare.models.api.gardaotodigital.ManageOrderStatusResponseModel;
import com.belvara.otocare.models.api.gardaotodigital.UpgradePolicyURLRequest;
import com.belvara.otocare.models.api.gardaotodigital.UpgradePolicyURLResponse;
import com.belvara.otocare.models.api.manageorder.ManageOrderResponse;
import com.belvara.otocare.models.api.manageorder.ManageOrderStatusModel;
import com.belvara.otocare.models.api.manageorder.ManageOrderStatusRequest;
import com.belvara.otocare.models.api.manageorder.ManageOrderStatusResponse;
import com.belvara.otocare.models.api.renewal.IsValidRenewResponse;
import com.belvara.otocare.models.api.renewal.PolicyNo;
import com.belvara.otocare.models.api.renewal.PolicyRenewal;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.api.upgradepolicy.UpgradePolicyResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.CustomerGardaOtoDigital;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Event;
import com.belvara.otocare.models.db.FriendsActivity;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.db.Policy;
import com.belvara.otocare.models.db.RenewalReminder;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.UpgradePolicy;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.otocare.models.internal.TimelineActivity;
import com.belvara.otocare.models.internal.TimelineBannerListItem;
import com.belvara.otocare.models.internal.TimelineListItem;
import com.belvara.otocare.models.internal.TimelineReminder;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * All timeline state lives in fields, so every loader reads defaultVehicle, customerProfile and
 * listTimeline as the previous call left them. Server callbacks switch back with OnUI before
 * calling refresh.
 */
public class Timeline3Fragment extends YFragment {

    /**
     * No arguments or bundle are set; all setup happens in MAIN and xinit, so a new instance has
     * empty state until MAIN runs.
     */
    public static Timeline3Fragment newInstance() {
        Timeline3Fragment f = new Timeline3Fragment();

        return f;
    }

    /**
     * Receives a LinearLayoutManager and the TimelineAdapter in MAIN; nothing else in this class
     * touches it directly.
     */
    @UI
    RecyclerView rvTimeline;

    /**
     * Created in MAIN after xinit; getTimelineBanner and getAstraPayStatus push data into it, so
     * in MAIN they must run after its construction.
     */
    private TimelineAdapter timelineAdapter;
    /**
     * First CustomerProfile row, reloaded by getCustomer. getAstraPayStatus, getTimelineActivity,
     * saveFirstDay, getUpgradePolicyURL and the balance calls read its fields directly, so they
     * expect it to be loaded.
     */
    private CustomerProfile customerProfile;
    /**
     * Copied from the static Timeline2Fragment._notifID in xinit, which then clears the static, so
     * each value is consumed by one instance only.
     */
    private String notifID;
    /**
     * The list handed to the adapter; refresh replaces it with a new ArrayList and the loaders
     * append to it, so between refreshes it holds one pass of loaded items.
     */
    private ArrayList<TimelineListItem> listTimeline;
    ArrayList<TimelineListItem> newList;
    /**
     * Holds whichever reminder batch was loaded last: getVehicleReminder assigns its query result,
     * and getUpgradePolicyReminder replaces it with its own list when it finds rows.
     */
    private List<TimelineReminder> timelineReminders;
    /**
     * The Vehicle row with IsDefault = 1, or null. The reminder and activity queries drop their
     * vehicle-specific branches when it is null, and the click handlers for fuel, service, STNK
     * and insurance read its VehicleID.
     */
    private Vehicle defaultVehicle;
    private final String noRangka="";
    /**
     * Written by getManageOrder from the matched order row and read afterwards by
     * ManageOrderListener's callback, which passes it on to ManageOrderReviewActivity. It keeps
     * its previous value when no order row matches.
     */
    private String email="";
    /**
     * Banner rows in the order given to the adapter; goToActivity indexes this list with the
     * position it receives, so both must stay in the same order.
     */
    private List<TimelineBannerListItem> banner;
    /**
     * Rows for the IsShowPrivacyPolicy setting; xinit reads the first row's Value.
     */
    List<Setting> privacyPolicy;
    /**
     * Language code from the default_language parameter, "id" when unset; passed to the adapter
     * with every balance update.
     */
    String defaultLanguage;
    /**
     * Parts of notifID split on '#', left null when notifID is empty.
     */
    private String[] NotifDataGODigital;
    /**
     * True while refresh rebuilds listTimeline; ManageOrderListener's background thread sleeps in
     * 3000 ms steps until it clears.
     */
    private boolean isBusy=false;

    /**
     * Boxed flag, set to false in MAIN and recomputed by getAstraPayStatus from
     * customerProfile.IsActivatedAstraPay.
     */
    Boolean isActivatedAstraPay;
    /**
     * Saved balance text, read by getAstraPayStatus only when the profile flag equals 1; otherwise
     * it keeps its earlier value, which is null on first load.
     */
    String astraPayValue;
    /**
     * Reset to 0 together with page at the start of each refresh.
     */
    int timelineIndex = 0;
    int page = 0;
    /**
     * True when no Account row exists; set in MAIN before xinit.
     */
    public boolean isGuest = false;
    /**
     * Comes from the host intent's IsNeedCheckUpgradePolicy extra; when true, onResume runs the
     * upgrade-policy check under a loading dialog instead of the background sync chain.
     */
    public boolean isCheckUpgradePolicy = false;

    /**
     * Runs the one-time setup in a fixed order: language, the upgrade flag, guest state, xinit,
     * the adapter, then the loaders and the sort. The postInitialize and layoutID arguments are
     * not used; super.MAIN always gets false and R.layout.fragment_timeline3.
     */
    @Override
    protected void MAIN(boolean postInitialize, int layoutID) {
        super.MAIN(false, R.layout.fragment_timeline3);

        // The adapter built below receives this false; getAstraPayStatus then overwrites the flag
        // and sends the real state through setAstraPayList.
        isActivatedAstraPay = false;

        // Use the language
        defaultLanguage = Util.getParameterValue((BaseYActivity)activity(), "default_language");
        // An empty or missing parameter falls back to "id", the same default
        // buildViewPrivacyPolicy applies.
        if (util().isNullOrEmpty(defaultLanguage)){
            defaultLanguage = "id";
        }

        // whether the upgrade policy status must be checked on resume
        isCheckUpgradePolicy = getActivity().getIntent().getBooleanExtra("IsNeedCheckUpgradePolicy", false);

        // xinit must come before the loads: it allocates listTimeline, timelineReminders and banner
        // and loads customerProfile, which every load below relies on. isGuest is set just before
        // it, so xinit sees the current account state.
        try{
            // Any Account row means a signed-in user. A query exception leaves isGuest at its
            // previous value, which is false on first creation.
            Account acc = db().getData(Account.class, "select * from account");
            if (acc == null){
                isGuest = true;
            }else{
                isGuest = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        xinit();

        // Reports the "Timeline" screen together with SplashActivity.emailAddress through
        // Util.sendFirebaseParam.
        Util.sendFirebaseParam("Timeline", SplashActivity.emailAddress);

        //init adapter
        rvTimeline.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Constructed before the loaders because getTimelineBanner and getAstraPayStatus write
        // into it; the fragment itself is passed as the last argument.
        timelineAdapter = new TimelineAdapter("0",isActivatedAstraPay, null, null, applicationContext(), this);

        //attach adapter
        rvTimeline.setAdapter(timelineAdapter);

        // Reads customerProfile fields without a null check, so it depends on getCustomer in xinit
        // having found a profile.
        getAstraPayStatus();
        getTimelineBanner();
        // Must precede getVehicleReminder and getTimelineActivity, which pick their query by
        // whether defaultVehicle is null.
        getDefaultVehicle();
        // MAIN loads upgrade reminders before vehicle reminders while refresh does the reverse.
        // Both append to listTimeline and order sorts afterwards, so only the final contents of
        // timelineReminders differ.
        getUpgradePolicyReminder();
        getVehicleReminder();
        getBookingCar();
        getTimelineActivity();
        // saveFirstDay reads customerProfile.DateTimeCreated and a string resource, so it runs
        // only when a profile exists and the fragment is attached.
        if (customerProfile != null && isAdded()) {
            saveFirstDay();
        }
        // Needed because saveFirstDay appends after saveTimeline's own sort, and the reminder
        // loaders may not sort at all.
        order();

        //add items to adapter
        if (listTimeline.size() > 0) {
            // An empty list leaves the adapter untouched, so it shows only what it was built with.
            timelineAdapter.setActivitiesList(listTimeline);
            timelineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Prepares per-instance state: consumes the notification id, allocates the lists, loads the
     * profile, starts a background message pull, and for signed-in users shows either the
     * privacy-policy dialog or the showcase screen. It reads isGuest, which is why MAIN sets that
     * first.
     */
    public void xinit(){
        notifID = Timeline2Fragment._notifID;
        Timeline2Fragment._notifID = null;

        listTimeline = new ArrayList<>();
        newList = new ArrayList<>();
        timelineReminders = new ArrayList<>();
        banner = new ArrayList<>();

        // Must run here because MAIN's loaders and getAstraPayStatus read customerProfile right
        // after xinit returns.
        getCustomer();
        getDataNotifGOD();

        // The pull runs off the UI thread; its completion callback switches back with OnUI and
        // rechecks activity() because the fragment may have been detached meanwhile.
        OnBackground(()->{
            if (activity() != null) {
                // The host is cast to BaseYActivity here and to Main2Activity for the badge
                // update, so this fragment expects to live in Main2Activity.
                Util.pullMessageByDate((BaseYActivity) activity(), (isComplete) -> {
                    if (isComplete) {
                        OnUI(() -> {
                            if (activity() != null) {
                                ((Main2Activity) activity()).initBadge();
                            }
                        });
                    }
                });
            }
        });

        // Guests skip both the privacy-policy dialog and the showcase.
        if(!isGuest){
            try{
                privacyPolicy = db().getDataList(Setting.class, "SELECT * FROM Setting WHERE Key = 'IsShowPrivacyPolicy'");
            }catch(Exception ex){
                ex.printStackTrace();
            }

            // A stored Value of "0" means the policy still needs agreement; buildViewPrivacyPolicy
            // writes "1". At least one IsShowPrivacyPolicy row is expected to exist.
            boolean needAgreePP = privacyPolicy.get(0).Value.equals("0") ? true : false;

            // Only a value of "1", compared ignoring case, opens the showcase; an empty, missing
            // or other value does nothing.
            String need_showcase = Util.getParameterValue((BaseYActivity)activity(), "need_showcase");

            // The privacy dialog takes precedence over the showcase; its agree button opens
            // ShowCaseActivity itself, so the showcase still follows.
            if (needAgreePP){
                showDialogPP();
            }else{
                if(!util().isNullOrEmpty(need_showcase)){
                    if(need_showcase.equalsIgnoreCase("1")){
                        Intent intent = new Intent(getContext(), ShowCaseActivity.class);
                        // Started through the host activity, so the result for request code 49
                        // goes to the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent, 49);
                    }
                }
            }
        }
    }

    /**
     * Splits notifID on '#'; for example "A#B" gives the two parts "A" and "B". A null or empty
     * notifID leaves NotifDataGODigital unchanged.
     */
    private void getDataNotifGOD(){
        if (util().isNullOrEmpty(notifID) == false){
            NotifDataGODigital = notifID.split("#");
        }
    }

    /**
     * Resets customerProfile to null first, so a failed query leaves null rather than the previous
     * profile.
     */
    private void getCustomer(){
        customerProfile = null;
        try {
            customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile",0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the local order row for _noOrder, posts its order number and email as a URL-encoded
     * form, and reports to onTaskCompleted whether the server accepted it, together with the order
     * number it returned. It also stores the row's email in the email field, which
     * ManageOrderListener reads in its callback. The callback runs inside OnBackground, so callers
     * must switch to the UI thread themselves.
     */
    private void getManageOrder(String _noOrder, OnTaskCompleted3 onTaskCompleted) {

        CustomerGardaOtoDigital cod = null;
        HashMap<String, String> parameter = new HashMap<>();
        try {

            // The number passes through DBUtil.parseString before it is joined into the SQL; LIMIT
            // 1 takes a single row when the number appears more than once.
            cod =  db().getData(
                    CustomerGardaOtoDigital.class,
                    "SELECT * FROM CustomerGardaOtoDigital WHERE OrderNo = " + DBUtil.parseString(_noOrder) + " LIMIT 1"
            );

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String noOrder = "";
        // With no matching row the map stays empty and the request is still sent, with an empty
        // form.
        if (cod != null) {
            noOrder = util().isNullOrEmpty(cod.OrderNo) ? "" : cod.OrderNo;
            email = cod.Email;

            parameter.put("NoOrder", noOrder);
            parameter.put("Email", email);
        }

        String hasil = "";
        try {
            // On UnsupportedEncodingException hasil stays the empty string and the request goes
            // out with no form data.
            hasil = Util.getURLEncodedString(parameter);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        service().setURL(Constants.API_GOD_MANAGE_ORDER)
                .setHeader(Util.getGODigitalAuthenticationHeader((BaseYActivity) activity()))
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setComplexParameter(hasil)
                .setListener((body, error) ->
                {
                    // Parsing and the callback run on a background thread; the toasts below wrap
                    // themselves in OnUI, and the message dialog uses runOnUI.
                    OnBackground(() -> {
                        boolean success = false;
                        String no_order = "";

                        if (!util().isNullOrEmpty(body)) {
                            // A body of another shape parses to null, so the callback still runs.
                            ManageOrderResponse manageOrderResponse = json().deserialize(body, new JsonModel<ManageOrderResponse>() {
                            });

                            // Three outcomes: status true with data 1 is success; status true with
                            // any other data shows the failed-to-manage-order dialog; status false
                            // shows the server message as a toast, and a null parse shows nothing.
                            if (manageOrderResponse != null && manageOrderResponse.status) {
                                if (manageOrderResponse.data == 1) {
                                    success = true;
                                    no_order = manageOrderResponse.NoOrder;
                                } else {
                                    msg().msgParams(res().getString(R.string.manage_order), res().getString(R.string.failed_to_manage_order)).runOnUI().show();
                                }
                            } else {
                                OnUI(() -> {
                                    if (manageOrderResponse != null)
                                        msg().toast(manageOrderResponse.message);
                                });
                            }
                        } else {
                            // An empty body is treated as a lost connection.
                            OnUI(() -> msg().toast(res().getString(R.string.no_internet_connection)));
                        }

                        // Runs on every path after the body check, with success false and no_order
                        // "" unless data was 1.
                        if (onTaskCompleted != null) {
                            onTaskCompleted.run(success,no_order);
                        }

                    });
                }).execute();
    }


    /**
     * Sends the policy numbers of active customer vehicles to the renewal API. For each returned
     * entry it writes a RenewalReminder row: IsRenew 1 for a valid renewal with a matching local
     * vehicle, 0 for an invalid one. getVehicleReminder later shows only IsRenew = 1 rows.
     * logComplete runs only for a non-empty response, with true once every entry has been written.
     */
    private void checkValidRenew(OnTaskCompleted logComplete) {

        try {
            // The join keeps only insurance tied to vehicles with IsCustomer = 1 and IsActive = 1;
            // the result becomes the request's listPolicy.
            List<PolicyNo> listPolicy = db().getDataList(PolicyNo.class,
                    "SELECT a.PolicyNumber AS policyNo FROM Insurance a INNER JOIN Vehicle b ON b.InsuranceID = a.InsuranceID AND b.IsCustomer = 1 AND b.IsActive=1");

            PolicyRenewal pr = new PolicyRenewal();
            pr.listPolicy = listPolicy;

            String apiUrl = Constants.API_GET_VALID_RENEWAL;

            service().setURL(apiUrl)
                    .setHeader(Util.getAuthenticationHeader(service(), json()))
                    .setHttp(XTypes.HTTP.POST)
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(pr)
                    .setListener((response, error) -> {
                        OnBackground(()-> {
                            if (!util().isNullOrEmpty(response)) {
                                boolean isSuccess = false;
                                try {
                                    IsValidRenewResponse isValidRenewResponse = null;
                                    Gson gson = new Gson();
                                    try {
                                        // A malformed body becomes null instead of throwing, so
                                        // the loop is skipped and isSuccess stays false.
                                        isValidRenewResponse = gson.fromJson(response, IsValidRenewResponse.class);
                                    } catch (Exception ie) {
                                        isValidRenewResponse = null;
                                    }

                                    if (isValidRenewResponse != null) {
                                        for (int i = 0 ; i < isValidRenewResponse.response.size() ; i++) {
                                            // Finds the vehicle and customer for the returned
                                            // policy by trimmed policy number. A policy with no
                                            // local vehicle throws on pol.VehicleID, and the outer
                                            // catch ends the loop with isSuccess false.
                                            Policy pol = db().getData(Policy.class, String.format(
                                                    "SELECT b.VehicleID,b.CustomerID FROM Vehicle b INNER JOIN Insurance a " +
                                                            "ON b.InsuranceID = a.InsuranceID " +
                                                            "WHERE trim(a.PolicyNumber)=trim(%s)", DBUtil.parseString(isValidRenewResponse.response.get(i).policyNo)));

                                            DisplayVehicle orderVehicle = db().getData(DisplayVehicle.class,DisplayVehicle.getDisplayVehicleById(pol.VehicleID));

                                            String vehicle = "";
                                            // The label is brand and type, then series, then year;
                                            // for example brand B, type T, series S and year Y
                                            // give "B T, S, Y". It stays empty when the vehicle is
                                            // not found.
                                            if (orderVehicle != null) {
                                                vehicle = orderVehicle.VehicleBrand + " " + orderVehicle.VehicleType + ", " +
                                                        orderVehicle.VehicleSeries + ", " + orderVehicle.VehicleYear;
                                            }
                                            // A valid entry with a vehicle is stored with IsRenew
                                            // 1. An invalid entry is stored with IsRenew 0 even
                                            // when the vehicle is missing. A valid entry without a
                                            // vehicle writes nothing.
                                            if (isValidRenewResponse.response.get(i).isValid && orderVehicle != null) {
                                                RenewalReminder renewal = new RenewalReminder();
                                                Date dateTo = to()._date(isValidRenewResponse.response.get(i).periodTo);
                                                renewal.VehicleID = pol.VehicleID;
                                                renewal.CustomerID = pol.CustomerID;
                                                renewal.PolicyNo = isValidRenewResponse.response.get(i).policyNo;
                                                renewal.PolicyPeriod = isValidRenewResponse.response.get(i).periodTo;
                                                renewal.PremiumRate = to()._string(isValidRenewResponse.response.get(i).premiumRate);
                                                // Message is the vehicle label, a new line, the
                                                // period end as yyyy-MM-dd in parentheses, then "Rp
                                                // " and Util.convertThousand of the premium. A
                                                // premium that is not numeric makes
                                                // Double.parseDouble throw into the outer catch.
                                                renewal.Message = vehicle + "\n(" + to()._string(dateTo, "yyyy-MM-dd") + ") - Rp " + Util.convertThousand(Double.parseDouble(renewal.PremiumRate));
                                                renewal.IsRenew = 1;
                                                db().execute(renewal.getQueryInsertOrReplace());
                                            } else if (isValidRenewResponse.response.get(i).isValid == false) {
                                                RenewalReminder renewal = new RenewalReminder();
                                                Date dateTo = to()._date(isValidRenewResponse.response.get(i).periodTo);
                                                renewal.VehicleID = pol.VehicleID;
                                                renewal.CustomerID = pol.CustomerID;
                                                renewal.PolicyNo = isValidRenewResponse.response.get(i).policyNo;
                                                renewal.PolicyPeriod = isValidRenewResponse.response.get(i).periodTo;
                                                renewal.PremiumRate = to()._string(isValidRenewResponse.response.get(i).premiumRate);
                                                renewal.Message = vehicle + "\n(" + to()._string(dateTo, "yyyy-MM-dd") + ") - Rp " + Util.convertThousand(Double.parseDouble(renewal.PremiumRate));
                                                renewal.IsRenew = 0;
                                                db().execute(renewal.getQueryInsertOrReplace());
                                            }
                                        }

                                        // Reached only after every entry in the response has been
                                        // processed.
                                        isSuccess = true;
                                    }

                                } catch (Exception ex) {

                                }

                                // Not called for an empty response, so in that case
                                // getDataOnBackground's chain stops before checkValidUpgradePolicy
                                // and its refresh.
                                logComplete.run(isSuccess);
                            }
                        });

                    })
                    .execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as checkValidRenew, but it writes UpgradePolicy rows with isShow and isValid
     * stored as 1/0. getUpgradePolicyReminder later shows only the rows with isShow = 1. An empty
     * body calls logComplete with false.
     */
    private void checkValidUpgradePolicy(OnTaskCompleted logComplete) {

        try {
            List<PolicyNo> listPolicy = db().getDataList(PolicyNo.class,
                    "SELECT a.PolicyNumber AS policyNo FROM Insurance a INNER JOIN Vehicle b ON b.InsuranceID = a.InsuranceID AND b.IsCustomer = 1 AND b.IsActive=1");

            PolicyRenewal pr = new PolicyRenewal();
            pr.listPolicy = listPolicy;

            String apiUrl = Constants.API_CHECK_UPGRADE_POLICY;

            service().setURL(apiUrl)
                    .setHeader(Util.getAuthenticationHeader(service(), json()))
                    .setHttp(XTypes.HTTP.POST)
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(pr)
                    .setListener((response, error) -> {
                        OnBackground(()-> {
                            if (!util().isNullOrEmpty(response)) {
                                // Starts false and turns true only after the loop writes every
                                // entry; any exception inside lands in the empty catch and reports
                                // false.
                                boolean isSuccess = false;
                                try {
                                    UpgradePolicyResponse upgradePolicyResponse = null;
                                    Gson gson = new Gson();
                                    try {
                                        upgradePolicyResponse = gson.fromJson(response, UpgradePolicyResponse.class);
                                    } catch (Exception ie) {
                                        upgradePolicyResponse = null;
                                    }

                                    if (upgradePolicyResponse != null) {
                                        for (int i = 0 ; i < upgradePolicyResponse.response.size() ; i++) {

                                            // Finds the vehicle by trimmed policy number. With no
                                            // match, vehicleId is null and the vehicle query below
                                            // formats it as the text 'null', which matches
                                            // nothing.
                                            String queryInsurance = String.format("SELECT v.VehicleID FROM Insurance i INNER JOIN Vehicle v ON TRIM(i.InsuranceID) = TRIM(v.InsuranceID) AND TRIM(i.PolicyNumber)= %s", DBUtil.parseString(upgradePolicyResponse.response.get(i).policyNo.trim()));
                                            String vehicleId = db().getOneValue(queryInsurance, String.class, 0);

                                            String queryVehicle = String.format("SELECT v.*,vb.Name as VehicleBrand,vs.Name as VehicleSeries, vt.Name as VehicleType,v.VehicleYearID as VehicleYear " +
                                                    "FROM Vehicle v " +
                                                    "INNER JOIN VehicleBrand vb ON TRIM(v.VehicleBrandID) = TRIM(vb.VehicleBrandID) " +
                                                    "INNER JOIN VehicleSeries vs ON v.VehicleSeriesID = vs.VehicleSeriesID " +
                                                    "INNER JOIN VehicleType vt ON v.VehicleTypeID = vt.VehicleTypeID " +
                                                    "WHERE TRIM(v.VehicleID) = '%s'", vehicleId);
                                            DisplayVehicle displayVehicle = db().getData(DisplayVehicle.class, queryVehicle,0);

                                            String description_vehicle = "";
                                            // The description joins brand, type, year and police
                                            // number with single spaces, such as "B T Y P", and
                                            // stays empty when the vehicle join finds no row.
                                            if(displayVehicle!=null)
                                                description_vehicle = displayVehicle.VehicleBrand + " " + displayVehicle.VehicleType + " " + displayVehicle.VehicleYear + " " + displayVehicle.PoliceNumber;

                                            UpgradePolicy upg = new UpgradePolicy();
                                            upg.PolicyNo = upgradePolicyResponse.response.get(i).policyNo;
                                            // An empty EndDateCoverage is stored as ""; otherwise
                                            // Util.dateFormat reformats it.
                                            // getUpgradePolicyReminder later uses it as the
                                            // reminder date.
                                            upg.EndDateCoverage = Util.isNullOrEmpty(upgradePolicyResponse.response.get(i).EndDateCoverage) ? "" : Util.dateFormat(upgradePolicyResponse.response.get(i).EndDateCoverage);
                                            upg.PremiumRate = upgradePolicyResponse.response.get(i).premiumRate;
                                            // The booleans are stored as 1 or 0 because
                                            // getUpgradePolicyReminder filters on u.isShow = 1.
                                            upg.isShow = (upgradePolicyResponse.response.get(i).isShow ? 1 : 0) ;
                                            upg.isValid = (upgradePolicyResponse.response.get(i).isValid  ? 1 : 0);
                                            upg.VehicleDescription = description_vehicle;
                                            db().execute(upg.getQueryInsertOrReplace());
                                        }

                                        isSuccess = true;
                                    }

                                } catch (Exception ex) {

                                }

                                logComplete.run(isSuccess);
                            } else {
                                logComplete.run(false);
                            }
                        });

                    })
                    .execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the larger of the highest active Fuel odometer and the highest active Service
     * odometer for the default vehicle. For example, fuel 12000 and service 11500 give 12000, and
     * a vehicle with no rows gives 0 through the IFNULL defaults. With no default vehicle the
     * VehicleID read throws into the catch and the result is 0.
     */
    public double getHighestOdometer() {
        double result = 0;
        try {
            // %1$s reuses the single quoted VehicleID for both subqueries.
            String queryOdometer = String.format(""
                            + "SELECT MAX(IFNULL((SELECT MAX(Odometer) FROM Fuel WHERE VehicleID = %1$s AND IsActive = 1), 0), "
                            + "IFNULL((SELECT MAX(Odometer) FROM Service WHERE VehicleID = %1$s AND IsActive = 1), 0))"
                    , DBUtil.parseString(defaultVehicle.VehicleID));

            result = db().getOneValue(queryOdometer, Double.class, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Collects activity rows with one UNION query whose branches all produce ID, Title, Date,
     * Sub1, Sub2, Image and Type columns, then passes them to saveTimeline. Parking, events and
     * friend activity are always included; fuel and service rows of the default vehicle are added
     * only when one exists. It needs customerProfile for the creation date and customer ID, and
     * any failure is caught with nothing added.
     */
    private void getTimelineActivity(){
        String query = "";
        List<TimelineActivity> timeline = new ArrayList<>();

        try{

            String from_db = "";
            // The language picks the title column suffix: "ind" reads TitleId, anything else
            // TitleEn.
            if (Util.getLocalLanguange((BaseYActivity)activity()).equalsIgnoreCase("ind"))
                from_db = "Id";
            else
                from_db = "En";

            if (defaultVehicle != null) {
                // Doubled %% become single % after String.format, as the SQLite STRFTIME patterns
                // need. The event part takes events running now plus events started between
                // profile creation and now, and SELECT DISTINCT collapses an event that meets
                // both. Format arguments run: title suffix twice, creation time, vehicle ID for
                // fuel, vehicle ID for service, customer ID for friend activity.
                query = String.format("SELECT * FROM (" +
                                "SELECT CAST(ParkingReminderID AS TEXT) AS ID, NULL AS Title, StartTime AS Date, NULL AS Sub1, " +
                                "NULL AS Sub2, ImagePath AS Image, 'PARKING' AS Type FROM ParkingReminder " +

                                "UNION " +
                                "SELECT DISTINCT * FROM (" +
                                    "SELECT CAST(EventID AS TEXT) AS ID, Title%s AS Title, StartDate AS Date, " +
                                    "NULL AS Sub1, NULL AS Sub2, NULL AS Image, 'EVENT' AS Type FROM Event " +
                                    "WHERE STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime') BETWEEN " +
                                    "STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) AND STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', EndDate) " +

                                    // events started since the profile was created
                                    "UNION ALL SELECT CAST(EventID AS TEXT) AS ID, Title%s AS Title, StartDate AS Date, " +
                                    "NULL AS Sub1, NULL AS Sub2, NULL AS Image, 'EVENT' AS Type FROM Event " +
                                    "WHERE STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', '%s') <= STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) " +
                                    "AND STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) <= STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime')" +
                                ")" +

                                "UNION SELECT CAST(FuelID AS TEXT) AS ID, NULL AS Title, FuelingDate AS Date, CAST(Cost AS INTEGER) AS Sub1, Odometer AS Sub2, " +
                                "NULL AS Image, 'FUEL' AS Type FROM Fuel WHERE VehicleID = '%s' AND IsActive = 1 " +

                                "UNION SELECT CAST(ServiceID AS TEXT) AS ID, ServiceName AS Title, ServiceDate AS Date, CAST(Cost AS INTEGER) AS Sub1, Odometer AS Sub2, " +
                                "NULL AS Image, 'SERVICE' AS Type FROM Service WHERE VehicleID = '%s' AND IsActive = 1 " +

                                "UNION SELECT NULL AS ID, [Value] AS Title, ModifiedDate AS Date, NULL AS Sub1, NULL AS Sub2, " +
                                "NULL AS Image, ActivityType AS Type FROM FriendsActivity WHERE CustomerID = '%s' " +
                                ") Timeline ORDER BY Timeline.Date DESC"

                        , from_db, from_db, to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss.SSS")
                        , defaultVehicle.VehicleID, defaultVehicle.VehicleID
                        , customerProfile.CustomerID
                );
            } else {
                // Same query without the Fuel and Service branches, so it takes only four format
                // arguments: title suffix twice, creation time and customer ID.
                query = String.format("SELECT * FROM (" +
                                "SELECT CAST(ParkingReminderID AS TEXT) AS ID, NULL AS Title, StartTime AS Date, NULL AS Sub1, " +
                                "NULL AS Sub2, ImagePath AS Image, 'PARKING' AS Type FROM ParkingReminder " +

                                "UNION " +
                                "SELECT DISTINCT * FROM (" +
                                    "SELECT CAST(EventID AS TEXT) AS ID, Title%s AS Title, StartDate AS Date, " +
                                    "NULL AS Sub1, NULL AS Sub2, NULL AS Image, 'EVENT' AS Type FROM Event " +
                                    "WHERE STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime') BETWEEN " +
                                    "STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) AND STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', EndDate) " +

                                    // events started since the profile was created
                                    "UNION ALL SELECT CAST(EventID AS TEXT) AS ID, Title%s AS Title, StartDate AS Date, " +
                                    "NULL AS Sub1, NULL AS Sub2, NULL AS Image, 'EVENT' AS Type FROM Event " +
                                    "WHERE STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', '%s') <= STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) " +
                                    "AND STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) <= STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime')" +
                                ")" +

                                "UNION SELECT NULL AS ID, [Value] AS Title, ModifiedDate AS Date, NULL AS Sub1, NULL AS Sub2, " +
                                    "NULL AS Image, ActivityType AS Type FROM FriendsActivity WHERE CustomerID = '%s' " +
                                ") Timeline ORDER BY Timeline.Date DESC"
                        , from_db, from_db
                        , to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss.SSS")
                        , customerProfile.CustomerID
                );
            }

            // Rows arrive ordered by Date text, newest first, but order re-sorts the items
            // afterwards anyway.
            timeline = db().getDataList(TimelineActivity.class, query);

            if (!timeline.isEmpty())
                saveTimeline(timeline);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Converts each activity row into an ACTIVITY TimelineListItem, appends it to listTimeline,
     * then sorts. Dates are read first as epoch milliseconds, then as "yyyy-MM-dd HH:mm", then as
     * "yyyy-MM-dd'T'HH:mm". If all three fail, the item is added with a null date.
     */
    private void saveTimeline(List<TimelineActivity> data) {

        for (TimelineActivity timelineData : data) {
            TimelineListItem timeline = new TimelineListItem();
            Date date;

            try {
                // A purely numeric Date column is taken as milliseconds since the epoch; a text
                // date makes parseLong throw, which hands over to the pattern parsing.
                date = new Date(Long.parseLong(timelineData.Date));
            } catch (Exception ex) {
                date = to()._date(timelineData.Date, "yyyy-MM-dd HH:mm");
                if (date == null)
                    date = to()._date(timelineData.Date, "yyyy-MM-dd'T'HH:mm");
            }

            timeline.setId(timelineData.ID);
            timeline.setTitle(timelineData.Title);
            timeline.setSub1(timelineData.Sub1);
            timeline.setSub2(timelineData.Sub2);
            timeline.setDate(date);
            timeline.setType(timelineData.Type);
            // Month holds Util.formattedMonth of the date; MonthCategory holds the uppercased
            // month-and-year header.
            timeline.setMonth(Util.formattedMonth(date));

            // For "ind" the header uses the ("in", "ID") locale, so month names come out in
            // Indonesian; otherwise the plain "MMMM yyyy" pattern is used.
            if(Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")){
                Locale idLocale = new Locale("in", "ID");
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", idLocale);
                timeline.setMonthCategory(to()._string(date, sdf).toUpperCase());
            } else {
                timeline.setMonthCategory(to()._string(date, "MMMM yyyy").toUpperCase());
            }

            timeline.setPhoto(timelineData.Image);

            timeline.setTimelineType(Enums.TimelineType.ACTIVITY.toString());
            listTimeline.add(timeline);
        }

        // Callers append more items after this and sort again.
        order();
    }

    /**
     * Adds one ACTIVITY entry of type FIRSTINSTALL dated at profile creation, with the
     * first_day_welcome string as Sub1 and no ID. onTimelineClick has no branch for this type, so
     * tapping it does nothing.
     */
    private void saveFirstDay(){
        TimelineListItem timeline = new TimelineListItem();
        timeline.setTimelineType(Enums.TimelineType.ACTIVITY.toString());
        timeline.setType(Enums.TimelineActivityType.FIRSTINSTALL.toString());
        timeline.setDate(customerProfile.DateTimeCreated);
        timeline.setMonth(Util.formattedMonth(customerProfile.DateTimeCreated));

        if(Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")){
            Locale idLocale = new Locale("in", "ID");
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", idLocale);
            timeline.setMonthCategory(to()._string(customerProfile.DateTimeCreated, sdf).toUpperCase());
        } else {
            timeline.setMonthCategory(to()._string(customerProfile.DateTimeCreated, "MMMM yyyy").toUpperCase());
        }

        timeline.setSub1(res().getString(R.string.first_day_welcome));
        listTimeline.add(timeline);
    }

    /**
     * Turns each ClaimProgress row whose English status is "Booking vehicle in" into a BOOKING
     * activity dated at ProgressDate, newest first. A failed query leaves the list empty and adds
     * nothing.
     */
    private void getBookingCar(){
        List<ClaimProgress> status = new ArrayList<>();
        try {

            String query = "SELECT * FROM ClaimProgress WHERE Status_en='Booking vehicle in' ORDER BY ProgressDate DESC";
            status = db().getDataList(ClaimProgress.class, query);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (status.size() > 0) {
            for (int i = 0;i < status.size(); i++) {
                    TimelineListItem timeline = new TimelineListItem();

                    timeline.setTimelineType(Enums.TimelineType.ACTIVITY.toString());
                    timeline.setType(Enums.TimelineActivityType.BOOKING.toString());
                    timeline.setDate(status.get(i).ProgressDate);
                    timeline.setMonth(Util.formattedMonth(status.get(i).ProgressDate));

                    // The title follows the UI language, Status_id for "ind" and Status_en
                    // otherwise, while the filter always matches on Status_en.
                    if(Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")){
                        Locale idLocale = new Locale("in", "ID");
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", idLocale);
                        timeline.setMonthCategory(to()._string(status.get(i).ProgressDate, sdf).toUpperCase());
                        timeline.setTitle(status.get(i).Status_id);
                    } else {
                        timeline.setMonthCategory(to()._string(status.get(i).ProgressDate, "MMMM yyyy").toUpperCase());
                        timeline.setTitle(status.get(i).Status_en);
                    }

                    listTimeline.add(timeline);
            }
        }
    }

    /**
     * Shows upgrade offers for active customer vehicles whose UpgradePolicy row has isShow = 1,
     * joined by trimmed policy number. Each row becomes an UPGRADEPOLICY reminder dated by
     * EndDateCoverage, with a subtitle built from the one_year_tenor string, the vehicle
     * description and the premium in rupiah format. saveTimelineReminder then keeps only offers at
     * least two days ahead.
     */
    private void getUpgradePolicyReminder() {
        try {
            List<UpgradePolicy> upgradePolicyList = db().getDataList(UpgradePolicy.class,
                    "SELECT u.* " +
                            " FROM UpgradePolicy u INNER JOIN Insurance a " +
                            "ON trim(u.PolicyNo) = trim(a.PolicyNumber) " +
                            "INNER JOIN Vehicle b " +
                            "ON b.InsuranceID = a.InsuranceID AND b.IsCustomer = 1 AND b.IsActive=1 AND u.isShow = 1"
            );

            if (upgradePolicyList.size() > 0 ) {
                // A list of its own: the refresh has already shown getVehicleReminder's rows.
                timelineReminders = new ArrayList<>();
                for (int i = 0 ; i< upgradePolicyList.size(); i++) {
                    TimelineReminder reminder = new TimelineReminder();
                    reminder.ID = upgradePolicyList.get(i).PolicyNo;
                    reminder.ExpiryDate = upgradePolicyList.get(i).EndDateCoverage;
                    reminder.Type = Enums.ReminderType.UPGRADEPOLICY.toString();
                    // one_year_tenor is a format resource that takes the vehicle description and
                    // the formatted premium as its two arguments.
                    reminder.ReminderSub = res().getString(R.string.one_year_tenor, upgradePolicyList.get(i).VehicleDescription, Util.getRupiahFormat(upgradePolicyList.get(i).PremiumRate));
                    reminder.ReminderDetail = res().getString(R.string.upgrade_policy_timeline);
                    timelineReminders.add(reminder);
                }
                saveTimelineReminder(timelineReminders);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads every reminder kind with one UNION query that maps each source to ID, ExpiryDate,
     * ReminderDetail, ReminderSub and Type, then converts them through saveTimelineReminder. With
     * a default vehicle it includes SIM, EVENT, STNK, INSURANCE, GARDAOTODIGITAL renewal, SERVICE
     * and MANAGEORDER rows; without one, only SIM, EVENT and MANAGEORDER. Errors are caught and
     * add nothing.
     */
    private void getVehicleReminder() {
        String query = "";

        try {
            String from_db = "";
            if (Util.getLocalLanguange((BaseYActivity)activity()).equalsIgnoreCase("ind"))
                from_db = "Id";
            else
                from_db = "En";

            if (defaultVehicle != null) {
                // Format arguments are the title suffix, then the default VehicleID three times,
                // for STNK, INSURANCE and SERVICE. Renewal rows need IsRenew = 1 and a chassis
                // number with no active order row. SERVICE puts OdometerLimit in ReminderSub,
                // which onTimelineClick compares with the odometer. The order branch is joined
                // with UNION ALL, so its rows are kept even when identical to others. Its
                // ReminderSub joins description, premium and either a period range or a fixed text
                // when PeriodTo is empty.
                query = String.format(""
                                + "SELECT * FROM ( "
                                + "SELECT CAST(sr.SimInfoID AS TEXT) AS ID, sr.ExpiredDate AS ExpiryDate, st.Description AS ReminderDetail, NULL AS ReminderSub, 'SIM' AS Type FROM SimReminder sr INNER JOIN SimInformation si ON sr.SimInfoID = si.SimInfoID INNER JOIN SimType st ON si.SimTypeID = st.SimTypeID WHERE sr.IsActive=1 "
                                + "UNION "
                                + "SELECT CAST(er.Id AS TEXT) AS ID, e.StartDate AS ExpiryDate, e.Title%s AS ReminderDetail, NULL AS ReminderSub, 'EVENT' AS Type FROM EventReminder er INNER JOIN Event e ON er.Id = e.EventID AND er.IsRemind = 1 AND e.StartDate > strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime') "
                                + "UNION "
                                + "SELECT CAST(VehicleID AS TEXT) AS ID, ExpiredDate AS ExpiryDate, NULL AS ReminderDetail, NULL AS ReminderSub, 'STNK' AS Type FROM StnkReminder WHERE VehicleID = '%s' AND IsActive=1 "
                                + "UNION "
                                + "SELECT CAST(ir.InsuranceID AS TEXT) AS ID, ir.ExpiredDate AS ExpiryDate, NULL AS ReminderDetail, NULL AS ReminderSub, 'INSURANCE' AS Type FROM InsuranceReminder ir INNER JOIN Vehicle v ON ir.InsuranceID = v.InsuranceID AND v.VehicleID = '%s' AND ir.IsActive=1 "
                                + "UNION "
                                + "SELECT CAST(r.PolicyNo AS TEXT) AS ID, r.PolicyPeriod AS ExpiryDate, 'Renewal Insurance' AS ReminderDetail, r.Message AS ReminderSub, 'GARDAOTODIGITAL' AS Type FROM RenewalReminder r INNER JOIN Vehicle v ON v.VehicleID = r.VehicleID WHERE v.ChassisNumber NOT IN (SELECT chassisNo FROM CustomerGardaOtoDigital WHERE IsActive=1) AND r.IsRenew = 1 AND v.IsActive = 1 "
                                + "UNION "
                                + "SELECT CAST(ServiceReminderID AS TEXT) AS ID, NextServiceDate AS ExpiryDate, NULL AS ReminderDetail, OdometerLimit AS ReminderSub, 'SERVICE' AS Type FROM ServiceReminder WHERE VehicleID = '%s' AND IsActive=1 "
                                + "UNION ALL "
                                + "SELECT CAST(god.OrderNo AS TEXT) AS ID, god.OrderDate AS ExpiryDate, (SELECT CASE WHEN IsRenew = 1 THEN 'Renewal Insurance' ELSE 'Garda Oto Digital' End FROM CustomerGardaOtoDigital a WHERE god.OrderNo = a.OrderNo) AS ReminderDetail, VehicleDescription || ' | ' || PremiumRate || ' | ' || (SELECT CASE WHEN COALESCE(PeriodTo, '') = '' Then '1 Tahun Pertanggungan' Else strftime('%%d-%%m-%%Y', PeriodFrom) || ' - ' || strftime('%%d-%%m-%%Y', PeriodTo) End As Doc_DESCRIPTION2 FROM CustomerGardaOtoDigital a WHERE god.OrderNo = a.OrderNo) AS ReminderSub,'MANAGEORDER' AS Type FROM CustomerGardaOtoDigital god WHERE god.IsActive = 1"
                                + ") Reminder "
                                + "ORDER BY Reminder.ExpiryDate DESC"
                        , from_db, defaultVehicle.VehicleID, defaultVehicle.VehicleID, defaultVehicle.VehicleID
                );

                timelineReminders = db().getDataList(TimelineReminder.class, query);
                saveTimelineReminder(timelineReminders);
            } else {
                // Only the title suffix is formatted here; the SIM, EVENT and order branches need
                // no vehicle.
                query = String.format(""
                                + "SELECT * FROM ( "
                                + "SELECT CAST(sr.SimInfoID AS TEXT) AS ID, sr.ExpiredDate AS ExpiryDate, st.Description AS ReminderDetail, NULL AS ReminderSub, 'SIM' AS Type FROM SimReminder sr INNER JOIN SimInformation si ON sr.SimInfoID = si.SimInfoID INNER JOIN SimType st ON si.SimTypeID = st.SimTypeID WHERE sr.IsActive=1 "
                                + "UNION "
                                + "SELECT CAST(er.Id AS TEXT) AS ID, e.StartDate AS ExpiryDate, e.Title%s AS ReminderDetail, NULL AS ReminderSub, 'EVENT' AS Type FROM EventReminder er INNER JOIN Event e ON er.Id = e.EventID AND er.IsRemind = 1 AND e.StartDate > strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime') "
                                + "UNION ALL "
                                + "SELECT CAST(god.OrderNo AS TEXT) AS ID, god.OrderDate AS ExpiryDate, (SELECT CASE WHEN IsRenew = 1 THEN 'Renewal Insurance' ELSE 'Garda Oto Digital' End FROM CustomerGardaOtoDigital a WHERE god.OrderNo = a.OrderNo) AS ReminderDetail, VehicleDescription || ' | ' || PremiumRate || ' | ' || (SELECT CASE WHEN COALESCE(PeriodTo, '') = '' Then '1 Tahun Pertanggungan' Else strftime('%%d-%%m-%%Y', PeriodFrom) || ' - ' || strftime('%%d-%%m-%%Y', PeriodTo) End As Doc_DESCRIPTION2 FROM CustomerGardaOtoDigital a WHERE god.OrderNo = a.OrderNo) AS ReminderSub,'MANAGEORDER' AS Type FROM CustomerGardaOtoDigital god WHERE god.IsActive = 1"
                                + ") Reminder "
                                + "ORDER BY Reminder.ExpiryDate DESC"
                        , from_db
                );

                timelineReminders = db().getDataList(TimelineReminder.class, query);
                saveTimelineReminder(timelineReminders);

                // Only this branch sorts here; MAIN and refresh sort again after all loaders.
                order();

            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Converts reminders into REMINDER items and appends those that pass a day-window filter.
     * Dates parse as in saveTimeline, but an unparseable date skips the reminder. The day
     * difference runs from midnight today to midnight of the reminder date. GARDAOTODIGITAL items
     * are always kept, UPGRADEPOLICY items need at least 2 days ahead, and every other type is
     * kept at 30 days or less, which includes past dates.
     */
    private void saveTimelineReminder(List<TimelineReminder> listTimelineReminder) {

        for (int j = 0; j < listTimelineReminder.size(); j++) {
            TimelineListItem timeline = new TimelineListItem();
            Date date = new Date();

            try {
                date = new Date(Long.parseLong(listTimelineReminder.get(j).ExpiryDate));
            } catch (Exception ex) {
                date = to()._date(listTimelineReminder.get(j).ExpiryDate, "yyyy-MM-dd HH:mm");

                if (date == null)
                    date = to()._date(listTimelineReminder.get(j).ExpiryDate, "yyyy-MM-dd'T'HH:mm");
            }

            // Unlike saveTimeline, an item without a date is dropped, since the day calculation
            // below needs one.
            if (date == null)
                continue;

            timeline.setId(listTimelineReminder.get(j).ID);
            timeline.setMonth(Util.formattedMonth(date));
            timeline.setDate(date);
            timeline.setTitle(listTimelineReminder.get(j).ReminderDetail);

            // Empty subtitles are not copied, so Sub2 is left unset and the sort's Sub2 comparison
            // skips the item.
            if (!util().isNullOrEmpty(listTimelineReminder.get(j).ReminderSub)) {
                timeline.setSub2(listTimelineReminder.get(j).ReminderSub);
            }

            timeline.setType(listTimelineReminder.get(j).Type);
            timeline.setTimelineType(Enums.TimelineType.REMINDER.toString());

            // Get calendar set to current date and time
            Calendar currentCal = Calendar.getInstance();
            // Truncating both calendars to midnight makes the difference count whole days:
            // reminders at 23:00 tomorrow and at 01:00 tomorrow both give 1.
            currentCal.set(Calendar.HOUR_OF_DAY, 0);
            currentCal.set(Calendar.MINUTE, 0);
            currentCal.set(Calendar.SECOND, 0);
            currentCal.set(Calendar.MILLISECOND, 0);

            // Get calendar set to reminder date and time
            Calendar reminderCal = Calendar.getInstance();
            reminderCal.setTime(timeline.getDate());
            reminderCal.set(Calendar.HOUR_OF_DAY, 0);
            reminderCal.set(Calendar.MINUTE, 0);
            reminderCal.set(Calendar.SECOND, 0);
            reminderCal.set(Calendar.MILLISECOND, 0);

            // get difference between reminder and current date
            if(timeline.getType().equalsIgnoreCase("GARDAOTODIGITAL")){

                listTimeline.add(timeline);
            }
            else {
                // Example: a SIM reminder dated 10 days after today gives diff 10 and is kept; 31
                // days is dropped; a date 5 days ago gives -5, which passes the 30-day test and
                // stays.
                long diff = TimeUnit.MILLISECONDS.toDays(reminderCal.getTimeInMillis() - currentCal.getTimeInMillis());

                // Upgrade offers use the opposite test: one ending in 1 day or less, or already
                // past, is hidden.
                if (timeline.getType().equals(Enums.ReminderType.UPGRADEPOLICY.toString())) {
                    if (diff >= 2) { // only show remainder of 2 days or more
                        listTimeline.add(timeline);
                    }
                } else {
                    if (diff <= 30) { // only show remainder of 30 days or less
                        listTimeline.add(timeline);
                    }
                }
            }
        }
    }

    /**
     * Loads active banners that have an image and a type and whose period covers the current local
     * time, in OrderID order, and hands them to the adapter; the same list stays in banner for
     * goToActivity. Column aliases map onto the TimelineBannerListItem fields ID, type, image,
     * date and target.
     */
    private void getTimelineBanner() {

        try{

            // banner is replaced before the query, so a failed query leaves an empty list here
            // while the adapter keeps its earlier banners.
            banner = new ArrayList<>();
            banner = db().getDataList(TimelineBannerListItem.class, "SELECT BannerID ID, BannerType AS type, ImageURL AS image, EndPeriod AS date, TargetURL as target FROM Banner " +
                    "WHERE ImageURL IS NOT NULL AND BannerType IS NOT NULL " +
                    "AND IsActive=1 AND " +
                    "datetime('now','localtime') BETWEEN date(StartPeriod) AND date(EndPeriod) " +
                    "ORDER BY OrderID ASC\n");
            timelineAdapter.setBannerList(banner);

        }catch(Exception ex){
           ex.printStackTrace();
        }
    }

    /**
     * Sorts listTimeline in place. It orders first by timeline type, in descending string order,
     * then by date, newest first, then by Sub2 in descending string order when both items have
     * one. Anything else compares equal and keeps its relative place, because Collections.sort is
     * stable.
     */
    private void order() {

        Collections.sort(listTimeline, new Comparator<TimelineListItem>() {
            @Override
            public int compare(TimelineListItem timelineListItem, TimelineListItem t1) {
                String lTimelineType = timelineListItem.getTimelineType();
                int lDate = 0;

                int timelineType = t1.getTimelineType().compareTo(lTimelineType);

                if (timelineType != 0)
                    return timelineType;

                // Reversed arguments give newest-first: an item dated two days later sorts above
                // an earlier one of the same timeline type.
                lDate = t1.getDate().compareTo(timelineListItem.getDate());

                if (lDate != 0)
                    return lDate;

                // Example: two items with the same type and date and Sub2 values "B" and "A" sort
                // as "B" then "A"; if either lacks Sub2 they compare equal.
                if (!util().isNullOrEmpty(timelineListItem.getSub2()) && !util().isNullOrEmpty(t1.getSub2())) {
                    return t1.getSub2().compareTo(timelineListItem.getSub2());
                }

                return lDate;
            }

        });
    }

    /**
     * Each resume reloads the profile and rebuilds the timeline from local data, then updates from
     * the server. With isCheckUpgradePolicy set, it runs only the upgrade check under a loading
     * dialog and refreshes on success; otherwise it starts the background sync in
     * getDataOnBackground.
     */
    @Override
    public void onResume() {
        super.onResume();

        getCustomer();
        refresh();

        if (isCheckUpgradePolicy) {
            if (util().isConnecToInternet()) {
                // The loading ring's listener receives the dialog handle; both outcomes dismiss it
                // on the UI thread before refreshing or showing the API error.
                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(__ -> {
                            checkValidUpgradePolicy(isComplete -> {
                                if (isComplete) {
                                    OnUI(() -> {
                                        __.dismiss();

                                        refresh();
                                    });
                                } else {
                                    OnUI(() -> {
                                        __.dismiss();
                                        Util.showErrorAPIDialog((BaseYActivity) activity());
                                    });
                                }
                            });
                        })
                        .runOnUI()
                        .show();
            } else {
                // Offline, no check runs and the list stays as refresh built it from local rows.
                Util.showOfflineDialog((BaseYActivity)activity());
            }
        } else {
            getDataOnBackground();
        }
    }


    /**
     * Handles request code 50 from gotoAstraPay. On RESULT_OK it saves the returned astraPayValue
     * extra as a parameter, shows it in the adapter, and reloads the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 50){
            if(resultCode == Activity.RESULT_OK){
                String astrapayValue = data.getStringExtra("astraPayValue");
                Util.saveParameter((BaseYActivity)getActivity(), "astraPayValue", astrapayValue);
                timelineAdapter.setAstraPayList(astrapayValue, true, true, defaultLanguage);
                timelineAdapter.notifyDataSetChanged();

                getCustomer();
            }
        }
    }

    /**
     * Shows the login-required dialog from custom_dialog_login_first with the please_login_first
     * text; buildView wires its views.
     */
    public void showDialog() {
        String msg = res().getString(R.string.please_login_first);
        popup()
            .listView(R.layout.custom_dialog_login_first)
            .runOnUI()
            .setItem(msg, (view, data, position, dialog) -> {
                buildView(view, dialog);
            })
            .show();
    }

    /**
     * Sets the fonts and makes the OK button close the dialog, set need_showcase to "0" so xinit
     * does not open the showcase again, open LoginActivity and finish the host activity.
     */
    private void buildView(View v, Dialog d) {
        ViewHolder.CustomRegisterDialog h = viewHolderCustomRegisterDialog(v);

        h.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        h.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        h.buttonOk.setOnClickListener(() ->{
            d.cancel();

            Util.saveParameter(db(), "need_showcase", "0");

            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        });
    }

    /**
     * Caches the dialog's views in the root view's tag: the first call looks them up and stores
     * the holder, and later calls for the same view reuse it.
     */
    ViewHolder.CustomRegisterDialog viewHolderCustomRegisterDialog(View v) {
        ViewHolder.CustomRegisterDialog h = null;
        Object o = v.getTag();
        if (o == null) {
            h = new ViewHolder.CustomRegisterDialog();
            h.tvVerify = ui().find(R.id.tvVerify, v, iTextView.class);
            h.tvComplete = ui().find(R.id.tvComplete, v, iTextView.class);
            h.buttonOk = ui().find(R.id.buttonOk, v, iButton.class);
            v.setTag(h);
        }
        else h = (ViewHolder.CustomRegisterDialog) o;
        return h;
    }

    /**
     * Shows the privacy-policy dialog; the item text is empty because buildViewPrivacyPolicy loads
     * the content into a web view.
     */
    public void showDialogPP() {
        popup()
                .listView(R.layout.custome_dialog_privacy_policy)
                .runOnUI()
                .setItem("", (view, data, position, dialog) -> {
                    buildViewPrivacyPolicy(view, dialog);
                })
                .show();
    }

    /**
     * Loads the localized policy page and makes the agree button record agreement and start the
     * showcase.
     */
    private void buildViewPrivacyPolicy(View v, Dialog d) {
        ViewHolder.PrivacyPolicyDialog h = viewHolderPrivacyPolicyDialog(v);

        // Reads default_language again instead of the field, falling back to "id" as MAIN does.
        String defaultLanguage = Util.getParameterValue((BaseYActivity)activity(), "default_language");
        if (util().isNullOrEmpty(defaultLanguage)){
            defaultLanguage = "id";
        }

        // The asset name follows the language: "id" loads new_privacy_policy_id.html from the
        // app's assets.
        h.webViewPrivacyPolicy.loadUrl("file:///android_asset/new_privacy_policy_"+defaultLanguage+".html");

        h.buttonAgree.setOnClickListener(() ->{
            d.dismiss();

            // Writing Value "1" is what stops xinit from showing this dialog on later starts.
            Setting setting = new Setting();
            setting.Key = "IsShowPrivacyPolicy";
            setting.Value = "1";

            // A failed write is only printed, and the showcase still opens.
            try{
              db().execute(Util.generateInsertOrReplaceQuery(setting));
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

            Intent i = new Intent(getContext(), ShowCaseActivity.class);
            // Uses request code 49, the same as the direct showcase path in xinit, delivered to
            // the host activity.
            getActivity().startActivityForResult(i, 49);
        });
    }

    ViewHolder.PrivacyPolicyDialog viewHolderPrivacyPolicyDialog(View v) {
        ViewHolder.PrivacyPolicyDialog h = null;
        Object o = v.getTag();
        if (o == null) {
            h = new ViewHolder.PrivacyPolicyDialog();
            h.webViewPrivacyPolicy = ui().find(R.id.webViewPrivacyPolicy, v, WebView.class);
            h.buttonAgree = ui().find(R.id.buttonAgree, v, iButton.class);
            v.setTag(h);
        }
        else h = (ViewHolder.PrivacyPolicyDialog) o;
        return h;
    }

    /**
     * Starts the renewal chat for a policy. Guests get the login dialog; others see a loading ring
     * while getChatbotURL fetches a URL for the vehicle insured under VehiclePolicyNo. On success
     * ChatbotActivity opens with request code 39 and im_from_renewal true. The ring is dismissed
     * on every path.
     */
    public void RenewListener(String VehiclePolicyNo) {
        if (isGuest){
            showDialog();
        }else {

            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener(__ -> {

                        // The analytics event goes through AppsFlyerLib only when the profile has
                        // an email, which is sent as the user ID.
                        if(customerProfile.Email!=null) {
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_customer_user_id", customerProfile.Email);
                            AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "renewal_garxia_notif", eventValue);
                        }

                        if (util().isConnecToInternet()) {
                            // getChatbotURL does database reads before its request, so it starts
                            // off the UI thread, and its callback switches back with OnUI.
                            OnBackground(() -> {
                                getChatbotURL(VehiclePolicyNo, (isComplete, ChatbotURL) -> OnUI(() -> {
                                    if (isComplete) {
                                        String URL = (String) ChatbotURL;
                                        Intent intent = new Intent(activity(), ChatbotActivity.class);
                                        intent.putExtra("chatbot_url_extra", URL);
                                        intent.putExtra("im_from_non_customer_get_quote", false);
                                        intent.putExtra("im_from_renewal", true);
                                        startActivityForResult(intent, 39);
                                    } else {
                                        msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                                    }
                                    __.dismiss();
                                }));
                            });

                        } else {
                            OnUI(() -> {
                                msg().msgParams(res().getString(R.string.error_internet_connection))
                                        .setButton(res().getString(R.string.ok))
                                        .show();
                                __.dismiss();
                            });
                        }
                    })
                    .runOnUI()
                    .show();

        }
    }

    /**
     * Opens the order review for _noorder under a loading ring. The background thread waits for
     * any running refresh by polling isBusy every 3000 ms, then calls getManageOrder. On success
     * with a non-empty order number, email, noRangka and the order number go into
     * ManageOrderReviewActivity's static fields before that screen starts. The ring is dismissed
     * either way.
     */
    public void ManageOrderListener(String _noorder) {
            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener(__ -> {
                        if (util().isConnecToInternet()) {
                            OnBackground(() -> {
                                while (isBusy) {
                                    util().sleep(3000);
                                }

                                if (!isBusy) {
                                    getManageOrder(_noorder, (isComplete, no_order) -> {
                                        if (isComplete && !util().isNullOrEmpty((String) no_order)) {
                                            // Each static gets "" instead of null when its source
                                            // is empty.
                                            ManageOrderReviewActivity._email= util().isNullOrEmpty(email) ? "" : email;
                                            ManageOrderReviewActivity._chNumber = util().isNullOrEmpty(noRangka) ? "" : noRangka;
                                            ManageOrderReviewActivity._ordNumber = util().isNullOrEmpty((String) no_order) ? "" : (String) no_order;
                                            OnUI(() -> {
                                                util().startActivity(ManageOrderReviewActivity.class);
                                            });
                                        }
                                        OnUI(() -> {
                                            __.dismiss();
                                        });
                                    });
                                }
                            });
                        } else {
                            OnUI(() -> {
                                msg().msgParams(res().getString(R.string.error_internet_connection))
                                        .setButton(res().getString(R.string.ok))
                                        .show();
                                __.dismiss();
                            });
                        }
                    })
                    .show();
    }

    /**
     * Requests a chat URL for a vehicle and sends unsynced local data in the same request. The
     * vehicle is found by trimmed policy number, or is the default vehicle when chTypeGOD is
     * empty. The latest-updated profile supplies identity and, if its IsSync is 0, its own sync
     * copy; vehicles and insurances with IsSync = 0 are added too, each table with a
     * SyncDataMapping clause. Only after a response with metadata Code 200 and isSuccess are those
     * rows marked IsSync = 1; then the callback gets (true, URL), and every failure gives (false,
     * null).
     */
    private void getChatbotURL(String chTypeGOD, OnTaskCompleted3 ChatbotURL) {
        ArrayList<SyncDataMapping> listMapping = new ArrayList<>();
        try {
            Vehicle v = null;
            if (!util().isNullOrEmpty(chTypeGOD)) {
                v = db().getData(Vehicle.class, String.format("SELECT v.* FROM Vehicle v INNER JOIN Insurance i ON v.InsuranceID = i.InsuranceID WHERE TRIM(i.PolicyNumber) = %s", DBUtil.parseString(chTypeGOD.trim())));
            } else {
                v = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault = 1");
            }

            // The query orders profiles newest-updated first, so the row taken is the most
            // recently changed one.
            CustomerProfile cp = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");

            ChatbotURLRequest body = new ChatbotURLRequest();
            body.Email = util().isNullOrEmpty(cp.Email) ? "" : cp.Email;
            body.CustomerID = util().isNullOrEmpty(cp.CustomerID) ? "" : cp.CustomerID;
            body.MENU = "ACQUISITION";
            body.VehicleID = v != null ? v.VehicleID : "";
            // SyncData stays null unless one of the three blocks below finds unsynced data.
            body.SyncData = null;

            body.CustomerDeviceID = cp.DeviceId;
            if (cp != null && cp.IsSync == 0) {
                if (body.SyncData == null) {
                    body.SyncData = new SyncCustomerRequest();
                }

                body.SyncData.CustomerId = cp.CustomerID;

                SyncCustomerProfile profile = new SyncCustomerProfile();
                profile.CustomerID = cp.CustomerID;
                profile.DeviceId = cp.DeviceId;
                profile.Name = cp.Name;
                profile.Email = cp.Email;
                profile.PhoneNumber = cp.PhoneNumber;
                profile.Address = cp.Address;
                profile.DateOfBirth = to()._string(cp.DateOfBirth, "ddMMyyyy");
                profile.SimExpiredDate = to()._string(cp.SimExpiredDate, "ddMMyyyy");
                profile.DateTimeCreated = to()._string(cp.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                profile.DateTimeUpdated = to()._string(cp.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                profile.ImageURL = cp.ProfileImageFile;
                body.SyncData.CustomerProfile = profile;

                SyncDataMapping sdm = new SyncDataMapping();
                sdm.setTableName("CustomerProfile");
                // The clause covers rows updated no later than the snapshot just sent, so a
                // profile changed after this point stays unsynced.
                sdm.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(profile.DateTimeUpdated) + ")");
                listMapping.add(sdm);
            }

            // Sorted newest first, so index 0 gives the latest DateTimeUpdated for the mapping
            // clause below.
            List<Vehicle> listVehicles = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (listVehicles != null && listVehicles.size() > 0) {
                if (body.SyncData == null) {
                    body.SyncData = new SyncCustomerRequest();
                }

                body.SyncData.CustomerId = cp.CustomerID;
                body.SyncData.Vehicles = new ArrayList<>();

                for (Vehicle vehicle : listVehicles) {
                    String temp = vehicle.DateTimeCreated;
                    // Timestamps are normalized to "yyyy-MM-dd HH:mm:ss" before sending; empty
                    // values pass through unchanged.
                    if (!util().isNullOrEmpty(temp))
                        vehicle.DateTimeCreated = to()._string(to()._date(temp), "yyyy-MM-dd HH:mm:ss");

                    temp = vehicle.DateTimeUpdated;
                    if (!util().isNullOrEmpty(temp))
                        vehicle.DateTimeUpdated = to()._string(to()._date(temp), "yyyy-MM-dd HH:mm:ss");

                    body.SyncData.Vehicles.add(vehicle);
                }

                SyncDataMapping sdm = new SyncDataMapping();
                sdm.setTableName("Vehicle");
                // Example: vehicles updated at times T1 and a later T2 are sent, and on success
                // the update sets IsSync = 1 only where DateTimeUpdated <= T2.
                sdm.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(listVehicles.get(0).DateTimeUpdated) + ")");
                listMapping.add(sdm);
            }

            List<Insurance> listInsurances = db().getDataList(Insurance.class, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (listInsurances != null && listInsurances.size() > 0) {
                if (body.SyncData == null) {
                    body.SyncData = new SyncCustomerRequest();
                }

                body.SyncData.CustomerId = cp.CustomerID;
                body.SyncData.Insurance = new ArrayList<>();

                SyncDataMapping sdm = new SyncDataMapping();
                sdm.setTableName("Insurance");

                SyncDataMapping sdmCoverage = new SyncDataMapping();
                sdmCoverage.setTableName("InsuranceCoverage");

                StringBuilder listInsuranceID = new StringBuilder();
                for (int i = 0; i < listInsurances.size(); i++) {
                    SyncInsuranceResponse si = new SyncInsuranceResponse();
                    si.InsuranceID = listInsurances.get(i).InsuranceID;
                    si.PolicyNumber = listInsurances.get(i).PolicyNumber;
                    // Sends InsuredName, falling back to InsuranceName when it is empty.
                    si.InsuranceName = util().isNullOrEmpty(listInsurances.get(i).InsuredName) ? listInsurances.get(i).InsuranceName : listInsurances.get(i).InsuredName;
                    si.PolicyPeriodFrom = to()._string(listInsurances.get(i).PolicyPeriodFrom, "yyyy-MM-dd HH:mm:ss");
                    si.PolicyPeriodTo = to()._string(listInsurances.get(i).PolicyPeriodTo, "yyyy-MM-dd HH:mm:ss");
                    si.DateTimeCreated = to()._string(listInsurances.get(i).DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    si.DateTimeUpdated = to()._string(listInsurances.get(i).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    si.InsuredPhoneNumber = listInsurances.get(i).InsuredPhoneNumber;

                    // Builds a comma-separated list of escaped IDs with no trailing comma; three
                    // insurances give three entries and two commas. The coverage mapping uses this
                    // list.
                    listInsuranceID.append(Util.sqlEscapeString(listInsurances.get(i).InsuranceID));
                    if(i < listInsurances.size() - 1){
                        listInsuranceID.append(",");
                    }

                    // Coverages are attached to an insurance only when it has unsynced ones;
                    // otherwise si.InsuranceCoverage stays unset.
                    List<InsuranceCoverage> listInsuranceCoverages = db().getDataList(InsuranceCoverage.class, "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID=" + Util.sqlEscapeString(listInsurances.get(i).InsuranceID));
                    if (listInsuranceCoverages != null && listInsuranceCoverages.size() > 0) {
                        si.InsuranceCoverage = new ArrayList<>();
                        si.InsuranceCoverage.addAll(listInsuranceCoverages);
                    }

                    body.SyncData.Insurance.add(si);
                }

                // Uses the newest insurance's update time, formatted like the sent values, as the
                // upper bound.
                sdm.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(listInsurances.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")");
                listMapping.add(sdm);

                // Coverage rows are marked by insurance ID rather than by time, so unsynced
                // coverages of every sent insurance are marked.
                sdmCoverage.setClauses("InsuranceID IN (" + listInsuranceID + ")");
                listMapping.add(sdmCoverage);
            }

            HashMap<String, String> header = Util.getAuthenticationHeader((BaseYActivity) (activity()));
            service()
                    .setHttp(XTypes.HTTP.POST)
                    .setURL(Constants.API_GET_CHATBOT_URL)
                    .setHeader(header)
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(body)
                    .setListener((response, error) -> {
                        if (!util().isNullOrEmpty(response)) {
                            ChatbotURLResponse cb = null;
                            try {
                                Gson gson = new Gson();
                                cb = gson.fromJson(response, ChatbotURLResponse.class);
                            } catch (Exception ex) {
                                LOG(ex);
                            }

                            // Success needs a parsed body, metadata Code 200, a response object
                            // and its isSuccess flag.
                            if (cb != null && cb.metadata.Code == 200 && cb.response != null && cb.response.isSuccess) {
                                // Update sync data
                                for (SyncDataMapping sdm : listMapping) {
                                    try {
                                        // The extra IsSync=0 keeps already-synced rows out of the
                                        // update; a failing table is logged and the remaining
                                        // tables still run.
                                        db().execute("UPDATE " + sdm.getTableName() + " SET IsSync=1 WHERE " + sdm.getClauses() + " AND IsSync=0");
                                    } catch (Exception ex) {
                                        LOG(ex);
                                    }
                                }

                                boolean isSuccess = cb.response.isSuccess;
                                if (ChatbotURL != null) {
                                    ChatbotURL.run(isSuccess, cb.response.result.ChatbotURL);
                                }
                                // The exit URL is written to the ExitChatbotURL preferences only
                                // when the response carries one.
                                if (cb.response.result.ChatbotExitURL != null)
                                    context().getSharedPreferences("ExitChatbotURL", 0).edit().putString("", cb.response.result.ChatbotExitURL).apply();
                            } else {
                                if (ChatbotURL != null) {
                                    ChatbotURL.run(false, null);
                                }
                            }
                        } else {
                            if (ChatbotURL != null) {
                                ChatbotURL.run(false, null);
                            }
                        }
                    })
                    .execute();
        } catch (Exception ex) {
            // An exception while building the request, including a missing profile, reports
            // (false, null) to the caller.
            ChatbotURL.run(false,null);
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the upgrade web URL for a policy and opens it in UpgradePolicyWebActivity under a
     * loading ring. The request carries the trimmed policy number and the profile's identity. A
     * failed response shows the API error dialog, and an empty body shows the offline dialog.
     * Every outcome dismisses the ring.
     */
    public void getUpgradePolicyURL(String policy) {

        UpgradePolicyURLRequest request = new UpgradePolicyURLRequest();
        request.PolicyNo = policy.trim();
        request.CustomerID = customerProfile.CustomerID;
        request.Name = customerProfile.Name;;
        request.PhoneNumber = customerProfile.PhoneNumber;;
        request.UserIdentifier = customerProfile.Email;;

        msg().ringParams(res().getString(R.string.loading_message))
           .setListener(__ -> {

               service().setURL(Constants.API_GET_UPGRADE_POLICY_URL)
                       .setHeader(Util.getAuthenticationHeader((BaseYActivity) activity()))
                       .setType(XTypes.Service.Asynchronous)
                       .setHttp(XTypes.HTTP.POST)
                       .setComplexParameter(request)
                       .setListener((body, error) ->
                       {
                           OnBackground(() -> {
                           if (!util().isNullOrEmpty(body)) {
                               UpgradePolicyURLResponse r = json().deserialize(body, UpgradePolicyURLResponse.class);

                               if (r != null && r.response.isSuccess) {

                                   String  ChatbotURL = r.response.result.GodigURL;

                                   OnUI(() -> {
                                       __.dismiss();
                                       Intent intent = new Intent(activity(), UpgradePolicyWebActivity.class);
                                       intent.putExtra("URL", ChatbotURL);
                                       startActivity(intent);
                                   });
                               } else {
                                   OnUI(() -> {
                                       __.dismiss();
                                       Util.showErrorAPIDialog((BaseYActivity) activity());
                                   });
                               }
                           } else {
                               OnUI(() -> {
                                   __.dismiss();
                                   Util.showOfflineDialog((BaseYActivity) activity());
                               });
                           }
                           });
                       })
                       .execute();

            }).show();

    }

    /**
     * Routes a tap by item kind. ACTIVITY items open detail screens or switch Main2Activity
     * fragments for events, fuel, service, parking and friend entries; other activity types do
     * nothing. REMINDER items compare the reminder date with midnight today in whole days and open
     * the reminder screen, a detail screen, or the reminders tab when overdue; reminder types
     * without a branch here do nothing.
     */
    public void onTimelineClick(TimelineListItem timeline) {
        if (timeline.getTimelineType().equalsIgnoreCase(Enums.TimelineType.ACTIVITY.toString())) {

        if (timeline.getType().equalsIgnoreCase(Enums.TimelineActivityType.EVENT.toString())) {
            try {

                Event event = db().getData(Event.class, "SELECT * FROM Event WHERE EventID = '" + timeline.getId() + "'");
                Date now = new Date();

                // A finished event switches to the events fragment; a running or upcoming one
                // opens its detail.
                if(to()._date(event.EndDate,"yyyy-MM-dd HH:mm:ss.SSS").before(now)){
                    ((Main2Activity) activity()).changeFragment(Enums.TimelineActivityType.EVENT.toString(), null);
                }
                else{
                    Intent inten = new Intent(activity(), EventDetailActivity.class);
                    inten.putExtra("id", timeline.getId());
                    startActivity(inten);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (timeline.getType().equalsIgnoreCase(Enums.TimelineActivityType.FUEL.toString())) {
            Intent inten = new Intent(activity(), FuelDetailActivity.class);
            // Needs a default vehicle; the fuel ID travels as the FuelID extra.
            inten.putExtra("selected_vehicle_id",  defaultVehicle.VehicleID);
            inten.putExtra("FuelID", timeline.getId());
            startActivity(inten);
        } else if (timeline.getType().equalsIgnoreCase(Enums.TimelineActivityType.SERVICE.toString())) {
            try {

                // The full Service row is passed to the detail screen together with its ID.
                Service service = db().getData(Service.class, "SELECT * FROM Service WHERE ServiceID='" + timeline.getId() + "'");

                Intent inten = new Intent(activity(), VehicleServiceDetailActivity.class);
                inten.putExtra("selected_vehicle_service", service);
                inten.putExtra("service_reminder_id", timeline.getId());
                inten.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                startActivity(inten);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (timeline.getType().equalsIgnoreCase(Enums.TimelineActivityType.PARKING.toString())) {
            try {

                ParkingReminder pReminder = db().getData(ParkingReminder.class, "SELECT * FROM ParkingReminder WHERE ParkingReminderID='" + timeline.getId() + "'");
                Date now = new Date();
                // only a still-active parking reminder opens ParkingReminderActivity
                if(!util().isNullOrEmpty(pReminder.EndTime) && !pReminder.EndTime.equalsIgnoreCase("null") &&
                        now.before(to()._date(pReminder.EndTime,"yyyy-MM-dd HH:mm:ss.SSS")) &&
                        pReminder.IsActive == 1){
                    util().startActivity(ParkingReminderActivity.class);
                }
                else{
                    // An ended or inactive parking reminder opens its notification view, marked
                    // isFromTimeline.
                    Intent inten = new Intent(activity(), ParkingReminderNotifActivity.class);
                    inten.putExtra("ParkingID", pReminder.ParkingReminderID);
                    inten.putExtra("isFromTimeline", true);
                    startActivity(inten);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (timeline.getType().equalsIgnoreCase(Enums.TimelineActivityType.ADDEDFRIEND.toString()) || timeline.getType().equalsIgnoreCase(Enums.TimelineActivityType.BEFRIEND.toString())) {

            // Both friend entry types open the same BEFRIEND fragment.
            if(activity() != null){
                ((Main2Activity)activity()).changeFragment(Enums.TimelineActivityType.BEFRIEND.toString(), null);
            }

        } else if (timeline.getType().equalsIgnoreCase(Enums.TimelineActivityType.MEETUP.toString())) {

            if(activity() != null){
                ((Main2Activity)activity()).changeFragment(Enums.TimelineActivityType.MEETUP.toString(), null);
            }

        }
        }
        else{
            // now is the exact current time, used for the event check; cur is today at midnight,
            // used for the day counts.
            Date now = new Date();

            Calendar cur = Calendar.getInstance();
            cur.set(Calendar.HOUR_OF_DAY, 0);
            cur.set(Calendar.MINUTE, 0);
            cur.set(Calendar.SECOND, 0);
            cur.set(Calendar.MILLISECOND, 0);

            if(timeline.getType().equalsIgnoreCase(Enums.ReminderType.EVENT.toString())){
                if(now.before(timeline.getDate())){
                    Intent inten = new Intent(activity(), EventDetailActivity.class);
                    inten.putExtra("id", timeline.getId());
                    startActivity(inten);
                }
            }
            else if(timeline.getType().equalsIgnoreCase(Enums.ReminderType.SERVICE.toString())){

                double curOdo = getHighestOdometer();
                // The reminder time is not truncated here, so diff counts whole days from midnight
                // today: 18:00 tomorrow is 42 hours away, giving 1.
                long diff = TimeUnit.MILLISECONDS.toDays(timeline.getDate().getTime() - cur.getTimeInMillis());

                // Overdue means the date has passed or the highest odometer already exceeds the
                // limit held in Sub2; both cases go to the reminders tab.
                if((diff < 0)|(curOdo> to()._double(timeline.getSub2()))) {
                    if(activity() != null){
                        ((Main2Activity)activity()).changeFragment(Enums.TimelineType.REMINDER.toString(), null);
                    }
                }
                else {
                    // Within 75 of the odometer limit or 7 days of the date,
                    // ServiceReminderActivity opens; for example, limit 10000 and odometer 9930
                    // meet 9930 >= 9925. Otherwise the service that created the reminder opens in
                    // VehicleServiceDetailActivity.
                    if (((curOdo >= to()._double(timeline.getSub2()) - 75)) | (diff <= 7)) {
                        Intent inten =  new Intent(activity(), ServiceReminderActivity.class);
                        inten.putExtra("service_reminder_id", to()._int(timeline.getId()));
                        startActivity(inten);
                    }
                    else{
                        // Loads the Service row linked to this reminder through
                        // ServiceReminder.ServiceID.
                        String qry = String.format("SELECT s.ServiceID, s.ServiceTypeID, s.VehicleID, s.ServiceName, s.Odometer, s.ServiceDate, s.Cost FROM Service s INNER JOIN ServiceReminder sr ON s.ServiceID = sr.ServiceID AND sr.ServiceReminderID = '%s'",timeline.getId());
                        try{

                            Service service = db().getData(Service.class, qry);

                            Intent inten = new Intent(activity(), VehicleServiceDetailActivity.class);
                            inten.putExtra("selected_vehicle_service", service);
                            inten.putExtra("service_reminder_id", timeline.getId());
                            inten.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                            startActivity(inten);

                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                }
            }
            else if(timeline.getType().equalsIgnoreCase(Enums.ReminderType.INSURANCE.toString())){
                long diff = TimeUnit.MILLISECONDS.toDays(timeline.getDate().getTime() - cur.getTimeInMillis());
                // 0 to 30 days opens InsuranceReminderActivity, more than 30 opens the vehicle
                // screen, and past dates go to the reminders tab.
                if(diff>=0) {
                    if (diff <= 30) {
                        util().startActivity(InsuranceReminderActivity.class, "insurance_id", timeline.getId());
                    }
                    else{
                        util().startActivity(VehicleActivity.class, "selected_vehicle_id", defaultVehicle.VehicleID);
                    }
                }
                else{
                    if(activity() != null){
                        ((Main2Activity)activity()).changeFragment(Enums.TimelineType.REMINDER.toString(), null);
                    }
                }
            }
            else if(timeline.getType().equalsIgnoreCase(Enums.ReminderType.SIM.toString())){
                long diff = TimeUnit.MILLISECONDS.toDays(timeline.getDate().getTime() - cur.getTimeInMillis());

                if(diff>=0) {
                    // SIM uses a 14-day window. Within it the reminder screen opens; beyond it
                    // SimInfoDetailActivity opens and reads its ID from the static SIM_INFO_ID set
                    // here.
                    if (diff <= 14) {
                        Intent intent = new Intent(activity(), SimReminderActivity.class);
                        intent.putExtra("SimInfoID", timeline.getId());
                        activity().startActivity(intent);
                    }
                    else{
                        SimInfoDetailActivity.SIM_INFO_ID = timeline.getId();
                        util().startActivity(SimInfoDetailActivity.class);
                    }
                }
                else{
                    if(activity() != null){
                        ((Main2Activity)activity()).changeFragment(Enums.TimelineType.REMINDER.toString(), null);
                    }
                }

            }
            else if(timeline.getType().equalsIgnoreCase(Enums.ReminderType.STNK.toString())){
                long diff = TimeUnit.MILLISECONDS.toDays(timeline.getDate().getTime() - cur.getTimeInMillis());

                if(diff>=0) {
                    // Same 14-day window as SIM, keyed by the default vehicle.
                    if (diff <= 14) {
                        Intent intent = new Intent(activity(), StnkReminderActivity.class);
                        intent.putExtra("VehicleID", defaultVehicle.VehicleID);
                        activity().startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(activity(), VehicleActivity.class);
                        intent.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                        activity().startActivity(intent);
                    }
                }
                else{
                    if(activity() != null){
                        ((Main2Activity)activity()).changeFragment(Enums.TimelineType.REMINDER.toString(), null);
                    }
                }
            }
        }
    }

    /**
     * Handles the banner at position i, acting only when it has no target URL. A "Renewal" banner
     * fetches a chat URL for the default vehicle under a loading ring, then reloads the profile.
     * It then goes, in order, to the login dialog for guests, email verification when
     * IsEmailVerified is null or not 1, profile info when the phone is unverified, and otherwise
     * the chat screen with request code 39. The other recognized type switches the host fragment;
     * other banners do nothing here.
     */
    public void goToActivity(int i){

        if(util().isNullOrEmpty(banner.get(i).target) && banner.get(i).type.equalsIgnoreCase("Renewal")){
            msg().ringParams(res().getString(R.string.loading))
                    .setListener(__ -> {
                        if (Util.checkInternetConnection(util())) {

                            if(customerProfile.Email!=null) {
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put("af_customer_user_id", customerProfile.Email);
                                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "visit_garxia_banner", eventValue);
                            }

                            // The URL request runs before the guest and verification checks, which
                            // only decide what to open afterwards.
                            getChatbotURL("", (isComplete, body) -> {
                                // reload the customer profile
                                getCustomer();

                                OnUI(() -> {
                                    if (isGuest) {
                                        showDialog();
                                        __.dismiss();
                                    } else if (customerProfile.IsEmailVerified == null) {

                                        Intent inten = new Intent(getActivity(), EmailVerificationActivity.class);
                                        inten.putExtra("Source", "Buy_GODIG");
                                        inten.putExtra("Destination", "Email_Verification");
                                        startActivity(inten);
                                        __.dismiss();

                                    } else if (customerProfile.IsEmailVerified != 1) {
                                        Intent inten = new Intent(getActivity(), EmailVerificationActivity.class);
                                        inten.putExtra("Source", "Buy_GODIG");
                                        inten.putExtra("Destination", "Email_Verification");
                                        startActivity(inten);
                                        __.dismiss();

                                    } else if (customerProfile.IsPhoneNumberVerified != 1) {
                                        startActivity(new Intent(getActivity(), ProfileInfoActivity.class));
                                        __.dismiss();
                                    } else {
                                        if (isComplete) {
                                            String URL = (String) body;
                                            Intent intent = new Intent(activity(), ChatbotActivity.class);
                                            intent.putExtra("chatbot_url_extra", URL);
                                            intent.putExtra("im_from_non_customer_get_quote", false);
                                            startActivityForResult(intent, 39);
                                            __.dismiss();
                                        } else {
                                            msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                                            __.dismiss();
                                        }
                                    }
                                });
                            });
                        } else {
                            // The ring is dismissed right after the offline message, as in every
                            // other branch.
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI()
                                    .show();
                            __.dismiss();
                        }
                    })
                    .show();
         }
        else if(util().isNullOrEmpty(banner.get(i).target) && banner.get(i).type.equalsIgnoreCase("Gardamall")){

            ((Main2Activity) activity()).changeFragment(Enums.TimelineActivityType.GARDAMALL.toString(), "");

        }
    }

    /**
     * Opens wallet activation only for a verified, signed-in user. Guests are sent to login and
     * the host finishes; an unverified email opens email verification; an unverified phone opens
     * profile info. Otherwise AstraPayActivationActivity starts with request code 50, which
     * onActivityResult handles.
     */
    public void gotoAstraPay(){
        if (isGuest){
            msg().toast(res().getString(R.string.please_login_first));
            util().startActivity(LoginActivity.class);
            activity().finish();
        }else{

            // The null test comes first, so the comparison with 1 never runs on a null
            // IsEmailVerified.
            if (customerProfile.IsEmailVerified == null || 1 != customerProfile.IsEmailVerified) {
                msg().toast(res().getString(R.string.Email_not_verified));
                Intent inten = new Intent(getActivity(), EmailVerificationActivity.class);
                inten.putExtra("Source","Buy_GODIG");
                inten.putExtra("Destination","Email_Verification");
                startActivity(inten);
            }
            else if(1 != customerProfile.IsPhoneNumberVerified){
                msg().toast(res().getString(R.string.phone_no_not_verified));
                startActivity(new Intent(getActivity(), ProfileInfoActivity.class));
            }
            else {
                Intent intent = new Intent(activity(), AstraPayActivationActivity.class);
                startActivityForResult(intent, 50);
            }
        }
    }

    /**
     * Resets defaultVehicle to null first, so both a missing default row and a failed query leave
     * null.
     */
    private void getDefaultVehicle(){
        defaultVehicle = null;
        try{
            defaultVehicle = db().getData(Vehicle.class,"SELECT * FROM Vehicle WHERE IsDefault = 1",0);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fetches friend activity newer than the latest stored LastModified for this customer, stores
     * each item, and reports success to the callback from a background thread. Items are stored
     * with the response-level LastModified, so the next call resumes after this batch.
     */
    private void getFriendsActivity(long accountID, OnTaskCompleted getActivityFriendDone) {
        // Get last modified from DB, if exists
        String latestLastModified = "1990-01-01T00:00:00.000";
        try {
            String queryLastModified = String.format("SELECT * FROM FriendsActivity WHERE CustomerID = '%s' ORDER BY LastModified DESC", customerProfile.CustomerID);
            // Ordered newest first, so the row taken carries the latest LastModified; with no rows
            // the fixed initial timestamp is sent.
            FriendsActivity a = db().getData(FriendsActivity.class, queryLastModified, 0);
            if (a != null)
                latestLastModified = a.LastModified;
        } catch (Exception ex) {
            LOG(ex);
        }

        String api =Constants.API_GET_FRIEND_ACTIVITY_URL;
        // Sent as query parameters on a GET with no header; accountID comes from
        // Account.AccountMobileID.
        String[][] params=new String[][]{
                {"applicationId","2"},
                {"accountMobileID",String.valueOf(accountID)},
                {"lastModified",latestLastModified}
        };
            service()
                .setURL(api)
                .setParameter(params)
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.GET)
                .setListener((response, error)-> {

                    OnBackground(()-> {
                        boolean isSuccess = false;
                        if (!util().isNullOrEmpty(response)) {
                            try {
                                FriendActivityResponse r = json().deserialize(response, FriendActivityResponse.class);
                                if (r != null) {
                                    for (FriendsActivity activity: r.Data) {
                                        FriendsActivity friendsActivity = new FriendsActivity();
                                        friendsActivity.CustomerID = customerProfile.CustomerID;
                                        friendsActivity.ActivityDate = activity.ActivityDate;
                                        friendsActivity.FriendActivityTypeID = activity.FriendActivityTypeID;
                                        friendsActivity.Value = activity.Value;
                                        friendsActivity.LastModified = r.LastModified;
                                        friendsActivity.ModifiedDate = activity.ModifiedDate;

                                        // Type IDs 1, 2 and 3 map to ADDEDFRIEND, BEFRIEND and
                                        // MEETUP; any other ID leaves ActivityType unset.
                                        switch (activity.FriendActivityTypeID)
                                        {
                                            case 1:
                                                friendsActivity.ActivityType = Enums.TimelineActivityType.ADDEDFRIEND.toString();
                                                break;
                                            case 2:
                                                friendsActivity.ActivityType = Enums.TimelineActivityType.BEFRIEND.toString();
                                                break;
                                            case 3:
                                                friendsActivity.ActivityType = Enums.TimelineActivityType.MEETUP.toString();
                                                break;
                                        }

                                        // One failing insert jumps to the catch, skips the
                                        // remaining items and reports false.
                                        db().execute(Util.generateInsertOrReplaceQuery(friendsActivity));
                                    }
                                    isSuccess = true;
                                }
                            }
                            catch (Exception ex) {
                                LOG(ex);
                            }
                        }

                        if (getActivityFriendDone != null)
                            getActivityFriendDone.run(isSuccess);
                    });
                })
                .execute();
    }

    /**
     * Sends every local order number to the status API. On Code 200 with a non-empty list, it
     * rewrites each order row with the server's active flag, description, premium and period, and
     * marks the row unsynced. An order whose PeriodFrom is more than 31 days past is forced
     * inactive, which drops it from the MANAGEORDER reminders. The callback reports true only in
     * that success case.
     */
    private void getManageOrderStatus(OnTaskCompleted getManageOrderDone)
    {
        try {
            List<ManageOrderStatusModel> data = db().getDataList(ManageOrderStatusModel.class, "SELECT OrderNo AS OrderNo FROM CustomerGardaOtoDigital");
            ManageOrderStatusRequest request = new ManageOrderStatusRequest();
            request.ListOrderNo = data;

            service()
                    .setURL(Constants.API_CHECK_MANAGE_ORDER_STATUS)
                    .setHttp(XTypes.HTTP.POST)
                    .setType(XTypes.Service.Asynchronous)
                    .setHeader(Util.getAuthenticationHeader(service(), json()))
                    .setComplexParameter(request)
                    .setListener((response, error)-> {

                        OnBackground(()-> {
                            boolean isSuccess = false;
                            if (!util().isNullOrEmpty(response)) {
                                ManageOrderStatusResponse manageOrderStatusResponse = null;
                                Gson gson = new Gson();

                                try {
                                    manageOrderStatusResponse = gson.fromJson(response, ManageOrderStatusResponse.class);
                                } catch (Exception ie) {
                                    manageOrderStatusResponse = null;
                                }

                                if (manageOrderStatusResponse != null
                                        && manageOrderStatusResponse.metadata != null
                                        && manageOrderStatusResponse.metadata.Code == 200
                                        && manageOrderStatusResponse.response != null
                                        && manageOrderStatusResponse.response.size() > 0) {
                                    isSuccess = true;

                                    for (ManageOrderStatusResponseModel orderStatus: manageOrderStatusResponse.response) {
                                        if (orderStatus.PeriodFrom != null) {
                                            Date dateFrom = to()._date(orderStatus.PeriodFrom, "yyyy-MM-dd HH:mm:ss");
                                            Calendar cal = Calendar.getInstance();
                                            cal.setTime(dateFrom);
                                            // Example: a PeriodFrom 40 days ago puts after31Days 9
                                            // days in the past, so today is after it and IsShow
                                            // becomes false.
                                            cal.add(Calendar.DATE, 31);

                                            Date after31Days = cal.getTime();
                                            Date today = new Date();
                                            if (today.after(after31Days)) { // make the order inactive
                                                orderStatus.IsShow = false;
                                            }

                                            // Once a period end exists, the insurance reminder for
                                            // this order is set inactive. The reminder is found
                                            // through the vehicle's chassis number and insurance
                                            // ID.
                                            if (orderStatus.PeriodTo != null) {
                                                // deactivate the insurance reminder linked to this order
                                                try {
                                                    String queryNonActiveReminder = String.format(""
                                                                    + "update InsuranceReminder set IsActive = 0 where InsuranceReminderID = "
                                                                    + "(select ir.InsuranceReminderID from InsuranceReminder ir "
                                                                    + "inner join Insurance i on ir.InsuranceID = i.InsuranceID "
                                                                    + "inner join Vehicle v on i.InsuranceID = v.InsuranceID "
                                                                    + "inner join CustomerGardaOtoDigital cgod on v.ChassisNumber = cgod.ChassisNo "
                                                                    + "where cgod.OrderNo = %s)"
                                                            , DBUtil.parseString(orderStatus.OrderNo));
                                                    db().execute(queryNonActiveReminder);

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }

                                        // IsSync = 0 marks the row as changed locally;
                                        // LastModified is set to the local time in SQLite.
                                        String queryUpdateOrder = String.format(""
                                                        + "UPDATE CustomerGardaOtoDigital "
                                                        + "SET IsActive = %s, VehicleDescription = %s, PremiumRate= %s, PeriodFrom = %s, PeriodTo = %s, IsSync = 0, LastModified = (strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime')) "
                                                        + "WHERE OrderNo = %s"
                                                , orderStatus.IsShow ? 1 : 0
                                                , DBUtil.parseString(orderStatus.VehicleDetail)
                                                , orderStatus.TotalPremium
                                                , DBUtil.parseString(orderStatus.PeriodFrom)
                                                , DBUtil.parseString(orderStatus.PeriodTo)
                                                , DBUtil.parseString(orderStatus.OrderNo));
                                        try {
                                            db().execute(queryUpdateOrder);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }

                            if (getManageOrderDone != null)
                                getManageOrderDone.run(isSuccess);
                        });
                    })
                    .execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the profile's wallet flag to the adapter: null leaves the adapter unchanged, 1 loads
     * the saved balance text, and any other value marks the wallet inactive.
     */
    private void getAstraPayStatus(){
        if (customerProfile.IsActivatedAstraPay != null) {
            if (customerProfile.IsActivatedAstraPay != 1){
                isActivatedAstraPay = false;
            } else{
                isActivatedAstraPay = true;
                astraPayValue = Util.getParameterValue((BaseYActivity)getActivity(), "astraPayValue");
            }

            timelineAdapter.setAstraPayList(astraPayValue,isActivatedAstraPay, true, defaultLanguage);
        }
    }

    /**
     * In the background, and only for a signed-in user with a connection, starts two independent
     * chains. One fetches friend activity, then refreshes. The other runs order status, the
     * renewal check and the upgrade check, then refreshes. Each step moves to the next without
     * looking at the success flag it receives.
     */
    private void getDataOnBackground() {
        OnBackground(() -> {

            Account account = null;

            try
            {
                account = db().getData(Account.class,"SELECT * FROM Account");

            } catch(Exception ex)
            {
                ex.printStackTrace();
            }

            // Handle get data when account exists
            if(account != null) {
                if (util().isConnecToInternet()) {
                    // This chain refreshes as soon as friend activity is stored, without waiting
                    // for the other chain.
                    getFriendsActivity(account.AccountMobileID,(isComplete) -> {
                        OnUI(() -> {
                            refresh();
                        });
                    });

                    // get Manage Order status from GOD
                    getManageOrderStatus(isManageOrderDone -> {
                        checkValidRenew(isRenewDone -> {
                            checkValidUpgradePolicy(isValidDone -> {
                                OnUI(() -> {
                                    refresh();
                                });
                            });
                        });
                    });
                }
            }

        });
    }

    /**
     * Replaces the shown balance with an empty string while keeping the activated flag true.
     */
    public void closeAstraPayValue(){
        timelineAdapter.setAstraPayList("",true, true, defaultLanguage);
        timelineAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the wallet balance under a loading ring. On failure it shows
     * astra_pay_error_message, and clicking that message calls onResume, which rebuilds the
     * timeline and repeats the server checks.
     */
    public void updateAstraPayValue(){
        msg().ringParams(res().getString(R.string.loading_message)) // Loading message
                .setListener(__ -> {
                    if (util().isConnecToInternet()) { //check the connection
                        OnBackground(() -> {
                            getAstraPayValue((isComplete) -> { //get astra pay value, after it is done then..

                                if (isComplete) {
                                    OnUI(() -> {
                                        __.dismiss();
                                    });
                                } else {
                                    OnUI(() -> {
                                        __.dismiss();
                                        msg().msgParams(getString(R.string.astra_pay_error_message)).onClicked(mV -> {
                                            onResume();
                                        }).runOnUI().show();
                                    });
                                }
                            });

                        });
                    } else {
                        OnUI(() -> {
                            msg().msgParams(res().getString(R.string.error_internet_connection))
                                    .setButton(res().getString(R.string.ok))
                                    .show();
                            __.dismiss();
                        });
                    }
                })
                .show();
    }

    /**
     * Requests the balance with the profile's phone number and customer ID as GET parameters. A
     * parsed balance without failure is saved as the astraPayValue parameter and shown in the
     * adapter on the UI thread, and the callback then gets true; otherwise it gets false.
     */
    public void getAstraPayValue(OnTaskCompleted astraPayValueDone) {
        String[][] parameters=new String[][]{
                {"AstrapayNumber",customerProfile.PhoneNumber},
                {"CustomerProfile",customerProfile.CustomerID}};

        service()
                .setHttp(XTypes.HTTP.GET)
                .setURL(Constants.API_ASTRA_PAY_VALUE)
                .setHeader(Util.getAuthenticationHeader((BaseYActivity) activity()))
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameters)
                .setListener((response, error)-> {

                    boolean isSuccess = false;
                    if (!util().isNullOrEmpty(response)) {
                        Balance balance = null;
                        try {
                            Gson gson = new Gson();
                            balance = gson.fromJson(response, Balance.class);

                            // Logging a null balance throws into the catch, which leaves balance
                            // null and the result false.
                            Log.d("getAstraPayValue", balance.getBalance());

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (balance != null && !balance.getFailure()) {
                            isSuccess = true;
                            final Balance b = balance;
                            OnUI(() -> {
                                Util.saveParameter((BaseYActivity)getActivity(), "astraPayValue", b.getBalance());
                                timelineAdapter.setAstraPayList(b.getBalance(), true, false, defaultLanguage);
                                timelineAdapter.notifyDataSetChanged();
                            });
                        }
                    }

                    if (astraPayValueDone != null)
                        astraPayValueDone.run(isSuccess);
                })
                .execute();
    }

    /**
     * Rebuilds listTimeline from local data only and pushes it to the adapter, with isBusy set for
     * the duration so ManageOrderListener waits. Every loader appends to a fresh list, and order
     * gives the final sequence. When nothing loads, the adapter is not updated and keeps its
     * previous items.
     */
    private void refresh() {
        isBusy = true;
        page = 0;
        timelineIndex = 0;

        listTimeline = new ArrayList<>();

        getTimelineBanner();
        getDefaultVehicle();
        // Vehicle reminders load before upgrade reminders here, so timelineReminders ends up
        // holding the upgrade batch whenever one exists.
        getVehicleReminder();
        getUpgradePolicyReminder();
        getBookingCar();
        getTimelineActivity();

        if (customerProfile != null && isAdded()){
            saveFirstDay();
        }

        order();

        //add items to adapter
        if (listTimeline.size() > 0) {
            timelineAdapter.setActivitiesList(listTimeline);
            timelineAdapter.notifyDataSetChanged();
        }
        
        // Cleared last, after the adapter update, which is when ManageOrderListener stops waiting.
        isBusy = false;
    }
}
