/*
 * Builds and drives a vehicle-owner timeline screen. On each resume, refresh rebuilds listTimeline
 * from local tables: reminders, claim bookings, fuel, service, parking, events, friend activity
 * and a first-day entry. It sorts the list, puts one banner row in front when banners are active,
 * and binds it to lvTimeline, where each row goes to loadTimeline, loadTimelineReminder or
 * loadTimelineBanner through the shared holderTimeline field. Three background requests (friend
 * activity, order status, renewal validity) then write server data into the same tables and call
 * refresh again on success. Row and button taps open detail screens, or first fetch a chatbot URL
 * or an order number.
 */
package com.belvara.otocare.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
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
import com.belvara.otocare.activities.SimInfoDetailActivity;
import com.belvara.otocare.activities.SimReminderActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.activities.StnkReminderActivity;
import com.belvara.otocare.activities.VehicleActivity;
import com.belvara.otocare.activities.VehicleServiceDetailActivity;
import com.belvara.otocare.adapters.CustomPageAdapter;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.friend.FriendActivityResponse;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLRequest;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLResponse;
import com.belvara.otocare.models.api.gardaotodigital.ManageOrderStatusResponseModel;
import com.belvara.otocare.models.api.manageorder.ManageOrderResponse;
import com.belvara.otocare.models.api.manageorder.ManageOrderStatusModel;
import com.belvara.otocare.models.api.manageorder.ManageOrderStatusRequest;
import com.belvara.otocare.models.api.manageorder.ManageOrderStatusResponse;
import com.belvara.otocare.models.api.renewal.IsValidRenewResponse;
import com.belvara.otocare.models.api.renewal.PolicyNo;
import com.belvara.otocare.models.api.renewal.PolicyRenewal;
import com.belvara.otocare.models.api.renewal.RenewalDataResponse;
import com.belvara.otocare.models.api.renewal.TempPenawaranResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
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
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * State lives in instance fields shared by the refresh steps, the row binder and the click
 * handlers; most loaders append to listTimeline, so the order in which refresh calls them decides
 * what the list holds.
 */
