/*
 * Shows the members of one meet-up, whose id comes from the second fragment argument, in a list
 * read from the local MeetUpMember table joined with each member's location row, and lets the user
 * act on each member. Each row shows an admin badge, a colored indicator with distance and minutes
 * since the member's last location update measured against the meet-up target, and friend-request
 * buttons. A long tap opens a call/admin/remove menu and a short tap opens a friend-location
 * screen. Every action calls a web service from a background thread and writes the outcome into
 * the local tables and into the in-memory listMember; the two friend-request actions then
 * re-download changed members through getMemberList. onActivityCreated must run first, because it
 * builds the member query, loads the meet-up and the account, and installs the adapter.
 * refreshList then re-reads everything, and it runs on resume, on becoming visible, on a local
 * "RefreshListMeetUp" broadcast and after the first sync.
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

import com.belvara.otocare.R;
import com.belvara.otocare.activities.DetailMemberLocationActivity;
import com.belvara.otocare.activities.MeetUpDetailActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.friend.AddFriendRequest;
import com.belvara.otocare.models.api.friend.AddFriendResponse;
import com.belvara.otocare.models.api.meetup.GetMeetUpMemberResponse;
import com.belvara.otocare.models.api.meetup.RemoveMeetUpMemberResponse;
import com.belvara.otocare.models.api.meetup.SetMeetUpAdminResponse;
import com.belvara.otocare.models.api.meetup.StatusResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.MeetUpMember;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.internal.CustomMeetUpMember;
import com.belvara.otocare.models.internal.DetailFriendLocationItem;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.google.android.gms.maps.model.LatLng;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Screen content comes from MAIN, which hands this fragment's layout to YFragment; the fields
 * below are shared between the row binder, the click handlers and the service callbacks, some of
 * which run on background threads.
 */
