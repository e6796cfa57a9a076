/*
 * Shows the user's friends from the local database as a name-sorted list, each with a status line
 * built from the newest location data: a relative time plus place, or an offline label. Typing in
 * the search box filters the list by name. A long press offers to call or remove a friend, and
 * removal goes through a web request and then a local update. A tap opens a map screen once the
 * device's own position is known. The handlers share the fields listFriend, dateNow, isModeSearch,
 * the query string and the pending detail item, so the query and adapter built in
 * onActivityCreated must exist before the refresh paths run.
 */
package com.belvara.otocare.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.DetailFriendLocationActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.friend.RemoveFriendResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.internal.DetailFriendLocationItem;
import com.belvara.otocare.models.internal.FriendListItem;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FriendListAllFragment extends YFragment {

    /**
     * Set while the search box holds text; refreshFriendList skips its reload then, so the
     * filtered result is not replaced by the full list.
     */
    private boolean isModeSearch=false;
    private String searchText="";
    /**
     * Built in onActivityCreated; it stays empty until then, so every load must run after that
     * point.
     */
    private String sqlQueryGetFriendList ="";
    /**
     * Minutes after a friend's last location update before they count as offline;
     * setAutoOfflineDuration may replace the default of 60.
     */
    private int LOCATION_REQUEST_OFF_IN_MINUTE=60;

    /**
     * Unit labels mapped to their length in milliseconds, in insertion order from largest to
     * smallest, which toRelative relies on when it walks the entries. It is static, so all
     * instances share it.
     */
    public static final Map<String, Long> times = new LinkedHashMap<String, Long>();

    @UI
    iEditText etSearch;
    @UI
    RelativeLayout wrapperSearch;
    @UI
    iImageView btnCancel;
    @UI
    iListView lvFriend;
    @UI
    iLinearLayout wrapperEmptyFriend;
    @UI
    iTextView tvNoData, tvEmptyTitle, tvEmptyDesc;

    /**
     * Holds the holder of the row being bound; the binder reassigns it on each call, so async
     * callbacks must not read it later.
     */
    private ViewHolder.HolderFriendList holder;
    private List<FriendListItem> listFriend;
    private LocationManager locationManager;
    private LatLng currentLoc;
    private DetailFriendLocationItem itemDetailFriendLocation;
    private Date dateNow;

    /**
     * Listens for the local "RefreshList" broadcast, registered in onResume and unregistered in
     * onPause, and reloads only when the "refresh" extra equals "1", ignoring case.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("refresh")!=null && intent.getStringExtra("refresh").equalsIgnoreCase("1")){
                refreshFriendList();
            }
        }
    };

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public FriendListAllFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the arguments bundle so that onCreate can read them back, including
     * after the fragment is recreated.
     */
    public static FriendListAllFragment newInstance(String param1, String param2) {
        FriendListAllFragment fragment = new FriendListAllFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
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

    /**
     * Reads the AutoOfflineDuration setting row as a whole number of minutes. If the row is
     * missing, its value is empty, or the query or conversion throws, the current threshold is
     * kept.
     */
    private void setAutoOfflineDuration(){
        try{
            Setting setting = db()
                    .getData(Setting.class,"SELECT * FROM Setting WHERE Key=" + Util.sqlEscapeString("AutoOfflineDuration"),0);

            if(setting!=null){
                if(!util().isNullOrEmpty(setting.Value)){
                    LOCATION_REQUEST_OFF_IN_MINUTE=to()._int(setting.Value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the unit table before any row is bound, because the binder calls toRelative.
        TimeAgo();

        img().setDefaultImageId(R.drawable.profile_placeholder);

        // Must run before the adapter binds rows, since the binder and the click handler compare
        // ages against this threshold.
        setAutoOfflineDuration();

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Placeholder origin; goToFriendLocationDetail replaces it with the device's real position
        // before it opens the map screen.
        currentLoc = new LatLng(0.0, 0.0);
        itemDetailFriendLocation = new DetailFriendLocationItem();
        listFriend = new ArrayList<>();

        // Rows need FriendStatusID 4 and Status 1; removeFriend sets 5 and 0, which drops a friend
        // from every later load. The LEFT JOIN keeps friends with no FriendLocation row: IFNULL
        // turns their IsLogin2 and IsShowLocation2 into 0, and ModifiedDate, Lat2, Long2 and
        // Location2 come back null.
        sqlQueryGetFriendList="SELECT f.ImageOfAccountMobileID,f.IsRequester,f.FriendStatusID,f.ImageURL,f.Name,f.PhoneNumber,f.Lat,f.Long,f.Location,f.IsLogin,f.IsShowLocation,f.LastModified," +
                "IFNULL(fl.IsLogin,0) AS IsLogin2," +
                "IFNULL(fl.IsShowLocation,0) AS IsShowLocation2," +
                "fl.Lat AS Lat2," +
                "fl.Long AS Long2," +
                "fl.Location AS Location2," +
                "fl.ModifiedDate " +
                "FROM Friend f " +
                "LEFT JOIN FriendLocation fl ON f.ImageOfAccountMobileID = fl.AccountMobileID " +
                "WHERE f.FriendStatusID=4 AND f.Status=1";

        // Reference time for the row ages; refreshFriendList and searchFriend reset it on each
        // load, so ages are measured from the last load, not from the moment a row is drawn.
        dateNow = new Date(System.currentTimeMillis());

        tvNoData.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvEmptyTitle.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvEmptyDesc.setFont(new XCCFont("VAGRoundedStd-Light.otf"));


        // If an adapter is already attached, it only receives the new empty list, and the binder
        // and listeners below are not installed again.
        if(lvFriend.isAdapterExist){
            lvFriend.update(listFriend);
        }else{
            lvFriend
                    .setAdapter(listFriend,R.layout.item_friend_list,(view, obj, position) -> {
                        // A new row view gets its child views looked up and fonts set once, then
                        // keeps them as its tag; a reused view returns the stored holder.
                        if(view.getTag()==null){
                            holder = new ViewHolder.HolderFriendList();
                            holder.ivPhoto=(ImageView) ui().find(R.id.ivPhoto,view);
                            holder.tvName=ui().find(R.id.tvName,view, iTextView.class);
                            holder.tvDesc=ui().find(R.id.tvDesc,view, iTextView.class);

                            holder.tvName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                            holder.tvDesc.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

                            view.setTag(holder);
                        }else{
                            holder = (ViewHolder.HolderFriendList) view.getTag();
                        }

                        FriendListItem friendListItem = ((FriendListItem)obj);
                        holder.urlPhoto=friendListItem.ImageURL;

                        // The async image callback captures this local, so it checks the URL of
                        // this row and not of whatever row the shared holder field points to by
                        // then.
                        ViewHolder.HolderFriendList rowHolder = holder;
                        img().setImage(rowHolder.ivPhoto, friendListItem.ImageURL, R.drawable.profile_placeholder,position, image -> {
                            // A reused row may have been rebound to another friend before the
                            // image loads, so the image is applied only if the URL still matches.
                            if(image.isCorrectRow(rowHolder.urlPhoto))
                                image.setImage(rowHolder.ivPhoto);
                        });

                        holder.tvName.setText(friendListItem.Name);
                        // A non-empty ModifiedDate means the join found a FriendLocation row,
                        // whose fields win; otherwise the Friend row's own fields are used. With
                        // neither date, the description is not set.
                        if(!util().isNullOrEmpty(friendListItem.ModifiedDate)){
                            if(friendListItem.IsLogin2==0 || friendListItem.IsShowLocation2==0){
                                holder.tvDesc.setText(res().getString(R.string.offline));
                            }else{
                                Date modifiedDate=to()._date(friendListItem.ModifiedDate,"yyyy-MM-dd HH:mm:ss.SSS");
                                // Whole minutes since the update, truncated; with the default
                                // threshold of 60, an update 45 minutes old shows the relative
                                // time and one 60 or more minutes old shows offline.
                                long lastModified=TimeUnit.MILLISECONDS.toMinutes(dateNow.getTime()-modifiedDate.getTime());

                                if(lastModified < LOCATION_REQUEST_OFF_IN_MINUTE){
                                    // maxLevel 1 keeps only the largest non-zero unit, e.g. 1 hour
                                    // 20 minutes gives "1 hour ago" in English, followed by the
                                    // place name when there is one.
                                    String toRel = ""+toRelative(modifiedDate, dateNow,1);

                                    if(!util().isNullOrEmpty(friendListItem.Location2)){
                                        toRel+=" "+res().getString(R.string.from)+" "+friendListItem.Location2;
                                    }

                                    holder.tvDesc.setText(toRel);
                                }else{
                                    holder.tvDesc.setText(res().getString(R.string.offline));
                                }
                            }
                        }else{
                            if(!util().isNullOrEmpty(friendListItem.LastModified)){
                                if(friendListItem.IsLogin==0 || friendListItem.IsShowLocation==0){
                                    holder.tvDesc.setText(res().getString(R.string.offline));
                                }else{
                                    // Same format and threshold as the FriendLocation branch
                                    // above, applied to the Friend row's own timestamp and place.
                                    Date modifiedDate=to()._date(friendListItem.LastModified,"yyyy-MM-dd HH:mm:ss.SSS");
                                    long lastModified=TimeUnit.MILLISECONDS.toMinutes(dateNow.getTime()-modifiedDate.getTime());

                                    if(lastModified < LOCATION_REQUEST_OFF_IN_MINUTE){
                                        String toRel = ""+toRelative(modifiedDate, dateNow,1);

                                        if(!util().isNullOrEmpty(friendListItem.Location)){
                                            toRel+=" "+res().getString(R.string.from)+" "+friendListItem.Location;
                                        }

                                        holder.tvDesc.setText(toRel);
                                    }else{
                                        holder.tvDesc.setText(res().getString(R.string.offline));
                                    }
                                }
                            }
                        }
                    })
                    .setOnItemLongClickListener((view, obj, position) -> {
                        FriendListItem friendListItem = ((FriendListItem)obj);

                        String[] options;

                        // With a phone number the menu has two entries (call, remove), otherwise
                        // only remove, so the clicked index means different things in each case.
                        if(!util().isNullOrEmpty(friendListItem.PhoneNumber)){
                            options = new String[]{res().getString(R.string.call)+" "+friendListItem.Name,res().getString(R.string.remove)+" "+friendListItem.Name};
                        }else{
                            options = new String[]{res().getString(R.string.remove)+" "+friendListItem.Name};
                        }

                        popup().listString()
                                .setFont("VAGRoundedStd-Light.otf")
                                .setCancelable(true)
                                .setItems(options)
                                .onClicked(which -> {
                                    // Index 0 is the call entry only when two entries exist;
                                    // otherwise index 0 is remove, as is index 1 in the two-entry
                                    // menu, which is what the next branch catches.
                                    if(which==0 && options.length>1){
                                        msg().msgParams(res().getString(R.string.call_confirmation)+" "+friendListItem.Name+"?")
                                                .setGravity(Gravity.CENTER)
                                                .runOnUI()
                                                .setButton(res().getString(R.string.ok),res().getString(R.string.cancel))
                                                .onClicked(which1 -> {
                                                    if(which1==0){
                                                        // On Android 6.0 and later the call permission is
                                                        // requested at run time first; on older versions the
                                                        // call goes straight through.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                            util().call_checkPermission(isGranted -> {
                                                                if(isGranted){
                                                                    util().call(friendListItem.PhoneNumber);
                                                                }else{
                                                                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                                                                }
                                                            });
                                                        }else{
                                                            util().call(friendListItem.PhoneNumber);
                                                        }
                                                    }
                                                }).show();
                                    }else if(which==0 || which==1){
                                        msg().msgParams(res().getString(R.string.remove_confirmation)+" "+friendListItem.Name+"?")
                                                .setGravity(Gravity.CENTER)
                                                .runOnUI()
                                                .setButton(res().getString(R.string.ok),res().getString(R.string.cancel))
                                                .onClicked(which1 -> {
                                                    if(which1==0){
                                                        // The loading dialog stays open until removeFriend
                                                        // reports back; its listener starts the work, so the
                                                        // request begins only once the dialog is shown.
                                                        msg().ringParams(res().getString(R.string.loading_message))
                                                                .runOnUI()
                                                                .setListener(dialog -> {
                                                                    OnBackground(()->{
                                                                        Account account=null;

                                                                        try {
                                                                            // Takes the first Account row as the current user;
                                                                            // if the query fails or finds nothing, an empty
                                                                            // account ID is sent.
                                                                            account = db().getData(Account.class,"SELECT * FROM [Account]",0);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        // removeFriend always reports true after it handles
                                                                        // the response, so this dismisses the dialog on
                                                                        // success, API error and connection failure alike.
                                                                        removeFriend(account!=null? ""+account.AccountMobileID :"",friendListItem.ImageOfAccountMobileID,status -> {
                                                                            if(status){
                                                                                OnUI(()->dialog.dismiss());
                                                                            }
                                                                        });
                                                                    });
                                                                }).show();
                                                    }
                                                }).show();
                                    }
                                }).show();
                    }).setOnItemClickListener((view, obj, position) -> {
                FriendListItem friendListItem = ((FriendListItem)obj);

                // The friend's coordinates come from the same source as the status line:
                // FriendLocation when ModifiedDate is set, else the Friend row. With neither date
                // they stay empty and the friend counts as online, so the empty-coordinate check
                // below rejects the tap.
                String lat="";
                String lng="";

                boolean isOffLine=false;

                if(!util().isNullOrEmpty(friendListItem.ModifiedDate)){
                    lat=friendListItem.Lat2;
                    lng=friendListItem.Long2;
                    if(friendListItem.IsLogin2==0 || friendListItem.IsShowLocation2==0){
                        isOffLine=true;
                    }else{
                        Date modifiedDate=to()._date(friendListItem.ModifiedDate,"yyyy-MM-dd HH:mm:ss.SSS");
                        long lastModified=TimeUnit.MILLISECONDS.toMinutes(dateNow.getTime()-modifiedDate.getTime());

                        // Same rule as the status line: the friend is online only if they are
                        // logged in, are sharing their location, and updated less than the
                        // threshold in minutes ago.
                        if(lastModified< LOCATION_REQUEST_OFF_IN_MINUTE){
                            isOffLine=false;
                        }else{
                            isOffLine=true;
                        }
                    }
                }else{
                    if(!util().isNullOrEmpty(friendListItem.LastModified)){
                        lat=friendListItem.Lat;
                        lng=friendListItem.Long;

                        if(friendListItem.IsLogin==0 || friendListItem.IsShowLocation==0){
                            isOffLine=true;
                        }else{
                            Date modifiedDate=to()._date(friendListItem.LastModified,"yyyy-MM-dd HH:mm:ss.SSS");
                            long lastModified=TimeUnit.MILLISECONDS.toMinutes(dateNow.getTime()-modifiedDate.getTime());

                            if(lastModified< LOCATION_REQUEST_OFF_IN_MINUTE){
                                isOffLine=false;
                            }else{
                                isOffLine=true;
                            }
                        }
                    }
                }

                if(!isOffLine){
                    if(util().isNullOrEmpty(lat) || util().isNullOrEmpty(lng)){
                        msg().msgParams(res().getString(R.string.error_friend_location))
                                .setGravity(Gravity.CENTER)
                                .runOnUI()
                                .show();
                        return;
                    }

                    // The detail item is filled in both branches, because when location is off it
                    // must still hold this friend after the settings screen returns through
                    // onActivityResult.
                    if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )){
                        itemDetailFriendLocation.setName(friendListItem.Name);
                        itemDetailFriendLocation.setMyLat(""+currentLoc.latitude);
                        itemDetailFriendLocation.setMyLong(""+currentLoc.longitude);
                        itemDetailFriendLocation.setFriendLat(lat);
                        itemDetailFriendLocation.setFriendLong(lng);
                        itemDetailFriendLocation.setFriendImageURL(friendListItem.ImageURL);

                        goToFriendLocationDetail();
                    }else{
                        itemDetailFriendLocation.setName(friendListItem.Name);
                        itemDetailFriendLocation.setMyLat(""+currentLoc.latitude);
                        itemDetailFriendLocation.setMyLong(""+currentLoc.longitude);
                        itemDetailFriendLocation.setFriendLat(lat);
                        itemDetailFriendLocation.setFriendLong(lng);
                        itemDetailFriendLocation.setFriendImageURL(friendListItem.ImageURL);

                        showDialogGPSOption();
                    }
                }else{
                    msg().msgParams(res().getString(R.string.friend_offline_info))
                            .setGravity(Gravity.CENTER)
                            .runOnUI()
                            .show();
                }
            });
        }

        btnCancel.setOnClickListener(()->{
            etSearch.setText("");
        });

        etSearch.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        // The UI half sets search mode and shows the cancel button; the query runs on a background
        // thread and stores the text so removeFriend can rerun the same search.
        etSearch.onTextChanged(str->{
            OnUI(()->{
                if(str.length()>0){
                    isModeSearch=true;
                    btnCancel.setVisibility(View.VISIBLE);
                }else{
                    isModeSearch=false;
                    btnCancel.setVisibility(View.GONE);
                }
            });

            OnBackground(()->{
                searchText=str;
                searchFriend(str);
            });
        },300);

    }

    /**
     * Registers the receiver, then reloads, so changes made while paused show up; onPause
     * unregisters it to keep the two calls paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter iff= new IntentFilter("RefreshList");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, iff);
        refreshFriendList();
    }

    /**
     * Request code 226 must match the check in onActivityResult, which reopens this dialog as long
     * as no location provider is on and the user picks yes.
     */
    private void showDialogGPSOption(){
        msg().msgParams(res().getString(R.string.gps_option))
                .setGravity(Gravity.CENTER)
                .runOnUI()
                .setButton(res().getString(R.string.yes),res().getString(R.string.no))
                .onClicked(which -> {
                    if(which==0) { // YES
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 226);
                    }
                }).show();
    }

    private String result;
    /**
     * Sends a GET with the fixed application ID, the user's ID and the friend's ID. The response
     * is parsed as RemoveFriendResponse, and only a true status changes the database.
     * completedTask always gets true once the response is handled, so the caller cannot tell
     * success from failure.
     */
    private void removeFriend(String accountID, String imageOfAccountMobileID, OnTaskCompleted completedTask){
        String url=Constants.API_REMOVE_FRIEND_URL;
        String[][] param=new String[][]{
                {"applicationID","2"},
                {"accountMobileID",accountID},
                {"friendAccountMobileID",imageOfAccountMobileID}
        };

        service().setURL(url)
                .setHeader( Util.getAuthenticationHeader(service(),json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(param)
                .setListener((data, dialog) -> {
                    // The response is kept in a field and read again on a background thread; an
                    // empty response is treated as a connection failure.
                    result=data;

                    OnBackground(() -> {
                        if(!util().isNullOrEmpty(result)){
                            RemoveFriendResponse removeFriendResponse = json()
                            .deserialize(result, new JsonModel<RemoveFriendResponse>() {});

                            if(removeFriendResponse.isStatus()){
                                try {
                                    // Setting Status 0 and FriendStatusID 5 removes the friend
                                    // from the list query's WHERE clause, so the reload below
                                    // leaves them out.
                                    db().execute("UPDATE Friend SET Status=0,FriendStatusID=5 WHERE ImageOfAccountMobileID="+ Util.sqlEscapeString(imageOfAccountMobileID));

                                    refreshFriendList();
                                    // refreshFriendList does nothing in search mode, so the
                                    // filtered list is reloaded here with the saved text.
                                    if(isModeSearch) searchFriend(searchText);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                msg().msgParams(res().getString(R.string.error_api))
                                        .runOnUI()
                                        .setGravity(Gravity.CENTER)
                                        .show();
                            }
                        }else{
                            msg().msgParams(res().getString(R.string.error_connection_failed))
                                    .runOnUI()
                                    .setGravity(Gravity.CENTER)
                                    .show();
                        }

                        completedTask.run(true);

                    });
                }).execute();
    }

    /**
     * Must run on a background thread: it queries the database directly and only the view updates
     * go through OnUI. Empty text loads the full list, same as refreshFriendList. Any exception is
     * printed and leaves the views as they were.
     */
    private void searchFriend(String text){
        try {
            dateNow = new Date(System.currentTimeMillis());

            if(!text.equalsIgnoreCase("")) {

                // quotes in the search text are doubled so they stay inside the SQL literal
                listFriend = db().getDataList(FriendListItem.class, sqlQueryGetFriendList +" AND Name LIKE '%"+text.replace("'", "''")+"%'");

                Collections.sort(listFriend, (k1, k2) -> k1.Name.compareToIgnoreCase(k2.Name));

                OnUI(()->{
                    lvFriend.update(listFriend);

                    if(listFriend.size()>0){
                        lvFriend.setVisibility(View.VISIBLE);
                        wrapperEmptyFriend.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.GONE);
                        wrapperSearch.setVisibility(View.VISIBLE);
                    }else{
                        lvFriend.setVisibility(View.GONE);
                        wrapperEmptyFriend.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                });
            }else{
                listFriend = db().getDataList(FriendListItem.class, sqlQueryGetFriendList);

                Collections.sort(listFriend, (k1, k2) -> k1.Name.compareToIgnoreCase(k2.Name));

                OnUI(()->{
                    lvFriend.update(listFriend);

                    if(listFriend.size()>0){
                        lvFriend.setVisibility(View.VISIBLE);
                        wrapperEmptyFriend.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.GONE);
                        wrapperSearch.setVisibility(View.VISIBLE);
                    }else{
                        lvFriend.setVisibility(View.GONE);
                        wrapperEmptyFriend.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run from the broadcast, onResume, setUserVisibleHint and removeFriend. The load itself
     * is skipped in search mode; the views are null-checked because visibility callbacks may come
     * before the layout is bound.
     */
    public void refreshFriendList(){
        Log.e("friend list","friend list refreshed");

        OnBackground(()-> {
            if(!isModeSearch) {
                try {
                    listFriend = db().getDataList(FriendListItem.class, sqlQueryGetFriendList);

                    Collections.sort(listFriend, (k1, k2) -> k1.Name.compareToIgnoreCase(k2.Name));
                    dateNow = new Date(System.currentTimeMillis());

                    // The list is swapped and sorted before dateNow is reset, and both happen
                    // before the UI update, so rows bound next use the fresh reference time.
                    OnUI(() -> {
                        if (lvFriend != null)
                            lvFriend.update(listFriend);

                        if (listFriend.size() > 0) {
                            if (lvFriend != null)
                                lvFriend.setVisibility(View.VISIBLE);
                            if (wrapperEmptyFriend != null)
                                wrapperEmptyFriend.setVisibility(View.GONE);
                            if (tvNoData != null)
                                tvNoData.setVisibility(View.GONE);
                            if (wrapperSearch != null)
                                wrapperSearch.setVisibility(View.VISIBLE);
                        } else {
                            // An empty friend list also hides the search bar, since there is
                            // nothing to filter.
                            if (lvFriend != null)
                                lvFriend.setVisibility(View.GONE);
                            if (wrapperEmptyFriend != null)
                                wrapperEmptyFriend.setVisibility(View.VISIBLE);
                            if (tvNoData != null)
                                tvNoData.setVisibility(View.GONE);
                            if (wrapperSearch != null)
                                wrapperSearch.setVisibility(View.GONE);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        if(isFragmentVisible_){
            refreshFriendList();
            Log.e("visible hint","friend list refreshed");
        }
    }

    @Override
    protected void MAIN(boolean isChangeOn, int ResourcesLayoutFormID) {
        // Always passes false and this fragment's layout, whatever arguments it receives.
        super.MAIN(false, R.layout.fragment_friend_list_all);
    }

    public void onButtonPressed(Uri uri) {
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
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 226){
            if(locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) || locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )){

                goToFriendLocationDetail();
            }else{
                showDialogGPSOption();
            }
        }
    }

    /**
     * Shows a loading ring. Behind it, any old location request with ID 191 is removed, the thread
     * waits 1000 ms, and permission is checked. A new request 191 is then added; its first
     * callback stores the position, opens the detail screen with the saved friend data and removes
     * the request. If permission is denied, it shows an error and dismisses the ring.
     */
    private void goToFriendLocationDetail(){
        msg().ringParams(res().getString(R.string.loading_message))
                .runOnUI()
                .setListener(dialog -> {
                    OnBackground(()->{
                        if(util().idRequestCurrentLocationIsExist(191)){
                            util().removeRequestCurrentLocation(191);
                        }

                        util().sleep(1000);

                        util().addRequestCurrentLocation_checkPermission(isGranted -> {
                            if(isGranted){
                                util().addRequestCurrentLocation(191, 5, (latitude, longitude) -> {
                                    // Extras take the fresh position from currentLoc, not the
                                    // MyLat and MyLong stored in the item earlier.
                                    currentLoc = new LatLng(latitude, longitude);
                                    OnUI(()->{
                                        util().startActivity(DetailFriendLocationActivity.class,
                                                "Name",itemDetailFriendLocation.getName(),
                                                "MyLat",""+currentLoc.latitude,
                                                "MyLong",""+currentLoc.longitude,
                                                "FriendLat",itemDetailFriendLocation.getFriendLat(),
                                                "FriendLong",itemDetailFriendLocation.getFriendLong(),
                                                "FriendImageURL",itemDetailFriendLocation.getFriendImageURL());
                                        dialog.dismiss();
                                    });

                                    if(util().idRequestCurrentLocationIsExist(191)){
                                        util().removeRequestCurrentLocation(191);
                                    }
                                });
                            }else{
                                msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                                dialog.dismiss();
                            }
                        });
                    });
                }).show();
    }

    /**
     * Implemented by activities that host this fragment to receive
     * interaction callbacks from it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Each unit is put in descending order of size, so toRelative tries years first and seconds
     * last. A month counts as 30 days and a year as 365.
     */
    public void TimeAgo() {

        // The language check uses equals with "ind"; any other value gets English units.
        if (Util.getLocalLanguange((BaseYActivity) activity()).equals("ind")) {
            times.put("tahun", TimeUnit.DAYS.toMillis(365));
            times.put("bulan", TimeUnit.DAYS.toMillis(30));
            times.put("minggu", TimeUnit.DAYS.toMillis(7));
            times.put("hari", TimeUnit.DAYS.toMillis(1));
            times.put("jam", TimeUnit.HOURS.toMillis(1));
            times.put("menit", TimeUnit.MINUTES.toMillis(1));
            times.put("detik", TimeUnit.SECONDS.toMillis(1));

        } else {
            times.put("year", TimeUnit.DAYS.toMillis(365));
            times.put("month", TimeUnit.DAYS.toMillis(30));
            times.put("week", TimeUnit.DAYS.toMillis(7));
            times.put("day", TimeUnit.DAYS.toMillis(1));
            times.put("hour", TimeUnit.HOURS.toMillis(1));
            times.put("minute", TimeUnit.MINUTES.toMillis(1));
            times.put("second", TimeUnit.SECONDS.toMillis(1));

        }

    }

    /**
     * Divides the duration by each unit in turn, keeping the remainder for the next. Units with a
     * zero count are skipped and do not count toward maxLevel. Example: 3,725,000 ms with no limit
     * gives "1 hour, 2 minutes, 5 seconds ago" in English. A duration under one second, or a
     * negative one, yields no units and returns the "just now" text.
     */
    public String toRelative(long duration, int maxLevel) {
        StringBuilder res = new StringBuilder();

        int level = 0;
        for (Map.Entry<String, Long> time : times.entrySet()) {
            long timeDelta = duration / time.getValue();
            if (timeDelta > 0) {
                // The plural "s" is added only for counts above 1 when the language is "eng",
                // compared without case; other languages get no suffix.
                res.append(timeDelta).append(" ")
                        .append(time.getKey()).append(timeDelta > 1 && Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("eng") ? "s" : "")
                        .append(", ");
                duration -= time.getValue() * timeDelta;
                level++;
            }

            if (level == maxLevel) {
                break;
            }
        }

        if ("".equals(res.toString())){
            if (Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")) {
                return "baru saja";
            }else {
                return "just now";
            }

        }
        else {
            // Removes the trailing ", " left after the last unit before the language's "ago"
            // suffix is added.
            res.setLength(res.length() - 2);

            if (Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")) {
                res.append(" yang lalu");
            }else{
                res.append(" ago");
            }
            return res.toString();
        }

    }

    public String toRelative(long duration) {
        // Passing the number of units as the limit lets every non-zero unit appear.
        return toRelative(duration, times.size());
    }

    public String toRelative(Date date1, Date date2) {
        date1.after(date2);

        // Measures from date1 to date2, so date1 should be the earlier one; a later date1 gives a
        // negative duration and the "just now" text.
        return toRelative(date2.getTime() - date1.getTime());

    }

    public String toRelative(Date date1, Date date2, int maxLevel) {
        date1.after(date2);

        // Same as the two-date form but with a limit on the number of units; the list rows pass 1.
        return toRelative(date2.getTime() - date1.getTime(), maxLevel);

    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onPause();

        // Stops location request 191 if one is still pending, for example when the user leaves
        // before a position arrives.
        if(util().idRequestCurrentLocationIsExist(191)){
            util().removeRequestCurrentLocation(191);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes location request 191 again in case it was added after onPause.
        if(util().idRequestCurrentLocationIsExist(191)){
            util().removeRequestCurrentLocation(191);
        }
    }
}
