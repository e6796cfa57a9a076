/*
 * Shows a meet-up on a map: the user's own position, an optional target (either a fixed pin or the
 * member named by the meet-up's RefID) and the other members who are online and sharing their
 * position, all read from the local database. listLatLong mirrors the drawn markers, with the own
 * marker at index 0 and the target at index 1 when present; markers are removed by coordinates, so
 * each entry must match its marker. onActivityCreated loads the account, profile and settings,
 * builds the member query and starts the map. refreshMap waits until the map has loaded and a
 * position is known, then redraws. Positions come from a one-shot request made when the tab
 * becomes visible and from the map's location listener, and a background broadcast triggers later
 * refreshes.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.MeetUpDetailActivity;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.internal.CustomMeetUpMember;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YMapFragment;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.models.GMapMarkerModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MeetUpLocationFragment extends YMapFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @UI iImageView ibMyLocation;
    @UI iImageView ibFriendLocation;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Stays true until the first position fix has wired the zoom buttons and centred the camera.
     * It also blocks the "refresh" broadcast from redrawing before that first fix.
     */
    private boolean isFirstTime = true;

    /**
     * Only the second argument is used later: it is escaped and compared with MeetUpID in every
     * query, so it must hold the meet-up's id.
     */
    public static MeetUpLocationFragment newInstance(String param1, String param2) {
        MeetUpLocationFragment fragment = new MeetUpLocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Window in minutes within which a member's last location update counts as online. It defaults
     * to 60 and may be replaced from the AutoOfflineDuration setting before the member query is
     * built.
     */
    private int LOCATION_REQUEST_OFF_IN_MINUTE = 60;
    private boolean isSetTarget = false;
    private MeetUp meetUp;
    private CustomerProfile profile;
    private Account account = null;
    /**
     * Movement threshold for every redraw decision. For example, a marker whose new fix is 4 m
     * away is left in place, while one 15 m away is removed and drawn again.
     */
    private int MAX_RADIUS_NOT_RELOCATE_IN_METER = 10;
    /**
     * Holds isSetTarget from before the last refreshSetTarget. refreshMap compares the two so it
     * can redraw the own marker when the target appears or disappears, because that marker's
     * target flag depends on it.
     */
    private boolean prevIsSetTarget = false;
    /**
     * Marker models in drawing order. Index 0 is always the own marker once the first one is
     * drawn. Index 1 is the target marker when there is one, and member markers follow. Positions
     * are removed from the map by these coordinates, so list and map must change together.
     */
    private ArrayList<GMapMarkerModel> listLatLong;
    /**
     * Last known own position, written by the map location listener and by the one-shot request.
     * It stays null until the first fix, and refreshMap does nothing while it is null.
     */
    private LatLng currentLoc;
    /**
     * Result of the last member query. It is written on a background thread and read in the UI
     * callback that follows it.
     */
    List<CustomMeetUpMember> listFriendOnline;

    /**
     * mapLoaded turns true once the map's execute callback has run. Until then refreshMap queues
     * itself in mapLoadedEvents instead of drawing. Each queued call runs once and the list is
     * then cleared, so two early calls produce two later redraws.
     */
    private volatile boolean mapLoaded = false;
    private volatile List<Interfaces.VoidIVoid> mapLoadedEvents = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Built once in onActivityCreated, so any later change to the meet-up id or the offline window
     * is not picked up until the fragment is created again.
     */
    private String sqlQueryGetFriendListOnline;

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter refreshListMeetUp = new IntentFilter("RefreshListMeetUp");

        // The target is read again before the redraw so that a meet-up edited while the fragment
        // was paused is drawn with its current target. refreshMap defers itself if the map is not
        // loaded yet.
        refreshSetTarget();
        refreshMap();
    }

    @Override
    protected void MAIN(boolean isIncludeViewPager, int layoutID) {
        // The arguments passed in are ignored: the base class is always built without a view pager
        // and with this fragment's layout.
        super.MAIN(false, R.layout.fragment_meet_up_location);

        // The broadcast payload is read by id as a String. The redraw happens only for a
        // background broadcast whose value is "1" and only after the first position fix.
        util().broadcaster().addListener("refresh", (id, isBackground) -> {
            String value = (String) util().broadcaster().getData(id);
            if(isBackground && value.equalsIgnoreCase("1") && !isFirstTime) {
                refreshSetTarget();
                refreshMap();
                Log.d("MeetUpLocation", "Broadcast received");
            }
        });
    }

    /**
     * Replaces the default offline window with the AutoOfflineDuration setting when that row
     * exists and is not empty. If the row is missing, or the read or the conversion throws, the
     * default of 60 minutes stays.
     */
    private void setAutoOfflineDuration(){
        try{
            Setting setting = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key="+Util.sqlEscapeString("AutoOfflineDuration"), 0);
            if(setting!=null && !util().isNullOrEmpty(setting.Value)){
                LOCATION_REQUEST_OFF_IN_MINUTE = to()._int(setting.Value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must run before the member query is built below, because the query embeds the
        // window in seconds: the default 60 gives 3600, and a setting of 30 gives 1800.
        setAutoOfflineDuration();
        listLatLong = new ArrayList<>();
        // setUserVisibleHint and onActivityResult later use this manager to check whether the GPS
        // or network provider is on.
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        try{
            // Takes the first Account row. If it is missing or the read fails, account stays null,
            // own-marker ids fall back to an empty string and the query does not exclude the user.
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            // If this read fails, profile stays null and the own marker is drawn with an empty
            // image and title.
            profile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        refreshSetTarget();
        // The query joins each active member of this meet-up with their location row. It keeps
        // only members who are logged in, share their location, have a non-empty Lat and Long and
        // whose location was modified within the offline window. That last condition compares
        // epoch seconds of local now with l.ModifiedDate.
        sqlQueryGetFriendListOnline = "SELECT m.MeetUpID,m.AccountMobileID,m.Name,m.PhoneNumber,m.ImageURL,m.FriendStatusID,m.IsRequester,m.AccountMobileFriendID," +
                "m.IsAdmin,m.IsNotify,m.Status AS Status1,m.CreatedDate AS CreatedDate1,m.ModifiedDate AS ModifiedDate1,l.IsLogin,l.LoginDate,l.IsShowLocation,l.Lat," +
                "l.Long,l.Location,l.Status AS Status2,l.CreatedDate AS CreatedDate2,l.ModifiedDate AS ModifiedDate2,l.Distance " +
                "FROM MeetUpMember m " +
                "INNER JOIN MeetUpMemberLocation l " +
                "ON m.MeetUpID = l.MeetUpID AND m.AccountMobileID = l.AccountMobileID WHERE m.Status=1 AND l.Status=1 AND m.MeetUpID="+Util.sqlEscapeString(mParam2) +" AND l.IsLogin=1 AND l.IsShowLocation=1 AND l.Lat IS NOT NULL AND l.Lat <> '' AND l.Long IS NOT NULL AND l.Long <> ''" +
                " AND m.ModifiedDate <> '' AND m.ModifiedDate IS NOT NULL AND (strftime('%s','now','localtime') - strftime('%s',l.ModifiedDate)) < "+(LOCATION_REQUEST_OFF_IN_MINUTE*60);
        // The user's own row is left out, so listFriendOnline holds only other members.
        if(account!=null)
            sqlQueryGetFriendListOnline += " AND m.AccountMobileID <> "+Util.sqlEscapeString(account.AccountMobileID+"");

        // The map's own my-location layer is disabled, and the position instead reaches this
        // fragment through the update listener, which draws its own marker.
        mapBuild
            .setMyLocationEnabled(false)
            .setLocationServiceEnabled(true)
            .setListenerUpdateLocation((lat, lng) -> {
                // Every update stores the fix, even when no marker is moved, so refreshMap and the
                // my-location button always use the latest position.
                currentLoc = new LatLng(lat, lng);
                // Only moves an existing own marker. The first own marker is placed by refreshMap,
                // so updates before then only set currentLoc.
                if (listLatLong.size() > 0) {
                    // The own marker is redrawn only when the new fix lies beyond the 10 m radius
                    // from where it was drawn, which stops the marker from jittering on small
                    // changes.
                    if (!util().isOnRadius(listLatLong.get(0).latitude, listLatLong.get(0).longitude, currentLoc.latitude, currentLoc.longitude, MAX_RADIUS_NOT_RELOCATE_IN_METER)) {
                        final String acctMobID = account != null ? (account.AccountMobileID + "") : "";
                        OnUI(() -> {
                            // The old marker is removed by the coordinates stored in entry 0
                            // before that entry is dropped. Entry 0 must still hold the drawn
                            // position at this point.
                            map.removeMarker(listLatLong.get(0).latitude, listLatLong.get(0).longitude);
                            listLatLong.remove(0);
                            map.addMarker(model -> {
                                model.markerId = "markerMyLocation";
                                model.markerType = XTypes.XMarkerType.V1;
                                model.latitude = currentLoc.latitude;
                                model.longitude = currentLoc.longitude;
                                model.imageUrl = profile == null ? "" : ("https://cms.example/GMCMSAPI/otocare/profile/" + profile.ProfileImageFile);
                                model.markerTitle = profile != null ? profile.Name : "";
                                // The own marker is flagged as the target only when a target is
                                // set, the user's account id equals RefID and the target type is 1
                                // or 2.
                                model.isMarkerTarget = isSetTarget && acctMobID.equals(meetUp.RefID) && (meetUp.TargetTypeID == 1 || meetUp.TargetTypeID == 2);

                                // The entry is put back at index 0 inside the configurator
                                // callback, so the list keeps the same model that the marker was
                                // built from.
                                listLatLong.add(0, model);
                            });
                        });
                    }
                }
            })
            .execute(() -> {
                // The queued refreshMap calls run here, after the flag is set, so when they run
                // again they draw instead of queueing once more.
                mapLoaded = true;
                for (Interfaces.VoidIVoid vvif : mapLoadedEvents)
                    vvif.run();
                mapLoadedEvents.clear();
            });
    }

    /**
     * Loads the active meet-up only when it has a target, that is when TargetTypeID is not 0. A
     * null result means no target, and the friend-location button is hidden. On any exception the
     * previous meetUp and flags stay unchanged.
     */
    public void refreshSetTarget() {
        try{
            DBInterface.UserInterface db = db();
            String meetUpID = Util.sqlEscapeString(mParam2);
            meetUp = db.getData(MeetUp.class, "SELECT * FROM MeetUp WHERE MeetUpID="+meetUpID+" AND Status=1 AND TargetTypeID != 0");
            // Saved before isSetTarget is overwritten, so that refreshMap can detect the change.
            prevIsSetTarget = isSetTarget;
            isSetTarget = meetUp != null;
            if(isSetTarget){
                ibFriendLocation.setVisibility(View.VISIBLE);
            }else{
                ibFriendLocation.setVisibility(View.GONE);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs the member query off the UI thread. The callback receives true only when the query
     * returned without throwing. The callback runs on the same background thread, so UI work in it
     * has to be posted.
     */
    private void getOnlineFriends(OnTaskCompleted callback) {
        OnBackground(() -> {
            boolean isSuccess = false;
            try {
                // listFriendOnline is replaced, not added to. If the query throws, the field is
                // left as an empty list and the callback gets false.
                listFriendOnline = new ArrayList<CustomMeetUpMember>();
                listFriendOnline = db().getDataList(CustomMeetUpMember.class, sqlQueryGetFriendListOnline);
                isSuccess = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (callback != null)
                callback.run(isSuccess);
        });
    }

    /**
     * Redraws the map in four steps: the own marker, the type 3 pin, the target marker for types 1
     * and 2 when the target member is offline, and the online member markers. Redraw decisions
     * compare positions against the 10 m radius, so a call with unchanged data moves nothing.
     */
    public void refreshMap() {
        // Defer until the map has finished loading
        if(!mapLoaded) {
            // Queues a call to this same method. The map's execute callback runs it once loading
            // is done.
            mapLoadedEvents.add((Interfaces.VoidIVoid) () -> {
                refreshMap();
            });
            return;
        }
        OnUI(() -> {
            // The fragment may have been detached, or no fix may have arrived yet. In either case
            // nothing is drawn, and the next fix or refresh call tries again.
            if (map == null || currentLoc == null || context() == null) return;
            String acctMobID = account != null ? (account.AccountMobileID + "") : "";
            if (listLatLong.size() > 0) {
                // Entry 0 is replaced when the user has moved beyond the radius, or when the
                // target state has changed since the last draw and the marker's target flag may
                // therefore be wrong.
                if (!util().isOnRadius(listLatLong.get(0).latitude, listLatLong.get(0).longitude, currentLoc.latitude, currentLoc.longitude, MAX_RADIUS_NOT_RELOCATE_IN_METER)
                        || prevIsSetTarget != isSetTarget) {
                    map.removeMarker(listLatLong.get(0).latitude, listLatLong.get(0).longitude);
                    listLatLong.remove(0);

                    map.addMarker(model -> {
                        model.markerId = "markerMyLocation";
                        model.markerType = XTypes.XMarkerType.V1;
                        model.latitude = currentLoc.latitude;
                        model.longitude = currentLoc.longitude;
                        model.imageUrl = profile == null ? "" : ("https://cms.example/GMCMSAPI/otocare/profile/" + profile.ProfileImageFile);
                        model.markerTitle = profile != null ? profile.Name : "";
                        model.isMarkerTarget = isSetTarget && acctMobID.equals(meetUp.RefID) && (meetUp.TargetTypeID == 1 || meetUp.TargetTypeID == 2);
                        listLatLong.add(0, model);
                    });

                    // The change is recorded as handled so the next call does not redraw again for
                    // the same state.
                    prevIsSetTarget = isSetTarget;
                }
            }else{
                // Empty list: this is the first draw, so the own marker becomes entry 0.
                map.addMarker(model -> {
                    model.markerId = "markerMyLocation";
                    model.markerType = XTypes.XMarkerType.V1;
                    model.latitude = currentLoc.latitude;
                    model.longitude = currentLoc.longitude;
                    model.imageUrl = profile == null ? "" : ("https://cms.example/GMCMSAPI/otocare/profile/" + profile.ProfileImageFile);
                    model.markerTitle = profile != null ? profile.Name : "";
                    model.isMarkerTarget = isSetTarget && acctMobID.equals(meetUp.RefID) && (meetUp.TargetTypeID == 1 || meetUp.TargetTypeID == 2);
                    listLatLong.add(0, model);
                });
            }

            // Type 3 targets are a fixed place. They are drawn at index 1 with a red point icon at
            // the meet-up's Lat and Long, which must be numeric strings for parseDouble. The
            // marker id is the meet-up's Location.
            if (isSetTarget && meetUp.TargetTypeID == 3) {
                if (listLatLong.size() > 1) {

                    // The empty statement leaves a pin that is within 10 m of the meet-up's
                    // coordinates in place. Only a pin drawn more than 10 m away is replaced.
                    if (util().isOnRadius(
                            listLatLong.get(1).latitude, listLatLong.get(1).longitude,
                            Double.parseDouble(meetUp.Lat), Double.parseDouble(meetUp.Long),
                            MAX_RADIUS_NOT_RELOCATE_IN_METER)) ;
                    else {
                        map.removeMarker(listLatLong.get(1).latitude, listLatLong.get(1).longitude);
                        listLatLong.remove(1);

                        map.addMarker(model -> {
                            model.markerId = meetUp == null ? "-1" : meetUp.Location;
                            model.latitude = Double.parseDouble(meetUp.Lat);
                            model.longitude = Double.parseDouble(meetUp.Long);
                            model.imageResId = R.drawable.marker_point_red;
                            model.markerTitle = meetUp == null ? "" : meetUp.Location;
                            model.isMarkerTarget = false;
                            listLatLong.add(1, model);
                        });
                    }
                }else{
                    // No index 1 yet: the pin is added right after the own marker.
                    map.addMarker(model -> {
                        model.markerId = meetUp == null ? "-1" : meetUp.Location;
                        model.latitude = Double.parseDouble(meetUp.Lat);
                        model.longitude = Double.parseDouble(meetUp.Long);
                        model.imageResId = R.drawable.marker_point_red;
                        model.markerTitle = meetUp == null ? "" : meetUp.Location;
                        model.isMarkerTarget = false;
                        listLatLong.add(1, model);
                    });
                }
            }
            // The member lookup runs after the own and pin markers are placed, and the rest of the
            // redraw happens in its callback. If the query failed, the member markers are left as
            // they were.
            getOnlineFriends(isSuccess -> {
                if (isSuccess) {
                    OnUI(() -> {
                        // Three branches follow: members online, no members but a target set, or
                        // neither. Each ends with listLatLong matching what is drawn.
                        if (listFriendOnline != null && listFriendOnline.size() > 0) {
                            // For types 1 and 2 the target is a member with id RefID. When that
                            // member is not among the online rows, a target marker is drawn at
                            // index 1 from the meet-up's Lat, Long, TargetImageURL and RefName
                            // instead.
                            if (isSetTarget && (meetUp.TargetTypeID == 1 || meetUp.TargetTypeID == 2)) {
                                boolean b = false;
                                for (int i = 0; i < listFriendOnline.size(); i++) {
                                    if (listFriendOnline.get(i).AccountMobileID.equals(meetUp.RefID)) {
                                        b = true;
                                        break;
                                    }
                                }
                                if (!b) {
                                    GMapMarkerModel model = new GMapMarkerModel();
                                    model.markerId = meetUp == null ? "-1" : meetUp.RefID;
                                    model.markerType = XTypes.XMarkerType.V1;
                                    model.latitude = Double.parseDouble(meetUp.Lat);
                                    model.longitude = Double.parseDouble(meetUp.Long);
                                    model.imageUrl = meetUp.TargetImageURL;
                                    model.markerTitle = meetUp == null ? "" : meetUp.RefName;
                                    model.isMarkerTarget = true;
                                    // If index 1 already holds a marker within 10 m of the
                                    // meet-up's coordinates, it is left alone. Otherwise it is
                                    // replaced with the target marker.
                                    if (listLatLong.size() > 1) {
                                        if (!util().isOnRadius(
                                                listLatLong.get(1).latitude, listLatLong.get(1).longitude,
                                                Double.parseDouble(meetUp.Lat), Double.parseDouble(meetUp.Long),
                                                MAX_RADIUS_NOT_RELOCATE_IN_METER)) {
                                            // The coordinates are copied before removal, and entry
                                            // 1 is swapped only after the new marker is added.
                                            LatLng target = new LatLng(listLatLong.get(1).latitude, listLatLong.get(1).longitude);
                                            map.removeMarker(target.latitude, target.longitude);

                                            map.addMarker(data -> {
                                                data.markerId = model.markerId;
                                                data.markerType = model.markerType;
                                                data.latitude = model.latitude;
                                                data.longitude = model.longitude;
                                                data.imageUrl = model.imageUrl;
                                                data.markerTitle = model.markerTitle;
                                                data.isMarkerTarget = true;
                                            });

                                            listLatLong.remove(1);
                                            listLatLong.add(1, model);
                                        }
                                    } else {
                                        // With only the own marker present, the target becomes
                                        // index 1.
                                        map.addMarker(data -> {
                                            data.markerId = model.markerId;
                                            data.markerType = model.markerType;
                                            data.latitude = model.latitude;
                                            data.longitude = model.longitude;
                                            data.imageUrl = model.imageUrl;
                                            data.markerTitle = model.markerTitle;
                                            data.isMarkerTarget = true;
                                        });

                                        listLatLong.add(1, model);
                                    }
                                }
                            }



                            // First pass: keeps the own marker, plus the index 1 marker when it is
                            // the type 3 pin or the marker of an offline target member.
                            // Member markers whose id is not among the online rows are removed
                            // from both the map and the list.
                            boolean keepTarget = isSetTarget && meetUp.TargetTypeID == 3;
                            if (isSetTarget && (meetUp.TargetTypeID == 1 || meetUp.TargetTypeID == 2)
                                    && listLatLong.size() > 1 && listLatLong.get(1).markerId.equals(meetUp.RefID)) {
                                keepTarget = true;
                                for (CustomMeetUpMember m : listFriendOnline) {
                                    if (m.AccountMobileID.equals(meetUp.RefID)) {
                                        keepTarget = false;
                                        break;
                                    }
                                }
                            }
                            // newList starts with the own marker and, when keepTarget is set,
                            // entry 1. For example, with type 2, a list of [own, target A, B, C]
                            // and only B online, A is offline so keepTarget is true and newList
                            // ends as [own, A, B]. C's marker is removed.
                            ArrayList<GMapMarkerModel> newList = new ArrayList<>();
                            newList.add(listLatLong.get(0));
                            if (keepTarget)
                                newList.add(listLatLong.get(1));

                            // When index 1 is kept (type 3 pin or offline target), member entries
                            // start at index 2. Otherwise they start at index 1, which in types 1
                            // and 2 may be the target marker matched by its RefID.
                            for (int i = keepTarget ? 2 : 1; i < listLatLong.size(); i++) {
                                // Matching is exact on markerId against AccountMobileID. An entry
                                // with no online row loses its map marker and is not carried into
                                // newList.
                                boolean found = false;
                                for (int j = 0; j < listFriendOnline.size(); j++) {
                                    if (listLatLong.get(i).markerId.equals(listFriendOnline.get(j).AccountMobileID)) {
                                        found = true;
                                        newList.add(listLatLong.get(i));
                                        break;
                                    }
                                }

                                if (!found) {
                                    map.removeMarker(listLatLong.get(i).latitude, listLatLong.get(i).longitude);
                                }
                            }
                            // The list is swapped in place rather than reassigned, because the
                            // location listener reads the same list object.
                            listLatLong.clear();
                            listLatLong.addAll(newList);


                            // Second pass: builds the final list, again starting with the own
                            // marker and the kept index 1 marker.
                            ArrayList<GMapMarkerModel> tempList = new ArrayList<>();
                            // tempList becomes the final list. Online members are added in query
                            // order, each either as its kept entry or as a new model.
                            tempList.add(listLatLong.get(0));
                            if (keepTarget)
                                tempList.add(listLatLong.get(1));
                            // Each row builds a model from its Lat and Long, image and name. The
                            // query guarantees Lat and Long are non-empty, so they can be parsed
                            // here.
                            for (CustomMeetUpMember data : listFriendOnline) {
                                final GMapMarkerModel model = new GMapMarkerModel();
                                model.markerId = data.AccountMobileID;
                                model.markerType = XTypes.XMarkerType.V1;
                                model.latitude = Double.parseDouble(data.Lat);
                                model.longitude = Double.parseDouble(data.Long);
                                model.imageUrl = data.ImageURL;
                                model.markerTitle = data.Name;
                                model.isMarkerTarget = false;

                                // found marks a row that already has an entry. Such a row is never
                                // added a second time by the not-found branch below.
                                boolean found = false;
                                for (int i = 0; i < listLatLong.size(); i++) {
                                    if (data.AccountMobileID.equals(listLatLong.get(i).markerId)) {
                                        // A member within 10 m of their drawn marker keeps that
                                        // entry unchanged. One who has moved further is redrawn,
                                        // subject to the status checks below.
                                        if (!util().isOnRadius(
                                                listLatLong.get(i).latitude, listLatLong.get(i).longitude,
                                                Double.parseDouble(data.Lat), Double.parseDouble(data.Long),
                                                MAX_RADIUS_NOT_RELOCATE_IN_METER)) {

                                            // This branch applies only with a type 1 or 2 target
                                            // and a row that is not the user's own account.
                                            // Members other than the target need FriendStatusID 4.
                                            // The target member is drawn with the target flag
                                            // whatever its status.
                                            if (isSetTarget && !data.AccountMobileID.equalsIgnoreCase(account == null ? "" : account.AccountMobileID + "") && (meetUp.TargetTypeID == 1 || meetUp.TargetTypeID == 2)) {
                                                // Replacing a marker means removing it by its old
                                                // coordinates and adding one at the row's new
                                                // position. The new model goes into tempList so the
                                                // list matches the map.
                                                if (!data.AccountMobileID.equalsIgnoreCase(meetUp.RefID) && data.FriendStatusID == 4) {
                                                    map.removeMarker(listLatLong.get(i).latitude, listLatLong.get(i).longitude);
                                                    map.addMarker(data2 -> {
                                                        data2.markerId = model.markerId;
                                                        data2.markerType = model.markerType;
                                                        data2.latitude = model.latitude;
                                                        data2.longitude = model.longitude;
                                                        data2.imageUrl = model.imageUrl;
                                                        data2.markerTitle = model.markerTitle;
                                                        data2.isMarkerTarget = false;
                                                    });
                                                    tempList.add(model);
                                                } else if (data.AccountMobileID.equalsIgnoreCase(meetUp.RefID)) {
                                                    // The target member is online here, so their own
                                                    // marker carries the target flag instead of the
                                                    // meet-up marker drawn above.
                                                    map.removeMarker(listLatLong.get(i).latitude, listLatLong.get(i).longitude);
                                                    map.addMarker(data2 -> {
                                                        data2.markerId = model.markerId;
                                                        data2.markerType = model.markerType;
                                                        data2.latitude = model.latitude;
                                                        data2.longitude = model.longitude;
                                                        data2.imageUrl = model.imageUrl;
                                                        data2.markerTitle = model.markerTitle;
                                                        data2.isMarkerTarget = true;
                                                    });
                                                    tempList.add(model);
                                                }
                                            } else {
                                                // No type 1 or 2 target: a moved member is redrawn
                                                // only when their FriendStatusID is 4 and the row is
                                                // not the user's own.
                                                if (!data.AccountMobileID.equalsIgnoreCase(account == null ? "" : account.AccountMobileID + "") && data.FriendStatusID == 4) {
                                                    map.removeMarker(listLatLong.get(i).latitude, listLatLong.get(i).longitude);
                                                    map.addMarker(data2 -> {
                                                        data2.markerId = model.markerId;
                                                        data2.markerType = model.markerType;
                                                        data2.latitude = model.latitude;
                                                        data2.longitude = model.longitude;
                                                        data2.imageUrl = model.imageUrl;
                                                        data2.markerTitle = model.markerTitle;
                                                        data2.isMarkerTarget = false;
                                                    });
                                                    tempList.add(model);
                                                }


                                            }
                                        } else {
                                            // The entry is kept unchanged, since the member has
                                            // not moved beyond the radius.
                                            tempList.add(listLatLong.get(i));
                                        }
                                        found = true;
                                        break;
                                    }
                                }
                                // A new online member gets a marker under the same rules:
                                // FriendStatusID 4 for ordinary members, and the target flag for
                                // the RefID member when there is a type 1 or 2 target. Rows that
                                // fail both get no marker.
                                if (!found) {
                                    if (isSetTarget && !data.AccountMobileID.equalsIgnoreCase(account == null ? "" : account.AccountMobileID + "") && (meetUp.TargetTypeID == 1 || meetUp.TargetTypeID == 2)) {
                                        if (!data.AccountMobileID.equalsIgnoreCase(meetUp.RefID) && data.FriendStatusID == 4) {
                                            map.addMarker(data2 -> {
                                                data2.markerId = model.markerId;
                                                data2.markerType = model.markerType;
                                                data2.latitude = model.latitude;
                                                data2.longitude = model.longitude;
                                                data2.imageUrl = model.imageUrl;
                                                data2.markerTitle = model.markerTitle;
                                                data2.isMarkerTarget = false;
                                            });
                                            tempList.add(model);
                                        } else if (data.AccountMobileID.equalsIgnoreCase(meetUp.RefID)) {
                                            map.addMarker(data2 -> {
                                                data2.markerId = model.markerId;
                                                data2.markerType = model.markerType;
                                                data2.latitude = model.latitude;
                                                data2.longitude = model.longitude;
                                                data2.imageUrl = model.imageUrl;
                                                data2.markerTitle = model.markerTitle;
                                                data2.isMarkerTarget = true;
                                            });
                                            tempList.add(model);
                                        }
                                    } else if (!data.AccountMobileID.equalsIgnoreCase(account == null ? "" : account.AccountMobileID + "") && data.FriendStatusID == 4) {
                                        map.addMarker(data2 -> {
                                            data2.markerId = model.markerId;
                                            data2.markerType = model.markerType;
                                            data2.latitude = model.latitude;
                                            data2.longitude = model.longitude;
                                            data2.imageUrl = model.imageUrl;
                                            data2.markerTitle = model.markerTitle;
                                            data2.isMarkerTarget = false;
                                        });
                                        tempList.add(model);
                                    }
                                }
                            }
                            // Replaces the list with tempList so it holds only the entries drawn
                            // or kept in this pass.
                            listLatLong.clear();
                            listLatLong.addAll(tempList);
                        } else if (isSetTarget) {
                            // No one else is online. For types 1 and 2 the target marker is drawn
                            // at the meet-up's coordinates, unless the user is the target, whose
                            // position is already shown by the own marker.
                            if (meetUp.TargetTypeID == 1 || meetUp.TargetTypeID == 2) {

                                // An index 1 marker within 10 m of the meet-up's coordinates
                                // stays. Otherwise it is replaced with the target marker, titled
                                // with the meet-up's Location.
                                if (listLatLong.size() > 1) {
                                    if (!util().isOnRadius(
                                            listLatLong.get(1).latitude, listLatLong.get(1).longitude,
                                            Double.parseDouble(meetUp.Lat), Double.parseDouble(meetUp.Long),
                                            MAX_RADIUS_NOT_RELOCATE_IN_METER)) {
                                        if (!meetUp.RefID.equalsIgnoreCase(acctMobID)) {
                                            map.removeMarker(listLatLong.get(1).latitude, listLatLong.get(1).longitude);
                                            listLatLong.remove(1);

                                            map.addMarker(data -> {
                                                data.markerId = meetUp == null ? "-1" : meetUp.RefID;
                                                data.markerType = XTypes.XMarkerType.V1;
                                                data.latitude = Double.parseDouble(meetUp.Lat);
                                                data.longitude = Double.parseDouble(meetUp.Long);
                                                data.imageUrl = meetUp.TargetImageURL;
                                                data.markerTitle = meetUp == null ? "" : meetUp.Location;
                                                data.isMarkerTarget = true;
                                                listLatLong.add(1, data);
                                            });
                                        }
                                    }
                                } else {
                                    if (!meetUp.RefID.equalsIgnoreCase(acctMobID)) {
                                        map.addMarker(data -> {
                                            data.markerId = meetUp == null ? "-1" : meetUp.RefID;
                                            data.markerType = XTypes.XMarkerType.V1;
                                            data.latitude = Double.parseDouble(meetUp.Lat);
                                            data.longitude = Double.parseDouble(meetUp.Long);
                                            data.imageUrl = meetUp.TargetImageURL;
                                            data.markerTitle = meetUp == null ? "" : meetUp.Location;
                                            data.isMarkerTarget = true;
                                            listLatLong.add(1, data);
                                        });
                                    }
                                }
                            }
                            // Removes every member marker. The loop starts at 1 when the user is
                            // the target, because then no index 1 target marker exists, and at 2
                            // otherwise so that index 1 survives. For example, [own, target, B]
                            // with another member as target removes only B.
                            for (int i = isSetTarget && meetUp.RefID.equalsIgnoreCase(acctMobID) ? 1 : 2; i < listLatLong.size(); i++) {
                                map.removeMarker(listLatLong.get(i).latitude, listLatLong.get(i).longitude);
                            }
                            // After this trim the list holds the own marker alone when the user is
                            // the target, and otherwise the own marker plus index 1 (the type 3
                            // pin or the target marker).
                            if (isSetTarget && meetUp.RefID.equalsIgnoreCase(acctMobID)) {
                                GMapMarkerModel model = listLatLong.get(0);
                                listLatLong.clear();
                                listLatLong.add(model);
                            } else {
                                GMapMarkerModel model = listLatLong.get(0);
                                GMapMarkerModel model2 = listLatLong.get(1);
                                listLatLong.clear();
                                listLatLong.add(model);
                                listLatLong.add(model2);
                            }
                        } else {
                            // No members online and no target: every marker after the own one is
                            // removed, leaving a list of one.
                            for (int i = 1; i < listLatLong.size(); i++) {
                                map.removeMarker(listLatLong.get(i).latitude, listLatLong.get(i).longitude);
                            }
                            GMapMarkerModel model = listLatLong.get(0);
                            listLatLong.clear();
                            listLatLong.add(model);
                        }
                    });
                }
            });
        });
    }

    /**
     * Forwards the URI to the host when the host implements OnFragmentInteractionListener.
     * Otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                showDialogGPSOption();
            }else{
                // The target is read again first, so the redraw triggered by the new fix uses the
                // current meet-up.
                refreshSetTarget();
                refreshMyLocation();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements the interface, and onDetach clears
        // it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Offers two choices. "Yes" (button 0) opens the system location settings with request code
     * 227, and onActivityResult checks again when the user returns. "No" (button 1) switches the
     * host activity to tab 0.
     */
    private void showDialogGPSOption() {
        msg().msgParams(res().getString(R.string.gps_option)).setGravity(Gravity.CENTER)
                .runOnUI().setButton(res().getString(R.string.yes), res().getString(R.string.no))
                .onClicked(which -> {
                    if(which==0)
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 227);
                    else if(which==1) {
                        // The cast assumes the host is a MeetUpDetailActivity whenever activity()
                        // is not null.
                        if(activity()!=null)((MeetUpDetailActivity)activity()).moveTabPosition(0);
                    }
                }).show();
    }

    /**
     * Set in onActivityCreated. setUserVisibleHint and onActivityResult both read it.
     */
    private LocationManager locationManager;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 227 is the code used when the settings screen is opened. If both providers are still
            // off, the dialog is shown again, so the user loops between the two until one is
            // enabled or they pick "No".
            case 227:
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    showDialogGPSOption();
                }else{
                    refreshSetTarget();
                    refreshMyLocation();
                }
                break;
        }
    }

    /**
     * Gets a single position fix behind a loading dialog, then redraws the map. On Android 6.0
     * (API 23) and above, the location permission is checked first. Request id 191 is cleared
     * before it is added and again after the first fix, so at most one such request is active.
     */
    private void refreshMyLocation() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // If permission is refused, only an error message is shown and currentLoc is not
            // updated.
            util().addRequestCurrentLocation_checkPermission(isSuccess -> {
                if(isSuccess) {
                    msg().ringParams(res().getString(R.string.loading_message)).runOnUI()
                            .setListener(dialog -> {
                                // The request is made on a background thread from inside the
                                // dialog's listener, so the dialog is showing while it waits.
                                OnBackground(() -> {

                                    // A leftover request with the same id is removed before a new
                                    // one is added, so two requests never run under one id.
                                    if (util().idRequestCurrentLocationIsExist(191))
                                        util().removeRequestCurrentLocation(191);

                                    // Waits one second before adding the request.
                                    util().sleep(1000);
                                    // The callback stores the fix, redraws on the UI side and,
                                    // only on the first fix, wires the zoom buttons and centres
                                    // the camera.
                                    util().addRequestCurrentLocation(191, 5, (lat, lng) -> {
                                        currentLoc = new LatLng(lat, lng);
                                        OnUI(() -> {

                                            refreshMap();

                                            // The button listeners are set once. Later calls skip
                                            // this block because isFirstTime is cleared right
                                            // after.
                                            if (isFirstTime) {
                                                // The my-location button centres on the latest
                                                // currentLoc. The friend button centres on the
                                                // meet-up's coordinates only when both are
                                                // non-empty. The camera then moves to the first fix.
                                                map.setOnMapReady(() -> {
                                                    //Setting ZoomControl - My Location
                                                    ibMyLocation.setOnClickListener(() -> {
                                                        if (currentLoc != null) {
                                                            map.animateCamera(currentLoc.latitude, currentLoc.longitude)
                                                                    .fullRadius(XConfig.GoogleMapCircleRadius);
                                                        }
                                                    });

                                                    //Setting ZoomControl - Friend Location
                                                    ibFriendLocation.setOnClickListener(() -> {
                                                        if (meetUp != null && !util().isNullOrEmpty(meetUp.Lat)
                                                                && !util().isNullOrEmpty(meetUp.Long)) {
                                                            map.animateCamera(
                                                                    Double.parseDouble(meetUp.Lat),
                                                                    Double.parseDouble(meetUp.Long))
                                                                    .fullRadius(XConfig.GoogleMapCircleRadius);
                                                        }
                                                    });

                                                    map.animateCamera(currentLoc.latitude, currentLoc.longitude)
                                                            .fullRadius(XConfig.GoogleMapCircleRadius);
                                                });
                                                // Cleared here, inside the first-fix callback, so
                                                // the "refresh" broadcast starts redrawing from now
                                                // on.
                                                isFirstTime = false;
                                            }
                                            // The loading dialog is dismissed only when a fix
                                            // arrives. Without a fix, it stays open.
                                            dialog.dismiss();
                                        });

                                        // Removing the request right after the first fix is what
                                        // makes it one-shot.
                                        if (util().idRequestCurrentLocationIsExist(191))
                                            util().removeRequestCurrentLocation(191);
                                    });
                                });
                            }).show();
                }else{
                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                }
            });

        }else {
            // Below Android 6.0 (API 23) no runtime permission check is made. The same one-shot
            // request runs behind the loading dialog.
            msg().ringParams(res().getString(R.string.loading_message)).runOnUI()
                    .setListener(dialog -> {
                        OnBackground(() -> {

                            if (util().idRequestCurrentLocationIsExist(191))
                                util().removeRequestCurrentLocation(191);

                            util().sleep(1000);
                            util().addRequestCurrentLocation(191, 5, (lat, lng) -> {
                                currentLoc = new LatLng(lat, lng);
                                OnUI(() -> {

                                    refreshMap();

                                    if (isFirstTime) {
                                        map.setOnMapReady(() -> {
                                            //Setting ZoomControl - My Location
                                            ibMyLocation.setOnClickListener(() -> {
                                                if (currentLoc != null) {
                                                    map.animateCamera(currentLoc.latitude, currentLoc.longitude)
                                                            .fullRadius(XConfig.GoogleMapCircleRadius);
                                                }
                                            });

                                            //Setting ZoomControl - Friend Location
                                            ibFriendLocation.setOnClickListener(() -> {
                                                if (meetUp != null && !util().isNullOrEmpty(meetUp.Lat)
                                                        && !util().isNullOrEmpty(meetUp.Long)) {
                                                    map.animateCamera(
                                                            Double.parseDouble(meetUp.Lat),
                                                            Double.parseDouble(meetUp.Long))
                                                            .fullRadius(XConfig.GoogleMapCircleRadius);
                                                }
                                            });

                                            map.animateCamera(currentLoc.latitude, currentLoc.longitude)
                                                    .fullRadius(XConfig.GoogleMapCircleRadius);
                                        });
                                        isFirstTime = false;
                                    }
                                    dialog.dismiss();
                                });

                                if (util().idRequestCurrentLocationIsExist(191))
                                    util().removeRequestCurrentLocation(191);
                            });
                        });
                    }).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The one-shot request is removed when the fragment is paused or destroyed, so its
        // callback cannot fire while the fragment is not active.
        if (util().idRequestCurrentLocationIsExist(191))
            util().removeRequestCurrentLocation(191);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util().idRequestCurrentLocationIsExist(191))
            util().removeRequestCurrentLocation(191);
    }
}