public class Timeline2Fragment extends YFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Notification ID handed in through a static field before the fragment starts; xinit copies it
     * into notifID and sets the static back to null, so each value is taken by one fragment
     * instance only.
     */
    public static String _notifID = null;
    public static YFragment fragment;
    /**
     * Banner pager adapter, created anew each time row 0 is bound as a banner while banners are
     * present.
     */
    private CustomPageAdapter customPageAdapter;
    @UI
    iListView lvTimeline;
    ArrayList<TimelineListItem> newList;
    /**
     * Holder of the row being bound right now; the adapter callback assigns it before calling
     * loadTimeline, loadTimelineReminder or loadTimelineBanner, which read this field instead of
     * taking the holder as a parameter.
     */
    private ViewHolder.HolderTimelineList holderTimeline;
    /**
     * Setting rows with key IsShowPrivacyPolicy; xinit reads the Value of the first row to decide
     * whether to show the privacy dialog.
     */
    List<Setting> privacyPolicy;
    /**
     * Active banners loaded by getTimelineBanner; the pager adapter is filled from it and
     * goToActivity indexes into it by banner position.
     */
    private List<TimelineBannerListItem> inboxes;
    /**
     * The '#'-separated parts of notifID, filled by getDataNotifGOD.
     */
    private String[] NotifDataGODigital;
    private String notifID;
    /**
     * Rows shown in lvTimeline; getVehicleReminder replaces it with a new list, the other loaders
     * append to it, and getTimelineBanner may replace it again with the banner row placed first.
     */
    private ArrayList<TimelineListItem> listTimeline;
    private List<TimelineActivity> timelineActivities;
    private List<TimelineReminder> timelineReminders;
    /**
     * Renewal data from the last successful loadDataRenewal response.
     */
    private TempPenawaranResponse tempPenawaran;
    /**
     * The vehicle with IsDefault = 1, reloaded at the start of each refresh; null when there is
     * none, which switches the reminder and activity queries to their forms without vehicle-bound
     * rows.
     */
    private Vehicle defaultVehicle;
    /**
     * First CustomerProfile row, loaded by getCustomer; goToActivity reloads it before its guest
     * and verification checks.
     */
    private CustomerProfile customerProfile;
    /**
     * Records 1 for each policy the renewal check reported valid, keyed by the trimmed policy
     * number.
     */
    private HashMap<String, Integer> statusMap;
    /**
     * Set to the current time wherever a comparison against now is made.
     */
    private Date today;
    /**
     * Set to true once a GARDAOTODIGITAL reminder has been added to the list.
     */
    private boolean flag = false;
    /**
     * Order number, email and chassis number of the local order row last found by getManageOrder;
     * the manage-order button reads email and noRangka inside that method's callback, after the
     * lookup has filled them.
     */
    private String noOrder = "", noRangka = "", email = "";
    /**
     * True while refresh is rebuilding the list; the manage-order button's background task polls
     * it before requesting the order.
     */
    private boolean isBusy = false;
    /**
     * Cleared in the finally block of getTimelineActivity, whether or not its query succeeds.
     */
    private boolean isWaitingForUpdateList = false;
    /**
     * Set in MAIN from the IsFirstLoad parameter; true only when the stored value is "1".
     */
    private boolean isFirstLoad = true;
    /**
     * Paging counters that refresh resets to 0; saveTimeline pushes the list to the view itself
     * only when page is above 1.
     */
    int ind = 0, page = 0;
    /**
     * True when no Account row exists; guests get the login prompt instead of the renewal or order
     * actions and skip the privacy-policy check.
     */
    public boolean isGuest = false;
    /**
     * Locale string read from resources when the privacy dialog is built; it picks which bundled
     * HTML file is loaded.
     */
    private String locale = "en";

    /**
     * Stores both strings in the fragment's argument bundle under ARG_PARAM1 and ARG_PARAM2; the
     * framework keeps that bundle when it recreates the fragment.
     */
    public static Timeline2Fragment newInstance(String param1, String param2) {
        Timeline2Fragment fragment = new Timeline2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates fragment_timeline2 through the base class, then sets isFirstLoad and isGuest before
     * xinit, because xinit reads isGuest to decide on the privacy-policy check. If the Account
     * query throws, isGuest keeps its previous value, which is false on a new instance.
     */
    @Override
    protected void MAIN(boolean main, int refreshLayout) {
        super.MAIN(false, R.layout.fragment_timeline2);

        isFirstLoad =  Util.getParameterValue(((BaseYActivity) activity()), "IsFirstLoad").equalsIgnoreCase("1");

        try {
            // Any Account row marks a logged-in user; no row marks a guest.
            Account accounts = db().getData(Account.class,"select * from account");
            if(accounts == null){
                isGuest =  true;
            }else{
                isGuest = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        xinit();

        // Send Firebase Analytics
        Util.sendFirebaseParam("Timeline", SplashActivity.emailAddress);
    }

    /**
     * Resets the list and map fields, loads the profile, takes the pending notification ID, starts
     * the message and event pulls in the background, and for logged-in users may show the
     * privacy-policy dialog. The list itself is built later by refresh in onResume.
     */
    private void xinit() {
        // Copy first, then clear the static, so a later fragment instance does not pick up the
        // same notification again.
        notifID = _notifID;
        _notifID = null;
        listTimeline = new ArrayList<>();
        newList = new ArrayList<>();
        timelineReminders = new ArrayList<>();
        inboxes = new ArrayList<>();
        statusMap = new HashMap<>();
        getCustomer();
        getDataNotifGOD();

        OnBackground(() -> {
            // Both pulls run off the UI thread; each one re-checks activity() because the fragment
            // may have been detached by the time the task runs.
            if (activity() != null) {
                Util.pullMessageByDate((BaseYActivity) activity(), success -> {
                    if (success) {
                        // The badge is refreshed on the UI thread only when the pull reports
                        // success and the fragment is still attached.
                        OnUI(() -> {
                            if (activity() != null) {
                                ((Main2Activity) activity()).initBadge();
                            }
                        });
                    }
                });
            }

            if (activity() != null) {
                // The event pull is started for its side effects; its callback does nothing with
                // the result.
                Util.getEvent((BaseYActivity) activity(), success -> {
                });
            }
        });

        // Guests skip the privacy-policy check entirely.
        if (!isGuest) {
            // cek setting is Privacy Policy
            try {
                privacyPolicy = db().getDataList(Setting.class, "SELECT * FROM Setting WHERE Key = 'IsShowPrivacyPolicy'");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Value "0" means the user has not agreed yet; buildViewPrivacyPolicy writes "1" when
            // they agree, so the dialog stops appearing on later loads.
            if (privacyPolicy.get(0).Value.equals("0")) {
                showDialogPP();
            }
        }
    }

    // memisahkan notifID berdasarkan '#' dan mengembalikan bagian pertamanya
    private String getDataNotifGOD() {
        // Example: notifID "A#B#C" leaves NotifDataGODigital holding three parts and returns "A".
        // A null or empty notifID leaves the array as it was and returns null.
        if (!util().isNullOrEmpty(notifID)) {
            NotifDataGODigital = notifID.split("#");
            return NotifDataGODigital[0];
        }

        return null;
    }

    /**
     * Fetches friend activity newer than the latest stored LastModified for this customer, stores
     * each item as a FriendsActivity row, and reports success to the callback from a background
     * thread.
     */
    private void getFriendsActivity(long accountID, OnTaskCompleted onTaskCompleted) {
        // Fallback lower bound used when no FriendsActivity row exists yet for this customer, so
        // the first call asks for everything since then.
        String urlString, lastModified = "1990-01-01T00:00:00.000";
        String[][] param = null;

        try {
            // Sorting by LastModified descending and taking row 0 gives the newest sync marker
            // stored for this customer.
            String query = String.format("SELECT * FROM FriendsActivity WHERE CustomerID = '%s' ORDER BY LastModified DESC", customerProfile.CustomerID);
            FriendsActivity friendsActivity = db().getData(FriendsActivity.class, query, 0);

            // A failed query is only logged, and the fallback lower bound stays in place.
            if (friendsActivity != null) lastModified = friendsActivity.LastModified;
        } catch (Exception e) {
            LOG(e);
        }

        urlString = Constants.API_GET_FRIEND_ACTIVITY_URL;
        // Sent as query parameters of a GET request; the numeric account ID becomes text through
        // string concatenation.
        param = new String[][] {{ "applicationId", "2" }, { "accountMobileID", accountID + "" }, { "lastModified", lastModified }};

        service()
                .setURL(urlString)
                .setParameter(param)
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.GET)
                .setListener((data, dialog) -> {
                    // Parsing and the inserts run on a background thread inside the service
                    // listener.
                    OnBackground(() -> {
                        boolean isSuccess = false;

                        if (!util().isNullOrEmpty(data)) {
                            try {
                                FriendActivityResponse response = json().deserialize(data, FriendActivityResponse.class);

                                if (response != null) {
                                    // Each item is copied into a new row tied to the current
                                    // customer. The row's LastModified is the response-level value
                                    // rather than the item's own date, so the next call resumes
                                    // from the server's marker.
                                    for (FriendsActivity item : response.Data) {
                                        FriendsActivity friendsActivity = new FriendsActivity();
                                        friendsActivity.CustomerID = customerProfile.CustomerID;
                                        friendsActivity.ActivityDate = item.ActivityDate;
                                        friendsActivity.FriendActivityTypeID = item.FriendActivityTypeID;
                                        friendsActivity.Value = item.Value;
                                        friendsActivity.LastModified = response.LastModified;
                                        friendsActivity.ModifiedDate = item.ModifiedDate;

                                        // Type IDs 1, 2 and 3 map to ADDEDFRIEND, BEFRIEND and
                                        // MEETUP. Any other ID leaves ActivityType unset, and
                                        // getTimelineActivity uses ActivityType as the row's Type,
                                        // so such rows get no icon branch in loadTimeline.
                                        switch (item.FriendActivityTypeID) {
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

                                        db().execute(Util.generateInsertOrReplaceQuery(friendsActivity));
                                    }

                                    // Success needs a non-empty body that deserializes to a
                                    // non-null response. An exception in any insert jumps to the
                                    // catch and leaves isSuccess false, while rows inserted before
                                    // it remain stored.
                                    isSuccess = true;
                                }
                            } catch (Exception e) {
                                LOG(e);
                            }
                        }

                        // The callback runs on each branch once the response has arrived, with
                        // false for an empty body.
                        if (onTaskCompleted != null) onTaskCompleted.run(isSuccess);
                    });
                })
                .execute();
    }

    /**
     * Clears customerProfile first, so a failed query leaves null rather than a stale profile;
     * otherwise it takes the first CustomerProfile row.
     */
    private void getCustomer() {
        customerProfile = null;
        try {
            customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the list adapter on the first call; later calls only hand the rebuilt listTimeline
     * to update, so the row binder below is registered once.
     */
    private void loadListTimelineView() {
        if (!lvTimeline.isAdapterExist) {

            lvTimeline.setAdapter(listTimeline, R.layout.list_item_timeline, (view, object1, position) -> {
                // A new row view has its child views looked up once and stored as its tag; a
                // recycled view reuses that holder and skips the lookups.
                if (view.getTag() == null) {
                    holderTimeline = new ViewHolder.HolderTimelineList();
                    holderTimeline.tvMonthCategory = ui().find(R.id.tvMonthCategory, view, iTextView.class);
                    holderTimeline.tvMonth = ui().find(R.id.tvMonth, view, iTextView.class);
                    holderTimeline.tvDate = ui().find(R.id.tvDate, view, iTextView.class);
                    holderTimeline.lineTop = ui().find(R.id.lineTop, view, View.class);
                    holderTimeline.ivIconTimeline = ui().find(R.id.ivIconTimeline, view, ImageView.class);
                    holderTimeline.lineBottom = ui().find(R.id.lineBottom, view, View.class);
                    holderTimeline.ivFirstDay = ui().find(R.id.ivFirstDay, view, iImageView.class);
                    holderTimeline.tvTitleTimeline = ui().find(R.id.tvTitleTimeline, view, iTextView.class);
                    holderTimeline.tvTitleSub = ui().find(R.id.tvTitleSub, view, iTextView.class);
                    holderTimeline.wrapperSub = ui().find(R.id.wrapperSub, view, FrameLayout.class);
                    holderTimeline.wrapperSubLeft = ui().find(R.id.wrapperSubLeft, view, iLinearLayout.class);
                    holderTimeline.wrapperSubRight = ui().find(R.id.wrapperSubRight, view, iLinearLayout.class);
                    holderTimeline.ivSubLeft = ui().find(R.id.ivSubLeft, view, ImageView.class);
                    holderTimeline.ivSubRight = ui().find(R.id.ivSubRight, view, ImageView.class);
                    holderTimeline.tvSubLeft = ui().find(R.id.tvSubLeft, view, iTextView.class);
                    holderTimeline.tvSubRight = ui().find(R.id.tvSubRight, view, iTextView.class);
                    holderTimeline.tvSubLeftGardaOtoDigital = ui().find(R.id.tvSubLeftGardaOtoDigital, view, iTextView.class);
                    holderTimeline.ivTimelineImage = ui().find(R.id.ivTimelineImage, view, iImageView.class);
                    holderTimeline.lineHorizontal = ui().find(R.id.lineHorizontal, view, View.class);
                    holderTimeline.btnRenewNow = ui().find(R.id.btnRenewNow, view, iButton.class);
                    holderTimeline.wrapperItemContent = ui().find(R.id.wrapperItemContent, view, LinearLayout.class);
                    // The banner pager is looked up only for row 0, the only position where
                    // loadTimelineBanner fills it.
                    if (position == 0)
                        holderTimeline.vp = ui().find(R.id.vp, view, ViewPager.class);
                    view.setTag(holderTimeline);
                } else {
                    holderTimeline = (ViewHolder.HolderTimelineList) view.getTag();
                    // A recycled view first bound at another position has no pager reference yet,
                    // so it is looked up when that view lands at row 0.
                    if (position == 0 && holderTimeline.vp == null)
                        holderTimeline.vp = ui().find(R.id.vp, view, ViewPager.class);
                }

                holderTimeline.tvDate.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                holderTimeline.tvMonth.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holderTimeline.tvSubRight.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holderTimeline.tvSubLeft.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holderTimeline.tvMonthCategory.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                holderTimeline.tvTitleTimeline.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                holderTimeline.tvTitleSub.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

                // Every bind first detaches and hides the pager, so a recycled row shows no
                // banners unless loadTimelineBanner turns them back on.
                if (holderTimeline.vp != null) {
                    holderTimeline.vp.setAdapter(null);
                    holderTimeline.vp.setVisibility(View.GONE);
                }


                // Taps on the row image go to the same handler as taps on the row.
                holderTimeline.ivTimelineImage.setOnClickListener(() -> onTimelineClick((TimelineListItem) object1));

                // The row's timeline type picks one of three binders; a type that matches none of
                // them leaves the row with only the resets above.
                if (((TimelineListItem) object1).getTimelineType().equalsIgnoreCase(Enums.TimelineType.ACTIVITY.toString())) {
                    loadTimeline(view, position, (TimelineListItem) object1);
                } else if (((TimelineListItem) object1).getTimelineType().equalsIgnoreCase(Enums.TimelineType.REMINDER.toString())) {
                    loadTimelineReminder(position, (TimelineListItem) object1);
                } else if (((TimelineListItem) object1).getTimelineType().equalsIgnoreCase(Enums.TimelineType.BANNER.toString())) {
                    loadTimelineBanner(position, (TimelineListItem) object1);
                }
            }).setOnItemClickListener((view, object, position) -> onTimelineClick((TimelineListItem) object));
        } else {
            lvTimeline.update(listTimeline);
        }
    }

    /**
     * Binds an ACTIVITY row. It resets every widget to a default, picks icon and title by activity
     * type, fills cost, odometer and photo, then sets the month header and separator lines by
     * comparing the row with its neighbours in listTimeline.
     */
    private void loadTimeline(View view, int position, TimelineListItem listItem) {
        // All visibility and colour states are set again here because the holder's views may still
        // carry the state of a row of another type.
        holderTimeline.wrapperSub.setVisibility(View.VISIBLE);
        holderTimeline.wrapperSubRight.setVisibility(View.VISIBLE);
        holderTimeline.wrapperSubLeft.setVisibility(View.VISIBLE);

        holderTimeline.ivSubLeft.setVisibility(View.GONE);
        holderTimeline.ivSubRight.setVisibility(View.VISIBLE);
        holderTimeline.tvSubLeft.setVisibility(View.VISIBLE);
        holderTimeline.tvSubRight.setVisibility(View.VISIBLE);
        holderTimeline.tvMonthCategory.setVisibility(View.VISIBLE);
        holderTimeline.ivTimelineImage.setVisibility(View.GONE);
        holderTimeline.ivFirstDay.setVisibility(View.GONE);
        holderTimeline.btnRenewNow.setVisibility(View.GONE);
        holderTimeline.tvSubLeftGardaOtoDigital.setVisibility(View.GONE);
        holderTimeline.wrapperItemContent.setVisibility(View.VISIBLE);
        holderTimeline.lineHorizontal.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
        holderTimeline.lineTop.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
        holderTimeline.lineBottom.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
        holderTimeline.tvTitleSub.setVisibility(View.GONE);

        if ((!util().isNullOrEmpty(listItem.getTitle())))
            holderTimeline.tvTitleTimeline.setText(listItem.getTitle());
        else
            holderTimeline.tvTitleTimeline.setText("");

        // FIRSTINSTALL rows show the first-day image and a fixed title instead of the stored one,
        // and hide the right-hand block.
        if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.FIRSTINSTALL.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_star);
            holderTimeline.ivFirstDay.setVisibility(View.VISIBLE);
            holderTimeline.wrapperSubRight.setVisibility(View.GONE);
            holderTimeline.tvTitleTimeline.setText(res().getString(R.string.first_day));
        } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.SERVICE.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_service);
        } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.FUEL.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_fuel);
            holderTimeline.tvTitleTimeline.setText(res().getString(R.string.refueling));
        } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.PARKING.toString())) {
            // Parking rows show a fixed label as the title with the start time below it, formatted
            // as HH:mm.
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_parking);
            holderTimeline.tvTitleSub.setVisibility(View.VISIBLE);

            holderTimeline.tvTitleTimeline.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
            holderTimeline.tvTitleSub.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
            holderTimeline.tvTitleTimeline.setTextHtml(Util.getTextWithFontColor((res().getString(R.string.parking_reminder) + " "), res().getColor(R.color.normal_text_color)));
            holderTimeline.tvTitleSub.setTextHtml(Util.getTextWithFontColor(to()._string(listItem.getDate(), "HH:mm"), res().getColor(R.color.sub_title_color)));
        } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.EVENT.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_event);
        } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.ADDEDFRIEND.toString())) {
            // Friend rows show a lead-in string in the light font followed by the friend's stored
            // value in bold; BEFRIEND and MEETUP below use the same layout with other lead-ins.
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_friend);
            holderTimeline.tvTitleSub.setVisibility(View.VISIBLE);

            holderTimeline.tvTitleTimeline.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
            holderTimeline.tvTitleSub.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
            holderTimeline.tvTitleTimeline.setTextHtml(Util.getTextWithFontColor((res().getString(R.string.added) + " "), res().getColor(R.color.sub_title_color)));
            holderTimeline.tvTitleSub.setTextHtml(Util.getTextWithFontColor(listItem.getTitle(), res().getColor(R.color.normal_text_color)));
        } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.BEFRIEND.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_friend);
            holderTimeline.tvTitleSub.setVisibility(View.VISIBLE);

            holderTimeline.tvTitleTimeline.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
            holderTimeline.tvTitleSub.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
            holderTimeline.tvTitleTimeline.setTextHtml(Util.getTextWithFontColor((res().getString(R.string.friends_with) + " "), res().getColor(R.color.sub_title_color)));
            holderTimeline.tvTitleSub.setTextHtml(Util.getTextWithFontColor(listItem.getTitle(), res().getColor(R.color.normal_text_color)));
        } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.MEETUP.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_group);
            holderTimeline.tvTitleSub.setVisibility(View.VISIBLE);

            holderTimeline.tvTitleTimeline.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
            holderTimeline.tvTitleSub.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
            holderTimeline.tvTitleTimeline.setTextHtml(Util.getTextWithFontColor((res().getString(R.string.joined) + " "), res().getColor(R.color.sub_title_color)));
            holderTimeline.tvTitleSub.setTextHtml(Util.getTextWithFontColor(listItem.getTitle(), res().getColor(R.color.normal_text_color)));
        } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.BOOKING.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_friend);
        }

        // Month and day both come from the row's date, so the header and the date badge always
        // agree.
        holderTimeline.tvMonth.setText(Util.formattedMonth(listItem.getDate()).toUpperCase());
        holderTimeline.tvDate.setText(Util.getDayFromDate(listItem.getDate()));

        // Sub1 holds a cost: it is shown as the rupiah string followed by the amount with 0
        // decimals, and if it cannot be converted to a number the raw text is shown instead. With
        // no Sub1 the whole left block is hidden.
        if (!util().isNullOrEmpty(listItem.getSub1())) {
            holderTimeline.tvSubLeft.setVisibility(View.VISIBLE);
            try {
                holderTimeline.tvSubLeft.setText(res().getString(R.string.rupiah) + to()._money(to()._double(listItem.getSub1()), 0));
            } catch (Exception e) {
                holderTimeline.tvSubLeft.setText(listItem.getSub1());
            }
        } else {
            holderTimeline.tvSubLeft.setVisibility(View.GONE);
            holderTimeline.wrapperSubLeft.setVisibility(View.GONE);
        }

        // Sub2 holds an odometer reading: convertThousand formats it and the kilometre string is
        // appended. With no Sub2 the right block is hidden.
        if (!util().isNullOrEmpty(listItem.getSub2())) {
            holderTimeline.ivSubRight.setVisibility(View.VISIBLE);
            holderTimeline.ivSubRight.setImageResource(R.drawable.ic_odometer);

            holderTimeline.tvSubRight.setVisibility(View.VISIBLE);
            holderTimeline.tvSubRight.setText(Util.convertThousand(Double.parseDouble(listItem.getSub2())) + res().getString(R.string.kilometer));
        } else {
            holderTimeline.ivSubRight.setVisibility(View.GONE);
            holderTimeline.tvSubRight.setVisibility(View.GONE);
            holderTimeline.wrapperSubRight.setVisibility(View.GONE);
        }

        // menampilkan gambar
        if (!util().isNullOrEmpty(listItem.getPhoto())) {
            // A photo replaces the whole sub block; the file name is resolved under
            // XOOM_IMG_FOLDER and shown through a file URI.
            holderTimeline.ivTimelineImage.setVisibility(View.VISIBLE);
            holderTimeline.wrapperSubLeft.setVisibility(View.GONE);
            holderTimeline.wrapperSubRight.setVisibility(View.GONE);
            holderTimeline.wrapperSub.setVisibility(View.GONE);

            File image = new File(Constants.XOOM_IMG_FOLDER, listItem.getPhoto());

            holderTimeline.ivTimelineImage.getObject().setImageURI(Uri.fromFile(image));
        }

        // The month header text is set only for rows after the first.
        if (position > 0) {
            holderTimeline.tvMonthCategory.setText(listItem.getMonthCategory());
        }

        if (position > 0) {
            // Consecutive rows of one month share one header: a row hides its own when the
            // previous row's category matches. Example: categories X, X, Y show headers on rows 0
            // and 2 only.
            if (listTimeline.get(position).getMonthCategory().equalsIgnoreCase(listTimeline.get(position - 1).getMonthCategory())) {
                holderTimeline.tvMonthCategory.setVisibility(View.GONE);
            }

            // The horizontal line becomes transparent under the last row of a month, separating
            // month groups; in the X, X, Y example row 1 loses its line.
            if (position < listTimeline.size() - 1) {
                if (!listTimeline.get(position).getMonthCategory().equalsIgnoreCase(listTimeline.get(position + 1).getMonthCategory())) {
                    holderTimeline.lineHorizontal.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }

        // The final row draws no connecting line below itself.
        if (position == listTimeline.size() - 1) {
            holderTimeline.lineBottom.setBackgroundColor(Color.TRANSPARENT);
            holderTimeline.lineHorizontal.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Acts on the banner at the given index in inboxes. A "Renewal" banner without a target goes
     * through the chatbot flow, any other banner with a target opens that target, and a banner
     * with neither does nothing.
     */
    public void goToActivity(int position) {
        String url = inboxes.get(position).target;

        if ((util().isNullOrEmpty(url)) && inboxes.get(position).type.equalsIgnoreCase("Renewal")) {
            msg()
                    .ringParams(res().getString(R.string.loading))
                    .setListener(dialog -> {
                        // Connectivity is checked inside the loading dialog's listener, so each
                        // branch below dismisses the dialog itself.
                        if (Util.checkInternetConnection(util())) {
                            // appsflyer
                            if (customerProfile.Email != null) {
                                // The analytics event is logged only when the profile has an
                                // email, which is sent as the customer user ID.
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put("af_customer_user_id", customerProfile.Email);
                                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "visit_garxia_banner", eventValue);
                            }

                            // Stays false here; it is passed to ChatbotActivity as the
                            // im_from_non_customer_get_quote extra.
                            boolean isCheckPoint = false;

                            // The chatbot URL is requested before the login and verification
                            // checks, with no policy number so getChatbotURL uses the default
                            // vehicle; the checks run in its callback after getCustomer reloads
                            // the profile.
                            getChatbotURL("ACQUISITION", "", (success, data) -> {
                                getCustomer();
                                OnUI(() -> {
                                    // The checks run in order: guest, email never verified (null),
                                    // email not verified (any value but 1), phone not verified.
                                    // Only a fully verified user reaches the chatbot screen.
                                    if (isGuest) {
                                        // Jika customer belum login
                                        showDialog();
                                        dialog.dismiss();
                                    } else if (customerProfile.IsEmailVerified == null) {
                                        // Jika customer belum verifikasi email
                                        Intent intent = new Intent(getActivity(), EmailVerificationActivity.class);
                                        intent.putExtra("Source", "Buy_GODIG");
                                        intent.putExtra("Destination", "Email_Verification");
                                        startActivity(intent);
                                        dialog.dismiss();
                                    } else if (customerProfile.IsEmailVerified != 1) {
                                        // Jika customer belum verifikasi email
                                        Intent intent = new Intent(getActivity(), EmailVerificationActivity.class);
                                        intent.putExtra("Source", "Buy_GODIG");
                                        intent.putExtra("Destination", "Email_Verification");
                                        startActivity(intent);
                                        dialog.dismiss();
                                    } else if (customerProfile.IsPhoneNumberVerified != 1) {
                                        // Jika customer belum verifikasi nomor telepon
                                        startActivity(new Intent(getActivity(), ProfileInfoActivity.class));
                                        dialog.dismiss();
                                    } else {
                                        // On success, data holds the URL string from the chatbot
                                        // response.
                                        if (success) {
                                            // ini create intent activity setelah backgroud process mendapatkan url chatbot yang baru
                                            String chatbotUrl = (String) data;
                                            Intent intent = new Intent(activity(), ChatbotActivity.class);
                                            intent.putExtra("chatbot_url_extra", chatbotUrl);
                                            intent.putExtra("im_from_non_customer_get_quote", isCheckPoint);
                                            startActivityForResult(intent, 39);
                                            dialog.dismiss();
                                        } else {
                                            msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            });
                        } else {
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().show();
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // A non-renewal banner without a target has nothing to open.
            if (util().isNullOrEmpty(url)) return;
            String formattedUrl = url;
            if (!formattedUrl.startsWith("http://") && !formattedUrl.startsWith("https://")) {
                formattedUrl = "http://" + formattedUrl;
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(formattedUrl));
            startActivity(i);
        }
    }

    /**
     * Binds the banner row. Only row 0 with banners present gets a new CustomPageAdapter over
     * inboxes; any other position, or an empty inbox list, gets the pager cleared. The date header
     * and the item content are hidden in every case, so a banner row shows only the pager.
     */
    private void loadTimelineBanner(int position, TimelineListItem listItem) {
        if (inboxes.size() > 0) {

            if (position == 0) {
                // The adapter receives this fragment, and a new one is built on each bind of row
                // 0.
                customPageAdapter = new CustomPageAdapter(getActivity(), this);
                customPageAdapter.addList(inboxes);
                holderTimeline.vp.setAdapter(customPageAdapter);
                holderTimeline.vp.setVisibility(View.VISIBLE);
            } else {
                if (holderTimeline.vp != null) {
                    holderTimeline.vp.setAdapter(null);
                    holderTimeline.vp.setVisibility(View.GONE);
                }
            }

        } else {
            if (holderTimeline.vp != null) {
                holderTimeline.vp.setAdapter(null);
                holderTimeline.vp.setVisibility(View.GONE);
            }
        }

        holderTimeline.tvMonthCategory.setVisibility(View.GONE);
        holderTimeline.wrapperItemContent.setVisibility(View.GONE);
    }

    /**
     * Binds a REMINDER row. It resets widgets, picks icon and title by reminder type, wires the
     * renew or manage-order button for the two order types, then shows a day countdown and an
     * odometer limit for every other type.
     */
    private void loadTimelineReminder(int position, TimelineListItem listItem) {
        holderTimeline.wrapperSubLeft.setVisibility(View.VISIBLE);
        holderTimeline.wrapperSubRight.setVisibility(View.VISIBLE);
        holderTimeline.wrapperSub.setVisibility(View.VISIBLE);

        holderTimeline.tvMonthCategory.setVisibility(View.GONE);
        holderTimeline.lineHorizontal.setVisibility(View.VISIBLE);
        holderTimeline.btnRenewNow.setVisibility(View.GONE);
        holderTimeline.tvSubLeftGardaOtoDigital.setVisibility(View.GONE);
        holderTimeline.ivFirstDay.setVisibility(View.GONE);
        holderTimeline.ivTimelineImage.setVisibility(View.GONE);

        holderTimeline.tvSubRight.setVisibility(View.VISIBLE);
        holderTimeline.ivSubRight.setVisibility(View.VISIBLE);
        holderTimeline.tvSubLeft.setVisibility(View.VISIBLE);
        holderTimeline.ivSubLeft.setVisibility(View.VISIBLE);

        holderTimeline.wrapperItemContent.setVisibility(View.VISIBLE);
        holderTimeline.lineHorizontal.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
        holderTimeline.lineTop.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
        holderTimeline.lineBottom.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
        holderTimeline.tvTitleSub.setVisibility(View.GONE);

        if ((!util().isNullOrEmpty(listItem.getTitle())))
            holderTimeline.tvTitleTimeline.setText(listItem.getTitle());
        else
            holderTimeline.tvTitleTimeline.setText("");

        if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.STNK.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_stnk);
            // STNK reminders use a fixed localized title instead of the stored one.
            holderTimeline.tvTitleTimeline.setText(res().getString(R.string.stnk_reminder));
        } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.SIM.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_sim);

            // SIM reminders put the SIM type description from the query into the localized title
            // pattern.
            holderTimeline.tvTitleTimeline.setText(String.format(res().getString(R.string.sim_reminder_type), listItem.getTitle()));
        } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.SERVICE.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_service);
            holderTimeline.tvTitleTimeline.setText(res().getString(R.string.service_reminder));
        } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.INSURANCE.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_insurance);
            holderTimeline.tvTitleTimeline.setText(res().getString(R.string.insurance_reminder));
        } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.EVENT.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_event);
        } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.GARDAOTODIGITAL.toString())) {
            // Rows of this type come from RenewalReminder, and their ID is the policy number,
            // which the renew button passes on to getChatbotURL.
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_progress);

            // The stored title is the literal "Renewal Insurance" produced by the reminder query;
            // it is swapped for the localized string.
            if (listItem.getTitle().equalsIgnoreCase("Renewal Insurance")) {
                holderTimeline.tvTitleTimeline.setText(res().getString(R.string.renewal_insurance));
            }

            holderTimeline.btnRenewNow.setVisibility(View.VISIBLE);
            holderTimeline.btnRenewNow.setFont(new XCCFont("VAGRoundedStd-Bold.ttf")).setText(res().getString(R.string.renew_now));
            // Guests get the login prompt; logged-in users get a loading dialog while the renewal
            // chatbot URL is fetched.
            holderTimeline.btnRenewNow.setOnClickListener(() -> {
                if (isGuest) {
                    showDialog();
                } else {
                    msg()
                            .ringParams(res().getString(R.string.loading_message))
                            .setListener(dialog -> {
                                // appsflyer
                                if (customerProfile.Email != null) {
                                    // The analytics event is logged only when the profile has an
                                    // email.
                                    Map<String, Object> eventValue = new HashMap<String, Object>();
                                    eventValue.put("af_customer_user_id", customerProfile.Email);
                                    AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "renewal_garxia_notif", eventValue);
                                }

                                if (util().isConnecToInternet()) {
                                    // getChatbotURL is started from a background thread; its
                                    // result is moved back to the UI thread before ChatbotActivity
                                    // is started with the renewal flag set.
                                    OnBackground(() -> {
                                        getChatbotURL("ACQUISITION", listItem.getId(), (success, data) -> {
                                            OnUI(() -> {
                                                if (success) {
                                                    // ini create intent activity setelah backgroud process mendapatkan url chatbot yang baru
                                                    String chatbotUrl = (String) data;
                                                    Intent intent = new Intent(activity(), ChatbotActivity.class);
                                                    intent.putExtra("chatbot_url_extra", chatbotUrl);
                                                    intent.putExtra("im_from_non_customer_get_quote", false);
                                                    intent.putExtra("im_from_renewal", true);
                                                    startActivityForResult(intent, 39);
                                                    dialog.dismiss();
                                                } else {
                                                    msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                                                    dialog.dismiss();
                                                }
                                            });
                                        });
                                    });
                                } else {
                                    msg().msgParams(res().getString(R.string.error_internet_connection)).setButton(res().getString(R.string.ok)).show();
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.MANAGEORDER.toString())) {
            holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_progress);

            if (listItem.getTitle().equalsIgnoreCase("Renewal Insurance")) {
                holderTimeline.tvTitleTimeline.setText(res().getString(R.string.renewal_insurance));
            }

            try {
                // The query builds ReminderSub as VehicleDescription, PremiumRate and the period
                // joined by " | ". Example: "Car A | 1500000 | 1 Tahun Pertanggungan" splits into
                // "Car A ", " 1500000 " and " 1 Tahun Pertanggungan"; parseDouble ignores the
                // spaces, and the leading space is why the literal compared below starts with one.
                String[] subItem = listItem.getSub2().split("\\|");
                String premium = "Rp " + Util.convertThousand(Double.parseDouble(subItem[1]));

                if (subItem[2].equalsIgnoreCase(" 1 Tahun Pertanggungan")) {
                    subItem[2] = res().getString(R.string.one_year_protection);
                }

                // The reformatted text is written back into the item, so a later bind of the same
                // row finds no "|" left; indexing subItem[1] then throws, and the catch leaves the
                // already formatted text in place.
                listItem.setSub2(subItem[0] + "\n" + subItem[2] + " - " + premium);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holderTimeline.btnRenewNow.setFont(new XCCFont("VAGRoundedStd-Bold.ttf")).setText(res().getString(R.string.manage_order));
            holderTimeline.btnRenewNow.setVisibility(View.VISIBLE);
            // The manage-order button shows a loading dialog and does the lookup in the background
            // only when a connection is present.
            holderTimeline.btnRenewNow.setOnClickListener(() ->
                    msg()
                            .ringParams(res().getString(R.string.loading_message))
                            .setListener(dialog -> {
                                        if (util().isConnecToInternet()) {
                                            OnBackground(() -> {
                                                // tunggu sampai refresh selesai
                                                while (isBusy) {
                                                    // Waits, checking every 3000 ms, until refresh has
                                                    // finished rebuilding the list.
                                                    util().sleep(3000);
                                                }

                                                if (!isBusy) {

                                                    // listItem.getId() is the order number from
                                                    // CustomerGardaOtoDigital; getManageOrder also fills
                                                    // the email and chassis number fields read in this
                                                    // callback.
                                                    getManageOrder(listItem.getId(), (success, data) -> {
                                                        String orderNo = (String) data;

                                                        if (success && !util().isNullOrEmpty(orderNo)) {
                                                            // The review screen takes its inputs from static
                                                            // fields, which are set before it starts; empty
                                                            // strings replace null values.
                                                            ManageOrderReviewActivity._email = util().isNullOrEmpty(email) ? "" : email;
                                                            ManageOrderReviewActivity._chNumber = util().isNullOrEmpty(noRangka) ? "" : noRangka;
                                                            ManageOrderReviewActivity._ordNumber = util().isNullOrEmpty(orderNo) ? "" : orderNo;

                                                            OnUI(() -> util().startActivity(ManageOrderReviewActivity.class));
                                                        }

                                                        // The loading dialog closes on the UI thread whether
                                                        // or not the order was found.
                                                        OnUI(() -> dialog.dismiss());
                                                    });
                                                }
                                            });
                                        } else {
                                            msg().msgParams(res().getString(R.string.error_internet_connection)).setButton(res().getString(R.string.ok)).show();
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .show());
        }

        // Reminder rows show the month text stored by saveTimelineReminder rather than recomputing
        // it.
        holderTimeline.tvMonth.setText(listItem.getMonth().toUpperCase());
        holderTimeline.tvDate.setText(Util.getDayFromDate(listItem.getDate()));
        today = new Date();

        // Midnight today is the reference point for the day countdown.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        long diff = listItem.getDate().getTime() - startCalendar.getTimeInMillis();
        // Floor division of the millisecond gap by one day. Examples: yesterday 10:00 is -14 h, so
        // -1 - toDays(50,399,999) = -1 (overdue); today 15:00 gives 0 (today); tomorrow 00:00
        // gives exactly 1. A plain toDays would truncate the -14 h to 0 and show yesterday as
        // today.
        diff = diff < 0 ? -1 - TimeUnit.MILLISECONDS.toDays(-diff - 1) : TimeUnit.MILLISECONDS.toDays(diff);

        // The two order types skip the countdown and odometer and show their Sub2 text instead.
        if (!listItem.getType().equalsIgnoreCase(Enums.ReminderType.GARDAOTODIGITAL.toString()) && !listItem.getType().equalsIgnoreCase(Enums.ReminderType.MANAGEORDER.toString())) {
            if (!util().isNullOrEmpty(listItem.getSub2())) {
                try {
                    holderTimeline.tvSubRight.setVisibility(View.VISIBLE);
                    holderTimeline.ivSubRight.setVisibility(View.VISIBLE);

                    // The odometer limit turns red once the highest recorded reading for the
                    // default vehicle exceeds it. Example: a limit of 10,000 km with a fuel entry
                    // at 10,250 km is red; a highest reading of 9,900 km keeps the normal colour.
                    if (getHighestOdometer() > to()._double(listItem.getSub2())) {
                        holderTimeline.tvSubRight.setTextHtml(Util.getTextWithFontColor(Util.convertThousand(Double.parseDouble(listItem.getSub2())) + res().getString(R.string.kilometer), res().getColor(R.color.colorAccent)));
                        holderTimeline.ivSubRight.setImageResource(R.drawable.odometer_marker_red);
                    } else {
                        holderTimeline.tvSubRight.setTextHtml(Util.getTextWithFontColor(Util.convertThousand(Double.parseDouble(listItem.getSub2())) + res().getString(R.string.kilometer), res().getColor(R.color.sub_title_color)));
                        holderTimeline.ivSubRight.setImageResource(R.drawable.ic_odometer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holderTimeline.tvSubRight.setVisibility(View.GONE);
                    holderTimeline.ivSubRight.setVisibility(View.GONE);
                }
            } else {
                holderTimeline.tvSubRight.setVisibility(View.GONE);
                holderTimeline.ivSubRight.setVisibility(View.GONE);
            }

            if (diff < 0) {
                holderTimeline.tvSubLeft.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.overdue), res().getColor(R.color.colorAccent)));
                holderTimeline.ivSubLeft.setImageResource(R.drawable.marker_date_overdue);
            } else if (diff == 0) {
                holderTimeline.tvSubLeft.setText(res().getString(R.string.today));
                holderTimeline.ivSubLeft.setImageResource(R.drawable.marker_date);
            } else {
                holderTimeline.tvSubLeft.setText(String.format(res().getString(R.string.reminder_countdown), diff + ""));
                holderTimeline.ivSubLeft.setImageResource(R.drawable.marker_date);
            }
        } else {
            // Order rows put their Sub2 text in a separate left text view and hide the countdown
            // markers and the right block.
            if (!util().isNullOrEmpty(listItem.getSub2())) {
                holderTimeline.tvSubLeft.setVisibility(View.GONE);
                holderTimeline.tvSubLeftGardaOtoDigital.setVisibility(View.VISIBLE);
                holderTimeline.tvSubLeftGardaOtoDigital.setText(listItem.getSub2());

                holderTimeline.tvSubRight.setVisibility(View.GONE);
                holderTimeline.ivSubLeft.setVisibility(View.GONE);
                holderTimeline.ivSubRight.setVisibility(View.GONE);
                holderTimeline.wrapperSubRight.setVisibility(View.GONE);
            }
        }

        // The first row draws no line above its icon.
        if (position == 0) {
            holderTimeline.lineTop.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holderTimeline.lineTop.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
        }

        // The horizontal line under a row is hidden where the next row has another timeline type,
        // which separates the reminder group from the activity group.
        if (position < listTimeline.size() - 1 && !listItem.getTimelineType().equalsIgnoreCase(listTimeline.get(position + 1).getTimelineType())) {
            holderTimeline.lineHorizontal.setBackgroundColor(Color.TRANSPARENT);
        }

    }


    /**
     * Requests a chatbot URL, sending along any locally changed CustomerProfile, Vehicle,
     * Insurance and InsuranceCoverage rows that still have IsSync 0. Each table sent also gets a
     * SyncDataMapping clause, and only after a successful response are rows matching those clauses
     * set to IsSync 1. The callback receives (true, URL) or (false, null).
     */
    private void getChatbotURL(String MENU, String policyNo, OnTaskCompleted3 onTaskCompleted) {
        ArrayList<SyncDataMapping> listSyncMapping = new ArrayList<>();
        try {
            ChatbotURLRequest chatbotRequest = new ChatbotURLRequest();
            SyncCustomerRequest syncCustomerRequest = null;
            Vehicle vehicle = null;
            CustomerProfile customer = null;

            // A policy number selects the vehicle insured under it, matched after trimming both
            // sides; without one the default vehicle is used. When no vehicle matches, VehicleID
            // is sent empty.
            if (!util().isNullOrEmpty(policyNo)) {
                vehicle = db().getData(Vehicle.class, String.format("SELECT v.* FROM Vehicle v INNER JOIN Insurance i ON v.InsuranceID = i.InsuranceID WHERE TRIM(i.PolicyNumber) = %s", DBUtil.parseString(policyNo.trim())));
            } else {
                vehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault = 1");
            }

            // The most recently updated profile row supplies email, customer ID and device ID.
            customer = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");

            chatbotRequest.Email = util().isNullOrEmpty(customer.Email) ? "" : customer.Email;
            chatbotRequest.CustomerID = util().isNullOrEmpty(customer.CustomerID) ? "" : customer.CustomerID;
            chatbotRequest.MENU = "ACQUISITION";
            chatbotRequest.VehicleID = vehicle != null ? vehicle.VehicleID : "";
            chatbotRequest.SyncData = null;
            chatbotRequest.CustomerDeviceID = customer.DeviceId;

            //Jika user melakukan perubahan profile sebelum pindah ke chatbot
            if (customer != null && customer.IsSync == 0) {
                // Mengirimkan data di tabel CustomerProfile yang IsSync-nya 0
                syncCustomerRequest = chatbotRequest.SyncData == null ? new SyncCustomerRequest() : chatbotRequest.SyncData;
                // The profile is sent only when its IsSync is 0; its clause covers rows updated up
                // to this profile's DateTimeUpdated.
                syncCustomerRequest.CustomerId = customer.CustomerID;

                SyncCustomerProfile syncCustomerProfile = new SyncCustomerProfile();
                syncCustomerProfile.CustomerID = customer.CustomerID;
                syncCustomerProfile.DeviceId = customer.DeviceId;
                syncCustomerProfile.Name = customer.Name;
                syncCustomerProfile.Email = customer.Email;
                syncCustomerProfile.PhoneNumber = customer.PhoneNumber;
                syncCustomerProfile.Address = customer.Address;
                syncCustomerProfile.DateOfBirth = to()._string(customer.DateOfBirth, "ddMMyyyy");
                syncCustomerProfile.SimExpiredDate = to()._string(customer.SimExpiredDate, "ddMMyyyy");
                syncCustomerProfile.DateTimeCreated = to()._string(customer.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                syncCustomerProfile.DateTimeUpdated = to()._string(customer.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                syncCustomerProfile.ImageURL = customer.ProfileImageFile;

                syncCustomerRequest.CustomerProfile = syncCustomerProfile;
                chatbotRequest.SyncData = syncCustomerRequest;

                SyncDataMapping syncDataMapping = new SyncDataMapping();
                syncDataMapping.setTableName("CustomerProfile");
                // Rows edited after this snapshot have a later DateTimeUpdated, so the IsSync
                // update after the response leaves them unsynced for the next request.
                syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(syncCustomerProfile.DateTimeUpdated) + ")");
                listSyncMapping.add(syncDataMapping);
            }

            //Jika user melakukan perubahan vehicle sebelum pindah ke chatbot
            List<Vehicle> listVehicle = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            // Vehicles are sorted newest first, so listVehicle.get(0) supplies the upper time
            // bound for the Vehicle clause.
            if (listVehicle != null && listVehicle.size() > 0) {
                // Mengirimkan data di tabel Vehicle yang IsSync-nya 0
                syncCustomerRequest = chatbotRequest.SyncData == null ? new SyncCustomerRequest() : chatbotRequest.SyncData;
                syncCustomerRequest.CustomerId = customer.CustomerID;
                syncCustomerRequest.Vehicles = new ArrayList<>();

                for (Vehicle osVehicles : listVehicle) {
                    // Stored timestamps are rewritten as "yyyy-MM-dd HH:mm:ss" before sending;
                    // this changes the loaded objects only, not the table.
                    if (!util().isNullOrEmpty(osVehicles.DateTimeCreated)) {
                        osVehicles.DateTimeCreated = to()._string(to()._date(osVehicles.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");
                    }

                    if (!util().isNullOrEmpty(osVehicles.DateTimeUpdated)) {
                        osVehicles.DateTimeUpdated = to()._string(to()._date(osVehicles.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");
                    }

                    syncCustomerRequest.Vehicles.add(osVehicles);
                }

                SyncDataMapping syncDataMapping = new SyncDataMapping();
                syncDataMapping.setTableName("Vehicle");
                syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(listVehicle.get(0).DateTimeUpdated) + ")");
                listSyncMapping.add(syncDataMapping);

                chatbotRequest.SyncData = syncCustomerRequest;
            }

            //Jika user melakukan perubahan insurance sebelum pindah ke chatbot

            List<Insurance> listInsurance = db().getDataList(Insurance.class, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            String insuranceIDs = "";
            if (listInsurance != null && listInsurance.size() > 0) {
                // Mengirimkan data di tabel Insurance yang IsSync-nya 0
                syncCustomerRequest = chatbotRequest.SyncData == null ? new SyncCustomerRequest() : chatbotRequest.SyncData;
                // Every block reuses SyncData when an earlier block already created it, so
                // profile, vehicles and insurance travel in one request.
                syncCustomerRequest.CustomerId = customer.CustomerID;

                syncCustomerRequest.Insurance = new ArrayList<>();

                SyncDataMapping syncDataMappingInsurance = new SyncDataMapping();
                syncDataMappingInsurance.setTableName("Insurance");

                SyncDataMapping syncDataMappingInsuranceCoverage = new SyncDataMapping();
                syncDataMappingInsuranceCoverage.setTableName("InsuranceCoverage");

                for (int i = 0; i < listInsurance.size(); i++) {
                    SyncInsuranceResponse syncInsurance = new SyncInsuranceResponse();
                    syncInsurance.InsuranceID = listInsurance.get(i).InsuranceID;
                    syncInsurance.PolicyNumber = listInsurance.get(i).PolicyNumber;
                    // The insured name is preferred; InsuranceName is used only when it is empty.
                    syncInsurance.InsuranceName = util().isNullOrEmpty(listInsurance.get(i).InsuredName) ? listInsurance.get(i).InsuranceName : listInsurance.get(i).InsuredName;
                    syncInsurance.PolicyPeriodFrom = to()._string(listInsurance.get(i).PolicyPeriodFrom, "yyyy-MM-dd HH:mm:ss");
                    syncInsurance.PolicyPeriodTo = to()._string(listInsurance.get(i).PolicyPeriodTo, "yyyy-MM-dd HH:mm:ss");
                    syncInsurance.DateTimeCreated = to()._string(listInsurance.get(i).DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    syncInsurance.DateTimeUpdated = to()._string(listInsurance.get(i).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    syncInsurance.InsuredPhoneNumber = listInsurance.get(i).InsuredPhoneNumber;

                    // collect the InsuranceIDs for the InsuranceCoverage sync clause
                    insuranceIDs = insuranceIDs + Util.sqlEscapeString(listInsurance.get(i).InsuranceID);
                    // Commas go only between IDs. Example: three insurances give the escaped forms
                    // of id1,id2,id3, which feed the InsuranceCoverage IN clause below.
                    if (i < listInsurance.size() - 1) insuranceIDs = insuranceIDs + ",";

                    // Jika datanya InsuranceCoverage untuk insurance ini ada yang belum di insert ke server
                    String strScript = "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID=" + Util.sqlEscapeString(listInsurance.get(i).InsuranceID);
                    // Only coverage rows of this insurance still at IsSync 0 are attached; with
                    // none, the field stays unset.
                    List<InsuranceCoverage> listInsuranceCoverage = db().getDataList(InsuranceCoverage.class, strScript);

                    if (listInsuranceCoverage != null && listInsuranceCoverage.size() > 0) {
                        syncInsurance.InsuranceCoverage = new ArrayList<InsuranceCoverage>();
                        syncInsurance.InsuranceCoverage.addAll(listInsuranceCoverage);
                    }

                    syncCustomerRequest.Insurance.add(syncInsurance);
                }

                // The newest insurance row, first in the descending list, sets the upper time
                // bound for the Insurance clause.
                syncDataMappingInsurance.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(listInsurance.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")");
                listSyncMapping.add(syncDataMappingInsurance);

                // Coverage rows are marked by insurance ID rather than by timestamp, and only
                // those still at IsSync 0.
                syncDataMappingInsuranceCoverage.setClauses("InsuranceID IN (" + insuranceIDs + ")");
                listSyncMapping.add(syncDataMappingInsuranceCoverage);

                chatbotRequest.SyncData = syncCustomerRequest;
            }

            HashMap<String, String> headerAuthorize = Util.getAuthenticationHeader((BaseYActivity) activity());

            service()
                    .setHttp(XTypes.HTTP.POST)
                    .setURL(Constants.API_GET_CHATBOT_URL)
                    .setHeader(headerAuthorize)
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(chatbotRequest)
                    .setListener((data, dialog) -> {
                        if (!util().isNullOrEmpty(data)) {
                            ChatbotURLResponse chatbotResponse = null;

                            try {
                                chatbotResponse = new Gson().fromJson(data, ChatbotURLResponse.class);
                            } catch (Exception e) {
                                LOG(e);
                            }


                            // Success needs a parsed body, metadata code 200 and a response
                            // flagged isSuccess; any other outcome reports (false, null) and
                            // leaves every IsSync flag as it was.
                            if (chatbotResponse != null && chatbotResponse.metadata.Code == 200 && chatbotResponse.response != null && chatbotResponse.response.isSuccess) {

                                for (SyncDataMapping mappingItem : listSyncMapping) {
                                    try {
                                        // Each table's clause is combined with "AND IsSync=0" so
                                        // rows already synced are not rewritten; a failing update
                                        // is logged and the remaining tables are still updated.
                                        String queryScript = "UPDATE " + mappingItem.getTableName() + " SET IsSync=1 WHERE " + mappingItem.getClauses() + " AND IsSync=0";
                                        db().execute(queryScript);
                                    } catch (Exception e) {
                                        LOG(e);
                                    }
                                }

                                boolean isSuccess = chatbotResponse.response.isSuccess;

                                if (onTaskCompleted != null) {
                                    onTaskCompleted.run(isSuccess, chatbotResponse.response.result.ChatbotURL);
                                }

                                // A returned exit URL is stored in the ExitChatbotURL shared
                                // preferences, written synchronously with commit.
                                if (chatbotResponse.response.result.ChatbotExitURL != null) {
                                    context().getSharedPreferences("ExitChatbotURL", 0).edit().putString("", chatbotResponse.response.result.ChatbotExitURL).commit();
                                }
                            } else {
                                if (onTaskCompleted != null) {
                                    onTaskCompleted.run(false, null);
                                }
                            }
                        } else {
                            if (onTaskCompleted != null) {
                                onTaskCompleted.run(false, null);
                            }
                        }
                    })
                    .execute();

        } catch (Exception e) {
            // An exception while building the request, such as a missing profile row, reports
            // failure to the callback.
            onTaskCompleted.run(false, null);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the local order row, copies its order number, email and chassis number into fields,
     * posts the number and email form-encoded to the manage-order endpoint, and reports (success,
     * order number) from a background thread.
     */
    private void getManageOrder(String OrderNo, OnTaskCompleted3 onTaskCompleted) {
        CustomerGardaOtoDigital customerGardaOtoDigital = null;
        HashMap<String, String> param = new HashMap<>();

        try {
            customerGardaOtoDigital = db().getData(CustomerGardaOtoDigital.class, "SELECT * FROM CustomerGardaOtoDigital WHERE OrderNo = " + DBUtil.parseString(OrderNo) + " LIMIT 1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String encodedParam = "";

        // Without a local row the form stays empty and the fields keep their earlier values.
        if (customerGardaOtoDigital != null) {
            noOrder = util().isNullOrEmpty(customerGardaOtoDigital.OrderNo) ? "" : customerGardaOtoDigital.OrderNo;
            email = customerGardaOtoDigital.Email;
            noRangka = customerGardaOtoDigital.ChassisNo;

            param.put("NoOrder", noOrder);
            param.put("Email", email);
        }

        try {
            encodedParam = Util.getURLEncodedString(param);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        service()
                .setURL(Constants.API_GOD_MANAGE_ORDER)
                .setHeader(Util.getGODigitalAuthenticationHeader((BaseYActivity) activity()))
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setComplexParameter(encodedParam)
                .setListener((data, dialog) -> {
                    OnBackground(() -> {
                        boolean isSuccess = false;
                        String Ordernumber = "";

                        if (!util().isNullOrEmpty(data)) {
                            // A body of another shape parses to null, so the callback still runs.
                            ManageOrderResponse manageOrderResponse = json().deserialize(data, new JsonModel<ManageOrderResponse>() {
                            });

                            // Status true with data 1 is success; status true with any other data
                            // shows a failure dialog; status false shows the server's message as a
                            // toast.
                            if (manageOrderResponse != null && manageOrderResponse.status) {
                                if (manageOrderResponse.data == 1) {
                                    Ordernumber = manageOrderResponse.NoOrder;

                                    isSuccess = true;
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
                            // An empty body is reported to the user as having no connection.
                            OnUI(() -> msg().toast(res().getString(R.string.no_internet_connection)));
                        }

                        // Reached on each branch above, with an empty order number unless the
                        // order succeeded.
                        if (onTaskCompleted != null) onTaskCompleted.run(isSuccess, Ordernumber);
                    });
                })
                .execute();
    }


    /**
     * Sends the policy numbers of customer vehicles to the renewal check endpoint. For each
     * returned policy it either stores a RenewalReminder (valid) or clears IsRenew on the existing
     * one (not valid). The callback runs only when the response body is non-empty.
     */
    private void checkValidRenew(OnTaskCompleted onTaskCompleted) {
        try {
            // Only vehicles with IsCustomer = 1 contribute their insurance policy numbers.
            String query = "SELECT a.PolicyNumber AS policyNo FROM Insurance a INNER JOIN Vehicle b ON b.InsuranceID = a.InsuranceID AND b.IsCustomer = 1";
            List<PolicyNo> policyNoList = db().getDataList(PolicyNo.class, query);

            final PolicyRenewal policyRenewal = new PolicyRenewal();
            policyRenewal.listPolicy = policyNoList;

            String url = Constants.API_GET_VALID_RENEWAL;

            service()
                    .setURL(url)
                    .setHeader(Util.getAuthenticationHeader(service(), json()))
                    .setHttp(XTypes.HTTP.POST)
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(policyRenewal)
                    .setListener((data, dialog) -> {
                        OnBackground(() -> {
                            if (!util().isNullOrEmpty(data)) {
                                try {
                                    IsValidRenewResponse isValidRenewResponse = null;
                                    Gson gson = new Gson();

                                    try {
                                        isValidRenewResponse = gson.fromJson(data, IsValidRenewResponse.class);
                                    } catch (Exception e) {
                                    }

                                    // A body that Gson cannot parse leaves the response null,
                                    // which reports failure below.
                                    boolean isSuccess = true;

                                    if (isValidRenewResponse != null) {
                                        for (int i = 0; i < isValidRenewResponse.response.size(); i++) {
                                            // The vehicle owning each returned policy is found by
                                            // trimmed policy number; its display record supplies
                                            // brand, type, series and year for the reminder text.
                                            Policy vehicle = db().getData(Policy.class, String.format("SELECT b.VehicleID,b.CustomerID FROM Vehicle b INNER JOIN Insurance a ON b.InsuranceID = a.InsuranceID WHERE trim(a.PolicyNumber)=trim(%s)", DBUtil.parseString(isValidRenewResponse.response.get(i).policyNo)));
                                            DisplayVehicle displayVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(vehicle.VehicleID));

                                            String vehicleName = "";
                                            if (displayVehicle != null) {
                                                vehicleName = displayVehicle.VehicleBrand + " " + displayVehicle.VehicleType + ", " + displayVehicle.VehicleSeries + ", " + displayVehicle.VehicleYear;
                                            }

                                            // A valid policy is stored only when its vehicle has a
                                            // display record; a valid policy without one changes
                                            // nothing.
                                            if (isValidRenewResponse.response.get(i).isValid && displayVehicle != null) {
                                                statusMap.put(isValidRenewResponse.response.get(i).policyNo.trim(), isValidRenewResponse.response.get(i).isValid ? 1 : 0);

                                                RenewalReminder renewalReminder = new RenewalReminder();
                                                Date validDate = to()._date(isValidRenewResponse.response.get(i).periodTo);

                                                renewalReminder.VehicleID = vehicle.VehicleID;
                                                renewalReminder.CustomerID = vehicle.CustomerID;
                                                renewalReminder.PolicyNo = isValidRenewResponse.response.get(i).policyNo;
                                                renewalReminder.PolicyPeriod = isValidRenewResponse.response.get(i).periodTo;
                                                renewalReminder.PremiumRate = to()._string(isValidRenewResponse.response.get(i).premiumRate);
                                                // The message is the vehicle line, a newline, the
                                                // period end as yyyy-MM-dd in brackets, then " - Rp
                                                // " and the premium passed through convertThousand.
                                                // The reminder query returns it as ReminderSub, and
                                                // loadTimelineReminder shows it as the row's Sub2.
                                                renewalReminder.Message = vehicleName + "\n" + "(" + to()._string(validDate, "yyyy-MM-dd") + ")" + " - " + "Rp " + Util.convertThousand(Double.parseDouble(renewalReminder.PremiumRate));
                                                // IsRenew = 1 lets the reminder query pick this row
                                                // up, provided the vehicle is active and its chassis
                                                // number has no order.
                                                renewalReminder.IsRenew = 1;

                                                db().execute(renewalReminder.getQueryInsertOrReplace());
                                            } else if (!isValidRenewResponse.response.get(i).isValid) {
                                                // A policy no longer valid gets IsRenew = 0 on its
                                                // existing reminder, so it drops out of the
                                                // timeline.
                                                String updateQuery = String.format("UPDATE RenewalReminder SET IsRenew = 0 WHERE TRIM(PolicyNo) = %s AND VehicleID = %s", DBUtil.parseString(isValidRenewResponse.response.get(i).policyNo.trim()), DBUtil.parseString(vehicle.VehicleID));
                                                db().execute(updateQuery);
                                            }
                                        }
                                    } else {
                                        isSuccess = false;
                                    }

                                    onTaskCompleted.run(isSuccess);
                                } catch (Exception e) {
                                    // Any failure while storing, such as a policy without a local
                                    // vehicle, reports false.
                                    onTaskCompleted.run(false);
                                }
                            }
                        });
                    })
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the larger of the highest active Fuel and Service odometer readings for the default
     * vehicle, or 0 when there are none. Example: a fuel maximum of 12,000 and no service rows
     * gives MAX(12000, 0) = 12000. With no default vehicle the query cannot be built, the
     * exception is caught and 0 is returned.
     */
    private double getHighestOdometer() {
        double highestOdometer = 0;
        try {
            String query = String.format("SELECT MAX(IFNULL((SELECT MAX(Odometer) FROM Fuel WHERE VehicleID = %1$s AND IsActive = 1), 0), IFNULL((SELECT MAX(Odometer) FROM Service WHERE VehicleID = %1$s AND IsActive = 1), 0))", DBUtil.parseString(defaultVehicle.VehicleID));
            highestOdometer = db().getOneValue(query, Double.class, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return highestOdometer;
    }


    /**
     * Routes a row tap by timeline type and item type to a detail screen, a reminder screen or
     * another fragment of Main2Activity.
     */
    private void onTimelineClick(TimelineListItem listItem) {
        if (listItem.getTimelineType().equalsIgnoreCase(Enums.TimelineType.ACTIVITY.toString())) {
            if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.EVENT.toString())) {
                try {
                    Event event = db().getData(Event.class, "SELECT * FROM Event WHERE EventID = '" + listItem.getId() + "'");
                    today = new Date();

                    // An event whose EndDate has passed opens the events fragment instead of the
                    // event's detail.
                    if (to()._date(event.EndDate, "yyyy-MM-dd HH:mm:ss.SSS").before(today)) {
                        ((Main2Activity) activity()).changeFragment(Enums.TimelineActivityType.EVENT.toString(), null);
                    } else {
                        Intent intent = new Intent(activity(), EventDetailActivity.class);
                        intent.putExtra("id", listItem.getId());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.FUEL.toString())) {
                Intent intent = new Intent(activity(), FuelDetailActivity.class);
                // Fuel details open for the default vehicle with the tapped fuel record's ID.
                intent.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                intent.putExtra("FuelID", listItem.getId());
                startActivity(intent);
            } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.SERVICE.toString())) {
                try {
                    Service vehicleService = db().getData(Service.class, "SELECT * FROM Service WHERE ServiceID='" + listItem.getId() + "'");
                    Intent intent = new Intent(activity(), VehicleServiceDetailActivity.class);
                    intent.putExtra("selected_vehicle_service", vehicleService);
                    intent.putExtra("service_reminder_id", listItem.getId());
                    intent.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.PARKING.toString())) {
                try {
                    ParkingReminder dataPark = db().getData(ParkingReminder.class, "SELECT * FROM ParkingReminder WHERE ParkingReminderID='" + listItem.getId() + "'");

                    Date today = new Date();
                    // A parking session counts as running when its EndTime is present, is not the
                    // text "null", lies in the future and IsActive is 1. A running session opens
                    // the parking reminder screen; any other opens the notification screen for
                    // that record.
                    boolean isNotExpired = !util().isNullOrEmpty(dataPark.EndTime) && !dataPark.EndTime.equalsIgnoreCase("null") && today.before(to()._date(dataPark.EndTime, "yyyy-MM-dd HH:mm:ss.SSS")) && dataPark.IsActive == 1;

                    if (isNotExpired) {
                        util().startActivity(ParkingReminderActivity.class);
                    } else {
                        Intent intent = new Intent(activity(), ParkingReminderNotifActivity.class);
                        intent.putExtra("ParkingID", dataPark.ParkingReminderID);
                        intent.putExtra("isFromTimeline", true);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.ADDEDFRIEND.toString()) || listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.BEFRIEND.toString())) {
                // Both friend activity types open the BEFRIEND fragment.
                if (activity() != null) {
                    ((Main2Activity) activity()).changeFragment(Enums.TimelineActivityType.BEFRIEND.toString(), null);
                }
            } else if (listItem.getType().equalsIgnoreCase(Enums.TimelineActivityType.MEETUP.toString())) {
                if (activity() != null) {
                    ((Main2Activity) activity()).changeFragment(Enums.TimelineActivityType.MEETUP.toString(), null);
                }
            }

        } else if (!listItem.getTimelineType().equalsIgnoreCase("banner")) {
            // Reminder rows; banner rows match the literal "banner" ignoring case and do nothing.
            // Midnight today anchors the day counts below, and TimeUnit.toDays truncates toward
            // zero, so a date less than one day before midnight still counts as 0 rather than
            // negative.
            final Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.EVENT.toString())) {
                today = new Date();
                // An event reminder opens its detail only while its date is still ahead.
                if (today.before(listItem.getDate())) {
                    Intent intent = new Intent(activity(), EventDetailActivity.class);
                    intent.putExtra("id", listItem.getId());
                    startActivity(intent);
                }
            } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.SERVICE.toString())) {
                double highestOdometer = getHighestOdometer();
                long diff = TimeUnit.MILLISECONDS.toDays(listItem.getDate().getTime() - cal.getTimeInMillis());

                // Past the odometer limit or past the date opens the reminder list; within 75 km
                // of the limit or 7 days of the date opens the service reminder screen; otherwise
                // the service detail opens. Example: limit 10,000 km, reading 9,930 km, date 20
                // days away: 9,930 >= 9,925, so the reminder screen.
                if ((highestOdometer > to()._double(listItem.getSub2()) | diff < 0)) {
                    if (activity() != null) {
                        ((Main2Activity) activity()).changeFragment(Enums.TimelineType.REMINDER.toString(), null);
                    }
                } else if ((highestOdometer >= to()._double(listItem.getSub2()) - 75) | diff <= 7) {
                    Intent intent = new Intent(activity(), ServiceReminderActivity.class);
                    intent.putExtra("service_reminder_id", to()._int(listItem.getId()));
                    startActivity(intent);
                } else {
                    try {
                        String query = String.format("SELECT s.ServiceID, s.ServiceTypeID, s.VehicleID, s.ServiceName, s.Odometer, s.ServiceDate, s.Cost FROM Service s INNER JOIN ServiceReminder sr ON s.ServiceID = sr.ServiceID AND sr.ServiceReminderID = '%s'", listItem.getId());
                        Service vehicleService = db().getData(Service.class, query);
                        Intent intent = new Intent(activity(), VehicleServiceDetailActivity.class);
                        intent.putExtra("selected_vehicle_service", vehicleService);
                        intent.putExtra("service_reminder_id", listItem.getId());
                        intent.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.INSURANCE.toString())) {
                long diff = TimeUnit.MILLISECONDS.toDays(listItem.getDate().getTime() - cal.getTimeInMillis());

                // Insurance: 0 to 30 days ahead opens the insurance reminder screen, more than 30
                // the vehicle screen, a negative count the reminder list.
                if (diff >= 0) {
                    if (diff <= 30) {
                        util().startActivity(InsuranceReminderActivity.class, "insurance_id", listItem.getId());
                    } else {
                        util().startActivity(VehicleActivity.class, "selected_vehicle_id", defaultVehicle.VehicleID);
                    }
                } else {
                    if (activity() != null) {
                        ((Main2Activity) activity()).changeFragment(Enums.TimelineType.REMINDER.toString(), null);
                    }
                }
            } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.SIM.toString())) {
                long diff = TimeUnit.MILLISECONDS.toDays(listItem.getDate().getTime() - cal.getTimeInMillis());
                if (diff >= 0) {
                    // SIM uses a 14-day window: 0 to 14 days opens the SIM reminder screen, later
                    // dates the SIM detail, past dates the reminder list.
                    if (diff <= 14) {
                        Intent intent = new Intent(activity(), SimReminderActivity.class);
                        intent.putExtra("SimInfoID", listItem.getId());
                        activity().startActivity(intent);
                    } else {
                        // SimInfoDetailActivity reads its record ID from a static field, set just
                        // before the screen starts.
                        SimInfoDetailActivity.SIM_INFO_ID = listItem.getId();
                        util().startActivity(SimInfoDetailActivity.class);
                    }
                } else {
                    if (activity() != null) {
                        ((Main2Activity) activity()).changeFragment(Enums.TimelineType.REMINDER.toString(), null);
                    }
                }
            } else if (listItem.getType().equalsIgnoreCase(Enums.ReminderType.STNK.toString())) {
                long diff = TimeUnit.MILLISECONDS.toDays(listItem.getDate().getTime() - cal.getTimeInMillis());
                if (diff >= 0) {
                    // STNK uses the same 14-day window, and both screens open for the default
                    // vehicle.
                    if (diff <= 14) {
                        Intent intent = new Intent(activity(), StnkReminderActivity.class);
                        intent.putExtra("VehicleID", defaultVehicle.VehicleID);
                        activity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity(), VehicleActivity.class);
                        intent.putExtra("selected_vehicle_id", defaultVehicle.VehicleID);
                        activity().startActivity(intent);
                    }
                } else {
                    if (activity() != null) {
                        ((Main2Activity) activity()).changeFragment(Enums.TimelineType.REMINDER.toString(), null);
                    }
                }
            }
        }
    }

    /**
     * Fetches renewal data for one policy number with an empty chassis number, keeps the response
     * body in tempPenawaran when the metadata code is 200 and a response is present, and reports
     * success from a background thread.
     */
    private void loadDataRenewal(final String policyNo, OnTaskCompleted onTaskCompleted) {
        try {
            String url = Constants.API_GET_RENEWALDATA_URL;
            String[][] param = {{"policyNo", policyNo}, {"chassisNo", ""}};

            service()
                    .setURL(url)
                    .setHeader(Util.getAuthenticationHeader(((BaseYActivity) getActivity())))
                    .setHttp(XTypes.HTTP.GET)
                    .setType(XTypes.Service.Asynchronous)
                    .setParameter(param)
                    .setListener((data, dialog) -> {
                        OnBackground(() -> {
                            RenewalDataResponse dataResponse = null;
                            boolean isSuccess = false;

                            if (!util().isNullOrEmpty(data)) {
                                Gson gson = new Gson();
                                dataResponse = gson.fromJson(data, RenewalDataResponse.class);

                                if (dataResponse != null && dataResponse.metadata.Code == 200) {

                                    if (dataResponse.response != null) {
                                        tempPenawaran = dataResponse.response;
                                        isSuccess = true;
                                    }
                                }
                            }

                            if (onTaskCompleted != null) onTaskCompleted.run(isSuccess);
                        });
                    })
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears defaultVehicle first so a failed query leaves null, then takes the first vehicle with
     * IsDefault = 1.
     */
    private void getDefaultVehicle() {
        defaultVehicle = null;
        try {
            defaultVehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault = 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs one UNION query over parking, event, fuel, service and friend-activity rows, newest
     * first, and passes a non-empty result to saveTimeline. Fuel and service rows are included
     * only when a default vehicle exists.
     */
    private void getTimelineActivity() {
        String query;
        try {
            if (defaultVehicle != null) {
                // The app language picks the TitleId or TitleEn column of Event.
                String DEVICE_LANGUAGE = "";
                if (Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind"))
                    DEVICE_LANGUAGE = "Id";
                else DEVICE_LANGUAGE = "En";
                // Each part maps its table onto the same columns ID, Title, Date, Sub1, Sub2,
                // Image and Type; "%%" survives String.format as the "%" that SQLite strftime
                // needs. Events appear while running now or when they started between the
                // profile's creation and now; SELECT DISTINCT folds an event matching both
                // conditions into one row.
                query = String.format("SELECT * FROM (" +
                        "SELECT CAST(ParkingReminderID AS TEXT) AS ID, NULL AS Title, StartTime AS Date, NULL AS Sub1, NULL AS Sub2, ImagePath AS " +
                        "Image, 'PARKING' AS Type FROM ParkingReminder UNION" +
                        " SELECT DISTINCT * FROM (" +
                        "SELECT CAST(EventID AS TEXT) AS ID, Title%s AS Title, StartDate AS Date, NULL AS Sub1, NULL AS Sub2, NULL AS Image, 'EVENT' AS Type " +
                        "FROM Event WHERE STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime') BETWEEN STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) AND STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', EndDate) UNION ALL " +
                        "SELECT CAST(EventID AS TEXT) AS ID, Title%s AS Title, StartDate AS Date, NULL AS Sub1, NULL AS Sub2, NULL AS Image, 'EVENT' AS Type " +
                        "FROM Event WHERE STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', '%s') <= STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) AND STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) <= STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime'))" +

                        "UNION " +
                        "SELECT CAST(FuelID AS TEXT) AS ID, NULL AS Title, FuelingDate AS Date, CAST(Cost AS INTEGER) AS Sub1, Odometer AS Sub2, NULL AS " +
                        "Image, 'FUEL' AS Type FROM Fuel WHERE VehicleID = '%s' AND IsActive = 1 UNION " +
                        "SELECT CAST(ServiceID AS TEXT) AS ID, ServiceName AS Title, ServiceDate AS Date, CAST(Cost AS INTEGER) AS Sub1, Odometer AS Sub2, NULL AS Image, 'SERVICE' AS Type FROM Service WHERE VehicleID = " +
                        "'%s' AND IsActive = 1 " +

                        "UNION " +
                        "SELECT NULL AS ID, [Value] AS Title, ModifiedDate AS Date, NULL AS Sub1, NULL AS Sub2, NULL AS Image, ActivityType AS Type FROM FriendsActivity WHERE CustomerID = '%s' " +
                        ") Timeline ORDER BY Timeline.Date DESC", DEVICE_LANGUAGE, DEVICE_LANGUAGE, to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss.SSS"), defaultVehicle.VehicleID, defaultVehicle.VehicleID, customerProfile.CustomerID);
                timelineActivities = db().getDataList(TimelineActivity.class, query);

                if (!timelineActivities.isEmpty()) {
                    saveTimeline(timelineActivities);
                }
            } else {
                String DEVICE_LANGUAGE = "";
                if (Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind"))
                    DEVICE_LANGUAGE = "Id";
                else DEVICE_LANGUAGE = "En";

                query = String.format("SELECT * FROM (" +
                        "SELECT CAST(ParkingReminderID AS TEXT) AS ID, NULL AS Title, StartTime AS Date, NULL AS Sub1, NULL AS Sub2, ImagePath AS " +
                        "Image, 'PARKING' AS Type FROM ParkingReminder UNION" +
                        " SELECT DISTINCT * FROM (" +
                        "SELECT CAST(EventID AS TEXT) AS ID, Title%s AS Title, StartDate AS Date, NULL AS Sub1, NULL AS Sub2, NULL AS Image, 'EVENT' AS Type " +
                        "FROM Event WHERE STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime') BETWEEN STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) AND STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', EndDate) UNION ALL " +
                        "SELECT CAST(EventID AS TEXT) AS ID, Title%s AS Title, StartDate AS Date, NULL AS Sub1, NULL AS Sub2, NULL AS Image, 'EVENT' AS Type " +
                        "FROM Event WHERE STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', '%s') <= STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) AND STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', StartDate) <= STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime'))" +

                        "UNION " +
                        "SELECT NULL AS ID, [Value] AS Title, ModifiedDate AS Date, NULL AS Sub1, NULL AS Sub2, NULL AS Image, ActivityType AS Type FROM FriendsActivity WHERE CustomerID = '%s' " +
                        ") Timeline ORDER BY Timeline.Date DESC", DEVICE_LANGUAGE, DEVICE_LANGUAGE, to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss.SSS"), customerProfile.CustomerID);
                timelineActivities = db().getDataList(TimelineActivity.class, query);

                if (!timelineActivities.isEmpty()) {
                    saveTimeline(timelineActivities);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when building or running the query throws.
            isWaitingForUpdateList = false;
        }
    }

    /**
     * Turns each activity row into an ACTIVITY list item appended to listTimeline, then re-sorts
     * the whole list.
     */
    private void saveTimeline(List<TimelineActivity> activities) {
        for (TimelineActivity activity : activities) {
            TimelineListItem timelineListItem = new TimelineListItem();
            Date date = null;
            try {
                // Date text is first read as epoch milliseconds, then as "yyyy-MM-dd HH:mm", then
                // with a "T" separator; each later form is tried only when the earlier one fails.
                date = new Date(Long.parseLong(activity.Date));
            } catch (Exception ex) {
                date = to()._date(activity.Date, "yyyy-MM-dd HH:mm");

                if (date == null) {
                    date = to()._date(activity.Date, "yyyy-MM-dd'T'HH:mm");
                }
            }

            timelineListItem.setId(activity.ID);
            timelineListItem.setTitle(activity.Title);
            timelineListItem.setSub1(activity.Sub1);
            timelineListItem.setSub2(activity.Sub2);
            timelineListItem.setDate(date);
            timelineListItem.setType(activity.Type);
            timelineListItem.setMonth(Util.formattedMonth(date));

            // Month headers use Indonesian month names when the app language is "ind" and default
            // month names otherwise; both are upper-cased, and loadTimeline compares them ignoring
            // case.
            if (Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")) {
                Locale id = new Locale("in", "ID");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", id);
                timelineListItem.setMonthCategory(to()._string(date, simpleDateFormat).toUpperCase());
            } else {
                timelineListItem.setMonthCategory(to()._string(date, "MMMM yyyy").toUpperCase());
            }

            timelineListItem.setPhoto(activity.Image);
            timelineListItem.setTimelineType(Enums.TimelineType.ACTIVITY.toString());

            listTimeline.add(timelineListItem);
        }

        order();

        // Only a paged load pushes the list to the view here; refresh resets page to 0 and binds
        // the list itself.
        if (page > 1) {
            lvTimeline.update(listTimeline, true);
        }
    }

    /**
     * Adds one FIRSTINSTALL activity dated at the profile's creation, with the month fields
     * computed the same way as in saveTimeline and the welcome text in Sub1.
     */
    private void saveFirstDay() {
        TimelineListItem item = new TimelineListItem();
        item.setTimelineType(Enums.TimelineType.ACTIVITY.toString());
        item.setType(Enums.TimelineActivityType.FIRSTINSTALL.toString());
        item.setDate(customerProfile.DateTimeCreated);
        item.setMonth(Util.formattedMonth(customerProfile.DateTimeCreated));

        if (Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")) {
            Locale id = new Locale("in", "ID");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", id);
            item.setMonthCategory(to()._string(customerProfile.DateTimeCreated, simpleDateFormat).toUpperCase());
        } else {
            item.setMonthCategory(to()._string(customerProfile.DateTimeCreated, "MMMM yyyy").toUpperCase());
        }
        item.setSub1(res().getString(R.string.first_day_welcome));

        listTimeline.add(item);
    }

    /**
     * Adds a BOOKING activity for each claim progress row whose English status is "Booking vehicle
     * in", titled with the Indonesian or English status by app language. A failed query leaves the
     * empty list, so nothing is added.
     */
    private void getBookingCar() {
        List<ClaimProgress> claimProgressList = new ArrayList<>();
        try {
            claimProgressList = db().getDataList(ClaimProgress.class, "SELECT * FROM ClaimProgress WHERE Status_en='Booking vehicle in' ORDER BY ProgressDate DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (claimProgressList.size() > 0) {
            for (int i = 0; i < claimProgressList.size(); i++) {
                TimelineListItem listItem = new TimelineListItem();
                listItem.setTimelineType(Enums.TimelineType.ACTIVITY.toString());
                listItem.setType(Enums.TimelineActivityType.BOOKING.toString());
                listItem.setDate(claimProgressList.get(i).ProgressDate);
                listItem.setMonth(Util.formattedMonth(claimProgressList.get(i).ProgressDate));

                if (Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")) {
                    Locale id = new Locale("in", "ID");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", id);
                    listItem.setMonthCategory(to()._string(claimProgressList.get(i).ProgressDate, simpleDateFormat).toUpperCase());
                    listItem.setTitle(claimProgressList.get(i).Status_id);
                } else {
                    listItem.setMonthCategory(to()._string(claimProgressList.get(i).ProgressDate, "MMMM yyyy").toUpperCase());
                    listItem.setTitle(claimProgressList.get(i).Status_en);
                }

                listTimeline.add(listItem);
            }
        }
    }

    /**
     * Loads SIM, upcoming event, STNK, insurance, renewal, service and order reminders, latest
     * expiry first, then rebuilds listTimeline from them. The vehicle-bound types are queried only
     * with a default vehicle. Refresh calls it before the appending loaders because it starts a
     * new list.
     */
    private void getVehicleReminder() {
        try {
            String query = "";
            String DEVICE_LANGUAGE = "";
            if (Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")) {
                DEVICE_LANGUAGE = "Id";
            } else {
                DEVICE_LANGUAGE = "En";
            }


            if (defaultVehicle != null) {
                // Event reminders appear only for events starting after now. GARDAOTODIGITAL rows
                // come from RenewalReminder with IsRenew = 1 for active vehicles whose chassis has
                // no order. MANAGEORDER rows come from every active order, with ReminderSub built
                // as description, premium and period joined by " | ", and the one-year literal
                // standing in for the period when PeriodTo is null or empty.
                query = String.format("" +
                                "SELECT * FROM ( " +
                                "SELECT CAST(sr.SimInfoID AS TEXT) AS ID, sr.ExpiredDate AS ExpiryDate, st.Description AS ReminderDetail, NULL AS ReminderSub, 'SIM' AS Type " +
                                "FROM SimReminder sr " +
                                "INNER JOIN SimInformation si ON sr.SimInfoID = si.SimInfoID " +
                                "INNER JOIN SimType st ON si.SimTypeID = st.SimTypeID " +
                                "WHERE sr.IsActive=1 " +

                                "UNION " +
                                "SELECT CAST(er.Id AS TEXT) AS ID, e.StartDate AS ExpiryDate, e.Title%s AS ReminderDetail, NULL AS ReminderSub, 'EVENT' AS Type " +
                                "FROM EventReminder er " +
                                "INNER JOIN Event e ON er.Id = e.EventID AND er.IsRemind = 1 AND e.StartDate > strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime') " +

                                "UNION " +
                                "SELECT CAST(VehicleID AS TEXT) AS ID, ExpiredDate AS ExpiryDate, NULL AS ReminderDetail, NULL AS ReminderSub, 'STNK' AS Type " +
                                "FROM StnkReminder " +
                                "WHERE VehicleID = '%s' AND IsActive=1 " +

                                "UNION " +
                                "SELECT CAST(ir.InsuranceID AS TEXT) AS ID, ir.ExpiredDate AS ExpiryDate, NULL AS ReminderDetail, NULL AS ReminderSub, 'INSURANCE' AS Type " +
                                "FROM InsuranceReminder ir " +
                                "INNER JOIN Vehicle v ON ir.InsuranceID = v.InsuranceID AND v.VehicleID = '%s' AND ir.IsActive=1 " +

                                "UNION " +
                                "SELECT CAST(r.PolicyNo AS TEXT) AS ID, r.PolicyPeriod AS ExpiryDate, 'Renewal Insurance' AS ReminderDetail, r.Message AS ReminderSub, 'GARDAOTODIGITAL' AS Type " +
                                "FROM RenewalReminder r INNER JOIN Vehicle v ON v.VehicleID = r.VehicleID " +
                                "WHERE v.ChassisNumber NOT IN (SELECT chassisNo FROM CustomerGardaOtoDigital) AND r.IsRenew = 1 AND v.IsActive = 1 " +

                                "UNION " +
                                "SELECT CAST(ServiceReminderID AS TEXT) AS ID, NextServiceDate AS ExpiryDate, NULL AS ReminderDetail, OdometerLimit AS ReminderSub, 'SERVICE' AS Type " +
                                "FROM ServiceReminder WHERE VehicleID = '%s' AND IsActive=1 " +

                                "UNION ALL SELECT CAST(god.OrderNo AS TEXT) AS ID, god.OrderDate AS ExpiryDate, " +
                                "(SELECT CASE WHEN IsRenew = 1 THEN 'Renewal Insurance' ELSE 'Garda Oto Digital' End FROM CustomerGardaOtoDigital a WHERE god.OrderNo = a.OrderNo) AS ReminderDetail, " +
                                "VehicleDescription || ' | ' || PremiumRate || ' | ' || (SELECT CASE WHEN COALESCE(PeriodTo, '') = '' Then '1 Tahun Pertanggungan' Else strftime('%%d-%%m-%%Y', PeriodFrom) || ' - ' || strftime('%%d-%%m-%%Y', PeriodTo) End As Doc_DESCRIPTION2 FROM CustomerGardaOtoDigital a WHERE god.OrderNo = a.OrderNo) AS ReminderSub,'MANAGEORDER' AS Type " +
                                "FROM CustomerGardaOtoDigital god WHERE god.IsActive = 1" +
                                ") Reminder ORDER BY Reminder.ExpiryDate DESC",
                        DEVICE_LANGUAGE, defaultVehicle.VehicleID, defaultVehicle.VehicleID, defaultVehicle.VehicleID, defaultVehicle.VehicleID);

                // listTimeline is replaced only after the query has returned, and then filled by
                // saveTimelineReminder.
                timelineReminders = db().getDataList(TimelineReminder.class, query);
                listTimeline = new ArrayList<>();
                saveTimelineReminder(timelineReminders);
            } else {
                query = String.format("" +
                                "SELECT * FROM ( " +
                                "SELECT CAST(sr.SimInfoID AS TEXT) AS ID, sr.ExpiredDate AS ExpiryDate, st.Description AS ReminderDetail, NULL AS ReminderSub, 'SIM' AS Type " +
                                "FROM SimReminder sr " +
                                "INNER JOIN SimInformation si ON sr.SimInfoID = si.SimInfoID " +
                                "INNER JOIN SimType st ON si.SimTypeID = st.SimTypeID " +
                                "WHERE sr.IsActive=1 " +

                                "UNION " +
                                "SELECT CAST(er.Id AS TEXT) AS ID, e.StartDate AS ExpiryDate, e.Title%s AS ReminderDetail, NULL AS ReminderSub, 'EVENT' AS Type " +
                                "FROM EventReminder er " +
                                "INNER JOIN Event e ON er.Id = e.EventID AND er.IsRemind = 1 AND e.StartDate > strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime') " +
                                "UNION ALL SELECT CAST(god.OrderNo AS TEXT) AS ID, god.OrderDate AS ExpiryDate, " +
                                "(SELECT CASE WHEN IsRenew = 1 THEN 'Renewal Insurance' ELSE 'Garda Oto Digital' End FROM CustomerGardaOtoDigital a WHERE god.OrderNo = a.OrderNo) AS ReminderDetail, " +
                                "VehicleDescription || ' | ' || PremiumRate || ' | ' || (SELECT CASE WHEN COALESCE(PeriodTo, '') = '' Then '1 Tahun Pertanggungan' Else strftime('%%d-%%m-%%Y', PeriodFrom) || ' - ' || strftime('%%d-%%m-%%Y', PeriodTo) End As Doc_DESCRIPTION2 FROM CustomerGardaOtoDigital a WHERE god.OrderNo = a.OrderNo) AS ReminderSub,'MANAGEORDER' AS Type " +
                                "FROM CustomerGardaOtoDigital god WHERE god.IsActive = 1" +
                                ") Reminder ORDER BY Reminder.ExpiryDate DESC",
                        DEVICE_LANGUAGE);

                timelineReminders = db().getDataList(TimelineReminder.class, query);
                listTimeline = new ArrayList<>();
                saveTimelineReminder(timelineReminders);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts reminder rows into REMINDER items. GARDAOTODIGITAL items are kept in every case;
     * every other item is kept only when its day is at most 30 days ahead, which includes all past
     * dates.
     */
    private void saveTimelineReminder(List<TimelineReminder> reminders) {
        for (int i = 0; i < reminders.size(); i++) {
            TimelineListItem item = new TimelineListItem();
            Date dateTimeline = null;

            try {
                // The expiry text is read with the same three fallbacks as in saveTimeline: epoch
                // milliseconds, then "yyyy-MM-dd HH:mm", then the "T" form.
                dateTimeline = new Date(Long.parseLong(reminders.get(i).ExpiryDate));
            } catch (Exception ex) {
                dateTimeline = to()._date(reminders.get(i).ExpiryDate, "yyyy-MM-dd HH:mm");

                if (dateTimeline == null) {
                    dateTimeline = to()._date(reminders.get(i).ExpiryDate, "yyyy-MM-dd'T'HH:mm");
                }
            }

            item.setId(reminders.get(i).ID);
            item.setMonth(Util.formattedMonth(dateTimeline));
            item.setDate(dateTimeline);
            item.setTitle(reminders.get(i).ReminderDetail);

            // Sub2 is set only for a non-empty ReminderSub, such as a service odometer limit or an
            // order's description.
            if (!util().isNullOrEmpty(reminders.get(i).ReminderSub)) {
                item.setSub2(reminders.get(i).ReminderSub);
            }

            item.setType(reminders.get(i).Type);
            item.setTimelineType(Enums.TimelineType.REMINDER.toString());

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);

            // Both calendars are cut to midnight so the difference counts whole days, whatever
            // time the reminder carries. Example: an expiry at 18:00 thirty days from today counts
            // as 30 and is kept; thirty-one days ahead is dropped.
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.setTime(item.getDate());
            itemCalendar.set(Calendar.HOUR_OF_DAY, 0);
            itemCalendar.set(Calendar.MINUTE, 0);
            itemCalendar.set(Calendar.SECOND, 0);
            itemCalendar.set(Calendar.MILLISECOND, 0);

            if (item.getType().equalsIgnoreCase("GARDAOTODIGITAL")) {
                flag = true;
                listTimeline.add(item);
            } else {
                long diff = TimeUnit.MILLISECONDS.toDays(itemCalendar.getTimeInMillis() - startCalendar.getTimeInMillis());

                if (diff <= 30) {
                    listTimeline.add(item);
                }
            }
        }
    }

    /**
     * Loads the active banners whose current time falls between the start and end dates, ordered
     * by OrderID, into inboxes, and puts one BANNER row at the front of listTimeline.
     */
    private void getTimelineBanner() {
        try {
            String query = String.format("SELECT BannerID ID, BannerType AS type, ImageURL AS image, EndPeriod AS date, TargetURL as target " +
                    "FROM Banner " +
                    "WHERE ImageURL IS NOT NULL " +
                    "AND BannerType IS NOT NULL " +
                    "AND IsActive=1 " +
                    "AND datetime('now','localtime') " +
                    "BETWEEN date(StartPeriod) AND date(EndPeriod) " +
                    "ORDER BY OrderID ASC\n");
            inboxes = new ArrayList<>();
            inboxes = db().getDataList(TimelineBannerListItem.class, query);

            // With banners present and a non-empty list, one BANNER item goes to index 0 and any
            // older banner items are dropped, so exactly one banner row leads the list. With an
            // empty list no banner row is added.
            if (inboxes.size() > 0) {
                ArrayList<TimelineListItem> newList = new ArrayList<>();
                TimelineListItem item = new TimelineListItem();
                item.setTimelineType(Enums.TimelineType.BANNER.toString());
                // Its date is a fixed early timestamp; the row's position comes from being
                // inserted first, after refresh has already sorted the list.
                item.setDate(to()._date("1990-01-01T00:00:00Z", "yyyy-MM-dd'T'HH:mm:ss'Z'"));

                if (listTimeline.size() > 0) {
                    newList.add(item);

                    for (int i = 0; i < listTimeline.size(); i++) {
                        if (!listTimeline.get(i).getTimelineType().equalsIgnoreCase(Enums.TimelineType.BANNER.toString())) {
                            newList.add(listTimeline.get(i));
                        }
                    }

                    listTimeline = newList;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the privacy-policy popup on the UI thread, with a single item whose view is built by
     * buildViewPrivacyPolicy.
     */
    public void showDialogPP() {
        popup()
                .listView(R.layout.custome_dialog_privacy_policy)
                .runOnUI()
                .setItem("", (view, object1, position, dialog) -> {

                    buildViewPrivacyPolicy(view, dialog);
                })
                .show();
    }

    /**
     * Loads the bundled privacy-policy HTML that matches the locale resource string, and on
     * agreement closes the dialog and saves IsShowPrivacyPolicy = 1 so xinit no longer shows it.
     */
    private void buildViewPrivacyPolicy(View view, Dialog dialog) {
        ViewHolder.PrivacyPolicyDialog holder = vhpp(view);

        locale = getString(R.string.locale);

        holder.webViewPrivacyPolicy.loadUrl("file:///android_asset/new_privacy_policy_" + locale + ".html");

        holder.buttonAgree.setOnClickListener(() -> {
            dialog.dismiss();
            Setting setting = new Setting();
            setting.Key = "IsShowPrivacyPolicy";
            setting.Value = "1";
            try {
                db().execute(Util.generateInsertOrReplaceQuery(setting));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Finds the web view and agree button once and keeps them in the view's tag for later binds.
     */
    ViewHolder.PrivacyPolicyDialog vhpp(View view) {
        ViewHolder.PrivacyPolicyDialog holderDialog;
        Object tag = view.getTag();

        if (tag == null) {
            holderDialog = new ViewHolder.PrivacyPolicyDialog();
            holderDialog.webViewPrivacyPolicy = ui().find(R.id.webViewPrivacyPolicy, view, WebView.class);
            holderDialog.buttonAgree = ui().find(R.id.buttonAgree, view, iButton.class);

            view.setTag(holderDialog);
        } else {
            holderDialog = (ViewHolder.PrivacyPolicyDialog) tag;
        }

        return holderDialog;
    }

    // Guest user not logged in yet
    public void showDialog() {
        // The message is passed as the popup's single item and cast back to a String in buildView.
        final String msg;
        msg = res().getString(R.string.please_login_first);

        popup()
                .listView(R.layout.custom_dialog_login_first)
                .runOnUI()
                .setItem(msg, (view, object1, position, dialog) -> {

                    buildView(view, (String) object1, dialog);
                })
                .show();
    }

    private void buildView(View view, String msg, Dialog dialog) {
        ViewHolder.CustomRegisterDialog holder = vhcr(view);

        //font
        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // OK cancels the dialog, starts LoginActivity and finishes the host activity, so going
        // back does not return to this timeline.
        holder.buttonOk.setOnClickListener(() -> {
            dialog.cancel();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        });
    }

    /**
     * Finds the two text views and the OK button once and keeps them in the view's tag for later
     * binds.
     */
    ViewHolder.CustomRegisterDialog vhcr(View view) {
        ViewHolder.CustomRegisterDialog holderDialog = null;
        Object tag = view.getTag();

        if (tag == null) {
            holderDialog = new ViewHolder.CustomRegisterDialog();
            holderDialog.tvVerify = ui().find(R.id.tvVerify, view, iTextView.class);
            holderDialog.tvComplete = ui().find(R.id.tvComplete, view, iTextView.class);
            holderDialog.buttonOk = ui().find(R.id.buttonOk, view, iButton.class);

            view.setTag(holderDialog);
        } else {
            holderDialog = (ViewHolder.CustomRegisterDialog) tag;
        }

        return holderDialog;
    }

    /**
     * Sorts listTimeline in place: first by timeline type string in reverse lexical order, which
     * keeps each type together, then by date newest first, then by Sub2 in reverse lexical order
     * when both rows have one. Example: same type and date with Sub2 "9000" and "12000" compare as
     * strings, so "9000" comes first.
     */
    private void order() {
        Collections.sort(listTimeline, (o1, o2) -> {
            int compareTimeline = o2.getTimelineType().compareTo(o1.getTimelineType());
            if (compareTimeline != 0) {
                return compareTimeline;
            }

            int compareResult = o2.getDate().compareTo(o1.getDate());
            if (compareResult != 0) {
                return compareResult;
            }

            if (!util().isNullOrEmpty(o1.getSub2()) && !util().isNullOrEmpty(o2.getSub2())) {
                return o2.getSub2().compareTo(o1.getSub2());
            }

            return compareResult;
        });
    }

    /**
     * Starts three independent background requests; each success triggers a full refresh on the UI
     * thread, so one resume can rebuild the list up to three more times.
     */
    private void getDataOnBackground() {
        OnBackground(() -> {
            long accountMobileID = 0;
            Account account = null;

            try {
                account = db().getData(Account.class, "SELECT * FROM Account");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Friend activity is fetched only for a logged-in account, using its AccountMobileID.
            if (account != null) {
                accountMobileID = account.AccountMobileID;

                getFriendsActivity(accountMobileID, success -> {
                    // isAdded keeps a late response from refreshing a fragment that has been
                    // detached.
                    if (success && isAdded()) {
                        OnUI(() -> refresh());
                        Log.e("arum", "getFriendsActivity");
                    }
                });
            }
        });

        OnBackground(() -> {
            getManageOrderStatus((success) -> {
                if (success) {
                    Log.e("arum", "getManageOrderStatus");
                    OnUI(() -> refresh());
                }
            });
        });

        OnBackground(() -> {
            checkValidRenew((success) -> {
                if (success) {
                    Log.e("arum", "checkValidRenew");
                    OnUI(() -> refresh());
                }
            });
        });
    }

    /**
     * Rebuilds the whole timeline synchronously on the calling thread. The order matters:
     * getDefaultVehicle first, since the queries and odometer checks read it; getVehicleReminder
     * next, since it starts a new list; then the appending loaders and the first-day item;
     * order(); and getTimelineBanner last so the banner row stays at index 0.
     */
    private void refresh() {
        // Set for the whole rebuild; the manage-order button waits on it.
        isBusy = true;
        page = 0;
        ind = 0;

        getDefaultVehicle();
        getVehicleReminder();
        getBookingCar();
        getTimelineActivity();
        // The first-day item needs a loaded profile, and an attached fragment for its resource
        // strings.
        if (customerProfile != null && isAdded()) {
            saveFirstDay();
        }
        order();

        getTimelineBanner();

        loadListTimelineView();

        isBusy = false;
    }

    /**
     * Each resume rebuilds the list from local data at once, then starts the server requests that
     * rebuild it again when they finish.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("arum", "on resume");
        refresh();
        getDataOnBackground();
    }

    // Method Buat Panggil List Status GOD
    private void getManageOrderStatus(OnTaskCompleted onTaskCompleted) {
        // Posts every stored order number to the status endpoint and writes each returned order's
        // vehicle, premium, period and visibility back to CustomerGardaOtoDigital. The callback
        // gets false for an empty or unsuccessful response.
        try {
            String query = "SELECT OrderNo AS OrderNo FROM CustomerGardaOtoDigital";
            List<ManageOrderStatusModel> policyNoList = db().getDataList(ManageOrderStatusModel.class, query);
            ManageOrderStatusRequest request = new ManageOrderStatusRequest();
            request.ListOrderNo = policyNoList;

            service()
                    .setURL(Constants.API_CHECK_MANAGE_ORDER_STATUS)
                    .setHttp(XTypes.HTTP.POST)
                    .setType(XTypes.Service.Asynchronous)
                    .setHeader(Util.getAuthenticationHeader(service(), json()))
                    .setComplexParameter(request)
                    .setListener((data, dialog) -> {
                        OnBackground(() -> {
                            boolean isSuccess = true;

                            if (!util().isNullOrEmpty(data)) {

                                ManageOrderStatusResponse manageOrderStatusResponse = null;
                                try {
                                    Gson gson = new Gson();
                                    manageOrderStatusResponse = gson.fromJson(data, ManageOrderStatusResponse.class);
                                } catch (Exception ex) {

                                }

                                if (manageOrderStatusResponse != null && manageOrderStatusResponse.metadata != null && manageOrderStatusResponse.metadata.Code == 200 && manageOrderStatusResponse.response != null && manageOrderStatusResponse.response.size() > 0) {
                                    for (ManageOrderStatusResponseModel listResponse : manageOrderStatusResponse.response) {
                                        // An order stops showing once more than 31 days have
                                        // passed since its PeriodFrom. Example: PeriodFrom at
                                        // 10:00 on day D gives a cut-off of 10:00 on day D+31, and
                                        // any check after that instant sets IsShow to false.
                                        if (listResponse.PeriodFrom != null) {
                                            Date date = to()._date(listResponse.PeriodFrom, "yyyy-MM-dd HH:mm:ss");

                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(date);
                                            calendar.add(Calendar.DATE, 31);

                                            Date in31DayTime = calendar.getTime();
                                            Date currentTime = new Date();

                                            if (currentTime.after(in31DayTime)) {
                                                listResponse.IsShow = false;
                                            }

                                            // Once an order has a PeriodTo, the insurance reminder
                                            // of the vehicle with the order's chassis number is
                                            // deactivated.
                                            if(listResponse.PeriodTo != null){
                                                try {
                                                    // update status insurance reminder menjadi tidak active
                                                    String reminderQuery = String.format("update InsuranceReminder set IsActive = 0 " +
                                                            "where InsuranceReminderID = " +
                                                            "(select ir.InsuranceReminderID from InsuranceReminder ir " +
                                                            "inner join Insurance i " +
                                                            "on ir.InsuranceID = i.InsuranceID " +
                                                            "inner join Vehicle v " +
                                                            "on i.InsuranceID = v.InsuranceID " +
                                                            "inner join CustomerGardaOtoDigital cgod " +
                                                            "on v.ChassisNumber = cgod.ChassisNo " +
                                                            "where cgod.OrderNo = %s)" , DBUtil.parseString(listResponse.OrderNo));

                                                    db().execute(reminderQuery);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // IsActive follows IsShow, which keeps the value from the
                                        // response unless the 31-day rule cleared it; IsSync is
                                        // reset to 0. TotalPremium is placed into the statement as
                                        // it is, while the text values go through
                                        // DBUtil.parseString.
                                        String orderNoQuery = String.format("UPDATE CustomerGardaOtoDigital SET IsActive = %s" +
                                                ", VehicleDescription = %s" +
                                                ", PremiumRate= %s" +
                                                ", PeriodFrom = %s" +
                                                ", PeriodTo = %s" +
                                                ", IsSync = 0" +
                                                ", LastModified = (strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime')) " +
                                                "WHERE OrderNo = %s",
                                                listResponse.IsShow ? 1 : 0,
                                                DBUtil.parseString(listResponse.VehicleDetail),
                                                listResponse.TotalPremium,
                                                DBUtil.parseString(listResponse.PeriodFrom),
                                                DBUtil.parseString(listResponse.PeriodTo),
                                                DBUtil.parseString(listResponse.OrderNo));

                                        // A failing update is logged and the remaining orders are
                                        // still written.
                                        try {
                                            db().execute(orderNoQuery);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } else {
                                    isSuccess = false;
                                }
                            } else {
                                isSuccess = false;
                            }

                            if (onTaskCompleted != null) {
                                onTaskCompleted.run(isSuccess);
                            }
                        });
                    })
                    .execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("arum", "onPause");
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
