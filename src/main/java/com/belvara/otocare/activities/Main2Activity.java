/*
 * Runs the main screen: a five-tab bottom bar and a side drawer decide which fragment fills one
 * container. Each switch sets the shared fragment field, then calls commitChangeFragment, which
 * sets the title, the action bar color and the floating button. MAIN builds the drawer lists,
 * picks the first screen from intent extras or notification data, and starts background sync and
 * rating checks. Profile and vehicle rows from the local database feed the drawer. run(true)
 * reloads them and rebuilds the header and vehicle list on resume, on a profile-update broadcast
 * and after vehicle edits. Logout waits for a final sync broadcast, and server replies are written
 * back to local tables.
 */
package com.belvara.otocare.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.SyncUtil;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.ChatbotFragment;
import com.belvara.otocare.fragments.FriendsFragment;
import com.belvara.otocare.fragments.GardaMallFragment;
import com.belvara.otocare.fragments.GardaOtoCustomerFragment;
import com.belvara.otocare.fragments.GardaOtoNonCustomerFragment;
import com.belvara.otocare.fragments.InboxFragment;
import com.belvara.otocare.fragments.KnowledgeFragment;
import com.belvara.otocare.fragments.ListReminderFragment;
import com.belvara.otocare.fragments.ManageProfileFragment;
import com.belvara.otocare.fragments.MeetUpListFragment;
import com.belvara.otocare.fragments.NearMeFragment;
import com.belvara.otocare.fragments.Timeline2Fragment;
import com.belvara.otocare.fragments.Timeline3Fragment;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.interfaces.TimelineChangeFragmentInterface;
import com.belvara.otocare.models.api.friend.FriendListResponse;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLRequest;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLResponse;
import com.belvara.otocare.models.api.logout.LogoutResponse;
import com.belvara.otocare.models.api.rating.ClaimRate;
import com.belvara.otocare.models.api.rating.ClaimRateResponse;
import com.belvara.otocare.models.api.rating.WorkshopRate;
import com.belvara.otocare.models.api.rating.WorkshopRateResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.api.vehicle.InsuranceStatusResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.EmergencyRequestHistory;
import com.belvara.otocare.models.db.Friend;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.otocare.services.TripNotifService;
import com.belvara.xdesign.XFABMenu;
import com.belvara.xdesign.iDynamicTab;
import com.belvara.xdesign.models.XNDG1Menu;
import com.belvara.xdesign.models.XNDG2Menu;
import com.belvara.xdesign.models.XNDG3Menu;
import com.belvara.xdesign.models.XNDHeaderA;
import com.belvara.xdesign.models.XNDItem;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.amodels.XANDItem;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.crosscontrol.XCCURL;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Main2Activity extends BaseYActivity
        implements OnTaskCompleted, TimelineChangeFragmentInterface {

    /**
     * Indices of the highlighted drawer item and bottom tab, where -1 means nothing is
     * highlighted. showMainSideMenu reads the drawer value back when the drawer is shown again.
     * Guest handlers reuse the tab value to put the tab bar back on the previous tab.
     */
    private int selectedSideMenu = -1, selectedBottomMenu = -1;
    /**
     * True when the Account table has no row. It is set once in MAIN and sends many screens to a
     * login prompt or popup instead.
     */
    private boolean isGuest = false;
    /**
     * The fragment the next commitChangeFragment call shows. Every navigation path assigns it
     * first and then commits.
     */
    private YFragment fragment = null;

    /**
     * Argument key under which commitChangeFragment stores the action-bar title in the fragment's
     * Bundle.
     */
    public static final String FRAGMENT_TITLE = "fragment_title";

    private XNDHeaderA navHeader;
    /**
     * All vehicles for display, and those returned for the current month and year. loadVehicleList
     * reloads both and countVehicle compares their sizes with five.
     */
    private List<DisplayVehicle> usersVehicles, VehicleByMonth;
    /**
     * Replaced on every getDefaultVehicle call, which setupNavHeader makes. Tab, drawer and
     * floating-button handlers read its VehicleID, IsCustomer and InsuranceID when they run.
     */
    private DisplayVehicle defaultVehicle;
    private CustomerProfile activeCustomerProfile;
    /**
     * Two drawer lists: mainItems is the normal menu and vehicleItems the vehicle switcher. Both
     * hold navHeader at index 0, and setupNavHeader replaces it in place when it rebuilds the
     * header.
     */
    private List<XANDItem> mainItems;
    private List<XANDItem> vehicleItems;

    /**
     * isVehicleSideMenuActive records which list the drawer shows, so the header's vehicle tap can
     * toggle lists and updateUserInfoHeader can redisplay the same one. isDrawerOpen lets the back
     * key close the drawer first.
     */
    private boolean isVehicleSideMenuActive = false, isDrawerOpen = false;
    /**
     * showMaxVehicleDialog makes showDialog pick the vehicle-limit popup, and showDialogMaxVehicle
     * then picks its message: the total limit when true, the monthly limit when false.
     * AddButtonEnable holds countVehicle's verdict. skipGardaOto makes the next tab-4 event do
     * nothing, once.
     */
    private boolean showMaxVehicleDialog, showDialogMaxVehicle, AddButtonEnable, skipGardaOto, isChatBot = false;
    /**
     * The add-friend action item, captured in onOptionsMenuCreated. refreshBadgeAddFriend does
     * nothing until it is set.
     */
    private MenuItem menuAddFriend;
    /**
     * Created lazily by getMainActivityBroadcastReceiver, so register and unregister calls receive
     * the same instance.
     */
    private BroadcastReceiver mainActivityBroadcastReceiver;
    /**
     * The rating flags are copied in MAIN from one-shot static flags of the splash and login
     * screens. isDeepLink is set in MAIN, makes initBottomMenu skip its default timeline, and is
     * cleared by handleBackFromDeepLink.
     */
    public boolean isCheckingClaimRate = false, isCheckingRateFromLogin = false, isDeepLink = false;
    public boolean isCheckUpgradePolicy = false;

    @UI
    XFABMenu xfab;
    @UI
    private View xfabViewToggle;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iDynamicTab dynamicTab;

    @UI
    private DrawerLayout xndDL;

    /**
     * Copies the ZoomRadius setting into both map radii, scaled by 1000: a stored "3" gives 3000
     * for each. A missing row or empty value leaves both unchanged, and any exception is printed
     * and ignored.
     */
    private void setZoomRadius(){
        try{
            Setting setting = db().getData(Setting.class, "SELECT * FROM Setting WHERE [Key]="+Util.sqlEscapeString("ZoomRadius"), 0);
            if (setting != null && !util().isNullOrEmpty(setting.Value)){
                XConfig.GoogleMapRadius = to()._int(setting.Value) * 1000;
                XConfig.GoogleMapCircleRadius = to()._int(setting.Value) * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void MAIN(boolean isRotate, int id) {
        super.MAIN(false, R.layout.activity_main2);

        setZoomRadius();

        // Reads the saved language. When none is stored, "id" is saved and used, so onResume and
        // later launches find the same value. Applying it here, before the drawer and tab items
        // are built, makes their string lookups use that language.
        String languageCode = Util.getParameterValue(this, "default_language");

        if (util().isNullOrEmpty(languageCode)) {
            Util.saveParameter(db(), "default_language", "id");
            languageCode = "id";
        }
        setApplicationLanguage(languageCode);

        try {
            // A guest is anyone with no Account row. If the query throws, isGuest keeps its
            // default of false.
            isGuest = db().getData(Account.class, "select * from account") == null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set to 1 while this screen exists; onDestroy sets it back to 0.
        Util.saveParameter(Main2Activity.this, "IsFirstLoad", "1");
        isCheckUpgradePolicy = getIntent().getBooleanExtra("IsNeedCheckUpgradePolicy", false);

        actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));
        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        // When a "refresh" broadcast reports success and carries data "1", the friend-request
        // badge is recounted.
        util().broadcaster().addListener("refresh", (id1, isSuccess) -> {
            String action = (String) util().broadcaster().getData(id1);

            if (isSuccess && action.equalsIgnoreCase("1"))
                refreshBadgeAddFriend();
        });
        // FRAGMENT_ID picks a starting screen, and the default 0 means the timeline. The sync and
        // trip services below start only for 0, and only when no policy-upgrade check was
        // requested.
        int fragmentIndex = getIntent().getIntExtra("FRAGMENT_ID", 0);
        isCheckUpgradePolicy = getIntent().getBooleanExtra("IsNeedCheckUpgradePolicy", false);

        // A FRAGMENT_ID that handleBackFromDeepLink opens (3, or 1 for a member) counts as a deep
        // link. initBottomMenu then skips the timeline, and handleBackFromDeepLink opens the
        // requested screen.
        if (fragmentIndex == 3 || (fragmentIndex == 1 && !isGuest))
            isDeepLink = true;

        // Order matters here. loadData fills the profile and vehicle lists, then setupNavHeader
        // derives defaultVehicle from them. Both drawer lists already exist when setupNavHeader
        // checks their sizes. The tab and floating-button handlers installed afterwards read
        // defaultVehicle when tapped.
        loadData();
        ui().drawer();

        mainItems = new ArrayList<>();
        vehicleItems = new ArrayList<>();

        setupNavHeader();
        setupMainItems();

        // Tabs and their listener are installed before handleBackFromDeepLink, which selects a tab
        // and commits a fragment for indices 1 and 3; any other index does nothing there.
        initBottomMenu();
        handleBackFromDeepLink(fragmentIndex);
        setupVehicleItems();

        // The drawer starts on the main list. Every close also returns it to the main list, so the
        // vehicle switcher does not reappear on the next open.
        showMainSideMenu();
        ui().drawer().setOnDrawerClosedListener(() -> {
            isDrawerOpen = false;
            showMainSideMenu();
        });

        ui().drawer().setOnDrawerOpenedListener(() -> isDrawerOpen = true);
        initFloatingActionButton();

        // Each static flag is consumed: it is read here and reset to false, so it triggers at most
        // one rating check. Guests ignore the splash flag but still clear it.
        if (!isGuest)
            isCheckingClaimRate = SplashActivity._isCheckingRate;
        SplashActivity._isCheckingRate = false;

        isCheckingRateFromLogin = LoginActivity._isCheckingRateFromLogin;
        LoginActivity._isCheckingRateFromLogin = false;

        if (isCheckingClaimRate || isCheckingRateFromLogin)
            checkClaimRate();

        if (fragmentIndex == 0 && !isCheckUpgradePolicy)
            OnBackground(() -> SyncUtil.startSyncService(context(), db(), util()));

        // Shows the screen named by any pending notification data. It runs after the tab setup, so
        // its fragment replaces the default timeline.
        ProcessNotifAction();

        if (fragmentIndex == 0 && !isCheckUpgradePolicy)
            OnBackground(() -> util().startService(TripNotifService.class));

        // Opens the rating screen for a finished emergency request of the default vehicle, if one
        // is still unrated. Skipped for guests and during a policy-upgrade check.
        if (!isGuest && !isCheckUpgradePolicy)
            showGasiRating();
    }

    /**
     * Handles intents delivered to this running instance. A "timeline" extra of "1" selects tab 0,
     * and an "emergency_done" extra of "1" selects tab 4. When "emergency_done" is absent or
     * empty, notification data is rebuilt from the intent and processed. When it holds any other
     * value, nothing more happens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!util().isNullOrEmpty(intent.getStringExtra("timeline")) && intent.getStringExtra("timeline").equals("1"))
            dynamicTab.setSelectedIndex(selectedBottomMenu = 0);

        if (!util().isNullOrEmpty(intent.getStringExtra("emergency_done"))) {
            if (intent.getStringExtra("emergency_done").equals("1"))
                dynamicTab.setSelectedIndex(selectedBottomMenu = 4);
        }  else {
            String data = intent.getStringExtra("XOOMDataJson");
            String className = intent.getStringExtra("XOOMDataClassName");

            // The JSON is turned back into an object of the class named in the extra, found by
            // reflection. An unknown class or bad JSON is printed, and the previous notification
            // data is then processed as it stands.
            if (data != null && className != null && !data.equals("") && !className.equals(""))
                try {

                    Class c = Class.forName(className);
                    XNotificationData = json().deserialize(data, c);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            ProcessNotifAction();
        }
    }

    /**
     * Routes a pending NotificationData by its Fragment class. The KnowledgeFragment and
     * Timeline3Fragment targets open for anyone. The meet-up target needs Category "2" and the
     * Timeline2Fragment target needs Category "9"; for these a guest gets a login toast, is sent
     * to SplashActivity, and this screen finishes. Any other class or category leaves the current
     * screen as it is.
     */
    private void ProcessNotifAction() {
        if (XNotificationData != null) {
            NotificationData notification = (NotificationData) XNotificationData;
            if (notification.Fragment != null) {
                if (notification.Fragment == KnowledgeFragment.class) {
                    selectedSideMenu = 7;
                    dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
                    fragment = KnowledgeFragment.newInstance();
                    commitChangeFragment(getString(R.string.nav_menu_knowledge));
                    ui().drawer().setSelected(selectedSideMenu);
                    ui().drawer().close();
                } else if (notification.Fragment == MeetUpListFragment.class) {
                    // Only Category "2" is acted on. The drawer is closed for guests and members
                    // alike.
                    if (notification.Category.equals("2")) {
                        if(isGuest) {
                            msg().toast(res().getString(R.string.please_login_first));
                            util().startActivity(SplashActivity.class);
                            finish();
                        } else {
                            fragment = MeetUpListFragment.newInstance("", "");
                            commitChangeFragment(res().getString(R.string.meetup_title));
                            dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
                            selectedSideMenu = 3;
                            ui().drawer().setSelected(selectedSideMenu);
                            ui().drawer().close();
                        }

                        ui().drawer().close();
                    }
                } else if (notification.Fragment == Timeline2Fragment.class) {
                    if (notification.Category.equals("9")) {
                        if(isGuest) {
                            msg().toast(res().getString(R.string.please_login_first));
                            util().startActivity(SplashActivity.class);
                            finish();
                        } else {
                            fragment = Timeline2Fragment.newInstance("", "");
                            // The notification ID is stored in a static field of Timeline2Fragment
                            // before commitChangeFragment shows the new instance.
                            Timeline2Fragment._notifID = notification.ID;
                            commitChangeFragment(res().getString(R.string.timeline));
                            dynamicTab.setSelectedIndex(selectedBottomMenu = 0);
                        }

                        ui().drawer().close();
                    }
                } else if (notification.Fragment == Timeline3Fragment.class) {
                    // This target opens for guests too, and clears the drawer highlight before
                    // showing the timeline on tab 0.
                    ui().drawer().setSelected(selectedSideMenu = -1);
                    selectedBottomMenu = 0;
                    fragment = Timeline3Fragment.newInstance();
                    commitChangeFragment(res().getString(R.string.timeline));
                    dynamicTab.setSelectedIndex(selectedBottomMenu = 0);
                }
            }
        }
    }

    /**
     * Adds four shortcut buttons, each of which first toggles the menu closed. Service and fuel
     * open their detail screens for the default vehicle. When that vehicle has no VehicleID, they
     * open VehicleActivity with request code 30 or 31 instead, and onActivityResult then reloads
     * data and opens the matching detail screen.
     */
    private void initFloatingActionButton() {
        xfab.setViewToggle(xfabViewToggle);
        xfab.addButton(res().getString(R.string.title_activity_service), R.drawable.ic_timeline_service, () -> {
            xfab.toggle();

            if (util().isNullOrEmpty(defaultVehicle.VehicleID))
                startActivityForResult(new Intent(this, VehicleActivity.class), 30);
             else {
                Intent i = new Intent(this, VehicleServiceDetailActivity.class);
                i.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                startActivity(i);
            }
        });

        xfab.addButton(res().getString(R.string.fuel), R.drawable.ic_timeline_fuel, () -> {
            xfab.toggle();

            if (util().isNullOrEmpty(defaultVehicle.VehicleID))
                startActivityForResult(new Intent(this, VehicleActivity.class), 31);
            else {
                Intent i = new Intent(this, FuelDetailActivity.class);
                i.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                startActivity(i);
            }
        });

        xfab.addButton(res().getString(R.string.parking_title), R.drawable.ic_timeline_parking, () -> {
            try {
                xfab.toggle();

                // A row with IsDone=1 and IsActive=1 opens that reminder's notification screen
                // with its ID. With no such row, a new parking reminder is started. Query errors
                // are printed and nothing opens.
                ParkingReminder parking = db().getData(ParkingReminder.class, "SELECT * FROM ParkingReminder WHERE IsDone=1 AND IsActive=1");
                if (parking == null) {
                    util().startActivity(ParkingReminderActivity.class);
                } else {
                    Intent i = new Intent(this, ParkingReminderNotifActivity.class);
                    i.putExtra("ParkingID", parking.ParkingReminderID);
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        xfab.addButton(res().getString(R.string.nav_menu_reminder), R.drawable.ic_timeline_reminder_insurance, () -> {
            xfab.toggle();

            fragment = ListReminderFragment.newInstance("", "");
            commitChangeFragment(res().getString(R.string.nav_menu_reminder));
            dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
            selectedSideMenu = 1;
            ui().drawer().setSelected(selectedSideMenu);
        });

        // Tapping the backdrop view closes the menu and collapses it at once.
        xfabViewToggle.setOnClickListener(view -> {
            xfab.toggle();
            xfab.collapseImmediately();
        });
    }

    /**
     * Reads the first CustomerProfile row, which is null when the table is empty, and then both
     * vehicle lists. A failure is printed, and fields already assigned before it keep their new
     * values.
     */
    private void loadData() {
        try {
            activeCustomerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile LIMIT 1");
            loadVehicleList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVehicleList() throws Exception {
        // VehicleByMonth is queried with the current month and year from Util.
        usersVehicles = db().getDataList(DisplayVehicle.class, DisplayVehicle.getDisplayAllFromVehicleQuery());
        VehicleByMonth = db().getDataList(DisplayVehicle.class, DisplayVehicle.getVehicleByMonth(Util.getMonth(), Util.getYear()));
    }

    /**
     * Tab IDs follow the addTab order: 0 timeline, 1 GardaMallFragment, 2 NearMeFragment, 3
     * InboxFragment, 4 the customer or non-customer screen. Most tabs clear the drawer highlight
     * and record the tab before committing. Guest rules apply to tabs 1, 3 and 4.
     */
    private void initBottomMenu() {
        dynamicTab.addTab(res().getString(R.string.tab_menu_timeline), R.drawable.ic_menu_timeline);
        dynamicTab.addTab(res().getString(R.string.tab_menu_garda_mall), R.drawable.ic_menu_gardamall);
        dynamicTab.addTab(res().getString(R.string.tab_menu_nearme), R.drawable.ic_menu_nearme);
        dynamicTab.addTab(res().getString(R.string.tab_menu_inbox), R.drawable.ic_menu_inbox);
        dynamicTab.addTab(res().getString(R.string.tab_menu_garda_oto), R.drawable.ic_menu_garda_oto);
        dynamicTab.setTabListener(tabID -> {
            switch (tabID) {
                case 0:
                    selectedSideMenu = -1;
                    selectedBottomMenu = tabID;

                    ui().drawer().setSelected(selectedSideMenu);
                    fragment = Timeline3Fragment.newInstance();
                    commitChangeFragment(res().getString(R.string.timeline));
                    break;
                case 1:
                    // Guests get the login-first popup from showDialog, and the current fragment
                    // stays.
                    if (isGuest) showDialog();
                    else {
                        selectedSideMenu = -1;
                        selectedBottomMenu = tabID;
                        ui().drawer().setSelected(selectedSideMenu);
                        fragment = GardaMallFragment.newInstance("", "");
                        commitChangeFragment(res().getString(R.string.garda_mall));
                        // Logs a visit event with the profile email through the AppsFlyer SDK, but
                        // only when a profile row was loaded.
                        if (activeCustomerProfile != null) {
                            Map<String, Object> eventValue = new HashMap<>();
                            eventValue.put("af_customer_user_id", activeCustomerProfile.Email);
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "visit_gardamall", eventValue);
                        }
                    }
                    break;
                case 2:
                    selectedSideMenu = -1;
                    selectedBottomMenu = tabID;
                    ui().drawer().setSelected(selectedSideMenu);
                    fragment = NearMeFragment.newInstance();
                    commitChangeFragment(res().getString(R.string.near_me));
                    break;
                case 3:
                    // Guests are sent to login. The tab bar is put back on the previous tab, so
                    // the highlight matches the screen still shown.
                    if (isGuest) {
                        util().startActivity(LoginActivity.class);
                        dynamicTab.setSelectedIndex(selectedBottomMenu);
                    } else {
                        fragment = InboxFragment.newInstance(false, "");
                        commitChangeFragment(res().getString(R.string.inbox_action_bar_title));
                        selectedSideMenu = -1;
                        selectedBottomMenu = tabID;
                        ui().drawer().setSelected(selectedSideMenu);
                    }
                    break;
                case 4:
                    // skipGardaOto is set just before a chatbot screen is launched from
                    // onActivityResult. The next tab-4 event is swallowed and the flag cleared, so
                    // that one event does not replace the current screen.
                    if (skipGardaOto) {
                        skipGardaOto = false;

                        break;
                    }

                    // Guests see the login popup, and the tab bar returns to the previous tab.
                    if (isGuest) {
                        showDialog();
                        dynamicTab.setSelectedIndex(selectedBottomMenu);
                    } else if (defaultVehicle.IsCustomer != null && defaultVehicle.IsCustomer != 0) {
                        try {
                            // Off the UI thread, both rating tables are requested from the server
                            // and then checkClaimRate looks for pending rows.
                            OnBackground(() -> {
                                getClaimRate();
                                getWorkshopRate();

                                checkClaimRate();
                            });

                            // The Insurance row is looked up by the default vehicle's InsuranceID,
                            // placed between single quotes by String.format.
                            Insurance insurance = db().getData(Insurance.class,
                                    String.format("SELECT * FROM Insurance WHERE InsuranceID = '%s'", defaultVehicle.InsuranceID));
                            Calendar cal = Calendar.getInstance();
                            // without a policy end date the vehicle is handled as non-customer below
                            if (insurance != null && insurance.PolicyPeriodTo != null)
                                cal.setTime(insurance.PolicyPeriodTo);
                            // The policy end is taken at 12:00:00.000 on its end day. For example,
                            // an end time of 08:00 becomes 12:00 that day. At 11:00 that day the
                            // policy still counts as active; at 13:00 it counts as expired and
                            // goes through checkInsuranceStatus.
                            cal.set(Calendar.HOUR_OF_DAY, 12);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);

                            if (insurance != null && insurance.PolicyPeriodTo != null &&
                                    cal.getTime().before(new Date(System.currentTimeMillis()))) {
                                // For an expired policy, a loading ring is shown and its listener
                                // asks the server whether the vehicle is still a customer. The
                                // screen is then chosen on the UI thread and the ring is
                                // dismissed.
                                msg().ringParams(res().getString(R.string.loading_message)).runOnUI()
                                        .setListener(dialog -> OnBackground(() -> checkInsuranceStatus(isCustomer -> OnUI(() -> {

                                            if (!isCustomer) {
                                                fragment = GardaOtoNonCustomerFragment.newInstance("");
                                                commitChangeFragment("");
                                                selectedSideMenu = -1;
                                                selectedBottomMenu = tabID;
                                                ui().drawer().setSelected(selectedSideMenu);
                                                // The transparent bar is set after
                                                // commitChangeFragment, which paints the action bar
                                                // in the primary color on every switch; in the other
                                                // order the bar would stay colored.
                                                actionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                OnUI(dialog::dismiss);
                                            } else {
                                                selectedSideMenu = -1;
                                                selectedBottomMenu = tabID;
                                                ui().drawer().setSelected(selectedSideMenu);
                                                fragment = GardaOtoCustomerFragment.newInstance();
                                                commitChangeFragment(res().getString(R.string.garda_oto));
                                                dialog.dismiss();
                                                checkClaimRate();
                                            }
                                        })))).show();
                            } else if (insurance != null && insurance.PolicyPeriodTo != null &&
                                    new Date(System.currentTimeMillis()).before(cal.getTime())) {
                                // Reaching here means now is before the noon cutoff, so the policy
                                // is active and the customer screen opens with no server check.
                                selectedSideMenu = -1;
                                selectedBottomMenu = tabID;
                                ui().drawer().setSelected(selectedSideMenu);
                                fragment = GardaOtoCustomerFragment.newInstance();
                                commitChangeFragment(res().getString(R.string.garda_oto));

                            } else {
                                // Reached when there is no insurance row or no end date, or when
                                // now equals the cutoff to the millisecond.
                                fragment = GardaOtoNonCustomerFragment.newInstance("");
                                commitChangeFragment("");
                                selectedSideMenu = -1;
                                selectedBottomMenu = tabID;
                                ui().drawer().setSelected(selectedSideMenu);
                                actionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        fragment = GardaOtoNonCustomerFragment.newInstance("");
                        commitChangeFragment("");
                        selectedSideMenu = -1;
                        selectedBottomMenu = tabID;
                        ui().drawer().setSelected(selectedSideMenu);
                        actionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    break;
            }
        });

        if (!isDeepLink) {
            selectedBottomMenu = 0;
            dynamicTab.setSelectedIndex(selectedBottomMenu);
            // The selected tab's screen is shown with it (setSelectedIndex only highlights).
            fragment = Timeline3Fragment.newInstance();
            commitChangeFragment(res().getString(R.string.timeline));
        }
    }

    /**
     * Finds emergency requests for the default vehicle's chassis that have no rating (null or 0)
     * and RequestStatus 9. If the first one has a RequestID, its rating screen opens on the UI
     * thread. DBUtil.parseString prepares the chassis value for the SQL text.
     */
    private void showGasiRating() {
        try {
            String chasis = DBUtil.parseString(defaultVehicle.ChassisNumber);
            List<EmergencyRequestHistory> emergencyRequestHistoryList =  db().getDataList(EmergencyRequestHistory.class, "SELECT * FROM EmergencyRequestHistory WHERE (ServiceRating IS NULL OR ServiceRating = 0) AND ChassisOrGoxcNumber = " + chasis + " AND RequestStatus = 9");

            if (emergencyRequestHistoryList.size() > 0) {
                OnUI(() -> {
                    if (emergencyRequestHistoryList.get(0).RequestID != null) {
                        util().startActivity(EmergencyServiceRating2Activity.class, "emergency_request_id", emergencyRequestHistoryList.get(0).RequestID);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the drawer header from the profile and the default vehicle.
     * getActiveCustomerProfile() and getDefaultVehicle() are called first in each argument list,
     * so the later direct reads of activeCustomerProfile and defaultVehicle see the objects they
     * set. The get-started message is added only when IsTutorialShow is missing or "0".
     */
    private void setupNavHeader() {
        String IsTutorialShow = Util.getParameterValue(db(), "IsTutorialShow");

        if (IsTutorialShow != null && !IsTutorialShow.equals("0")) {
            navHeader = new XNDHeaderA(XNDItem.XNDType.XND1,
                    !util().isNullOrEmpty(getActiveCustomerProfile().Name) ? getActiveCustomerProfile().Name.toUpperCase() : "",
                    activeCustomerProfile.Email,
                    String.format("%s %s", getDefaultVehicle().VehicleBrand, defaultVehicle.VehicleType),
                    defaultVehicle.VehicleYear);

        } else {
            navHeader = new XNDHeaderA(XNDItem.XNDType.XND1,
                    !util().isNullOrEmpty(getActiveCustomerProfile().Name) ? getActiveCustomerProfile().Name.toUpperCase() : "",
                    activeCustomerProfile.Email,
                    String.format("%s %s", getDefaultVehicle().VehicleBrand, defaultVehicle.VehicleType),
                    defaultVehicle.VehicleYear,
                    res().getString(R.string.get_started_message));

        }

        navHeader.setBackgroundImage(R.drawable.road_bg)
                .setArrowDownIcon(R.drawable.ic_spinner_caret)
                .setSettingIcon(R.drawable.ic_setting_light);

        // The profile photo is a local file in the image folder; an empty ProfileImageFile uses
        // the placeholder drawable instead.
        String path = Constants.XOOM_IMG_FOLDER + "/" + activeCustomerProfile.ProfileImageFile;

        if (util().isNullOrEmpty(activeCustomerProfile.ProfileImageFile))
            navHeader.setProfileImage(R.drawable.pp_placeholder);
        else
            navHeader.setProfileImage(new XCCURL("file://" + path));

        // Profile tap clears both highlights. It then opens login for a guest, or the profile
        // fragment with a transparent action bar for a member, and closes the drawer.
        com.belvara.xdesign.Interfaces.iRun0 onProfileClick = () -> {
            selectedSideMenu = -1;
            ui().drawer().setSelected(selectedSideMenu);
            dynamicTab.setSelectedIndex(selectedBottomMenu = -1);

            if (isGuest) {
                util().startActivity(LoginActivity.class);
            } else {
                fragment = ManageProfileFragment.newInstance();
                commitChangeFragment("");
                actionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            ui().drawer().close();
        };

        // Vehicle tap toggles between the main list and the vehicle switcher.
        com.belvara.xdesign.Interfaces.iRun0 onVehicleClick = () -> {
            if (isVehicleSideMenuActive)
                showMainSideMenu();
            else showAddVehicle();
        };

        // Tapping the setting icon saves IsTutorialShow as "1", so the next header rebuild drops
        // the get-started message.
        com.belvara.xdesign.Interfaces.iRun0 onSettingClick = () -> {
            Util.saveParameter(db(), "IsTutorialShow", "1");
            ui().drawer().close();
        };

        // Both profile targets share one handler, and both vehicle targets share another.
        navHeader.setListener(onProfileClick, onProfileClick, onVehicleClick, onVehicleClick, onSettingClick);
        // On the first build both lists are still empty, and setupMainItems and setupVehicleItems
        // add the header themselves. On later builds the new header replaces the old one at index
        // 0.
        if (mainItems.size() > 0) mainItems.set(0, navHeader);
        if (vehicleItems.size() > 0) vehicleItems.set(0, navHeader);
    }

    /**
     * Fills the main drawer list in display order, starting with the header. Logout is added only
     * for members. Most listeners assign fragment, update the highlights and commit; the rest
     * start another activity or show a dialog.
     */
    private void setupMainItems() {
        mainItems.clear();

        mainItems.add(navHeader);

        mainItems.add(new XNDG1Menu(XNDItem.XNDType.XND1, getString(R.string.nav_menu_reminder))
                .setMenuIcon(R.drawable.ic_nav_menu_reminder)
                .setListener(() -> {
                    dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
                    selectedSideMenu = 1;

                    fragment = ListReminderFragment.newInstance("", "");
                    commitChangeFragment(res().getString(R.string.nav_menu_reminder));
                    ui().drawer().close();
                }));

        mainItems.add(new XNDG1Menu(XNDItem.XNDType.XND1, getString(R.string.nav_menu_friends))
                .setMenuIcon(R.drawable.ic_nav_menu_friends)
                .setListener(() -> {
                    // Guests go to LoginActivity with isFromMain set. The drawer is closed on both
                    // paths.
                    if (isGuest) {
                        Intent i = new Intent(this, LoginActivity.class);
                        i.putExtra("isFromMain", true);
                        startActivity(i);
                    } else {
                        selectedSideMenu = 2;
                        fragment = FriendsFragment.newInstance("", "");
                        commitChangeFragment(res().getString(R.string.nav_menu_friends));
                        dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
                        ui().drawer().close();
                    }

                    ui().drawer().close();
                }));

        mainItems.add(new XNDG1Menu(XNDItem.XNDType.XND1, getString(R.string.nav_menu_meetup))
                .setMenuIcon(R.drawable.ic_nav_menu_meetup)
                .setListener(() -> {
                    // Meet-ups need at least one friend row with Status 1 and FriendStatusID 4. If
                    // none is cached, the friend list is fetched and the table is checked again.
                    // If there is still none, a message offers to open the friends screen. The
                    // ring is dismissed after that check whether or not the fetch succeeded.
                    boolean hasFriend = false;

                    if (isGuest) {
                        Intent i = new Intent(this, LoginActivity.class);
                        i.putExtra("isFromMain", true);
                        startActivity(i);
                    } else {
                        try {
                            // A query error is logged and treated as having no friend, which leads
                            // to the fetch below.
                            if (db().count("SELECT COUNT(*) FROM Friend WHERE Status = 1 AND FriendStatusID = 4") > 0)
                                hasFriend = true;
                        } catch (Exception e) {
                            LOG(e);
                        }

                        if (hasFriend) {
                            fragment = MeetUpListFragment.newInstance("", "");
                            commitChangeFragment(res().getString(R.string.meetup_title));
                            dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
                            selectedSideMenu = 3;
                        } else {
                            msg().ringParams(res().getString(R.string.loading_message)).runOnUI()
                                    .setListener(dialog -> OnBackground(() -> getFriendList(isSuccess -> {
                                        try {
                                            // This read happens on the background thread; only the
                                            // screen change is posted to the UI thread.
                                            Friend data = db().getData(Friend.class, "SELECT * FROM Friend WHERE Status=1 AND FriendStatusID=4 LIMIT 1");
                                            OnUI(() -> {
                                                if (data != null) {
                                                    fragment = MeetUpListFragment.newInstance("", "");
                                                    commitChangeFragment(res().getString(R.string.meetup_title));
                                                    dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
                                                    selectedSideMenu = 3;
                                                    ui().drawer().close();
                                                } else {
                                                    msg().msgParams(res().getString(R.string.must_add_friend))
                                                            .setGravity(Gravity.CENTER)
                                                            .setButton(res().getString(R.string.ok))
                                                            .onClicked(button -> {
                                                                if (button == 0) {
                                                                    selectedSideMenu = 2;
                                                                    fragment = FriendsFragment.newInstance("", "");
                                                                    commitChangeFragment(res().getString(R.string.nav_menu_friends));
                                                                    dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
                                                                    ui().drawer().close();
                                                                }
                                                            })

                                                            .show();
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        OnUI(dialog::dismiss);
                                    })))
                                    .show();
                        }
                    }
                    ui().drawer().close();
                }));

        mainItems.add(new XNDG1Menu(XNDItem.XNDType.XND1, getString(R.string.nav_menu_vehicle))
                .setMenuIcon(R.drawable.ic_nav_menu_vehicle)
                .setListener(() -> {
                    // Opens vehicle management with request code 10, passing the guest flag and
                    // the default vehicle's ID. onActivityResult does nothing for code 10, and
                    // onResume reloads the data afterwards.
                    Intent intent = new Intent(this, VehicleActivity.class);
                    intent.putExtra("isGuest", isGuest);
                    intent.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                    startActivityForResult(intent, 10);
                    ui().drawer().close();
                }));

        // Call center: after confirmation with button 1, the number is read from the
        // CallCenterNumber setting. On API level M and above, the call permission is checked
        // first, and without it an error is shown. A missing setting row throws, which is printed
        // and leaves the drawer open.
        mainItems.add(new XNDG1Menu(XNDItem.XNDType.XND1, getString(R.string.nav_menu_call_garda))
                .setMenuIcon(R.drawable.ic_nav_menu_call)
                .setListener(() -> msg().msgParams(getString(R.string.call_garda_akses_msg))
                        .setTheme(XTypes.Theme.HOLO_LIGHT)
                        .setButton(getString(R.string.cancel), getString(R.string.ok))
                        .onClicked(iResultListener -> {
                            if (iResultListener == 1) {
                                try {
                                    String query = String.format("SELECT * FROM Setting WHERE Key = '%s'", "CallCenterNumber");
                                    Setting callCenter = db().getData(Setting.class, query);
                                    String callCenterNumber = callCenter.Value;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        util().call_checkPermission(callback -> {
                                            if (callback)
                                                util().call(callCenterNumber);
                                            else
                                                msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                                        });
                                    } else {
                                        util().call(callCenterNumber);
                                    }

                                    ui().drawer().close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .show()
                ));

        mainItems.add(new XNDG1Menu(XNDItem.XNDType.XND1, getString(R.string.nav_menu_knowledge))
                .setMenuIcon(R.drawable.ic_nav_menu_knowledge)
                .setListener(() -> {
                    selectedSideMenu = 7;

                    dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
                    fragment = KnowledgeFragment.newInstance();
                    commitChangeFragment(getString(R.string.nav_menu_knowledge));
                    ui().drawer().close();
                }));

        // Sharing needs a connection. The shared text is the TellFriendsMicrosite setting, or no
        // text when that row is absent. The chooser opens on the UI thread and the ring is
        // dismissed. When offline, an error message is shown and the ring closes.
        mainItems.add(new XNDG2Menu(XNDItem.XNDType.XND1, getString(R.string.title_tell_friend))
                .setListener(() -> {
                    msg().ringParams(res().getString(R.string.loading_message))
                            .setListener(dialog -> {
                                if (Util.checkInternetConnection(util())) {
                                    OnUI(() -> {
                                        String msg = "";

                                        try {
                                            String query = String.format("SELECT * FROM Setting WHERE Key = '%s'", "TellFriendsMicrosite");
                                            Setting friendsMicrosite = db().getData(Setting.class, query, 0);
                                            msg = friendsMicrosite != null ? friendsMicrosite.Value : "";
                                        } catch (Exception e) {
                                            LOG(e);
                                        }
                                        Intent tellFriendsIntent = new Intent(Intent.ACTION_SEND);
                                        tellFriendsIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                        tellFriendsIntent.setType("text/plain");
                                        startActivity(Intent.createChooser(tellFriendsIntent, getString(R.string.title_tell_friend)));
                                        OnUI(dialog::dismiss);
                                    });
                                } else {
                                    msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
                                    dialog.dismiss();
                                }

                            }).runOnUI().show();
                })
        );

        // When offline, the ring closes and the offline dialog appears. When online and confirmed,
        // the app signs out of each connected social provider and resets the stored user ID in the
        // background. It also sets the privacy-policy flag to show again, then starts the
        // pre-logout sync. doLogout runs only when that sync reports success.
        if (!isGuest) {
            mainItems.add(new XNDG2Menu(XNDItem.XNDType.XND1, getString(R.string.title_logout))
                    .setListener(() -> {
                        msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> {
                            if (Util.checkInternetConnection(util())) {
                                OnUI(dialog::dismiss);
                                msg().msgParams(getString(R.string.logout_confirmation))
                                        .setTheme(XTypes.Theme.HOLO_LIGHT)
                                        .setButton(getString(R.string.cancel), getString(R.string.ok))
                                        .onClicked(iResultListener -> {
                                            if (iResultListener == 1) {
                                                try {
                                                    access().gplus().isConnected(result -> access().gplus().logout());
                                                    if (access().twitter().isConnected())
                                                        access().twitter().logout();
                                                    if (access().fb().isConnected())
                                                        access().fb().logout();
                                                    OnBackground(() -> XConfig.setUserUniqueID(""));

                                                    SharedPreferences sp = getSharedPreferences("ShowPrivacyPolicy", Context.MODE_PRIVATE);
                                                    sp.edit().putBoolean("ShowPPValue", true).apply();
                                                    // The completion receiver is set up before the sync
                                                    // is started, so it can receive the SYNC_ON_LOGOUT
                                                    // result.
                                                    waitLogoutSyncCompleted();
                                                    SyncUtil.startSyncBeforeLogout(db(), util(), context());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .runOnUI().show();
                            } else {
                                dialog.dismiss();
                                Util.showOfflineDialog(Main2Activity.this);
                            }
                        }).runOnUI().show();

                        ui().drawer().close();
                    }));
        }
    }

    /**
     * Asks the server for a chatbot URL for the rate calculator and sends along local rows not yet
     * synced. It then calls back with (true, URL) on success or (false, null) otherwise. For each
     * table sent, a SyncDataMapping records which rows to mark IsSync=1 once the server accepts
     * the request.
     */
    private void getChatbotURL(OnTaskCompleted3 callback) {
        ChatbotURLRequest request = new ChatbotURLRequest();

        request.Email = util().isNullOrEmpty(activeCustomerProfile.Email) ? "" : activeCustomerProfile.Email;
        request.CustomerID = util().isNullOrEmpty(activeCustomerProfile.CustomerID) ? "" : activeCustomerProfile.CustomerID;
        request.MENU = "RateCalculator";
        request.VehicleID = !util().isNullOrEmpty(defaultVehicle.VehicleID) ? defaultVehicle.VehicleID : "";
        // SyncData stays null unless at least one of the tables below has unsynced rows.
        request.SyncData = null;

        List<SyncDataMapping> mappings = new ArrayList<>();

        try {
            // Takes the most recently updated profile; it is sent only when its IsSync is 0.
            CustomerProfile customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");

            if (customerProfile != null) {
                boolean needSync = customerProfile.IsSync == 0;

                if (needSync) {
                    if (request.SyncData == null) {
                        request.SyncData = new SyncCustomerRequest();
                    }

                    request.SyncData.CustomerId = customerProfile.CustomerID;

                    SyncCustomerProfile syncUser = new SyncCustomerProfile();

                    syncUser.CustomerID = customerProfile.CustomerID;
                    syncUser.DeviceId = customerProfile.DeviceId;
                    syncUser.Name = customerProfile.Name;
                    syncUser.Email = customerProfile.Email;
                    syncUser.PhoneNumber = customerProfile.PhoneNumber;
                    syncUser.Address = customerProfile.Address;
                    syncUser.DateOfBirth = to()._string(customerProfile.DateOfBirth, "ddMMyyyy");
                    syncUser.SimExpiredDate = to()._string(customerProfile.SimExpiredDate, "ddMMyyyy");
                    syncUser.DateTimeCreated = to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    syncUser.DateTimeUpdated = to()._string(customerProfile.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    syncUser.ImageURL = customerProfile.ProfileImageFile;

                    request.SyncData.CustomerProfile = syncUser;

                    SyncDataMapping mapping = new SyncDataMapping();
                    mapping.setTableName("CustomerProfile");
                    // Only rows updated no later than the ones sent are marked synced afterwards.
                    // An edit saved while the request is in flight keeps IsSync=0 and goes out
                    // with the next request.
                    mapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(syncUser.DateTimeUpdated) + ")");
                    mappings.add(mapping);
                }
            }

            // Sorted newest first, so vehicles.get(0) supplies the cutoff time for the mapping
            // below.
            List<Vehicle> vehicles = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");

            if (vehicles != null && vehicles.size() > 0) {
                if (request.SyncData == null) {
                    request.SyncData = new SyncCustomerRequest();
                }

                if (customerProfile != null)
                    request.SyncData.CustomerId = customerProfile.CustomerID;

                request.SyncData.Vehicles = new ArrayList<>();

                // Date strings are reformatted to yyyy-MM-dd HH:mm:ss on the loaded objects before
                // sending; the database rows are not changed here.
                for (Vehicle vehicle : vehicles) {
                    if (!util().isNullOrEmpty(vehicle.DateTimeCreated))
                        vehicle.DateTimeCreated = to()._string(to()._date(vehicle.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");

                    if (!util().isNullOrEmpty(vehicle.DateTimeUpdated))
                        vehicle.DateTimeUpdated = to()._string(to()._date(vehicle.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");

                    request.SyncData.Vehicles.add(vehicle);
                }

                SyncDataMapping mapping = new SyncDataMapping();
                mapping.setTableName("Vehicle");
                mapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(vehicles.get(0).DateTimeUpdated) + ")");
                mappings.add(mapping);
            }

            List<Insurance> insurances = db().getDataList(Insurance.class, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");

            if (insurances != null && insurances.size() > 0) {
                if (request.SyncData == null) {
                    request.SyncData = new SyncCustomerRequest();
                }

                if (customerProfile != null)
                    request.SyncData.CustomerId = customerProfile.CustomerID;

                request.SyncData.Insurance = new ArrayList<>();

                SyncDataMapping insuranceMap = new SyncDataMapping();
                insuranceMap.setTableName("Insurance");
                SyncDataMapping insuranceCoverageMap = new SyncDataMapping();
                insuranceCoverageMap.setTableName("InsuranceCoverage");

                StringBuilder insuranceID = new StringBuilder();
                for (int i = 0; i < insurances.size(); i++) {
                    SyncInsuranceResponse syncInsuranceResponse = new SyncInsuranceResponse();

                    syncInsuranceResponse.InsuranceID = insurances.get(i).InsuranceID;
                    syncInsuranceResponse.PolicyNumber = insurances.get(i).PolicyNumber;
                    // InsuredName is sent as InsuranceName when present; otherwise the policy's
                    // own InsuranceName is sent.
                    syncInsuranceResponse.InsuranceName = util().isNullOrEmpty(insurances.get(i).InsuredName) ? insurances.get(i).InsuranceName : insurances.get(i).InsuredName;

                    syncInsuranceResponse.PolicyPeriodFrom = to()._string(insurances.get(i).PolicyPeriodFrom, "yyyy-MM-dd HH:mm:ss");
                    syncInsuranceResponse.PolicyPeriodTo = to()._string(insurances.get(i).PolicyPeriodTo, "yyyy-MM-dd HH:mm:ss");
                    syncInsuranceResponse.DateTimeCreated = to()._string(insurances.get(i).DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    syncInsuranceResponse.DateTimeUpdated = to()._string(insurances.get(i).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    syncInsuranceResponse.InsuredPhoneNumber = insurances.get(i).InsuredPhoneNumber;

                    // Builds the IN list for coverage rows: each ID is escaped, with a comma
                    // between entries but none after the last. Three insurances give three escaped
                    // IDs and two commas.
                    insuranceID.append(Util.sqlEscapeString(insurances.get(i).InsuranceID));

                    if (i < insurances.size() - 1)
                        insuranceID.append(",");

                    // Only unsynced coverages of this insurance are attached; when there are none,
                    // InsuranceCoverage stays unset.
                    List<InsuranceCoverage> coverages = db().getDataList(InsuranceCoverage.class, "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID=" + Util.sqlEscapeString(insurances.get(i).InsuranceID));

                    if (coverages != null && coverages.size() > 0) {
                        syncInsuranceResponse.InsuranceCoverage = new ArrayList<>();
                        syncInsuranceResponse.InsuranceCoverage.addAll(coverages);
                    }

                    request.SyncData.Insurance.add(syncInsuranceResponse);
                }

                insuranceMap.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(insurances.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")");
                mappings.add(insuranceMap);
                // Coverage rows are marked by insurance ID rather than by timestamp.
                insuranceCoverageMap.setClauses("InsuranceID IN (" + insuranceID + ")");
                mappings.add(insuranceCoverageMap);
            }
        } catch (Exception e) {
            // A failure while collecting is printed and the request is still sent with what was
            // gathered so far. Mappings added before the failure are still applied on success.
            e.printStackTrace();
        }

        service()
                .setHttp(XTypes.HTTP.POST)
                .setURL(Constants.API_GET_CHATBOT_URL)
                .setHeader(Util.getAuthenticationHeader(this))
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(request)
                .setListener((s, result) -> {
                    if (!util().isNullOrEmpty(s)) {
                        ChatbotURLResponse chatbotURLResponse = null;

                        try {
                            chatbotURLResponse = new Gson().fromJson(s, ChatbotURLResponse.class);
                        } catch (Exception e) {
                            LOG(e);
                        }

                        // Success needs metadata Code 200 and response.isSuccess, and only then
                        // are the mapped rows marked synced. A JSON parse failure leaves the
                        // response null, which reports failure.
                        if (chatbotURLResponse != null && chatbotURLResponse.metadata.Code == 200 && chatbotURLResponse.response != null &&
                                chatbotURLResponse.response.isSuccess) {

                            for (SyncDataMapping map : mappings) {
                                try {
                                    // Each mapping's clause is combined with IsSync=0. A failing
                                    // update is logged and the remaining mappings still run.
                                    db().execute("UPDATE " + map.getTableName() + " SET IsSync=1 WHERE " + map.getClauses() + " AND IsSync=0");
                                } catch (Exception e) {
                                    LOG(e);
                                }
                            }

                            // The exit URL is kept in the ExitChatbotURL preferences, but only
                            // when the server provides one.
                            if (chatbotURLResponse.response.result.ChatbotExitURL != null)
                                context().getSharedPreferences("ExitChatbotURL", 0).edit().putString("", chatbotURLResponse.response.result.ChatbotExitURL).apply();
                            callback.run(chatbotURLResponse.response.isSuccess, chatbotURLResponse.response.result.ChatbotURL);
                        } else {
                            callback.run(false, null);
                        }
                    } else {
                        callback.run(false, null);
                    }
                }).execute();
    }

    /**
     * Stops listening for profile updates, so those broadcasts no longer reload the screen during
     * logout. It then shows a wait ring whose listener registers a one-shot receiver for the
     * SYNC_ON_LOGOUT broadcast.
     */
    public void waitLogoutSyncCompleted() {
        LocalBroadcastManager.getInstance(context()).unregisterReceiver(getMainActivityBroadcastReceiver());
        msg().ringParams(res().getString(R.string.pleasewait)).setListener(dialog -> {
            LocalBroadcastManager.getInstance(context())
                    .registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Logs out only when the sync reports result_code=true, and then
                            // clears the user's data. The wait dialog closes either way and this
                            // one-shot receiver unregisters itself.
                            if (intent.getBooleanExtra("result_code", false)) {
                                doLogout();
                                // doLogout reads the Account row before it returns, so calling it
                                // first keeps that row available before the user data is cleaned
                                // up.
                                Util.cleanUpUserData(context(), db());
                            }
                            dialog.dismiss();
                            LocalBroadcastManager.getInstance(context()).unregisterReceiver(this);
                        }
                    }, new IntentFilter("com.belvara.otocare.SYNC_ON_LOGOUT"));
        }).show();
    }

    /**
     * With an Account row, sends a logout GET with its device ID. A reply whose Status is "true",
     * ignoring case, deletes stored screenshots, opens login and finishes this screen. An empty or
     * unsuccessful reply shows the API error dialog and the user stays here. With no Account row,
     * login opens at once.
     */
    final void doLogout() {
        try {
            Account account = db().getData(Account.class, "select * from account");

            if (account != null) {
                String[][] param = new String[][]{
                        {"accountMobileDeviceID", account.AccountMobileDeviceID + ""}
                };
                String url = Constants.API_LOGOUT_URL;

                service()
                        .setURL(url)
                        .setHttp(XTypes.HTTP.GET)
                        .setHeader(Util.getAuthenticationHeader(Main2Activity.this))
                        .setType(XTypes.Service.Asynchronous)
                        .setParameter(param)
                        .setListener((result, dialog1) -> OnBackground(() -> {

                            if (!util().isNullOrEmpty(result)) {
                                LogoutResponse response = json().deserialize(result, LogoutResponse.class);

                                if (response != null && response.Status.equalsIgnoreCase("true")) {
                                    util().deleteAllScreenShot();

                                    // Navigation is posted to the UI thread because this listener
                                    // body runs through OnBackground.
                                    OnUI(() -> {
                                        util().startActivity(LoginActivity.class);
                                        Main2Activity.this.finish();
                                    });
                                } else {
                                    Util.showErrorAPIDialog(Main2Activity.this);
                                }
                            } else {
                                Util.showErrorAPIDialog(Main2Activity.this);
                            }
                        })).execute();
            } else {
                util().startActivity(LoginActivity.class);
                Main2Activity.this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Vehicle Items */
    private void setupVehicleItems() {
        // Rebuilds the vehicle switcher: the header, then vehicles, then an add-vehicle row. With
        // more than one vehicle, only those with IsDefault 0 are listed, and the default one shows
        // in the header instead. With exactly one vehicle it is listed whatever its flag. A null
        // list gives only the header and the add row.
        vehicleItems.clear();

        vehicleItems.add(navHeader);

        if (usersVehicles != null) {
            for (DisplayVehicle vehicle : usersVehicles) {
                if (usersVehicles.size() > 1) {
                    if (vehicle.IsDefault == 0) {
                        String profileName = String.format("%s %s %s", vehicle.VehicleBrand, vehicle.VehicleType, vehicle.VehicleYear);

                        vehicleItems.add(new XNDG3Menu(XNDItem.XNDType.XND1, profileName)
                                .setMenuIcon(R.drawable.ic_input_vehicle)
                                .setListener(() -> {
                                    boolean isUpdated;
                                    try {
                                        // Making a vehicle default takes two statements: clear
                                        // IsDefault on every default row, then set it on this one.
                                        // Both mark rows unsynced with a local timestamp. The
                                        // doubled %% in the formatted query becomes a single %
                                        // after String.format, matching the unformatted query
                                        // above.
                                        String removeFlag = "UPDATE Vehicle SET IsDefault = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE IsDefault = 1";
                                        db().execute(removeFlag);

                                        String updateString = String.format("UPDATE Vehicle SET [IsDefault] = 1, IsSync = 0, DateTimeUpdated = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE [VehicleID] = %s", DBUtil.parseString(vehicle.VehicleID));
                                        db().execute(updateString);

                                        isUpdated = true;
                                    } catch (Exception e) {
                                        LOG(e);
                                        isUpdated = false;
                                    }

                                    // After a successful update, run(true) reloads the data and
                                    // drawer and refreshAffectedFragment updates the visible
                                    // screen. A failure shows an error message instead.
                                    if (isUpdated) {
                                        run(true);
                                        refreshAffectedFragment();
                                    } else {
                                        msg().msgParams(res().getString(R.string.error_update_defvehicle)).show();
                                    }

                                    ui().drawer().close();
                                })
                                .setListenerButtonRight(() -> {
                                    String message = String.format(res().getString(R.string.delete_confirmation), profileName);

                                    msg().msgParams(message)
                                            .setButton(res().getString(R.string.no), res().getString(R.string.yes))
                                            .onClicked(result -> {
                                                if (result == 1) {
                                                    try {
                                                        // Deleting is a soft delete that clears IsActive and
                                                        // IsDefault. The vehicle's reminders and the claim
                                                        // rows tied to it are then deactivated on a
                                                        // background thread, while the drawer is reloaded
                                                        // right away.
                                                        String updateString = String.format("UPDATE Vehicle SET [IsActive] = 0, [IsDefault] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE [VehicleID] = %s", DBUtil.parseString(vehicle.VehicleID));
                                                        db().execute(updateString);
                                                        OnBackground(() -> {
                                                            deleteVehicleReminder(vehicle.VehicleID, vehicle.InsuranceID);
                                                            try {
                                                                // For each claim report of the vehicle, the report
                                                                // and its workshop, panel and progress rows with the
                                                                // same ClaimNumber are deactivated and marked
                                                                // unsynced.
                                                                List<ClaimReport> claimReportList = db().getDataList(ClaimReport.class, "SELECT * FROM ClaimReport WHERE VehicleID = " + DBUtil.parseString(vehicle.VehicleID));
                                                                for (ClaimReport cr : claimReportList) {
                                                                    db().execute("UPDATE ClaimReport SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(cr.ClaimNumber));
                                                                    db().execute("UPDATE ClaimWorkshop SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(cr.ClaimNumber));
                                                                    db().execute("UPDATE ClaimPanel SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(cr.ClaimNumber));
                                                                    db().execute("UPDATE ClaimProgress SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(cr.ClaimNumber));
                                                                }
                                                            } catch (Exception e) {
                                                                LOG(e);
                                                            }
                                                        });

                                                        run(true);
                                                        refreshAffectedFragment();
                                                    } catch (Exception e) {
                                                        LOG(e);
                                                    }
                                                    ui().drawer().close();
                                                }
                                            })
                                            .runOnUI().show();
                                }));
                    }
                } else {
                    // The only vehicle gets the same switch and delete actions. Here, selecting it
                    // calls run(true) without refreshAffectedFragment.
                    String profileName = String.format("%s %s %s", vehicle.VehicleBrand, vehicle.VehicleType, vehicle.VehicleYear);

                    vehicleItems.add(new XNDG3Menu(XNDItem.XNDType.XND1, profileName)
                            .setMenuIcon(R.drawable.ic_input_vehicle)
                            .setListener(() -> {
                                boolean isUpdated;
                                try {
                                    String removeFlag = "UPDATE Vehicle SET IsDefault = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE IsDefault = 1";
                                    db().execute(removeFlag);

                                    String updateString = String.format("UPDATE Vehicle SET [IsDefault] = 1, IsSync = 0, DateTimeUpdated = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE [VehicleID] = %s", DBUtil.parseString(vehicle.VehicleID));
                                    db().execute(updateString);

                                    isUpdated = true;
                                } catch (Exception e) {
                                    LOG(e);
                                    isUpdated = false;
                                }

                                if (isUpdated) {
                                    run(true);
                                } else {
                                    msg().msgParams(res().getString(R.string.error_update_defvehicle)).show();
                                }

                                ui().drawer().close();
                            })
                            .setListenerButtonRight(() -> {
                                String message = String.format(res().getString(R.string.delete_confirmation), profileName);

                                msg().msgParams(message)
                                        .setButton(res().getString(R.string.no), res().getString(R.string.yes))
                                        .onClicked(result -> {
                                            if (result == 1) {
                                                try {
                                                    String updateString = String.format("UPDATE Vehicle SET [IsActive] = 0, [IsDefault] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE [VehicleID] = %s", DBUtil.parseString(vehicle.VehicleID));
                                                    db().execute(updateString);
                                                    OnBackground(() -> {
                                                        deleteVehicleReminder(vehicle.VehicleID, vehicle.InsuranceID);
                                                        try {
                                                            List<ClaimReport> claimReportList = db().getDataList(ClaimReport.class, "SELECT * FROM ClaimReport WHERE VehicleID = " + DBUtil.parseString(vehicle.VehicleID));
                                                            for (ClaimReport cr : claimReportList) {
                                                                db().execute("UPDATE ClaimReport SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(cr.ClaimNumber));
                                                                db().execute("UPDATE ClaimWorkshop SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(cr.ClaimNumber));
                                                                db().execute("UPDATE ClaimPanel SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(cr.ClaimNumber));
                                                                db().execute("UPDATE ClaimProgress SET [IsActive] = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE ClaimNumber =" + DBUtil.parseString(cr.ClaimNumber));
                                                            }
                                                        } catch (Exception e) {
                                                            LOG(e);
                                                        }
                                                    });
                                                    run(true);
                                                    refreshAffectedFragment();
                                                } catch (Exception e) {
                                                    LOG(e);
                                                }
                                                ui().drawer().close();
                                            }
                                        })
                                        .runOnUI().show();
                            }));
                }
            }
        }

        // The add row calls countVehicle to decide from fresh counts. When adding is allowed,
        // VehicleActivity opens with request code 10; otherwise the vehicle-limit popup is shown.
        vehicleItems.add(new XNDG3Menu(XNDItem.XNDType.XND1, getString(R.string.add_vehicle))
                .setMenuIcon(R.drawable.ic_add_dark)
                .setVisibilityButtonRight(false)
                .setListener(() -> {
                    countVehicle();
                    if (AddButtonEnable) {
                        Intent intent = new Intent(this, VehicleActivity.class);
                        intent.putExtra("isGuest", isGuest);
                        startActivityForResult(intent, 10);
                        ui().drawer().close();
                    } else {

                        showMaxVehicleDialog = true;
                        showDialog();
                    }

                }));
    }

    /**
     * Empties the back stack, then shows fragment with the title stored in its arguments.
     * popBackStack is called once for each entry counted before the loop starts. With a null
     * fragment, only the back stack is emptied.
     */
    private void commitChangeFragment(String title) {

        for (int i = fragmentManager().getBackStackEntryCount(); i > 0; i--)
            fragmentManager().popBackStack();

        if (fragment != null) {
            if (fragment.getArguments() == null)
                fragment.setArguments(new Bundle());

            fragment.getArguments().putString(FRAGMENT_TITLE, title);

            ui().changeFragment(fragment);

            // Resets the action bar to the primary color on every switch, so callers that want a
            // transparent bar set it after this call.
            actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));

            SpannableString title_ssb = new SpannableString(title);

            if (title.length() != 0) {
                title_ssb.setSpan(new TypefaceSpan(this, "VAGRoundedStd-Bold.ttf"), 0, title_ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            actionBar().setTitle(title_ssb);

            // The floating shortcut menu is visible only on the Timeline3Fragment screen.
            if (fragment instanceof Timeline3Fragment)
                xfab.setVisibility(View.VISIBLE);
            else
                xfab.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the fragment currently in the default container after a data change. Three fragment
     * types get onResume called directly. The customer screen is rebuilt through changeFragment on
     * the UI thread, and any other type is left alone.
     */
    private void refreshAffectedFragment() {
        YFragment fragment = (YFragment) ui().findFragmentById(XConfig.DefaultFragmentContainer);
        if (fragment != null)
            if (fragment instanceof ListReminderFragment) ((ListReminderFragment) fragment).onResume();
            else if (fragment instanceof Timeline3Fragment) ((Timeline3Fragment) fragment).onResume();
            else if (fragment instanceof GardaOtoCustomerFragment)
                OnUI(() -> changeFragment("GardaOtoCustomer", null));
            else if (fragment instanceof GardaOtoNonCustomerFragment)
                ((GardaOtoNonCustomerFragment) fragment).onResume();
    }

    /**
     * Puts the main list in the drawer. The header's vehicle icon is shown only when a
     * CustomerProfile row exists, and the side-menu highlight is restored when one is recorded.
     */
    private void showMainSideMenu() {
        ui().drawer().setItems(mainItems);
        isVehicleSideMenuActive = false;

        try {
            if (db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile LIMIT 1") != null) {
                ui().drawer().headerA().setVisibilityVehicleIcon(View.VISIBLE);
            } else {
                ui().drawer().headerA().setVisibilityVehicleIcon(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (selectedSideMenu != -1)
            ui().drawer().setSelected(selectedSideMenu);
    }

    /**
     * Shows the vehicle switcher; the header's vehicle tap returns to the main list.
     */
    private void showAddVehicle() {
        ui().drawer().setItems(vehicleItems);
        isVehicleSideMenuActive = true;
    }

    /**
     * Badges are placed by the tab index used in initBottomMenu; initBadge uses 3 for the inbox.
     */
    public void setBadgeBottomMenu(String value, int menuID) {
        dynamicTab.setBadgeText(value, menuID);
    }

    public void removeBadgeBottomMenu(int menuID) {
        dynamicTab.removeBadge(menuID);
    }

    /**
     * Rebuilds the header from activeCustomerProfile and passes the profile to the current
     * fragment as a ManageProfileFragment. Any other fragment makes the cast throw, which is only
     * logged. Then whichever drawer list was showing is displayed again with the new header.
     */
    public void updateUserInfoHeader() {
        setupNavHeader();

        try {
            ManageProfileFragment fragment = (ManageProfileFragment) ui().findFragmentById(XConfig.DefaultFragmentContainer);

            fragment.updateProfileInfo(activeCustomerProfile);
        } catch (Exception e) {
            LOG(e);
        }

        if (isVehicleSideMenuActive)
            showAddVehicle();
        else
            showMainSideMenu();
    }

    /**
     * Shows the count of unread active messages on tab 3, so 4 unread gives a badge of "4". A
     * count of zero removes the badge.
     */
    public void initBadge() {
        try {
            int unreadMessage = db().count("SELECT COUNT(MessageID) FROM Message WHERE IsRead=0 AND IsActive=1");

            if (unreadMessage > 0) {
                setBadgeBottomMenu("" + unreadMessage, 3);
            } else
                removeBadgeBottomMenu(3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so profile updates are received only while this
        // screen is in the foreground. LocalBroadcastManager ignores a receiver that is not
        // registered, which covers the case where waitLogoutSyncCompleted already removed it.
        super.onPause();

        LocalBroadcastManager.getInstance(context()).unregisterReceiver(getMainActivityBroadcastReceiver());
    }

    /**
     * On every return to this screen, for example after VehicleActivity closes, this reapplies the
     * language and refreshes the visible fragment. It also reloads profile and vehicles into the
     * drawer and recounts the inbox badge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String languageCode = Util.getParameterValue(this, "default_language");

        if (util().isNullOrEmpty(languageCode)) {
            Util.saveParameter(db(), "default_language", "id");
            languageCode = "id";
        }
        setApplicationLanguage(languageCode);
        refreshAffectedFragment();
        run(true);
        initBadge();
        LocalBroadcastManager.getInstance(context()).registerReceiver(getMainActivityBroadcastReceiver(),
                new IntentFilter("com.belvara.otocare.PROFILE_UPDATE"));

        Log.d("nadia", "MainActivity onResume");
    }

    /**
     * In the background, counts friend rows with IsRequester=0, FriendStatusID=1 and Status=1. It
     * then sets the add-friend badge on the UI thread to that count, or to -1 when none match.
     * Nothing happens before onOptionsMenuCreated has captured the menu item.
     */
    public void refreshBadgeAddFriend() {
        if (menuAddFriend != null) {
            OnBackground(() -> {
                try {
                    List<Friend> friends = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE IsRequester=0 AND FriendStatusID = 1 AND Status=1");
                    if (friends != null) {
                        if (friends.size() > 0) {
                            OnUI(() -> ui().setMenuItemBadge(menuAddFriend, friends.size()));
                        } else {
                            OnUI(() -> ui().setMenuItemBadge(menuAddFriend, -1));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK and RESULT_CANCELED get handling by request code. Codes 10, 30 and 31
        // come from the vehicle drawer item and the floating service and fuel buttons in this
        // class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // A returned profile replaces the cached one and refreshes the header.
                case 8:
                    CustomerProfile customerProfile = data.getParcelableExtra("active_customer_profile");
                    if (customerProfile != null) {
                        activeCustomerProfile = customerProfile;
                        updateUserInfoHeader();
                    }
                    break;

                // Guests return to Timeline2Fragment on tab 0. Members go to tab 4 with the
                // customer or non-customer screen, chosen by the default vehicle's IsCustomer
                // alone, without the policy-date check the tab listener makes.
                case 49:
                    if (isGuest) {
                        fragment = Timeline2Fragment.newInstance("", "");
                        commitChangeFragment(res().getString(R.string.timeline));
                        dynamicTab.setSelectedIndex(selectedBottomMenu = 0);
                    } else {
                        if (defaultVehicle.IsCustomer == null || defaultVehicle.IsCustomer == 0) {
                            fragment = GardaOtoNonCustomerFragment.newInstance("");
                            commitChangeFragment("");
                            dynamicTab.setSelectedIndex(selectedBottomMenu = 4);
                            actionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        } else {
                            dynamicTab.setSelectedIndex(selectedBottomMenu = 4);
                            fragment = GardaOtoCustomerFragment.newInstance();
                            commitChangeFragment(res().getString(R.string.garda_oto));
                        }
                    }

                    super.onActivityResult(requestCode, resultCode, data);
                    break;

                // The result is forwarded to the current fragment, cast to FriendsFragment.
                case 1000:
                    ((FriendsFragment) fragmentManager().findFragmentById(XConfig.DefaultFragmentContainer)).onActivityResult(requestCode, resultCode, data);
                    break;

                case 10:
                    break;
                case 30:
                case 31:
                    // run(false) reloads data first, so defaultVehicle holds the vehicle just
                    // added before its ID is passed on.
                    run(false);

                    if (requestCode == 30) {
                        util().startActivity(VehicleServiceDetailActivity.class, "selected_vehicle_id", defaultVehicle.VehicleID);
                    } else if (requestCode == 31) {
                        util().startActivity(FuelDetailActivity.class, "selected_vehicle_id", defaultVehicle.VehicleID);
                    }
                    break;

                case 43:
                    // With isChatBot set, this fetches the chatbot URL and opens ChatbotActivity
                    // with request code 39, setting skipGardaOto first. isChatBot is cleared once
                    // getChatbotURL returns. Without it, the claim report screen opens.
                    if (isChatBot) {
                        getChatbotURL((isSuccess, url) -> OnUI(() -> {

                            if (isSuccess) {
                                String chatbotURL = (String) url;
                                skipGardaOto = true;
                                Intent i = new Intent(this, ChatbotActivity.class);
                                i.putExtra("chatbot_url_extra", chatbotURL);
                                i.putExtra("im_from_non_customer_get_quote", false);
                                startActivityForResult(i, 39);
                                ui().drawer().close();
                            } else msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                        }));

                        this.isChatBot = false;
                    } else {
                        util().startActivity(ReportClaimActivity.class);
                    }
                    break;

                case 47:
                    // Code 47 fetches the chatbot URL, with the same handling as the chatbot
                    // branch of code 43.
                    getChatbotURL((isSuccess, url) -> OnUI(() -> {
                        if (isSuccess) {
                            String chatbotURL = (String) url;
                            skipGardaOto = true;
                            Intent i = new Intent(this, ChatbotActivity.class);
                            i.putExtra("chatbot_url_extra", chatbotURL);
                            i.putExtra("im_from_non_customer_get_quote", false);
                            startActivityForResult(i, 39);
                            ui().drawer().close();
                        } else msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                    }));
                    break;

            }

        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                // A cancelled request 49 falls back to Timeline2Fragment on tab 0, for guests and
                // members alike.
                case 49:
                    fragment = Timeline2Fragment.newInstance("", "");
                    commitChangeFragment(res().getString(R.string.timeline));
                    dynamicTab.setSelectedIndex(selectedBottomMenu = 0);
                    break;
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns a non-null profile. With none loaded, it stores and returns a placeholder whose Name
     * and Email are non-null strings, so setupNavHeader can read them.
     */
    private CustomerProfile getActiveCustomerProfile() {
        if (activeCustomerProfile == null) {
            activeCustomerProfile = new CustomerProfile();
            activeCustomerProfile.Name = "";
            activeCustomerProfile.Email = "";
        }

        return activeCustomerProfile;
    }

    /**
     * The monthly limit is checked first. Five or more vehicles for the current month block adding
     * with the monthly message. Otherwise, five or more in total block it with the total-limit
     * message. For example, 5 this month gives the monthly message, while 2 this month and 5 in
     * all gives the total one. A load error keeps the previous flags.
     */
    private void countVehicle() {
        try {
            loadVehicleList();

            if (VehicleByMonth.size() >= 5) {
                AddButtonEnable = false;
                showDialogMaxVehicle = false;
            } else if (usersVehicles.size() >= 5) {
                AddButtonEnable = false;
                showDialogMaxVehicle = true;
            } else AddButtonEnable = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first vehicle with IsDefault 1. With no vehicles, it returns a new placeholder
     * whose brand is the add-vehicle text, which the header then shows as its vehicle line. With
     * vehicles but none marked default, it returns a new DisplayVehicle with unset fields.
     */
    private DisplayVehicle getDefaultVehicle() {
        defaultVehicle = new DisplayVehicle();

        if (usersVehicles != null && usersVehicles.size() >= 1) {
            for (DisplayVehicle _defaultVehicle : usersVehicles) {
                if (_defaultVehicle.IsDefault == 1) {
                    defaultVehicle = _defaultVehicle;
                    break;
                }
            }
        } else defaultVehicle.VehicleBrand = getString(R.string.add_vehicle);

        return defaultVehicle;
    }

    /**
     * Removes the deleted vehicle's Stnk reminder and reschedules the service reminder alarms. The
     * insurance reminder is removed only when no other active vehicle still uses that insurance
     * ID.
     */
    private void deleteVehicleReminder(String vehicleID, String insuranceID) {
        Util.deleteStnkReminder(this, vehicleID);
        Util.manageServiceReminderAlarm(db(), this.context());

        if (!util().isNullOrEmpty(insuranceID)) {
            try {
                if (db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE InsuranceID=" + Util.sqlEscapeString(insuranceID) + " AND IsActive=1") == null) {
                    Util.deleteInsuranceReminder(db(), this, insuranceID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This OnTaskCompleted callback serves as a reload, and both branches run the same four steps.
     * With true, any exception is logged; with false, it propagates to the caller. setupMainItems
     * is not rerun, since its listeners read the fields when clicked and only the header at index
     * 0 changes.
     */
    @Override
    public void run(boolean isBackground) {
        if (isBackground) {
            try {
                loadData();
                setupNavHeader();
                setupVehicleItems();
                showMainSideMenu();
            } catch (Exception e) {
                LOG(e);
            }
        } else {
            loadData();
            setupNavHeader();
            setupVehicleItems();
            showMainSideMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise the base behavior applies.
        if (isDrawerOpen)
            ui().drawer().close();
        else super.onBackPressed();
    }

    /**
     * Dispatches a screen request by type name, compared ignoring case. TIMELINE and EVENT only
     * select tabs 0 and 1. RATECALCULATOR opens ChatbotFragment with id cast to a String, and the
     * two plain names pick the tab-4 screens. GARDAMALL keeps the guest check of tab 1. Any
     * unknown type opens the friends screen.
     */
    @Override
    public void changeFragment(String type, Object id) {
        if (type.equalsIgnoreCase(Enums.TimelineActivityType.MEETUP.toString())) {

            dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
            selectedSideMenu = 3;

            fragment = MeetUpListFragment.newInstance("", "");
            ui().drawer().setSelected(selectedSideMenu);

            commitChangeFragment(res().getString(R.string.meetup_title));
            ui().drawer().close();
        } else if (type.equalsIgnoreCase(Enums.TimelineActivityType.TIMELINE.toString())) {
            dynamicTab.setSelectedIndex(selectedBottomMenu = 0);
        } else if (type.equalsIgnoreCase(Enums.TimelineActivityType.RATECALCULATOR.toString())) {
            dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
            selectedSideMenu = 5;

            fragment = ChatbotFragment.newInstance(false, false, false, (String) id);
            ui().drawer().setSelected(selectedSideMenu);

            commitChangeFragment(res().getString(R.string.rate_calculator));
            ui().drawer().close();
        } else if (type.equalsIgnoreCase("GardaOtoNonCustomer")) {
            dynamicTab.setSelectedIndex(selectedBottomMenu = 4);

            fragment = GardaOtoNonCustomerFragment.newInstance("");
            commitChangeFragment("");
            actionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else if (type.equalsIgnoreCase("GardaOtoCustomer")) {
            dynamicTab.setSelectedIndex(selectedBottomMenu = 4);
            fragment = GardaOtoCustomerFragment.newInstance();
            commitChangeFragment(res().getString(R.string.garda_oto));
        } else if (type.equalsIgnoreCase(Enums.TimelineActivityType.EVENT.toString())) {
            dynamicTab.setSelectedIndex(selectedBottomMenu = 1);
        } else if (type.equalsIgnoreCase(Enums.TimelineType.REMINDER.toString())) {
            dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
            selectedSideMenu = 1;

            fragment = ListReminderFragment.newInstance("", "");
            commitChangeFragment(res().getString(R.string.nav_menu_reminder));
            ui().drawer().setSelected(selectedSideMenu);
            ui().drawer().close();
        } else if (type.equalsIgnoreCase(Enums.TimelineActivityType.GARDAMALL.toString())) {
            if (isGuest) showDialog();
            else{
                dynamicTab.setSelectedIndex(selectedBottomMenu = 1);
                selectedSideMenu = -1;

                ui().drawer().setSelected(selectedSideMenu);
                fragment = GardaMallFragment.newInstance("", "");
                commitChangeFragment(res().getString(R.string.garda_mall));
                if (activeCustomerProfile != null) {
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("af_customer_user_id", activeCustomerProfile.Email);
                    AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "visit_gardamall", eventValue);
                }
            }
        } else {
            dynamicTab.setSelectedIndex(selectedBottomMenu = -1);
            selectedSideMenu = 2;

            fragment = FriendsFragment.newInstance("", "");
            ui().drawer().setSelected(selectedSideMenu);

            commitChangeFragment(res().getString(R.string.nav_menu_friends));
            ui().drawer().close();
        }
    }

    /**
     * Action items are shown only on the friends screen (selectedSideMenu 2), where the add-friend
     * item also gets its badge; elsewhere every item is hidden. The add-friend item is captured in
     * both cases for refreshBadgeAddFriend.
     */
    @Override
    protected void onOptionsMenuCreated(List<MenuItem> list) {

        if (selectedSideMenu == 2) {
            for (MenuItem it : list) {
                it.setVisible(true);
                if (it.getItemId() == R.id.actionAddFriend) {
                    menuAddFriend = it;
                    try {
                        List<Friend> friends = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE IsRequester=0 AND FriendStatusID = 1 AND Status=1");
                        if (friends != null) {
                            if (friends.size() > 0)
                                OnUI(() -> ui().setMenuItemBadge(menuAddFriend, friends.size()));
                            else
                                OnUI(() -> ui().setMenuItemBadge(menuAddFriend, -1));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (MenuItem it : list) {
                it.setVisible(false);
                if (it.getItemId() == R.id.actionAddFriend) menuAddFriend = it;
            }
        }
        super.onOptionsMenuCreated(list);
    }

    /**
     * Lazily creates one receiver that calls run(true) on a PROFILE_UPDATE broadcast. A single
     * instance matters because LocalBroadcastManager unregisters by instance, so onPause and
     * waitLogoutSyncCompleted must pass the same object that onResume registered.
     */
    private BroadcastReceiver getMainActivityBroadcastReceiver() {
        if (mainActivityBroadcastReceiver == null) {
            mainActivityBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null && action.equals("com.belvara.otocare.PROFILE_UPDATE"))
                        run(true);
                }
            };
        }

        return mainActivityBroadcastReceiver;
    }

    /**
     * Moves the friends screen to its first tab, casting the current fragment to FriendsFragment.
     */
    public void moveToTabAllFriend() {
        FriendsFragment fragment = (FriendsFragment) ui().findFragmentById(XConfig.DefaultFragmentContainer);

        if (fragment != null)
            fragment.moveTabPosition(0);
    }

    // GET FRIEND LIST
    private void getFriendList(OnTaskCompleted callback) {
        // Fetches friends changed since the newest cached LastModified, or since a fixed early
        // timestamp when the table is empty, and writes them with insert-or-replace. The callback
        // gets true for any non-empty reply, even one that fails to parse, and false for an empty
        // one.
        String url = Constants.API_FRIEND_LIST_URL;

        Friend lastFriendRecord = null;

        try {
            lastFriendRecord = db().getData(Friend.class, "SELECT * FROM Friend ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Account account = null;

        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] param = new String[][]{
                {"applicationID", "2"},
                {"accountMobileID", (account != null) ? account.AccountMobileID + "" : ""},
                {"lastModified", (lastFriendRecord == null) ? "1990-01-01 00:00:00.000" : lastFriendRecord.LastModified}
        };

        service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(param)
                .setListener((result, dialog) -> {
                    if (!util().isNullOrEmpty(result)) {
                        // A "[]" reply skips parsing but still counts as success.
                        if (!result.equalsIgnoreCase("[]")) {
                            try {
                                ArrayList<FriendListResponse> responses = (ArrayList<FriendListResponse>) json()
                                        .deserialize(result, new TypeToken<ArrayList<FriendListResponse>>() {
                                        }.getType());

                                if (responses != null && responses.size() > 0) {
                                    ArrayList<Friend> friends = new ArrayList<>();
                                    Friend tmpFriendEntity;

                                    for (FriendListResponse response : responses) {
                                        tmpFriendEntity = new Friend();

                                        // Numbers become strings, null strings become empty, and
                                        // booleans become 1 or 0 to fit the Friend columns.
                                        tmpFriendEntity.AccountMobileFriendID = response.getAccountMobileFriendID() + "";
                                        tmpFriendEntity.AccountMobileID = response.getAccountMobileID() + "";
                                        tmpFriendEntity.FriendAccountMobileID = response.getFriendAccountMobileID() + "";
                                        tmpFriendEntity.IsRequester = response.getIsRequester();
                                        tmpFriendEntity.FriendStatusID = response.getFriendStatusID();
                                        tmpFriendEntity.ImageOfAccountMobileID = response.getImageOfAccountMobileID() + "";
                                        tmpFriendEntity.ImageURL = (response.getImageURL() == null) ? "" : response.getImageURL();
                                        tmpFriendEntity.Name = (response.getName() == null) ? "" : response.getName();
                                        tmpFriendEntity.PhoneNumber = (response.getPhoneNumber() == null) ? "" : response.getPhoneNumber();
                                        tmpFriendEntity.Lat = (response.getLat() == null) ? "" : response.getLat();
                                        tmpFriendEntity.Long = (response.getLong() == null) ? "" : response.getLong();
                                        tmpFriendEntity.Location = (response.getLocation() == null) ? "" : response.getLocation();
                                        tmpFriendEntity.Status = response.isStatus() ? 1 : 0;
                                        tmpFriendEntity.IsLogin = response.isLogin() ? 1 : 0;
                                        tmpFriendEntity.IsShowLocation = response.isShowLocation() ? 1 : 0;
                                        tmpFriendEntity.LastModified = (response.getLastModified() == null) ? "" : response.getLastModified();

                                        friends.add(tmpFriendEntity);
                                    }

                                    // The rows are handed to Util.sliceArrayListAndDoTheJob with
                                    // 400. Each list it passes back gets one generated
                                    // insert-or-replace statement, and a failing statement is
                                    // printed while the others still run.
                                    Util.sliceArrayListAndDoTheJob(friends, 400, list -> {
                                        try {
                                            db().execute(Util.generateInsertOrReplaceQuery(list));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        callback.run(true);
                    } else {
                        callback.run(false);
                    }
                }).execute();
    }

    /**
     * Chooses between two popups. With showMaxVehicleDialog set, it shows the vehicle-limit popup
     * with the message picked by showDialogMaxVehicle; otherwise the login-first popup. Both bind
     * their single item through buildView.
     */
    public void showDialog() {

        if (showMaxVehicleDialog) {

            String message;

            if (showDialogMaxVehicle) message = res().getString(R.string.max_number_vehicle);
            else message = res().getString(R.string.max_vehicle_by_month);

            popup().listView(R.layout.custom_dialog_max_vehicle).runOnUI().setItem(message, (view, item, index, popup) -> {

                buildView(view, (String) item, popup);
            }).show();
        } else {
            String message = res().getString(R.string.please_login_first);

            popup().listView(R.layout.custom_dialog_login_first).runOnUI().setItem(message, (view, item, index, popup) -> {

                buildView(view, (String) item, popup);
            }).show();
        }

    }

    /**
     * OK closes the popup, then acts by case. After a vehicle-limit popup, onResume is called to
     * reload. A guest is sent to login with need_showcase saved as 0, and this screen finishes. A
     * member whose email or phone flag is absent or not 1 is sent to ProfileInfoActivity. A fully
     * verified member only sees the popup close.
     */
    private void buildView(View view, String origin, Dialog parentDialog) {
        ViewHolder.CustomRegisterDialog holder = vhcr(view);
        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        holder.tvVerify.setText(origin);

        holder.buttonOk.setOnClickListener(() -> {
            parentDialog.cancel();

            if (showMaxVehicleDialog) onResume();
            else if (isGuest) {
                Util.saveParameter(db(), "need_showcase", "0");
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                Main2Activity.this.finish();
            } else if (activeCustomerProfile.IsEmailVerified != null &&
                    activeCustomerProfile.IsPhoneNumberVerified != null) {
                if (activeCustomerProfile.IsEmailVerified != 1 ||
                        activeCustomerProfile.IsPhoneNumberVerified != 1) {

                    Intent i = new Intent(this, ProfileInfoActivity.class);
                    startActivity(i);
                }
            } else {

                Intent i = new Intent(this, ProfileInfoActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * The first call for a view finds its child views and stores the holder as the view's tag;
     * later calls for the same view reuse that holder.
     */
    ViewHolder.CustomRegisterDialog vhcr(View v) {
        Object tagHolder = v.getTag();
        ViewHolder.CustomRegisterDialog holder;

        if (tagHolder == null) {
            holder = new ViewHolder.CustomRegisterDialog();

            holder.tvVerify = ui().find(R.id.tvVerify, v, iTextView.class);
            holder.tvComplete = ui().find(R.id.tvComplete, v, iTextView.class);

            holder.buttonOk = ui().find(R.id.buttonOk, v, iButton.class);
            v.setTag(holder);
        } else
            holder = (ViewHolder.CustomRegisterDialog) tagHolder;

        return holder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the flag that MAIN set to 1.
        Util.saveParameter(Main2Activity.this, "IsFirstLoad", "0");
    }

    /**
     * Looks up insurances joined to the default vehicle, which must be active and a customer, and
     * checks the first one that has a policy number. A 200 reply with a response counts as a
     * customer when Status is 0. An empty reply reports false without changing rows. If the query
     * throws, the callback is not called at all.
     */
    private void checkInsuranceStatus(OnTaskCompleted callback) {
        try {
            List<Insurance> insurances = db().getDataList(Insurance.class, String.format("SELECT i.* FROM Insurance i INNER JOIN Vehicle v ON i.InsuranceID = v.InsuranceID AND v.IsActive = 1 AND v.IsCustomer = 1 AND v.VehicleID = '%s' ", defaultVehicle.VehicleID));

            // One request is sent, for the first matching insurance that has a policy number, and
            // the callback runs once. When none match, the callback reports false.
            for (Insurance insurance : insurances) {
                if (!util().isNullOrEmpty(insurance.PolicyNumber)) {
                    String[][] parameter = new String[][]{
                            {"policyNumber", insurance.PolicyNumber}
                    };

                    service()
                            .setURL(Constants.API_GET_INSURANCE_STATUS_URL)
                            .setParameter(parameter)
                            .setHttp(XTypes.HTTP.GET)
                            .setType(XTypes.Service.Asynchronous)
                            .setHeader(Util.getAuthenticationHeader(service(), json()))
                            .setListener((result, dialog) -> {

                                boolean isCustomer;

                                if (!util().isNullOrEmpty(result)) {
                                    InsuranceStatusResponse response = json().deserialize(result, InsuranceStatusResponse.class);

                                    if (response != null && response.metadata != null &&
                                            response.metadata.Code == 200 && response.response != null) {

                                        isCustomer = response.response.Status == 0;
                                    } else {
                                        try {
                                            // Any other non-empty reply marks every vehicle with
                                            // this InsuranceID as non-customer and unsynced, so
                                            // later tab-4 taps go straight to the non-customer
                                            // screen.
                                            String updateString = "UPDATE Vehicle SET IsCustomer = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE InsuranceID = " + DBUtil.parseString(insurance.InsuranceID);
                                            db().execute(updateString);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        isCustomer = false;
                                    }
                                } else {
                                    isCustomer = false;
                                }

                                if (callback != null)
                                    callback.run(isCustomer);
                            }).execute();
                    return;
                }
            }
            if (callback != null)
                callback.run(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a rating screen when local rows wait. Claim ratings take precedence; workshop ratings
     * open only when ClaimRate is empty. A query error opens nothing.
     */
    public void checkClaimRate() {

        try {
            List<ClaimRate> claimRatedList = db().getDataList(ClaimRate.class, "SELECT * FROM ClaimRate ");
            List<WorkshopRate> workshopRates = db().getDataList(WorkshopRate.class, "SELECT * FROM WorkshopRate");

            if (claimRatedList.size() > 0) {

                util().startActivity(ClaimRatingActivity.class);

            } else if (workshopRates.size() > 0) {

                util().startActivity(NewWorkshopRatingActivity.class);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests claim ratings for the account's customer; with no Account row or no CustomerID,
     * nothing is sent. Returned rows missing the location, claim, report or policy fields are
     * dropped before saving.
     */
    private void getClaimRate() {

        try {
            Account account = db().getData(Account.class, "SELECT * FROM Account");

            if (account.CustomerID != null) {
                String url = Constants.API_GET_RATE;

                String flagType = "1"; // 1 for claim

                String[][] param = new String[][]{
                        {"CustomerID", account.CustomerID},
                        {"ReportNo", ""},
                        {"Flag", flagType},
                };

                service()
                        .setURL(url)
                        .setHeader(Util.getAuthenticationHeader(service(), json()))
                        .setHttp(XTypes.HTTP.GET)
                        .setType(XTypes.Service.Asynchronous)
                        .setParameter(param)
                        .setListener((result, dialog) -> OnBackground(() -> {

                            if (!util().isNullOrEmpty(result)) {
                                ClaimRateResponse rateResponse = json().deserialize(result, ClaimRateResponse.class);

                                if (rateResponse != null && rateResponse.response != null && rateResponse.response.isSuccess && rateResponse.response.result != null) {
                                    // response.result.ClaimRate is turned into its string form and
                                    // parsed again as a list of ClaimRate.
                                    ArrayList<ClaimRate> responses = json().deserialize(rateResponse.response.result.ClaimRate.toString(), new TypeToken<ArrayList<ClaimRate>>() {
                                    }.getType());
                                    ArrayList<ClaimRate> saveResponse = new ArrayList<>();
                                    for (int i = 0; i < responses.size(); i++) {
                                        if (!util().isNullOrEmpty(responses.get(i).ClaimLocationEN) &&
                                                !util().isNullOrEmpty(responses.get(i).ClaimLocationID) &&
                                                !util().isNullOrEmpty(responses.get(i).ClaimNo) &&
                                                !util().isNullOrEmpty(responses.get(i).ReportNo) &&
                                                !util().isNullOrEmpty(responses.get(i).PolicyNo)) {

                                            saveResponse.add(responses.get(i));
                                        }
                                    }

                                    // A one-element array is used because the lambda may capture
                                    // only effectively final locals, yet it must flip the flag.
                                    final boolean[] isCleared = {false};
                                    Util.sliceArrayListAndDoTheJob(saveResponse, 400, list -> {
                                        try {
                                            // The table is cleared once, in the first job that
                                            // writes the new rows, so it holds only the latest
                                            // accepted response.
                                            if (!isCleared[0])
                                                db().execute("DELETE FROM ClaimRate");
                                            isCleared[0] = true;
                                            db().execute(Util.generateInsertOrReplaceQuery(list));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });


                                }
                            }
                        }))
                        .execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getClaimRate, for workshop ratings stored in WorkshopRate. Rows need a workshop
     * name and ID plus report, policy and claim numbers.
     */
    private void getWorkshopRate() {
        try {
            Account account = db().getData(Account.class, "SELECT * FROM Account");

            if (account.CustomerID != null) {
                String url = Constants.API_GET_RATE;

                String flagType = "2"; // 2 for workshop

                String[][] param = new String[][]{
                        {"CustomerID", account.CustomerID},
                        {"ReportNo", ""},
                        {"Flag", flagType},
                };

                service()
                        .setURL(url)
                        .setHeader(Util.getAuthenticationHeader(service(), json()))
                        .setHttp(XTypes.HTTP.GET)
                        .setType(XTypes.Service.Asynchronous)
                        .setParameter(param)
                        .setListener((result, dialog) -> OnBackground(() -> {

                            if (!util().isNullOrEmpty(result)) {
                                WorkshopRateResponse clearResponse = json().deserialize(result, WorkshopRateResponse.class);

                                if (clearResponse != null && clearResponse.response != null && clearResponse.response.isSuccess && clearResponse.response.result != null) {
                                    ArrayList<WorkshopRate> responses = json().deserialize(clearResponse.response.result.WorkshopRate.toString(), new TypeToken<ArrayList<WorkshopRate>>() {
                                    }.getType());
                                    ArrayList<WorkshopRate> saveResponse = new ArrayList<>();
                                    for (int i = 0; i < responses.size(); i++) {
                                        if (!util().isNullOrEmpty(responses.get(i).WorkshopName) &&
                                                !util().isNullOrEmpty(responses.get(i).WorkshopID) &&
                                                !util().isNullOrEmpty(responses.get(i).ReportNo) &&
                                                !util().isNullOrEmpty(responses.get(i).PolicyNo) &&
                                                !util().isNullOrEmpty(responses.get(i).ClaimNo)) {

                                            saveResponse.add(responses.get(i));
                                        }
                                    }

                                    final boolean[] isCleared = {false};
                                    Util.sliceArrayListAndDoTheJob(saveResponse, 400, list -> {
                                        try {
                                            // Just as in getClaimRate, the table is emptied once
                                            // per accepted reply, just before the first batch is
                                            // inserted.
                                            if (!isCleared[0])
                                                db().execute("DELETE FROM WorkshopRate");
                                            isCleared[0] = true;
                                            db().execute(Util.generateInsertOrReplaceQuery(list));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            }
                        }))
                        .execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the deep-link flag and opens the requested screen. For index 1, a guest gets the
     * login popup over the timeline that initBottomMenu already showed, since MAIN does not count
     * that case as a deep link; a member gets the mall tab. For index 3, a guest goes to login and
     * this screen finishes; a member gets the inbox, created with its first argument true.
     */
    public void handleBackFromDeepLink(final int index) {
        isDeepLink = false;
        switch (index) {
            case 1:
                if (isGuest) {
                    showDialog();
                } else {
                    dynamicTab.setSelectedIndex(selectedBottomMenu = 1);
                    selectedSideMenu = -1;

                    ui().drawer().setSelected(selectedSideMenu);
                    fragment = GardaMallFragment.newInstance("", "");
                    commitChangeFragment(res().getString(R.string.garda_mall));
                    if (activeCustomerProfile != null) {
                        Map<String, Object> eventValue = new HashMap<>();
                        eventValue.put("af_customer_user_id", activeCustomerProfile.Email);
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "visit_gardamall", eventValue);
                    }
                }
                break;
            case 3:
                if (isGuest) {
                    util().startActivity(LoginActivity.class);
                    finish();
                } else {
                    fragment = InboxFragment.newInstance(true, "");
                    commitChangeFragment(res().getString(R.string.inbox_action_bar_title));

                    selectedSideMenu = -1;
                    selectedBottomMenu = index;
                    ui().drawer().setSelected(selectedSideMenu);
                    dynamicTab.setSelectedIndex(selectedBottomMenu);
                }
                break;
        }
    }

    /**
     * Applies the locale to both the activity's and the application's resources, so strings
     * fetched through either context use the chosen language.
     */
    private void setApplicationLanguage(String languageCode) {
        Resources activityRes = getResources();
        Configuration activityConf = activityRes.getConfiguration();
        Locale newLocale = new Locale(languageCode);
        activityConf.setLocale(newLocale);
        activityRes.updateConfiguration(activityConf, activityRes.getDisplayMetrics());

        Resources applicationRes = getApplicationContext().getResources();
        Configuration applicationConf = applicationRes.getConfiguration();
        applicationConf.setLocale(newLocale);
        applicationRes.updateConfiguration(applicationConf, applicationRes.getDisplayMetrics());
    }
}
