/*
 * Hosts a two-tab pager of friends (a list and a map), keeps the local Friend, FriendLocation and
 * MeetUp tables in step with the server, and reports this device's own location at a set interval.
 * onActivityCreated reads two interval settings, stamps LastActiveMine, starts FriendService and
 * registers location request 151. Each fix is reverse-geocoded into locationShortName and
 * locationLongName, and then sent by updateMyLocation. The request is removed once LastActiveMine
 * is older than the auto-offline limit, and the receiver moves that stamp forward while the
 * fragment is resumed. Friend sync chains getFriendList into getFriendLocation and then broadcasts
 * "RefreshList"; the privacy menu item chains privacy settings into getMeetUpList before opening
 * its screen.
 */
package com.belvara.otocare.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.AddFriendActivity;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.PrivacySettingActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.adapters.FriendListPagerAdapter;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.friend.FriendListResponse;
import com.belvara.otocare.models.api.friend.FriendLocationResponse;
import com.belvara.otocare.models.api.friend.UpdateLocationResponse;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Friend;
import com.belvara.otocare.models.db.FriendLocation;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.services.FriendService;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FriendsFragment extends YFragment {
    /**
     * onCreate reads both keys, but newInstance stores only ARG_PARAM2 and a "fragment_title"
     * entry in the bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Each field holds the raw body of the latest response from getFriendList, getFriendLocation
     * and updateMyLocation respectively. The background lambdas that parse the body read it back
     * through this.
     */
    private String result, result2, result3;
    private FriendListPagerAdapter pagerAdapter;

    @UI
    ViewPager pager;
    @UI
    TabLayout tab_layout;

    /**
     * Defaults stay in force when the Setting table has no usable row: 30 seconds between location
     * fixes, and 60 minutes of inactivity before the location request is dropped.
     */
    private int LOCATION_REQUEST_DELAY_IN_SECOND = 30;
    private int LOCATION_REQUEST_OFF_IN_MINUTE = 60;
    /**
     * getLocationName writes these and the location callback reads them straight after, on the
     * same background task. Their values carry over from one fix to the next.
     */
    private String locationShortName = "", locationLongName = "";

    public FriendsFragment() {
        // Required empty public constructor
    }

    /**
     * The title is fixed to "Friends" whatever is passed in, and param2 is stored under
     * ARG_PARAM2.
     */
    public static FriendsFragment newInstance(String param1, String param2) {
        FriendsFragment fragment = new FriendsFragment();
        Bundle args = new Bundle();
        args.putString("fragment_title", "Friends");
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is built through the empty constructor rather
        // than newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens only while the fragment is resumed, and onPause undoes this. It
        // hears the "RefreshList" broadcasts this fragment sends, but it acts only on a
        // "lastActiveMine" extra.
        IntentFilter iff= new IntentFilter("RefreshList");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,iff);

        // activity() can be null here. The cast assumes the host is Main2Activity and throws
        // ClassCastException under any other host.
        if(activity() != null) {
            ((Main2Activity) activity()).refreshBadgeAddFriend();
        }
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 151 identifies this fragment's current-location request
        if (util().idRequestCurrentLocationIsExist(151)) {
            util().removeRequestCurrentLocation(151);
        }

        // Tells FriendService, through a local broadcast, that this screen is gone by sending
        // indicator "off".
        Intent intent = new Intent("FriendService");
        intent.putExtra("indicator","off");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    /**
     * Overrides LOCATION_REQUEST_DELAY_IN_SECOND with the IntervalRequestLocation setting when
     * that row exists and its value is non-empty. The key is escaped before it is concatenated
     * into the SQL. Any exception raised before the assignment leaves the previous value in place.
     */
    private void setLocationRequestDelay() {

        try {
            Setting setting;
            String key = Util.sqlEscapeString("IntervalRequestLocation");
            setting = db().getData(Setting.class,"SELECT * FROM Setting WHERE Key="+key,0);
            if (setting != null) {
                if (!util().isNullOrEmpty(setting.Value)) {
                    LOCATION_REQUEST_DELAY_IN_SECOND = to()._int(setting.Value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as setLocationRequestDelay but for the AutoOfflineDuration setting, in
     * minutes. validateService compares elapsed inactivity against this value.
     */
    private void setAutoOfflineDuration() {

        try {
            Setting setting;
            String key = Util.sqlEscapeString("AutoOfflineDuration");
            setting = db().getData(Setting.class,"SELECT * FROM Setting WHERE Key="+key,0);
            if (setting != null) {
                if (!util().isNullOrEmpty(setting.Value)) {
                    LOCATION_REQUEST_OFF_IN_MINUTE = to()._int(setting.Value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState); setHasOptionsMenu(true);
        // Both settings must load before the background task below runs, because
        // addRequestCurrentLocation takes LOCATION_REQUEST_DELAY_IN_SECOND when it registers.
        setLocationRequestDelay();
        setAutoOfflineDuration();

        // Marks the user active now. validateService measures inactivity from this stored
        // millisecond stamp, so the location request starts from a fresh window each time the view
        // is created.
        Parameter param = new Parameter();
        param.ParameterType = "LastActiveMine";
        param.Value = "" + System.currentTimeMillis();

        try {
            db().execute(Util.generateInsertOrReplaceQuery(param));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Runs on a background thread. It starts FriendService, drops any leftover request 151 so
        // re-creation does not register a second one, pauses one second, then checks location
        // permission.
        OnBackground(()->{
            util().startService(FriendService.class);
            if (util().idRequestCurrentLocationIsExist(151)) {
                util().removeRequestCurrentLocation(151);
            }

            util().sleep(1000);

            util().addRequestCurrentLocation_checkPermission((status)->{
                if(status) {
                    // Request 151 calls back with each fix at the configured interval. Geocoding
                    // and the upload run in another background task because Geocoder blocks on the
                    // network.
                    util().addRequestCurrentLocation(151, LOCATION_REQUEST_DELAY_IN_SECOND, (lat, lng) -> {
                        OnBackground(()->{
                            getLocationName(lat,lng);

                            // A fix is uploaded only when both names are non-empty.
                            // getLocationName leaves them empty when the geocoder throws or
                            // returns no results. A name that fell back to "unknown" is blanked
                            // before sending, so a fix with no locality, admin area or country
                            // reaches the server with an empty location.
                            if(!util().isNullOrEmpty(locationShortName)&&!util().isNullOrEmpty(locationLongName)){
                                if(locationShortName.equalsIgnoreCase("unknown")){
                                    locationShortName = "";
                                }

                                if(locationLongName.equalsIgnoreCase("unknown")){
                                    locationLongName = "";
                                }

                                updateMyLocation(""+lat,""+lng,locationShortName,locationLongName);
                            }

                            // This check runs after the upload, so the fix that crosses the
                            // inactivity limit is still reported before request 151 stops.
                            if (validateService()) {
                                if (util().idRequestCurrentLocationIsExist(151)) {
                                    util().removeRequestCurrentLocation(151);
                                }
                            }
                        });
                    });
                }else{
                    // A denied permission only shows a message; no location request is registered.
                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                }
            });
        });

        // The pager is built on both branches. With friends already stored, the sync runs
        // silently. With an empty table, a loading dialog stays up until the sync reports
        // completion.
        if (isFriendsExist()) {
            initPager();
            OnBackground(()->{
                getFriendList((completed)->{
                    if(completed) {
                        // The refresh signal goes out twice, through LocalBroadcastManager as
                        // "RefreshList" and through util().broadcaster(), so listeners on either
                        // channel reload.
                        Intent intent2 = new Intent("RefreshList");
                        intent2.putExtra("refresh", "1");
                        LocalBroadcastManager.getInstance(activity()).sendBroadcast(intent2);

                        util().broadcaster().sendData("refresh", "1");
                    }
                });
            });
        } else {
            initPager();
            // The sync starts only once the dialog's listener fires. The dialog is dismissed on
            // the UI thread only when completion arrives as true.
            msg().ringParams(res().getString(R.string.loading_message)).setListener((dialog)->{
                OnBackground(()->{
                    getFriendList((completed)->{
                        if(completed) {
                            Intent intent = new Intent("RefreshList");
                            intent.putExtra("refresh","1");
                            LocalBroadcastManager.getInstance(activity()).sendBroadcast(intent);

                            util().broadcaster().sendData("refresh","1");

                            OnUI(()->{dialog.dismiss();});
                        }
                    });
                });
            }).show();
        }
    }

    /**
     * Starts from true, so a failed count query counts as having friends and skips the loading
     * dialog. Only a count of zero or less returns false.
     */
    private boolean isFriendsExist() {
        boolean status = true;
        try {
            Integer count;
            count = db().count("SELECT COUNT(*) FROM Friend");
            if (count <= 0) {
                status = false;
            }
        } catch (Exception exception) {
            LOG(exception);
        }
        return status;
    }

    /**
     * Returns true only when the LastActiveMine row exists and the whole minutes since it exceed
     * LOCATION_REQUEST_OFF_IN_MINUTE. With a 60-minute limit, 61 minutes ago gives true, while 60
     * minutes 59 seconds truncates to 60 and gives false. A missing row or a parse failure gives
     * false, so the location request keeps running.
     */
    private boolean validateService() {
        boolean status = false;

        try {
            Parameter param = db().getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType='LastActiveMine'", 0);

            if (param != null) {
                Date LastActiveMine = new Date(to()._long(param.Value));
                Date currentDate = new Date(System.currentTimeMillis());

                long duration = currentDate.getTime() - LastActiveMine.getTime();
                long differenceInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration);
                if (differenceInMinutes > LOCATION_REQUEST_OFF_IN_MINUTE) {
                    status = true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return status;
    }

    /**
     * Stores a "lastActiveMine" extra as the new activity stamp, which pushes back the point where
     * validateService stops location updates. Intents without that extra are ignored, including
     * this fragment's own "RefreshList" broadcasts that carry only "refresh".
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("lastActiveMine") != null) {
                Parameter param = new Parameter();
                param.ParameterType = "LastActiveMine";
                param.Value = intent.getStringExtra("lastActiveMine");

                try {
                    db().execute(Util.generateInsertOrReplaceQuery(param));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                Log.e("lastActive", intent.getStringExtra("lastActiveMine"));
            }
        }
    };

    /**
     * Finds the live child page by the "android:switcher:<pagerId>:<position>" tag that the
     * support FragmentPagerAdapter assigns. Page 0 is cast to FriendListAllFragment and refreshed;
     * page 1 is cast to FriendLocationFragment and its map redrawn. Runs on the UI thread because
     * it touches fragments.
     */
    private void updateFriendData(){
        OnUI(()->{
            if (pager != null) {
                if (pager.getAdapter() != null) {
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                    if (fragment != null && pager.getCurrentItem() == 0) {
                        Log.e("update", "update data");
                        ((FriendListAllFragment) fragment).refreshFriendList();
                    } else if (fragment != null && pager.getCurrentItem() == 1) {
                        Log.e("update", "update data");
                        ((FriendLocationFragment) fragment).refreshMap();
                    }
                }
            }
        });
    }

    /**
     * Ignores both arguments and passes false together with the fragment_friends layout id to the
     * base class. It then records a "Friends" analytics parameter for the signed-in email.
     */
    @Override
    protected void MAIN(boolean deviceDoNotReboot, int themes) {
        super.MAIN(false, R.layout.fragment_friends);
        Util.sendFirebaseParam("Friends", SplashActivity.emailAddress);
    }

    /**
     * Requests only friends changed since the newest LastModified in the local table. When the
     * table is empty or unreadable, a fixed early timestamp is sent so the full list comes back. A
     * missing Account row sends an empty accountMobileID.
     */
    private void getFriendList(final OnTaskCompleted onTaskCompleted) {
        String url = Constants.API_FRIEND_LIST_URL;

        Friend friend = null;

        try {
            friend = db().getData(Friend.class, "SELECT * FROM Friend ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Account account = null;
        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        String[][] params = {
                {"applicationID", "2"},
                {"accountMobileID", (account != null ? "" + account.AccountMobileID : "")},
                {"lastModified", (friend == null ? "1990-01-01 00:00:00.000" : friend.LastModified)},
        };

        // The listener stores the body in result and hands all parsing and database work to a
        // background task.
        service().setURL(url).setHeader(Util.getAuthenticationHeader(service(),json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setParameter(params).setListener((result,dialog)->{
            this.result = result;

            OnBackground(()->{
                // An empty body is treated as no connection. The message shows only while the
                // fragment is attached, and completion reports true without fetching locations. A
                // "[]" body means nothing changed, but locations are still fetched.
                if (!util().isNullOrEmpty(this.result)) {
                    if (!this.result.equalsIgnoreCase("[]")) {

                        try {
                            ArrayList<FriendListResponse> responses = json().deserialize(this.result, new JsonModel<ArrayList<FriendListResponse>>() {});

                            if (responses != null && responses.size() > 0) {

                                ArrayList<Friend> friends = new ArrayList<>();
                                // Maps each response onto a Friend row. Null strings become empty
                                // strings, numeric ids become strings, and booleans become 1 or 0.
                                for (FriendListResponse response : responses) {
                                    Friend fr = new Friend();
                                    fr.AccountMobileFriendID = "" + response.getAccountMobileFriendID();
                                    fr.AccountMobileID = "" + response.getAccountMobileID();
                                    fr.FriendAccountMobileID = "" + response.getFriendAccountMobileID();
                                    fr.IsRequester = response.getIsRequester();
                                    fr.FriendStatusID = response.getFriendStatusID();
                                    fr.ImageOfAccountMobileID = "" + response.getImageOfAccountMobileID();
                                    fr.ImageURL = (response.getImageURL() == null ? "" : response.getImageURL());
                                    fr.Name = (response.getName() == null ? "" : response.getName());
                                    fr.PhoneNumber = (response.getPhoneNumber() == null ? "" : response.getPhoneNumber());
                                    fr.Lat = (response.getLat() == null ? "" : response.getLat());
                                    fr.Long = (response.getLong() == null ? "" : response.getLong());
                                    fr.Location = (response.getLocation() == null ? "" : response.getLocation());
                                    fr.Status = (response.isStatus() ? 1 : 0);
                                    fr.IsLogin = (response.isLogin() ? 1 : 0);
                                    fr.IsShowLocation = (response.isShowLocation() ? 1 : 0);
                                    fr.LastModified = (response.getLastModified() == null ? "" : response.getLastModified());
                                    friends.add(fr);
                                }

                                // Upserts the rows in slices of 400 per statement. A failing slice
                                // is logged and the remaining slices are still written.
                                Util.sliceArrayListAndDoTheJob(friends, 400, slicedItem -> {
                                    try {
                                        db().execute(Util.generateInsertOrReplaceQuery(slicedItem));
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                });

                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    // Runs whether the parse succeeded or threw, so friend locations refresh even
                    // when the list update fails.
                    getFriendLocation(onTaskCompleted);
                } else {
                    if (FriendsFragment.this.isAdded()) {
                        msg().msgParams(res().getString(R.string.no_internet_access)).runOnUI().setGravity(Gravity.CENTER).show();
                    }

                    onTaskCompleted.run(true);
                }
            });
        }).execute();
    }

    /**
     * Fetches positions only for friends with FriendStatusID 4 and Status 1. Their
     * ImageOfAccountMobileID values are joined with commas, with none trailing; for example, ids
     * 12 and 7 give "12,7".
     */
    private void getFriendLocation(final OnTaskCompleted onTaskCompleted) {

        List<Friend> friends;
        try {
            friends = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE FriendStatusID=4 AND Status=1");

            if (friends != null) {
                if (friends.size() > 0) {

                    String url = Constants.API_FRIEND_LOCATION_URL;

                    String accountMobileIds = "";
                    for (int i = 0; i < friends.size(); i++) {
                        accountMobileIds += friends.get(i).ImageOfAccountMobileID;

                        if (i < friends.size() - 1)
                            accountMobileIds += ",";
                    }

                    String[][] params = {
                            {"accountMobileIDs", accountMobileIds},
                            {"applicationID", "2"},
                    };

                    service().setURL(url).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setParameter(params).setListener((result2,dialog)->{
                        this.result2 = result2;

                        OnBackground(()-> {
                            // An empty body shows the no-internet message. A "[]" body writes
                            // nothing. Both cases, like a successful upsert, end with completion
                            // true.
                            if (!util().isNullOrEmpty(this.result2)) {
                                if (!this.result2.equalsIgnoreCase("[]")) {

                                    ArrayList<FriendLocationResponse> responses = json().deserialize(this.result2, new JsonModel<ArrayList<FriendLocationResponse>>() {});

                                    if (responses != null && responses.size() > 0) {
                                        ArrayList<FriendLocation> friendLocations = new ArrayList<>();

                                        for (FriendLocationResponse response : responses) {
                                            FriendLocation friendLocation = new FriendLocation();
                                            friendLocation.AccountMobileID = "" + response.getAccountMobileID();
                                            friendLocation.IsLogin = (response.isLogin() ? 1 : 0);
                                            friendLocation.IsShowLocation = (response.isShowLocation() ? 1 : 0);
                                            friendLocation.Lat = (response.getLat() == null ? "" : response.getLat());
                                            friendLocation.Long = (response.getLong() == null ? "" : response.getLong());
                                            friendLocation.Location = (response.getLocation() == null ? "" : response.getLocation());
                                            friendLocation.ModifiedDate = (response.getModifiedDate() == null ? "" : response.getModifiedDate());
                                            friendLocations.add(friendLocation);
                                        }

                                        if (friendLocations.size() > 0) {
                                            // Location rows are written in slices of 400, like the
                                            // friend list, with each slice's failure logged on its
                                            // own.
                                            Util.sliceArrayListAndDoTheJob(friendLocations, 400, slicedItem -> {
                                                try {
                                                    db().execute(Util.generateInsertOrReplaceQuery(slicedItem));
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            });
                                        }

                                    }
                                }
                            } else {
                                if (FriendsFragment.this.isAdded()) {
                                    msg().msgParams(res().getString(R.string.no_internet_access)).runOnUI().setGravity(Gravity.CENTER).show();
                                }
                            }

                            onTaskCompleted.run(true);
                        });

                    }).execute();

                } else {
                    // With no eligible friends, no request is made and the chain completes at
                    // once.
                    onTaskCompleted.run(true);
                }
            } else {
                onTaskCompleted.run(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initPager() {
        // The adapter receives two titles, so the pager has an "all" page at position 0 and a
        // "location" page at position 1. updateFriendData depends on this order.
        pagerAdapter = new FriendListPagerAdapter(getChildFragmentManager(), new String[]{res().getString(R.string.all), res().getString(R.string.location)});

        pager.setAdapter(pagerAdapter);
        // An offscreen limit of 2 keeps both pages alive, so the list and the map keep their state
        // while the user switches tabs.
        pager.setOffscreenPageLimit(2);
        // setupWithViewPager creates the tabs from the adapter titles. The loop below must run
        // after it, because it replaces each tab's view with an inflated TextView in the bundled
        // font and copies the tab's existing text.
        tab_layout.setupWithViewPager(pager);

        // createFromAsset throws if the font file is missing from assets.
        Typeface typeface = Typeface.createFromAsset(context().getAssets(), "fonts/VAGRoundedStd-Bold.ttf");
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(context()).inflate(R.layout.tab_title, null);
            tv.setTypeface(typeface);
            tv.setText(tab_layout.getTabAt(i).getText());
            tab_layout.getTabAt(i).setCustomView(tv);
        }
    }

    public void onButtonPressed(Uri uri) {
        // mListener is set only when the host implements OnFragmentInteractionListener, so with
        // any other host the press is dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        mListener = null;
    }

    /**
     * Returns true for every item, including ones not handled here. The privacy item shows a
     * loading dialog. When online, it fetches privacy settings and then the meet-up list, and
     * opens PrivacySettingActivity only when both report success.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionAddFriend) {
            util().startActivity(AddFriendActivity.class);
        }else if (item.getItemId() == R.id.actionPrivacy) {

            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener((dialog)-> {
                if (Util.checkInternetConnection(util())) {
                    Util.getPrivacySetting((BaseYActivity) getActivity(), completed -> {
                        if(completed) {
                            getMeetUpList((completed1) -> {
                                if (completed1) {
                                    util().startActivity(PrivacySettingActivity.class);
                                }
                            });
                        }

                        // Dismisses in the privacy-settings callback whether or not it succeeded,
                        // so the dialog never stays up after a failed fetch.
                        dialog.dismiss();
                    });
                } else {
                    // Offline, no request is made; the user sees an error and the dialog closes.
                    msg().msgParams(res().getString(R.string.error_internet_connection)).runOnUI().show();
                    dialog.dismiss();
                }
            }).show();
        }
        return true;
    }

    /**
     * Follows the same incremental pattern as getFriendList, but keyed on the newest MeetUp
     * ModifiedDate and sending the same fixed early timestamp when no meet-up is stored.
     */
    private void getMeetUpList(final OnTaskCompleted onTaskCompleted) {

        String url = Constants.API_MEET_UP_LIST_URL;

        MeetUp friend = null;

        try {
            friend = db().getData(MeetUp.class, "SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Account account = null;
        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        String[][] params = {
                {"applicationID", "2"},
                {"accountMobileID", (account != null ? "" + account.AccountMobileID : "")},
                {"lastModified", (friend == null ? "1990-01-01 00:00:00.000" : friend.ModifiedDate)},
        };

        service().setURL(url).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setParameter(params).setListener((result, dialog)->{
            OnBackground(()->{
                if (!util().isNullOrEmpty(result)) {
                    if (!result.equalsIgnoreCase("[]")) {

                        try {
                            ArrayList<MeetUpListResponse> responses = json().deserialize(result, new JsonModel<ArrayList<MeetUpListResponse>>() {});

                            if (responses != null && responses.size() > 0) {

                                ArrayList<MeetUp> meetUps = new ArrayList<>();
                                for (MeetUpListResponse response : responses) {
                                    MeetUp mt = new MeetUp();
                                    mt.MeetUpID = "" + response.getMeetUpID();
                                    mt.Name = (response.getName() == null ? "" : response.getName());
                                    mt.MeetUpImageURL = (response.getMeetUpImageURL() == null ? "" : response.getMeetUpImageURL());
                                    mt.TotalMember = "" + response.getTotalMember();
                                    mt.TargetTypeID = response.getTargetTypeID();
                                    mt.RefID = "" + response.getRefID();
                                    mt.RefName = (response.getRefName() == null ? "" : response.getRefName());
                                    mt.Lat = (response.getLat() == null ? "" : response.getLat());
                                    mt.Long = (response.getLong() == null ? "" : response.getLong());
                                    mt.Location = (response.getLocation() == null ? "" : response.getLocation());
                                    mt.TargetImageURL = (response.getTargetImageURL() == null ? "" : response.getTargetImageURL());
                                    mt.IsPushNotification = (response.isPushNotification() ? 1 : 0);
                                    mt.Radius = response.getRadius();
                                    mt.NotifyTypeID = response.getNotifyTypeID();
                                    mt.Status = (response.isStatus() ? 1 : 0);
                                    mt.CreatedDate = (response.getCreatedDate() == null ? "" : response.getCreatedDate());
                                    mt.ModifiedDate = (response.getModifiedDate() == null ? "" : response.getModifiedDate());

                                    meetUps.add(mt);

                                    // A meet-up with TargetTypeID 0 or Status 0 has its
                                    // MemberNotified rows deleted as it is read. This delete has
                                    // no try of its own, so an exception here skips the upsert for
                                    // the whole response.
                                    if (mt.TargetTypeID == 0 || mt.Status == 0) {
                                        db().execute("DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(mt.MeetUpID));
                                    }
                                }

                                Util.sliceArrayListAndDoTheJob(meetUps, 400, slicedItem -> {
                                    try {
                                        db().execute(Util.generateInsertOrReplaceQuery(slicedItem));
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                });

                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    // Any non-empty body, including "[]" or one that failed to parse, reports
                    // success. Only an empty body shows the API error and reports false, which
                    // keeps the privacy screen closed.
                    onTaskCompleted.run(true);

                } else {
                    if (FriendsFragment.this.isAdded()) {
                        msg().msgParams(res().getString(R.string.error_api)).runOnUI().setGravity(Gravity.CENTER).show();
                    }

                    onTaskCompleted.run(false);
                }
            });
        }).execute();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Asks the geocoder for up to 10 English results. The short name is the first non-empty
     * locality across them, else the first admin area, else the first country, else "unknown". For
     * results [A: locality null, admin "X"] and [B: locality "Y"], the short name is "Y". The
     * names are reset only when an activity is attached; otherwise they keep the previous fix's
     * values.
     */
    private void getLocationName(double latitude, double longitude) {
        if (getActivity() != null) {

            locationShortName = "";
            locationLongName = "";

            Geocoder geoCoder = new Geocoder(getActivity(), Locale.ENGLISH);
            try {
                List<Address> address = geoCoder.getFromLocation(latitude, longitude, 10);

                if (address != null && address.size() > 0) {
                    String adminArea = "";
                    String locality = "";
                    String countryName = "";
                    String addressLine = "";
                    for (int i = 0; i < address.size(); i++) {
                        if (!util().isNullOrEmpty(address.get(i).getLocality())) {
                            locality = address.get(i).getLocality();
                            break;
                        }
                    }

                    if (util().isNullOrEmpty(locality)) {
                        for (int i = 0; i < address.size(); i++) {
                            if (!util().isNullOrEmpty(address.get(i).getAdminArea())) {
                                adminArea = address.get(i).getAdminArea();
                                break;
                            }
                        }
                    }

                    if (util().isNullOrEmpty(locality) && util().isNullOrEmpty(adminArea)) {
                        for (int i = 0; i < address.size(); i++) {
                            if (!util().isNullOrEmpty(address.get(i).getCountryName())) {
                                countryName = address.get(i).getCountryName();
                                break;
                            }
                        }
                    }

                    locationShortName = locality;
                    if (util().isNullOrEmpty(locationShortName))
                        locationShortName = adminArea;

                    if (util().isNullOrEmpty(locationShortName))
                        locationShortName = countryName;

                    if (util().isNullOrEmpty(locationShortName))
                        locationShortName = "unknown";

                    // The long name prefers the first non-empty address line across all results
                    // before it tries the area names.
                    for (int i = 0; i < address.size(); i++) {
                        if (!util().isNullOrEmpty(address.get(i).getAddressLine(0))) {
                            addressLine = address.get(i).getAddressLine(0);
                            break;
                        }
                    }

                    // Clears the candidates from the short-name search so they cannot leak into
                    // the long name. Locality is searched only when no address line was found. The
                    // admin and country searches may still run, but addressLine wins whenever it
                    // is set.
                    locality = "";
                    adminArea = "";
                    countryName = "";
                    if(util().isNullOrEmpty(addressLine)){
                        for (int i = 0; i < address.size(); i++) {
                            if (!util().isNullOrEmpty(address.get(i).getLocality())) {
                                locality = address.get(i).getLocality();
                                break;
                            }
                        }
                    }

                    if (util().isNullOrEmpty(locality)) {
                        for (int i = 0; i < address.size(); i++) {
                            if (!util().isNullOrEmpty(address.get(i).getAdminArea())) {
                                adminArea = address.get(i).getAdminArea();
                                break;
                            }
                        }
                    }

                    if (util().isNullOrEmpty(locality) && util().isNullOrEmpty(adminArea)) {
                        for (int i = 0; i < address.size(); i++) {
                            if (!util().isNullOrEmpty(address.get(i).getCountryName())) {
                                countryName = address.get(i).getCountryName();
                                break;
                            }
                        }
                    }

                    // Checks in order: address line, locality, admin area, country, then
                    // "unknown". The result is never empty once the geocoder returns at least one
                    // result.
                    locationLongName = addressLine;
                    if (util().isNullOrEmpty(locationLongName))
                        locationLongName = locality;

                    if (util().isNullOrEmpty(locationLongName))
                        locationLongName = adminArea;

                    if (util().isNullOrEmpty(locationLongName))
                        locationLongName = countryName;

                    if (util().isNullOrEmpty(locationLongName))
                        locationLongName = "unknown";
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Sends the coordinates as strings with the device id, the short name as "location" and the
     * long name as "address". The parameters shadow the fields of the same names. The response is
     * only parsed and logged, and an empty body is ignored.
     */
    private void updateMyLocation(final String currentLatitude, final String currentLongitude, final String locationShortName, final String locationLongName) {
        String url = Constants.API_UPDATE_LOCATION_URL;
        String[][] params = {
                {"clientDeviceID", Util.getClientDeviceID(getActivity())},
                {"latitude", currentLatitude},
                {"longitude", currentLongitude},
                {"location", locationShortName},
                {"address", locationLongName},
        };

        service().setURL(url).setHeader(Util.getAuthenticationHeader(service(),json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setParameter(params).setListener((result3,dialog)->{
            this.result3 = result3;

            OnBackground(()-> {
                if (!util().isNullOrEmpty(this.result3)) {
                    UpdateLocationResponse responses = json().deserialize(this.result3, new JsonModel<UpdateLocationResponse>() {});

                    if (responses != null) {
                        Log.e("update my location", responses.isStatus() + "-" + locationShortName);
                    }
                }
            });
        }).execute();
    }

    /**
     * Does nothing until the pager view is bound. Otherwise it scrolls to the page with animation,
     * position 0 being the list and 1 the map.
     */
    public void moveTabPosition(int position){
        if(pager!=null)
            pager.setCurrentItem(position, true);
    }
}