public class MeetUpMemberFragment extends YFragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance and read back in onCreate; the value under the second key
     * is used as the MeetUpID in every query of this fragment.
     */
    private static final String ARG_PARAM2 = "param2";

    @UI iListView lvMeetUpMember;
    /**
     * Reassigned on every row bind, so it only describes the row being bound at that moment;
     * callbacks that outlive the bind must capture their own copy, as the binder does with
     * rowHolder.
     */
    private ViewHolder.HolderMeetUpMemberUpList holder;
    /**
     * Holds the tapped friend's name, coordinates and image between the item click and
     * goToFriendLocationDetail, including across the trip to the system location settings and back
     * through onActivityResult.
     */
    private DetailFriendLocationItem itemDetailFriendLocation;
    /**
     * Replaced as a whole by refreshList, while the service callbacks change or remove entries by
     * the row position they were given; that position must still point at the same member when the
     * response arrives.
     */
    private List<CustomMeetUpMember> listMember;
    /**
     * First row of the local Account table; its AccountMobileID identifies the current user when
     * rows are compared and when requests are sent.
     */
    private Account account;
    /**
     * The meet-up row for mParam2; the binder reads its target type, coordinates, radius and
     * RefID, and refreshList reloads it before choosing the sort order.
     */
    private MeetUp meetUpDetail;
    private String mParam1;
    private String mParam2;
    /**
     * Built once in onActivityCreated without an ORDER BY; refreshList appends the ordering that
     * matches the meet-up's NotifyTypeID.
     */
    private String sqlQueryMeetUpMember;
    private String result;
    /**
     * Reference time for the "minutes ago" text and the offline check; it is reset by refreshList
     * and by each item click, so row ages are measured against the last refresh, not against the
     * moment a row is drawn.
     */
    private Date dateNow;
    /**
     * Both formats round up (CEILING): df keeps one decimal for kilometre values, df2 drops all
     * decimals; for example 1234 m becomes 1.234 km and is shown as 1.3, while 350.2 m is shown as
     * 351.
     */
    private DecimalFormat df2, df;
    /**
     * Starts at 0,0 in onActivityCreated and is replaced by the first position that
     * goToFriendLocationDetail receives.
     */
    private LatLng currentLoc;
    private LocationManager locationManager;

    private OnFragmentInteractionListener mListener;
    /**
     * Age limit in minutes for treating a location as current; it defaults to 60 and
     * setAutoOfflineDuration overrides it from the AutoOfflineDuration setting. A location counts
     * as stale once its age in whole minutes is greater than this value minus one.
     */
    private int LOCATION_REQUEST_OFF_IN_MINUTE = 60;

    public MeetUpMemberFragment() { }

    /**
     * Stores both strings in the argument bundle so they survive fragment recreation; onCreate
     * copies them back into mParam1 and mParam2.
     */
    public static MeetUpMemberFragment newInstance(String param1, String param2) {
        MeetUpMemberFragment fragment = new MeetUpMemberFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Argument reading happens here because getArguments is already available, and it comes before
     * onActivityCreated, which builds its queries from mParam2.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Both parameters are ignored; the base class always gets false and this fragment's
     * member-list layout.
     */
    @Override
    protected void MAIN(boolean Recreate, int View) {
        super.MAIN(false, R.layout.fragment_meet_up_member);
    }

    /**
     * Forwards to the host only when onAttach found that the host implements
     * OnFragmentInteractionListener; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The listener is taken from the attaching context only when it implements the interface, and
     * onDetach clears it again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Looks up the AutoOfflineDuration row in the local Setting table; a missing row, an empty
     * value or any exception leaves LOCATION_REQUEST_OFF_IN_MINUTE unchanged, and only a present
     * value is converted to int and applied.
     */
    private void setAutoOfflineDuration() {
        try {
            String q = "SELECT * FROM Setting WHERE Key=" + Util.sqlEscapeString("AutoOfflineDuration");
            Setting s = this.db().getData(Setting.class, q, 0);
            if (s != null) {
                if (!this.util().isNullOrEmpty(s.Value)) {
                    LOCATION_REQUEST_OFF_IN_MINUTE = this.to()._int(s.Value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the receiver on every resume and onPause unregisters it, so broadcasts are only
     * handled while the fragment is resumed; the list is also reloaded each time the fragment
     * comes back.
     */
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("RefreshListMeetUp");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
        Log.d("MeetUp", "refresh List from onResume");
        refreshList();
    }

    /**
     * Refreshes only when the intent carries a "refresh" extra equal to "1", compared without
     * case; a missing extra or any other value is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("refresh") != null) {
                if (intent.getStringExtra("refresh").equalsIgnoreCase("1")) {
                    Log.d("MeetUp", "refresh List from Broadcast");
                    MeetUpMemberFragment.this.refreshList();
                }
            }
        }
    };

    /**
     * Each time the fragment is reported visible, the list is reloaded from the local tables, so
     * changes made elsewhere show up without waiting for a broadcast.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("meetUp", "refresh List from UserVisibleHint");
            refreshList();
            Log.e("visible hint", "list refreshed");
        }
    }

    /**
     * Prepares everything the row binder and refreshList depend on: the offline threshold, the
     * location manager, the number formats, the member query, the meet-up, the account and the
     * adapter. It then starts a server sync whose completion reloads the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        img().setDefaultImageId(R.drawable.profile_placeholder);

        // Runs before the adapter is set so that the first rows are drawn with the configured
        // offline threshold rather than the default.
        setAutoOfflineDuration();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Placeholder position; it is copied into itemDetailFriendLocation on item clicks, while
        // the activity launch in goToFriendLocationDetail uses the position that arrives later.
        currentLoc = new LatLng(0.0, 0.0);
        itemDetailFriendLocation = new DetailFriendLocationItem();

        df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.CEILING);
        df2 = new DecimalFormat("#");
        df2.setRoundingMode(RoundingMode.CEILING);

        // LEFT JOIN keeps members that have no location row; for those, IFNULL turns IsLogin,
        // IsShowLocation, Status2 and Distance into 0, so the binder draws them as not available.
        // The Status, CreatedDate and ModifiedDate columns of both tables get the suffixes 1 and 2
        // so that they stay apart. Only active members (Status=1) of this meet-up with a non-empty
        // ModifiedDate are listed.
        sqlQueryMeetUpMember = "SELECT m.MeetUpID,m.AccountMobileID,m.Name,m.PhoneNumber,m.ImageURL,m.FriendStatusID,m.IsRequester,m.AccountMobileFriendID," +
                "m.IsAdmin,m.IsNotify,m.Status AS Status1,m.CreatedDate AS CreatedDate1,m.ModifiedDate AS ModifiedDate1," +
                "IFNULL(l.IsLogin, 0) AS IsLogin,l.LoginDate,IFNULL(l.IsShowLocation,0) AS IsShowLocation,l.Lat,l.Long,l.Location," +
                "IFNULL(l.Status,0) AS Status2,l.CreatedDate AS CreatedDate2,l.ModifiedDate AS ModifiedDate2,IFNULL(l.Distance,0) AS Distance " +
                "FROM MeetUpMember m LEFT JOIN MeetUpMemberLocation l ON m.MeetUpID = l.MeetUpID AND m.AccountMobileID = l.AccountMobileID " +
                "WHERE m.Status=1 AND m.MeetUpID=" + Util.sqlEscapeString(mParam2) + " AND m.ModifiedDate <> '' AND m.ModifiedDate IS NOT NULL";

        dateNow = new Date(System.currentTimeMillis());

        try {
            // Loaded before the adapter exists because the row binder dereferences meetUpDetail on
            // every bind; a failed query is only logged.
            meetUpDetail = this.db().getData(MeetUp.class, "SELECT * FROM MeetUp WHERE MeetUpID=" + Util.sqlEscapeString(mParam2));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reset before the lookup so that a failed query leaves account null instead of keeping an
        // older value.
        account = null;
        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is given this empty list; rows appear once refreshList or the sync fills the
        // list and pushes it.
        listMember = new ArrayList<>();

        // The binder and both click listeners are installed only when the list view has no adapter
        // yet; otherwise only the current, still empty, list is pushed to it.
        if (!lvMeetUpMember.isAdapterExist) {
            // Called for every visible row with its recycled view, its CustomMeetUpMember and its
            // position; all row state is set here because a reused view keeps whatever the
            // previous member left on it.
            lvMeetUpMember.setAdapter(listMember, R.layout.item_meet_up_member_list, (view, o, position) -> {
                CustomMeetUpMember item = (CustomMeetUpMember) o;
                /** Set Maping **/
                Log.d("meetUp","meetUp member size : "+listMember.size());
                // View-holder pattern: a view seen for the first time gets its children looked up,
                // its fonts set and the holder stored in its tag; a reused view only reads the
                // holder back from its tag.
                if (view.getTag() == null){
                    holder = new ViewHolder.HolderMeetUpMemberUpList();
                    holder.ivPhoto = (ImageView) this.ui().find(R.id.ivPhoto, view);
                    holder.ivIndicator = (ImageView) this.ui().find(R.id.ivIndicator, view);
                    holder.tvName = this.ui().find(R.id.tvName, view, iTextView.class);
                    holder.tvAdmin = this.ui().find(R.id.tvAdmin, view, iTextView.class);
                    holder.tvDistance = this.ui().find(R.id.tvDistance, view, iTextView.class);
                    holder.tvTime = this.ui().find(R.id.tvTime, view, iTextView.class);
                    holder.btnAdd = (ImageView) this.ui().find(R.id.btnAdd, view);
                    holder.btnDecline = (ImageView) this.ui().find(R.id.btnDecline, view);
                    holder.ivPending = (ImageView) this.ui().find(R.id.ivPending, view);
                    holder.tvName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                    holder.tvDistance.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                    holder.tvAdmin.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                    holder.tvTime.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder.HolderMeetUpMemberUpList) view.getTag();
                }
                /** Set Maping **/

                holder.urlPhoto = item.ImageURL;
                // A final copy of the shared holder for the image callback, because the holder
                // field will point at another row by the time a slow load finishes.
                final ViewHolder.HolderMeetUpMemberUpList rowHolder = holder;

                // The loaded image is applied only if isCorrectRow accepts this row's urlPhoto.
                // Otherwise a slow load could land in a reused view.
                img()
                        .setImage(holder.ivPhoto, item.ImageURL, R.drawable.profile_placeholder, position, image -> {
                            if (image.isCorrectRow(rowHolder.urlPhoto)) {
                                image.setImage(rowHolder.ivPhoto);
                            }
                        });

                // Every visibility in this binder is set in both directions, so a recycled view
                // never keeps a badge, indicator or button from another member.
                if(item.IsAdmin == 1){
                    holder.tvAdmin.setVisibility(View.VISIBLE);
                }else{
                    holder.tvAdmin.setVisibility(View.GONE);
                }

                holder.tvName.setText(""+item.Name);

                // When the meet-up has target type 0 or lacks target coordinates, no row gets an
                // indicator, time or distance.
                if(meetUpDetail.TargetTypeID == 0
                || util().isNullOrEmpty(meetUpDetail.Lat)
                || util().isNullOrEmpty(meetUpDetail.Long)){
                    holder.ivIndicator.setVisibility(View.GONE);
                    holder.tvTime.setVisibility(View.GONE);
                    holder.tvDistance.setVisibility(View.GONE);
                }else{
                    holder.ivIndicator.setVisibility(View.VISIBLE);
                    // The member whose id equals the meet-up's RefID (when RefID is not "0") is
                    // drawn blue with "0 m", but only when that member is the current user; every
                    // other row takes the checks below.
                    if (!meetUpDetail.RefID.equalsIgnoreCase("0")
                            && meetUpDetail.RefID.equalsIgnoreCase(item.AccountMobileID)
                            && item.AccountMobileID.equalsIgnoreCase(""+account.AccountMobileID)) {
                        holder.ivIndicator.setImageResource(R.drawable.circle_blue);
                        holder.tvTime.setVisibility(View.GONE);
                        holder.tvDistance.setVisibility(View.VISIBLE);
                        holder.tvDistance.setText("0 m");
                    } else {
                        // Gray "not available" when the friend status is 0, 1, 2, 3 or 5, when the
                        // member is not logged in or hides their location, or when a coordinate is
                        // missing; only the other status values, such as 4, reach the distance
                        // display.
                        if(item.FriendStatusID == 0 || item.FriendStatusID == 1 || item.FriendStatusID == 2 || item.FriendStatusID == 3
                                || item.FriendStatusID == 5 || item.IsLogin == 0 || item.IsShowLocation == 0
                                || util().isNullOrEmpty(item.Lat) || util().isNullOrEmpty(item.Long)) {
                            holder.ivIndicator.setImageResource(R.drawable.circle_gray);
                            holder.tvTime.setVisibility(View.VISIBLE);
                            holder.tvTime.setText(res().getString(R.string.not_available));
                            holder.tvDistance.setVisibility(View.GONE);
                        }else{
                            // Parsed with millisecond precision and subtracted from dateNow;
                            // toMinutes truncates, so an update 90 seconds old reads as 1 minute.
                            Date date = to()._date(item.ModifiedDate2, "yyyy-MM-dd HH:mm:ss.SSS");
                            long diff = dateNow.getTime() - date.getTime();
                            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                            holder.tvTime.setVisibility(View.VISIBLE);
                            // With the default of 60, an age of 59 minutes is still shown, while
                            // 60 minutes or more turns the row gray and shows "not available".
                            if (diffMinutes > (LOCATION_REQUEST_OFF_IN_MINUTE - 1)) {
                                holder.ivIndicator.setImageResource(R.drawable.circle_gray);
                                holder.tvTime.setText(res().getString(R.string.not_available));
                                holder.tvDistance.setVisibility(View.GONE);
                            } else {
                                // Checks whether the member's coordinates lie within the meet-up's
                                // Radius times 1000 around the target, or within 1000 when Radius
                                // is 0; inside draws the indicator blue, outside draws it orange.
                                // The distance text in both cases comes from the stored Distance
                                // column, not from this check.
                                if(util().isOnRadius(
                                        Double.parseDouble(item.Lat),
                                        Double.parseDouble(item.Long),
                                        Double.parseDouble(meetUpDetail.Lat),
                                        Double.parseDouble(meetUpDetail.Long),
                                        meetUpDetail.Radius == 0 ? 1000 : (meetUpDetail.Radius * 1000))){
                                    holder.tvDistance.setVisibility(View.VISIBLE);
                                    holder.ivIndicator.setImageResource(R.drawable.circle_blue);

                                    // Up to 1000 is shown as whole metres, except that a value
                                    // rounding up to 1000 (say 999.4) is shown as "1 km"; between
                                    // 1000 and 100000 it is shown in km with one decimal (1234
                                    // gives 1.3); from 100000 it is shown in whole km (150000
                                    // gives 150).
                                    if (item.Distance <= 1000) {
                                        if(df2.format(item.Distance).equalsIgnoreCase("1000")){
                                            holder.tvDistance.setText( "1 km" );
                                        }else {
                                            holder.tvDistance.setText(df2.format(item.Distance) + res().getString(R.string.meter));
                                        }
                                    } else {
                                        if(item.Distance > 1000 && item.Distance < 100000) {
                                            holder.tvDistance.setText(df.format((float) item.Distance / 1000) + res().getString(R.string.kilometer));
                                        } else {
                                            holder.tvDistance.setText(df2.format((float) item.Distance / 1000) + res().getString(R.string.kilometer));
                                        }

                                    }
                                    // The age is appended to the distance, for example ", 12 "
                                    // followed by the localized min_ago text.
                                    holder.tvTime.setText(", " + diffMinutes + " " + res().getString(R.string.min_ago));
                                }else{
                                    // Same distance and age text as the branch above; only the
                                    // orange indicator differs.
                                    holder.tvDistance.setVisibility(View.VISIBLE);
                                    holder.ivIndicator.setImageResource(R.drawable.circle_orange);

                                    if (item.Distance <= 1000) {
                                        if(df2.format(item.Distance).equalsIgnoreCase("1000")){
                                            holder.tvDistance.setText( "1 km" );
                                        }else {
                                            holder.tvDistance.setText(df2.format(item.Distance) + res().getString(R.string.meter));
                                        }
                                    } else {
                                        if(item.Distance > 1000 && item.Distance < 100000) {
                                            holder.tvDistance.setText(df.format((float) item.Distance / 1000) + res().getString(R.string.kilometer));
                                        } else {
                                            holder.tvDistance.setText(df2.format((float) item.Distance / 1000) + res().getString(R.string.kilometer));
                                        }

                                    }
                                    holder.tvTime.setText(", " + diffMinutes + " " + res().getString(R.string.min_ago));
                                }
                            }
                        }
                    }
                }

                // No request buttons are shown on the current user's own row or for a member with
                // friend status 4.
                if (item.FriendStatusID == 4 || item.AccountMobileID.equalsIgnoreCase(""+account.AccountMobileID)) {
                    holder.btnAdd.setVisibility(View.GONE);
                    holder.btnDecline.setVisibility(View.GONE);
                    holder.ivPending.setVisibility(View.GONE);
                } else {
                    // Status 1 is split by IsRequester: 1 shows only the pending icon, 0 shows
                    // accept (btnAdd) and decline; any other status shows only btnAdd.
                    if(item.FriendStatusID == 1 && item.IsRequester == 1){
                        holder.btnAdd.setVisibility(View.GONE);
                        holder.btnDecline.setVisibility(View.GONE);
                        holder.ivPending.setVisibility(View.VISIBLE);
                    }else if(item.FriendStatusID == 1 && item.IsRequester == 0){
                        holder.btnAdd.setVisibility(View.VISIBLE);
                        holder.btnDecline.setVisibility(View.VISIBLE);
                        holder.ivPending.setVisibility(View.GONE);
                    }else {
                        holder.btnAdd.setVisibility(View.VISIBLE);
                        holder.btnDecline.setVisibility(View.GONE);
                        holder.ivPending.setVisibility(View.GONE);
                    }
                }

                // The listener is set again on every bind, so it always acts on the member and
                // position this view shows now. An incoming request (status 1, IsRequester 0) is
                // accepted through respondFriendRequest; any other status sends a new request
                // through addFriend.
                holder.btnAdd.setOnClickListener(add -> {
                    CustomMeetUpMember member = item;
                    if(member.FriendStatusID == 1 && member.IsRequester == 0){
                        msg().ringParams(res().getString(R.string.loading_message))
                                .runOnUI().setListener(dialog -> OnBackground(() -> {
                            // When there is no connection, the request is skipped and the loading
                            // dialog is closed at once. The addFriend branch below has no such
                            // check; there, an empty response is reported as no connection inside
                            // addFriend.
                            if(Util.checkInternetConnection(util())){
                                respondFriendRequest(true, item.AccountMobileFriendID, position, item.Name+"", (success)->{
                                    if(success){
                                        OnUI(()->{
                                            dialog.dismiss();
                                        });
                                    }
                                });
                            }else{
                                msg().msgParams(res().getString(R.string.no_internet_connection))
                                        .runOnUI().setGravity(Gravity.CENTER).show();
                                OnUI(()->{
                                    dialog.dismiss();
                                });
                            }
                        })).show();
                    }else{
                        // The loading dialog's listener runs the request off the UI thread; each
                        // completion path of addFriend reports true, so the dialog closes once the
                        // request, and the re-sync that follows it, finish.
                        msg().ringParams(res().getString(R.string.loading_message))
                                .runOnUI().setListener((dialog) -> OnBackground(() -> addFriend(item.AccountMobileID, position, success -> {
                            if(success) OnUI(()->{
                                dialog.dismiss();
                            });
                        }))).show();
                    }
                });

                // Decline asks for confirmation first; button 0 is OK, and only then is
                // respondFriendRequest called with false.
                holder.btnDecline.setOnClickListener(del -> {
                    msg().msgParams(res().getString(R.string.reject_friend_confirmation))
                            .runOnUI().setGravity(Gravity.CENTER)
                            .setButton(res().getString(R.string.ok), res().getString(R.string.cancel))
                            .onClicked(respond -> {
                                if(respond == 0){
                                    msg().ringParams(res().getString(R.string.loading_message))
                                            .runOnUI().setListener(dialog -> OnBackground(() -> {
                                        if(Util.checkInternetConnection(util())){
                                            respondFriendRequest(false, item.AccountMobileFriendID, position, item.Name+"", (success)->{
                                                if(success){
                                                    OnUI(()->{
                                                        dialog.dismiss();
                                                    });
                                                }
                                            });
                                        }else{
                                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                                    .runOnUI().setGravity(Gravity.CENTER).show();
                                            OnUI(()->{
                                                dialog.dismiss();
                                            });
                                        }
                                    })).show();
                                }
                            }).show();
                });
            })
            .setOnItemLongClickListener((view, item, position) -> {
                CustomMeetUpMember member = (CustomMeetUpMember) item;
                // Long taps on the current user's own row do nothing.
                if (!member.AccountMobileID.equalsIgnoreCase(""+ account.AccountMobileID)) {
                    try {
                        String q = "SELECT * FROM MeetUpMember WHERE MeetUpID=" + Util.sqlEscapeString(meetUpDetail.MeetUpID) +
                                " AND ModifiedDate <> '' AND ModifiedDate IS NOT NULL AND IsAdmin=1 AND Status=1 AND AccountMobileID=" +
                                Util.sqlEscapeString(""+account.AccountMobileID);
                        // Admin rights come from the local table: the current user must have an
                        // active MeetUpMember row for this meet-up with IsAdmin=1 and a non-empty
                        // ModifiedDate. The result decides whether the menu offers the admin
                        // entries.
                        MeetUpMember admin = this.db().getData(MeetUpMember.class, q);

                        if (admin != null) {
                            popUpMenu(member, true, position);
                        }else{
                            popUpMenu(member, false, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
            .setOnItemClickListener((view, item, position) -> {
                CustomMeetUpMember member = (CustomMeetUpMember) item;
                // Short taps on the current user's own row do nothing; for others, dateNow is
                // reset so the age below is measured against the moment of the tap.
                if (!member.AccountMobileID.equalsIgnoreCase(""+account.AccountMobileID)) {
                    dateNow = new Date(System.currentTimeMillis());
                    // Anyone without friend status 4 only gets a "Not Friend Yet" message.
                    if (member.FriendStatusID != 4) {
                        msg().msgParams("Not Friend Yet")
                                .setGravity(Gravity.CENTER).runOnUI().show();
                    } else {
                        // An empty ModifiedDate2 means the member has no location row (the LEFT
                        // JOIN left it null), so the member is reported offline.
                        if (util().isNullOrEmpty(member.ModifiedDate2)) {
                            msg().msgParams(res().getString(R.string.friend_offline_info))
                                    .setGravity(Gravity.CENTER).runOnUI().show();
                        } else {
                            Date date = to()._date(member.ModifiedDate2, "yyyy-MM-dd HH:mm:ss.SSS");
                            long diff = dateNow.getTime() - date.getTime();
                            // This age is in minutes and uses the same threshold as the row
                            // binder, so a row drawn as available normally also opens on tap.
                            long diffDays = TimeUnit.MILLISECONDS.toMinutes(diff);
                            if (member.IsLogin == 0 || member.IsShowLocation == 0
                                    || diffDays > (LOCATION_REQUEST_OFF_IN_MINUTE - 1)) { //greater than setting of AutoOfflineDuration min
                                msg().msgParams(res().getString(R.string.friend_offline_info))
                                        .setGravity(Gravity.CENTER).runOnUI().show();
                            } else {
                                if (util().isNullOrEmpty(member.Lat) || util().isNullOrEmpty(member.Long)) {
                                    msg().msgParams(res().getString(R.string.error_friend_location))
                                            .setGravity(Gravity.CENTER).runOnUI().show();
                                } else {
                                    // The friend's details are stored in both branches; when both
                                    // the GPS and the network provider are off, the user is first
                                    // asked to open location settings, and onActivityResult later
                                    // continues with the stored details.
                                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                                            !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                        itemDetailFriendLocation.setName(member.Name);
                                        itemDetailFriendLocation.setMyLat("" + currentLoc.latitude);
                                        itemDetailFriendLocation.setMyLong("" + currentLoc.longitude);
                                        itemDetailFriendLocation.setFriendLat(member.Lat);
                                        itemDetailFriendLocation.setFriendLong(member.Long);
                                        itemDetailFriendLocation.setFriendImageURL(member.ImageURL);

                                        showDialogGPSOption();
                                    } else {
                                        itemDetailFriendLocation.setName(member.Name);
                                        itemDetailFriendLocation.setMyLat("" + currentLoc.latitude);
                                        itemDetailFriendLocation.setMyLong("" + currentLoc.longitude);
                                        itemDetailFriendLocation.setFriendLat(member.Lat);
                                        itemDetailFriendLocation.setFriendLong(member.Long);
                                        itemDetailFriendLocation.setFriendImageURL(member.ImageURL);

                                        goToFriendLocationDetail();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }else{
            // listMember was just replaced by an empty list, so this update clears the rows until
            // refreshList fills them again.
            Log.d("meetUp","meetUp member size : "+listMember.size());
            lvMeetUpMember.update(listMember,true);
        }
        // The meet-up's members are asked as the screen opens (a new meet-up, or one never pushed, has none stored).
        getMemberList(done -> OnUI(this::refreshList));
    }

    /**
     * Builds a menu whose entries shift with the data: with a phone number and admin rights the
     * indices are 0 call, 1 make admin, 2 remove; without a phone number they are 0 make admin, 1
     * remove. The click handler checks the phone number again to map an index back to its action.
     */
    private void popUpMenu(CustomMeetUpMember item, boolean isAdmin, int position) {

        ArrayList<String> menu = new ArrayList<>();

        // A member without a phone number gets no call entry; for a non-admin this leaves the menu
        // empty.
        if(!util().isNullOrEmpty(item.PhoneNumber)){
            menu.add(res().getString(R.string.call)+" "+item.Name);
        }
        if(isAdmin){
            menu.add(res().getString(R.string.make_meet_up_admin));
            menu.add(res().getString(R.string.remove)+" "+item.Name);
        }

        this.popup().listString()
                .setFont("VAGRoundedStd-Light.otf")
                .setCancelable(true).runOnUI().setItems(menu).onClicked(selectedItem -> {
            // Index 0 means call when a phone number exists; otherwise it can only be the
            // make-admin entry, since that is then the first one.
            if(selectedItem == 0){
                if(!util().isNullOrEmpty(item.PhoneNumber)){
                    msg().msgParams(res().getString(R.string.call_confirmation)+" "+item.Name+"?")
                            .setGravity(Gravity.CENTER).runOnUI()
                            .setButton(res().getString(R.string.ok), res().getString(R.string.cancel))
                            .onClicked(respond -> {
                                if(respond == 0){
                                    // From Android M on, the call permission is requested at
                                    // runtime before dialing; a refusal shows the permission error
                                    // and no call is made.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        this.util().call_checkPermission((granted) -> {
                                            if (granted) {
                                                util().call(item.PhoneNumber);
                                            } else {
                                                msg().msgParams(res().getString(R.string.error_permission))
                                                        .runOnUI().show();
                                            }
                                        });
                                    } else {
                                        util().call(item.PhoneNumber);
                                    }
                                }
                            }).show();

                }else{
                    // Confirming with button 0 runs setMeetUpAdmin in the background behind a
                    // loading dialog, which closes when the request reports back.
                    msg().msgParams(res().getString(R.string.set_meet_up_admin_1) + " " + item.Name + " " + res().getString(R.string.set_meet_up_admin_2))
                            .setGravity(Gravity.CENTER).runOnUI()
                            .setButton(res().getString(R.string.ok), res().getString(R.string.cancel))
                            .onClicked(respond -> {
                                if(respond == 0){
                                    msg().ringParams(res().getString(R.string.loading_message))
                                            .runOnUI().setListener((dialog) -> OnBackground(() -> setMeetUpAdmin(item.AccountMobileID, position, (success) -> {
                                        if(success) OnUI(()->{
                                            dialog.dismiss();
                                        });
                                    }))).show();
                                }
                            }).show();
                }
            }else if(selectedItem == 1){
                // Index 1 is make-admin when a call entry sits at 0; without a phone number it is
                // the remove entry.
                if(!util().isNullOrEmpty(item.PhoneNumber)){
                    msg().msgParams(res().getString(R.string.set_meet_up_admin_1) + " " + item.Name + " " + res().getString(R.string.set_meet_up_admin_2))
                            .setGravity(Gravity.CENTER).runOnUI()
                            .setButton(res().getString(R.string.ok), res().getString(R.string.cancel))
                            .onClicked(respond -> {
                                if(respond == 0){
                                    msg().ringParams(res().getString(R.string.loading_message))
                                            .runOnUI().setListener((dialog) -> OnBackground(() -> setMeetUpAdmin(item.AccountMobileID, position, (success) -> {
                                        if(success) OnUI(()->{
                                            dialog.dismiss();
                                        });
                                    }))).show();
                                }
                            }).show();
                }else{
                    msg().msgParams(res().getString(R.string.remove_confirmation)+" "+item.Name+"?")
                            .setGravity(Gravity.CENTER).runOnUI()
                            .setButton(res().getString(R.string.ok), res().getString(R.string.cancel))
                            .onClicked(respond -> {
                                if(respond == 0){
                                    msg().ringParams(res().getString(R.string.loading_message))
                                            .runOnUI().setListener((dialog) -> OnBackground(() -> removeMeetUpMember(item.AccountMobileID, position, (success) -> {
                                        if(success) OnUI(()->{
                                            dialog.dismiss();
                                        });
                                    }))).show();
                                }
                            }).show();
                }
            }else if(selectedItem == 2){
                // Index 2 exists only when both the call entry and the admin entries are present,
                // so it always means remove.
                msg().msgParams(res().getString(R.string.remove_confirmation)+" "+item.Name+"?")
                        .setGravity(Gravity.CENTER).runOnUI()
                        .setButton(res().getString(R.string.ok), res().getString(R.string.cancel))
                        .onClicked(respond -> {
                            if(respond == 0){
                                msg().ringParams(res().getString(R.string.loading_message))
                                        .runOnUI().setListener((dialog) -> OnBackground(() -> removeMeetUpMember(item.AccountMobileID, position, (success) -> {
                                    if(success) OnUI(()->{
                                        dialog.dismiss();
                                    });
                                }))).show();
                            }
                        }).show();
            }
        }).show();
    }

    /**
     * Reloads the meet-up and its members from the local tables, resets dateNow, pushes the new
     * list to the view and lets the host activity update its menu; a failed query is only logged
     * and the previous list stays.
     */
    public void refreshList(){
        Log.d("meetUp","refresh List "+mParam2);
        try {
            meetUpDetail = this.db().getData(MeetUp.class, "SELECT * FROM MeetUp WHERE MeetUpID=" + Util.sqlEscapeString(mParam2));
            // NotifyTypeID 1 sorts by distance descending, 2 ascending, and any other value sorts
            // by name without case. SQLite sorts members without a location row (null Distance)
            // first when ascending and last when descending.
            if(meetUpDetail.NotifyTypeID == 1 ){
                listMember = this.db().getDataList(CustomMeetUpMember.class, sqlQueryMeetUpMember + " ORDER BY l.Distance DESC");
            }else if (meetUpDetail.NotifyTypeID == 2){
                listMember = this.db().getDataList(CustomMeetUpMember.class, sqlQueryMeetUpMember + " ORDER BY l.Distance ASC");
            }else{
                listMember = this.db().getDataList(CustomMeetUpMember.class, sqlQueryMeetUpMember + " ORDER BY m.Name COLLATE NOCASE ASC");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dateNow = new Date(System.currentTimeMillis());
        if(lvMeetUpMember != null) {
            lvMeetUpMember.update(listMember,true);
            lvMeetUpMember.refresh();
            Log.d("meetUp","refresh List size "+listMember.size());
        }

        // The host must be a MeetUpDetailActivity; the check only skips the call when the fragment
        // has no activity.
        if(getActivity() != null) {
            ((MeetUpDetailActivity) getActivity()).validateMenuItem();
        }

        Log.d("meet up","list refreshed");
    }

    /**
     * Sends a GET with the accept flag, application id "2" and the friend link id. On a true
     * status it updates the Friend and MeetUpMember tables and the in-memory row; on a false
     * status it shows "Failed". Either way it then re-syncs through getMemberList, which reports
     * completion to the caller.
     */
    private void respondFriendRequest(final boolean isAccept, final String memberId, final int position, final String name, OnTaskCompleted onTaskCompleted){
        String url = Constants.API_RESPOND_REQUEST_URL;

        String[][] nameValuePairs = {
                {"accept", isAccept ? "true" : "false"},
                {"applicationID", "2"},
                {"accountMobileFriendID", memberId },
        };

        this.service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(this.service(), this.json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(nameValuePairs)
                .setListener((result, message) -> {
                    MeetUpMemberFragment.this.result = result;

                    // The response is handled on a background thread because the database writes
                    // run here; screen changes are wrapped in OnUI.
                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            try {
                                //noinspection unchecked
                                StatusResponse response = json().deserialize(result, new JsonModel<StatusResponse>() {
                                });

                                if (response.isStatus()) {
                                    if (isAccept) {
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE AccountMobileFriendID=" + Util.sqlEscapeString(memberId));
                                        db().execute("UPDATE MeetUpMember SET FriendStatusID=4 WHERE AccountMobileFriendID=" + Util.sqlEscapeString(memberId));
                                        // Accepting sets status 4 in both tables and in memory,
                                        // which hides every request button on the next bind.
                                        listMember.get(position).FriendStatusID = 4;
                                        OnUI(() -> {
                                            msg().msgParams(name + " " + res().getString(R.string.friend_accepted))
                                                    .runOnUI().setGravity(Gravity.CENTER).show();
                                            lvMeetUpMember.update(listMember, true);
                                        });
                                    }else{
                                        // The tables get status 3 while the in-memory row gets 0;
                                        // the binder shows only btnAdd for both values.
                                        db().execute("UPDATE Friend SET FriendStatusID=3 WHERE AccountMobileFriendID=" + Util.sqlEscapeString(memberId));
                                        db().execute("UPDATE MeetUpMember SET FriendStatusID=3 WHERE AccountMobileFriendID=" + Util.sqlEscapeString(memberId));
                                        listMember.get(position).FriendStatusID = 0;
                                        OnUI(() -> {
                                            lvMeetUpMember.update(listMember, true);
                                        });
                                    }
                                } else {
                                    OnUI(() -> msg().toast("Failed"));
                                }
                                // Runs on the success and on the false-status path; when parsing
                                // or a database write throws, the catch reports completion instead
                                // and no re-sync happens.
                                OnBackground(() -> {
                                    getMemberList(onTaskCompleted);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                onTaskCompleted.run(true);
                            }
                        }else{
                            // An empty response is taken as no connection; msg() is routed to the
                            // UI thread by runOnUI, and the caller is told the work is done.
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI().setGravity(Gravity.CENTER).show();
                            onTaskCompleted.run(true);
                        }
                    });
                })
                .execute();
    }

    /**
     * Posts an add-friend request in mode 6 for application 2, from the current account (an empty
     * id when there is none) to friendId. The response code decides what changes locally, and a
     * re-sync through getMemberList follows every parsed response.
     */
    private void addFriend(String friendId, int position, OnTaskCompleted onTaskCompleted){
        String url = Constants.API_ADD_FRIEND_URL;

        AddFriendRequest request = new AddFriendRequest();
        request.setMode(6);
        request.setApplicationID(2);
        request.setAccountMobileID(this.account != null ? ("" + this.account.AccountMobileID) : "");
        request.setID(friendId);

        this.service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(this.service(), this.json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(request)
                .setListener((result, message) ->
                {
                    MeetUpMemberFragment.this.result = result;
                    OnBackground(()->{
                        if (!util().isNullOrEmpty(result)) {
                            try {
                                //noinspection unchecked
                                AddFriendResponse response = json().deserialize(result, new JsonModel<AddFriendResponse>() {
                                });

                                // A null response only shows the API error toast; unknown codes
                                // change nothing, and both cases still re-sync below.
                                if(response != null){
                                    // "200" marks an outgoing pending request (status 1,
                                    // IsRequester 1) in memory and in both tables, so the row then
                                    // shows the pending icon; Friend rows are matched by
                                    // ImageOfAccountMobileID, MeetUpMember rows by
                                    // AccountMobileID.
                                    if(response.getCode().equalsIgnoreCase("200")){
                                        listMember.get(position).FriendStatusID = 1;
                                        listMember.get(position).IsRequester = 1;
                                        db().execute("UPDATE Friend SET FriendStatusID=1, IsRequester = 1 WHERE ImageOfAccountMobileID=" + Util.sqlEscapeString(friendId));
                                        db().execute("UPDATE MeetUpMember SET FriendStatusID=1, IsRequester = 1 WHERE AccountMobileID=" + Util.sqlEscapeString(friendId));
                                        OnUI(()->{
                                            lvMeetUpMember.update(listMember, true);
                                            msg().msgParams(res().getString(R.string.request_sent))
                                                    .runOnUI().setGravity(Gravity.CENTER).show();
                                        });

                                    }else if(response.getCode().equalsIgnoreCase("201")){
                                        // "201" and "901" write status 4 to both tables and drop
                                        // the member from the in-memory list; the rows after it
                                        // move up one position until the next refresh.
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE ImageOfAccountMobileID=" + Util.sqlEscapeString(friendId));
                                        db().execute("UPDATE MeetUpMember SET FriendStatusID=4 WHERE AccountMobileID=" + Util.sqlEscapeString(friendId));
                                        listMember.get(position).FriendStatusID = 4;
                                        listMember.remove(position);
                                        OnUI(()->{
                                            lvMeetUpMember.update(listMember, true);
                                            msg().msgParams(response.getMessage() + " " + res().getString(R.string.friend_accepted))
                                                    .runOnUI().setGravity(Gravity.CENTER).show();
                                        });

                                    }else if(response.getCode().equalsIgnoreCase("901")){
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE ImageOfAccountMobileID=" + Util.sqlEscapeString(friendId));
                                        db().execute("UPDATE MeetUpMember SET FriendStatusID=4 WHERE AccountMobileID=" + Util.sqlEscapeString(friendId));
                                        listMember.get(position).FriendStatusID = 4;
                                        listMember.remove(position);
                                        OnUI(()->{
                                            lvMeetUpMember.update(listMember, true);
                                            msg().msgParams(res().getString(R.string.already_friend))
                                                    .runOnUI().setGravity(Gravity.CENTER).show();
                                        });

                                    }else if(response.getCode().equalsIgnoreCase("902")){
                                        // "902" only shows the server's message and writes nothing
                                        // locally.
                                        OnUI(()-> {
                                            msg().msgParams(response.getMessage() + "")
                                                    .runOnUI().setGravity(Gravity.CENTER).show();
                                        });

                                    }else if(response.getCode().equalsIgnoreCase("903")){
                                        // "903" marks the row as an outgoing pending request in
                                        // memory only; the tables stay as they are.
                                        listMember.get(position).FriendStatusID = 1;
                                        listMember.get(position).IsRequester = 1;
                                        OnUI(()->{
                                            lvMeetUpMember.update(listMember, true);
                                            msg().msgParams(res().getString(R.string.friend_request_already_sent))
                                                    .runOnUI().setGravity(Gravity.CENTER).show();
                                        });

                                    }
                                }else{
                                    OnUI(()-> msg().toast(res().getString(R.string.error_api)));
                                }

                                // Re-syncs after any parsed response; the caller's callback runs
                                // when getMemberList finishes, and on an exception it runs at once
                                // instead.
                                OnBackground(() -> {
                                    getMemberList(onTaskCompleted);
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                                onTaskCompleted.run(true);
                            }
                        }else{
                            OnUI(() -> {
                                msg().msgParams(res().getString(R.string.no_internet_connection))
                                        .runOnUI().setGravity(Gravity.CENTER).show();
                            });
                            onTaskCompleted.run(true);
                        }
                    });
                }).execute();
    }

    /**
     * Downloads member rows changed since the newest ModifiedDate stored in MeetUpMember, across
     * all meet-ups, and writes them with insert-or-replace. It always reports completion with
     * true, including on an empty array, parse errors and no connection, so callers can close
     * their dialogs.
     */
    private void getMemberList(OnTaskCompleted onTaskCompleted) {
        String url = Constants.API_MEET_UP_MEMBER_URL;

        MeetUpMember lastMember = null;
        try {
            // DATETIME() makes the ordering compare the stored timestamps as dates; rows with an
            // empty or null ModifiedDate are skipped so they cannot become the sync point.
            String q = "SELECT * FROM MeetUpMember WHERE ModifiedDate <> '' AND ModifiedDate IS NOT NULL ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1";
            lastMember = this.db().getData(MeetUpMember.class, q, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With an empty table the fixed early date below is sent, so the server returns every
        // member; afterwards only rows newer than the last stored change come back.
        String[][] nameValuePairs = {
                {"applicationID", "2"},
                {"accountMobileID", this.account != null ? ("" + this.account.AccountMobileID) : ""},
                {"lastModified", lastMember == null ? "1990-01-01 00:00:00.000" : lastMember.ModifiedDate},
        };

        this.service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(this.service(), this.json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(nameValuePairs)
                .setListener((result, message) ->
                {
                    MeetUpMemberFragment.this.result = result;
                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            // "[]" means nothing has changed, so parsing and writing are skipped.
                            if(!result.equalsIgnoreCase("[]")) {
                                try {
                                    //noinspection unchecked
                                    ArrayList<GetMeetUpMemberResponse> response = json().deserialize(result, new JsonModel<ArrayList<GetMeetUpMemberResponse>>() {
                                    });

                                    if (response != null && response.size() > 0) {
                                        ArrayList<MeetUpMember> rows = new ArrayList<>();

                                        for (GetMeetUpMemberResponse o : response) {
                                            MeetUpMember row = new MeetUpMember();

                                            // Ids are turned into strings with "" + value, so a
                                            // null id is stored as the text "null" rather than as
                                            // a database null.
                                            row.MeetUpID = ("" + o.getMeetUpID());
                                            row.AccountMobileID = ("" + o.getAccountMobileID());
                                            // Null text fields become "", so a row without
                                            // ModifiedDate is stored but left out by the list
                                            // query's ModifiedDate filter.
                                            row.Name = (o.getName() == null ? "" : o.getName() + "");
                                            row.PhoneNumber = (o.getPhoneNumber() == null ? "" : o.getPhoneNumber() + "");
                                            row.ImageURL = (o.getImageURL() == null ? "" : o.getImageURL() + "");
                                            row.FriendStatusID = (o.getFriendStatusID());
                                            row.IsRequester = (o.getIsRequester());
                                            row.AccountMobileFriendID = ("" + o.getAccountMobileFriendID());
                                            // The server's booleans are stored as 1 or 0, matching
                                            // the integer checks in the binder and the admin
                                            // query.
                                            row.IsAdmin = (o.isAdmin() ? 1 : 0);
                                            row.IsNotify = (o.isNotify() ? 1 : 0);
                                            row.Status = (o.isStatus() ? 1 : 0);
                                            row.CreatedDate = (o.getCreatedDate() == null ? "" : o.getCreatedDate() + "");
                                            row.ModifiedDate = (o.getModifiedDate() == null ? "" : o.getModifiedDate() + "");

                                            rows.add(row);
                                        }

                                        // insert in batches of 400 rows
                                        Util.sliceArrayListAndDoTheJob(rows, 400, listSliced -> {
                                            try {
                                                // Each slice becomes one insert-or-replace
                                                // statement; a slice that fails is logged and the
                                                // remaining slices are still written.
                                                db().execute(Util.generateInsertOrReplaceQuery(listSliced));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI().setGravity(Gravity.CENTER).show();
                        }
                        onTaskCompleted.run(true);
                    });
                }).execute();
    }

    /**
     * Hands the meet-up admin role to friendId through a GET with the meet-up, the current user
     * and the friend. On "200" the friend becomes admin and the current user stops being one, in
     * the table and in memory; any other status shows the server's message.
     */
    private void setMeetUpAdmin(String friendId, int position, OnTaskCompleted onTaskCompleted) {
        String url = Constants.API_SET_MEET_UP_ADMIN_URL;

        String[][] nameValuePairs = {
                {"meetUpID", meetUpDetail.MeetUpID },
                {"accountMobileID", ""+account.AccountMobileID },
                {"friendAccountMobileID", friendId }
        };

        this.service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(this.service(), this.json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(nameValuePairs)
                .setListener((result, message) ->
                {
                    MeetUpMemberFragment.this.result = result;

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            try {
                                //noinspection unchecked
                                SetMeetUpAdminResponse response =
                                        json().deserialize(result, new JsonModel<SetMeetUpAdminResponse>() {
                                        });

                                if (response != null) {
                                    if(response.getStatus().equalsIgnoreCase("200")){
                                        // Both updates are limited to this meet-up, so the current
                                        // user's admin flag in other meet-ups is kept.
                                        db().execute("UPDATE MeetUpMember SET IsAdmin=1 WHERE MeetUpID=" + Util.sqlEscapeString(meetUpDetail.MeetUpID) + " AND AccountMobileID=" + Util.sqlEscapeString(friendId));
                                        db().execute("UPDATE MeetUpMember SET IsAdmin=0 WHERE MeetUpID=" + Util.sqlEscapeString(meetUpDetail.MeetUpID) + " AND AccountMobileID=" + Util.sqlEscapeString(account.AccountMobileID+""));
                                        // In memory, only the first row flagged as admin is
                                        // cleared before the chosen row is set; for rows [A admin,
                                        // B, C] and position 2 the result is [A, B, C admin].
                                        for(int i = 0;i<listMember.size();i++){
                                            if(listMember.get(i).IsAdmin == 1){
                                                listMember.get(i).IsAdmin = 0;
                                                break;
                                            }
                                        }
                                        listMember.get(position).IsAdmin = 1;
                                        OnUI(()->{
                                            lvMeetUpMember.update(listMember, true);
                                        });
                                    }else{
                                        msg().msgParams(response.getMessage()).runOnUI().setGravity(Gravity.CENTER).show();
                                    }
                                } else {
                                    OnUI(() -> msg().toast("Failed"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI().setGravity(Gravity.CENTER).show();
                        }
                        // Runs after every outcome, including parse errors, so the loading dialog
                        // that started the request always gets its callback.
                        onTaskCompleted.run(true);
                    });
                }).execute();
    }

    /**
     * Removes friendId from the meet-up through a GET. On "200" the member's row gets Status 0,
     * which the list query's Status=1 filter then skips, the in-memory row is dropped and the
     * meet-up's TotalMember is rewritten. A non-200 status shows the server message only when it
     * is not empty.
     */
    private void removeMeetUpMember(String friendId, int position, OnTaskCompleted onTaskCompleted) {
        String url = Constants.API_REMOVE_MEET_UP_MEMBER_URL;

        String[][] nameValuePairs = {
                {"meetUpID", meetUpDetail.MeetUpID},
                {"accountMobileID", ""+account.AccountMobileID},
                {"friendAccountMobileID", friendId }
        };

        this.service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(this.service(), this.json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(nameValuePairs)
                .setListener((result, message) ->
                {
                    MeetUpMemberFragment.this.result = result;

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            try {
                                //noinspection unchecked
                                RemoveMeetUpMemberResponse response =
                                        json().deserialize(result, new JsonModel<RemoveMeetUpMemberResponse>() {
                                        });

                                if(response != null) {
                                    if(response.getStatus().equalsIgnoreCase("200")){
                                        db().execute("UPDATE MeetUpMember SET Status=0 WHERE MeetUpID=" + Util.sqlEscapeString(meetUpDetail.MeetUpID) + " AND AccountMobileID=" + Util.sqlEscapeString(friendId));
                                        listMember.remove(position);
                                        // TotalMember is the size of the list after the removal,
                                        // written as quoted text; with 5 rows listed before, it
                                        // becomes '4'.
                                        db().execute(String.format("UPDATE MeetUp SET TotalMember='%s' WHERE MeetUpID=%s", to()._string(listMember.size()), Util.sqlEscapeString(meetUpDetail.MeetUpID)));
                                        OnUI(()->{
                                            lvMeetUpMember.update(listMember, true);
                                        });
                                    }else{
                                        if(!util().isNullOrEmpty(response.getMessage())) {
                                            msg().msgParams(response.getMessage()).setGravity(Gravity.CENTER).runOnUI().show();
                                        }
                                    }
                                }else{
                                    OnUI(() -> msg().toast("Failed"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI().setGravity(Gravity.CENTER).show();
                        }
                        onTaskCompleted.run(true);
                    });
                }).execute();
    }

    /**
     * Button 0 (yes) opens the system location settings with request code 226, which
     * onActivityResult handles; no closes the dialog and nothing else happens.
     */
    private void showDialogGPSOption(){
        msg().msgParams(res().getString(R.string.gps_option))
                .setGravity(Gravity.CENTER).runOnUI()
                .setButton(res().getString(R.string.yes), res().getString(R.string.no))
                .onClicked(respond -> {
                    if(respond == 0){
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent,226);
                    }
                }).show();
    }

    /**
     * Behind a loading dialog, a background task asks for one current position under request id
     * 191 and then opens DetailMemberLocationActivity with both positions and the friend's name
     * and image from itemDetailFriendLocation. Without location permission it shows an error and
     * closes the dialog.
     */
    private void goToFriendLocationDetail(){
        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dialog -> OnBackground(()->{
            // An older request with the same id is removed first, so only one request id 191 is
            // registered at a time.
            if (util().idRequestCurrentLocationIsExist(191)) {
                util().removeRequestCurrentLocation(191);
            }

            util().sleep(1000);

            util().addRequestCurrentLocation_checkPermission(granted -> {
                if(granted) {
                    util().addRequestCurrentLocation(191, 5, (latitude, longitude) -> {
                        // The received position replaces the placeholder and is passed to the next
                        // activity as strings, together with the friend's stored values.
                        currentLoc = new LatLng(latitude, longitude);
                        OnUI(()->{
                            util().startActivity(DetailMemberLocationActivity.class, new String[]{
                                    "Name", itemDetailFriendLocation.getName(),
                                    "MyLat", "" + currentLoc.latitude,
                                    "MyLong", "" + currentLoc.longitude,
                                    "FriendLat", itemDetailFriendLocation.getFriendLat(),
                                    "FriendLong", itemDetailFriendLocation.getFriendLong(),
                                    "FriendImageURL", itemDetailFriendLocation.getFriendImageURL()});
                            dialog.dismiss();
                        });
                        // The request is removed once a position has arrived.
                        if (util().idRequestCurrentLocationIsExist(191)) {
                            util().removeRequestCurrentLocation(191);
                        }
                    });
                }else{
                    msg().msgParams(res().getString(R.string.error_permission))
                            .runOnUI().show();
                    OnUI(()-> dialog.dismiss());
                }
            });
        })).show();
    }

    /**
     * The receiver is unregistered to pair with registration in onResume, and any location request
     * with id 191 is removed while the fragment is not in front.
     */
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onPause();
        if (util().idRequestCurrentLocationIsExist(191)) {
            util().removeRequestCurrentLocation(191);
        }
    }

    /**
     * Removes request id 191 again in case it was registered after onPause.
     */
    public void onDestroy() {
        super.onDestroy();
        if (util().idRequestCurrentLocationIsExist(191)) {
            util().removeRequestCurrentLocation(191);
        }
    }

    /**
     * Only request code 226 is handled, and the result code is ignored; the providers are checked
     * again, so the settings prompt repeats until one is enabled or the user chooses no, and then
     * the stored friend details are shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 226: {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                        !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    showDialogGPSOption();
                }else{
                    goToFriendLocationDetail();
                }
                return;
            }
        }
    }

    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host to receive the Uri passed to onButtonPressed; onAttach stores the
     * host only when it implements this interface.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
