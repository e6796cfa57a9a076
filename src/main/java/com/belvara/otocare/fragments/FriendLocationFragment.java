/*
 * Shows the user's own position and the positions of online friends as markers on a map, reading
 * friends from the local database and the current position from location requests. listLatLong
 * mirrors what is drawn: index 0 holds the user's own marker and later entries hold friend markers
 * keyed by markerId. refreshMap moves the own marker when it has drifted beyond
 * MAX_RADIUS_NOT_RELOCATE_IN_METER, then runs the online-friend query on a background thread and
 * reconciles friend markers back on the UI thread. Calls made before the map has loaded are queued
 * in mapLoadedEvents and replayed by the map's execute callback. Becoming visible, or returning
 * from location settings, registers location request 191 when a provider is on; otherwise a dialog
 * offers the settings screen.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.internal.FriendListItem;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YMapFragment;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.models.GMapMarkerModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Map fragment built on YMapFragment; map, mapBuild and the helper calls used below are not
 * declared here, so they come from that base class.
 */
public class FriendLocationFragment extends YMapFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Its click listener is set once, after the first location fix, to animate the camera back to
     * currentLoc.
     */
    @UI
    iImageView ibMyLocation;

    /**
     * Cleared on the first location fix so the map-ready camera animation and the button listener
     * are registered only once per fragment instance.
     */
    private boolean isFirstTime = true;

    /**
     * Copied from the argument bundle in onCreate.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach only when the host implements the interface and cleared in onDetach; while
     * it is null, onButtonPressed does nothing.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Stays null if the profile query fails; the own marker then gets an empty image URL and an
     * empty title.
     */
    private CustomerProfile profile;
    /**
     * Models of the markers currently drawn; removal goes by stored coordinates, so each entry
     * must hold the exact position it was drawn at.
     */
    private ArrayList<GMapMarkerModel> listLatLong;
    /**
     * Written by both location callbacks; refreshMap returns early while it is still null.
     */
    private LatLng currentLoc;
    /**
     * Replaced by each background query and read afterwards on the UI thread by refreshMap.
     */
    List<FriendListItem> listFriendOnline;
    /**
     * Built once in onActivityCreated, so the offline window is fixed at the value read at that
     * moment.
     */
    private String sqlQueryGetFriendListOnline;
    private LocationManager locationManager;

    /**
     * May be replaced by the AutoOfflineDuration setting; the query multiplies it by 60 to get
     * seconds, so the default 60 becomes a 3600-second window.
     */
    private int LOCATION_REQUEST_OFF_IN_MINUTE = 60;//friend locations older than this are treated as offline
    /**
     * Passed to isOnRadius for both the own marker and friend markers to decide whether a marker
     * is redrawn.
     */
    private int MAX_RADIUS_NOT_RELOCATE_IN_METER = 10;//if the radius < 10 meter then no relocate again

    public FriendLocationFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static FriendLocationFragment newInstance(String param1, String param2) {
        FriendLocationFragment fragment = new FriendLocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created through the empty constructor rather
        // than newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter iFilter = new IntentFilter("RefreshList");
        // If the map has not finished loading, this call is only queued and runs from the execute
        // callback.
        refreshMap();
    }

    @Override
    protected void MAIN(boolean bool, int RESID_MAINLAYOUT){
        // Inflates this fragment's own layout through the base MAIN whatever values were passed
        // in.
        super.MAIN(false, R.layout.fragment_friend_location);

        // Redraws only when the broadcast succeeded and its payload equals "1", ignoring case.
        util().broadcaster().addListener("refresh", (key, ok) -> {
            String value = (String) util().broadcaster().getData(key);
            if (ok && value.equalsIgnoreCase("1")) refreshMap();
        });
    }
    /**
     * Reads the Setting row keyed AutoOfflineDuration; when the row is missing, its value is empty
     * or the query throws, the default of 60 minutes stays.
     */
    private void setAutoOfflineDuration() {
        try {
            Setting s = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" +
                    Util.sqlEscapeString("AutoOfflineDuration"), 0);
            if(s != null) {
                if(!util().isNullOrEmpty(s.Value))
                    LOCATION_REQUEST_OFF_IN_MINUTE = to()._int(s.Value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the query string below is built, because that string embeds the minute
        // value.
        setAutoOfflineDuration();
        listLatLong = new ArrayList<>();

        // setUserVisibleHint skips the provider check while this is still null, which is why the
        // visibility hint is replayed at the end of this method.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        try {
            // A failure here only logs; profile then stays null and markers fall back to empty
            // strings.
            profile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // friends that are logged in, share their location and were updated within the offline duration
        sqlQueryGetFriendListOnline = "SELECT " +
                "f.ImageOfAccountMobileID,f.IsRequester,f.FriendStatusID,f.ImageURL,f.Name,f.PhoneNumber," +
                "f.Lat,f.Long,f.Location,f.IsLogin,f.IsShowLocation,f.LastModified," +
                "fl.IsLogin AS IsLogin2,fl.IsShowLocation AS IsShowLocation2,fl.Lat AS Lat2,fl.Long AS Long2," +
                "fl.Location AS Location2,fl.ModifiedDate FROM Friend f " +
                "INNER JOIN FriendLocation fl ON f.ImageOfAccountMobileID = fl.AccountMobileID " +
                "WHERE f.FriendStatusID=4 AND f.Status=1 AND fl.IsLogin=1 AND fl.IsShowLocation=1" +
                " AND fl.Lat IS NOT NULL AND fl.Lat <> ''" +
                " AND fl.Long IS NOT NULL AND fl.Long <> ''" +
                " AND (strftime('%s','now','localtime') - strftime('%s',fl.ModifiedDate)) " +
                "< " + (LOCATION_REQUEST_OFF_IN_MINUTE * 60);

        // The built-in my-location layer is turned off and the own marker is drawn by hand; each
        // fix updates currentLoc and, if an own marker already exists and the new point lies
        // outside the radius, replaces it on the UI thread.
        mapBuild
                .setMyLocationEnabled(false)
                .setLocationServiceEnabled(true)
                .setListenerUpdateLocation((lat, lng) -> {
                    currentLoc = new LatLng(lat,lng);

                    // With an empty list nothing is drawn here; the first own marker is added by
                    // refreshMap.
                    if(listLatLong.size() >0){
                        if(!util().isOnRadius(listLatLong.get(0).latitude, listLatLong.get(0).longitude,
                                currentLoc.latitude, currentLoc.longitude, MAX_RADIUS_NOT_RELOCATE_IN_METER) )
                        OnUI(()->{
                            // Markers are removed by coordinates, so the old entry's position is
                            // read before the entry is dropped.
                            map.removeMarker(listLatLong.get(0).latitude, listLatLong.get(0).longitude);
                            listLatLong.remove(0);
                            map.addMarker(modelMyLocation1 -> {
                                modelMyLocation1.markerId = "markerMyLocation";
                                modelMyLocation1.markerType = XTypes.XMarkerType.V1;
                                modelMyLocation1.latitude = currentLoc.latitude;
                                modelMyLocation1.longitude = currentLoc.longitude;
                                modelMyLocation1.imageUrl = profile == null ? "" : "https://media.example/api/profile/"+profile.ProfileImageFile;
                                modelMyLocation1.markerTitle = profile == null ? "" : profile.Name;
                                modelMyLocation1.isMarkerTarget = false;
                                // Inserting at index 0 keeps the own marker ahead of all friend
                                // entries.
                                listLatLong.add(0, modelMyLocation1);
                            });
                        });
                    }
                })
                .execute(() -> {
                    // The flag is set before the queued events run, so a refreshMap replayed here
                    // runs at once instead of queueing itself again.
                    mapLoaded = true;
                    for(Interfaces.VoidIVoid e : mapLoadedEvents) e.run();
                    // Clearing after the loop means each queued refresh runs once.
                    mapLoadedEvents.clear();
                });

        // Replays the visibility hint now that locationManager exists, so an earlier call that
        // found it null still gets its provider check and location request.
        if (getUserVisibleHint()) setUserVisibleHint(true);


    }
    /**
     * Read by refreshMap to choose between running now and queueing.
     */
    private volatile boolean mapLoaded = false;
    /**
     * Refreshes waiting for the map to load, drained by the execute callback.
     */
    private volatile List<Interfaces.VoidIVoid> mapLoadedEvents = new ArrayList<>();

    /**
     * Runs the online-friend query on a background thread, stores the rows in listFriendOnline and
     * reports true or false to the callback, which is invoked on that background thread, so
     * callers must switch to the UI thread themselves.
     */
    public void getListFriendOnline(OnTaskCompleted e) {
        OnBackground(() -> {
            boolean result = false;
            try {
                List<FriendListItem> fetched = db().getDataList(FriendListItem.class, sqlQueryGetFriendListOnline);
                // Assigned before the callback runs so the callback reads the new rows; on failure
                // the previous list is kept.
                listFriendOnline = fetched;
                result = true;
            } catch (Exception ex) {
                result = false;
                ex.printStackTrace();
            }
            if (e != null)
                e.run(result);


        });
    }

    /**
     * Moves or adds the own marker, then reconciles friend markers against the latest query
     * result.
     */
    public void refreshMap() {
        // Before the map has loaded, the call is deferred rather than dropped.
        if(!mapLoaded) { mapLoadedEvents.add(()-> refreshMap()); return; }
        OnUI(()->{
            // Returns silently until the map exists, a first fix has set currentLoc and the
            // fragment is attached.
            if(this.map == null) return;
            if (currentLoc == null) return;
            if (context() == null) return;
            // Same drift test as the location listener: inside the radius the existing own marker
            // is left untouched.
            if(listLatLong.size() >0){
                if(!util().isOnRadius(listLatLong.get(0).latitude, listLatLong.get(0).longitude,
                        currentLoc.latitude, currentLoc.longitude, MAX_RADIUS_NOT_RELOCATE_IN_METER) ) {
                    map.removeMarker(listLatLong.get(0).latitude, listLatLong.get(0).longitude);
                    listLatLong.remove(0);
                    map.addMarker(modelMyLocation1 -> {
                        modelMyLocation1.markerId = "markerMyLocation";
                        modelMyLocation1.markerType = XTypes.XMarkerType.V1;
                        modelMyLocation1.latitude = currentLoc.latitude;
                        modelMyLocation1.longitude = currentLoc.longitude;
                        modelMyLocation1.imageUrl = profile == null ? "" : "https://media.example/api/profile/"+profile.ProfileImageFile;
                        modelMyLocation1.markerTitle = profile == null ? "" : profile.Name;
                        modelMyLocation1.isMarkerTarget = false;
                        listLatLong.add(0, modelMyLocation1);
                    });
                }
            }else{
                // The first own marker is added here when nothing has been drawn yet.
                map.addMarker(modelMyLocation1 -> {
                    modelMyLocation1.markerId = "markerMyLocation";
                    modelMyLocation1.markerType = XTypes.XMarkerType.V1;
                    modelMyLocation1.latitude = currentLoc.latitude;
                    modelMyLocation1.longitude = currentLoc.longitude;
                    modelMyLocation1.imageUrl = profile == null ? "" : "https://media.example/api/profile/"+profile.ProfileImageFile;
                    modelMyLocation1.markerTitle = profile == null ? "" : profile.Name;
                    modelMyLocation1.isMarkerTarget = false;
                    listLatLong.add(0, modelMyLocation1);
                });
            }

            // The result callback arrives on a background thread, so reconciliation is posted back
            // to the UI thread.
            getListFriendOnline(ok -> OnUI(()->{
                if(!ok) return;
                // A local copy keeps the loops below on one list even if another query replaces
                // the field meanwhile.
                List<FriendListItem> listFriendOnline = this.listFriendOnline;
                if (listFriendOnline != null && listFriendOnline.size() > 0) {
                    //All Marker on map is using ImageURL instead of using ImageData (BLOB form database)
                    //list of updated marker
                    ArrayList<GMapMarkerModel> listMarker = new ArrayList<>();
                    // The own marker is carried over first so index 0 keeps its meaning.
                    listMarker.add(listLatLong.get(0));

                    //Remove markers of friends that are no longer online
                    for (int i = 1; i < listLatLong.size(); i++) {
                        // Keeps a friend marker only if some online row has the same
                        // ImageOfAccountMobileID; for [own, A, B] with rows B and C, listMarker
                        // becomes [own, B] and A's marker is removed.
                        boolean isRemain = false;
                        for (int j = 0; j < listFriendOnline.size(); j++) {
                            if (listLatLong.get(i).markerId.equals(listFriendOnline.get(j).ImageOfAccountMobileID)) {
                                listMarker.add(listLatLong.get(i));
                                isRemain = true;
                                break;
                            }
                        }
                        if (!isRemain) {
                            int idx = i;
                            // idx copies i so the lambda captures a fixed index.
                            OnUI(()-> map.removeMarker(listLatLong.get(idx).latitude, listLatLong.get(idx).longitude));
                        }
                    }
                    // listLatLong now holds only the own marker and friends still online.
                    listLatLong.clear();
                    listLatLong.addAll(listMarker);

                    //Add or Move new marker
                    ArrayList<GMapMarkerModel> listLatLong2 = new ArrayList<>();
                    // Second pass builds the final list, again starting with the own marker.
                    listLatLong2.add(listLatLong.get(0));
                    for (FriendListItem e2 : listFriendOnline) {
                        // The marker is built from Lat2 and Long2, the FriendLocation columns, not
                        // the Friend table's Lat and Long.
                        GMapMarkerModel ddd = new GMapMarkerModel();
                        {
                            ddd.markerId = e2.ImageOfAccountMobileID;
                            ddd.markerType = XTypes.XMarkerType.V1;
                            // The query excludes null and empty Lat and Long values before they
                            // reach parseDouble.
                            ddd.latitude = Double.parseDouble(e2.Lat2);
                            ddd.longitude = Double.parseDouble(e2.Long2);
                            ddd.imageUrl = e2.ImageURL;
                            ddd.markerTitle = e2.Name;
                            ddd.isMarkerTarget = false;
                        }
                        boolean isSametAccountMobileIDExist = false;
                        // Looks for an existing marker with the same id to decide between moving,
                        // keeping and adding.
                        for (int i = 0; i < listLatLong.size(); i++) {
                            if (e2.ImageOfAccountMobileID.equals(listLatLong.get(i).markerId)) {
                                // With the 10-metre radius, a friend who moved 4 m keeps the
                                // existing marker and one who moved 25 m is removed and redrawn at
                                // the new point.
                                if(!util().isOnRadius(listLatLong.get(i).latitude, listLatLong.get(i).longitude,
                                        Double.parseDouble(e2.Lat2), Double.parseDouble(e2.Long2), MAX_RADIUS_NOT_RELOCATE_IN_METER) ) {
                                    //move marker
                                    map.removeMarker(listLatLong.get(i).latitude, listLatLong.get(i).longitude);

                                    map.addMarker(rd->{
                                        rd.markerId = ddd.markerId;
                                        rd.markerType = ddd.markerType;
                                        rd.latitude = ddd.latitude;
                                        rd.longitude = ddd.longitude;
                                        rd.imageUrl = ddd.imageUrl;
                                        rd.markerTitle = ddd.markerTitle;
                                        rd.isMarkerTarget = ddd.isMarkerTarget;
                                    });
                                    // The new model replaces the old entry so later drift checks
                                    // measure from the redrawn position.
                                    listLatLong2.add(ddd);
                                    isSametAccountMobileIDExist = true;
                                    break;
                                } else {
                                    // The old model is kept, so small movements do not accumulate
                                    // into a redraw until the total drift leaves the radius.
                                    listLatLong2.add(listLatLong.get(i));
                                    isSametAccountMobileIDExist = true;
                                    break;
                                }
                            }
                        }
                        //add a marker for friends not shown on the map yet
                        if(!isSametAccountMobileIDExist){
                            // Friend rows with no matching marker are drawn for the first time
                            // here.
                            map.addMarker(rd->{
                                rd.markerId = ddd.markerId;
                                rd.markerType = ddd.markerType;
                                rd.latitude = ddd.latitude;
                                rd.longitude = ddd.longitude;
                                rd.imageUrl = ddd.imageUrl;
                                rd.markerTitle = ddd.markerTitle;
                                rd.isMarkerTarget = ddd.isMarkerTarget;
                            });
                            listLatLong2.add(ddd);
                        }

                    }
                    // The final list is the own marker followed by one entry per online friend in
                    // query order; the earlier example ends as [own, B, C].
                    listLatLong.clear();
                    listLatLong.addAll(listLatLong2);
                }
                else
                {
                    // With no online friends, every friend marker is removed and only index 0 is
                    // kept.
                    for (int i = 1; i < listLatLong.size(); i++) {
                        map.removeMarker(listLatLong.get(i).latitude, listLatLong.get(i).longitude);
                    }
                    GMapMarkerModel good = listLatLong.get(0);
                    listLatLong.clear();
                    listLatLong.add(good);
                }
            }));
        });
    }


    /**
     * Forwards the uri to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * On becoming visible, starts a location request if GPS or network location is on; otherwise
     * asks the user to enable it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                refreshMyLocation();
            }
            else
            showDialogGPSOption();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface leave mListener null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host no longer receives interactions.
        mListener = null;
    }

    /**
     * Button 0 opens the system location settings under request code 227, handled in
     * onActivityResult; button 1 switches the host, which must be a Main2Activity for the cast, to
     * the all-friends tab.
     */
    private void showDialogGPSOption() {
        msg().msgParams(res().getString(R.string.gps_option))
                .setGravity(Gravity.CENTER)
                .runOnUI()
                .setButton(res().getString(R.string.yes),
                        res().getString(R.string.no))
                .onClicked((w) -> {
                    if(w == 0) {
                        // Returning from this screen triggers onActivityResult with code 227.
                        Intent vIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(vIntent, 227);
                    }else if(w == 1) {
                        if (activity() != null)
                            ((Main2Activity)activity()).moveToTabAllFriend();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rechecks the providers; while both stay off the dialog reappears, so the user loops
        // until location is enabled or No is chosen.
        if (requestCode == 227) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                showDialogGPSOption();
            }else {
                refreshMyLocation();
            }
        }
    }

    /**
     * On API 23 and later the location permission is checked first; both branches then show a
     * loading ring, clear any request 191, wait one second on a background thread and register
     * request 191, whose first fix refreshes the map, sets up the camera once, dismisses the ring
     * and removes the request.
     */
    private void refreshMyLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            util().addRequestCurrentLocation_checkPermission((ok) -> {
                if (ok) {
                    msg().ringParams(res().getString(R.string.loading_message))
                            .runOnUI()
                            .setListener((dialog) -> OnBackground(() -> {
                                // Clears an earlier request under the same id before registering a
                                // new one.
                                if(util().idRequestCurrentLocationIsExist(191)) util().removeRequestCurrentLocation(191);
                                util().sleep(1_000);
                                util().addRequestCurrentLocation(191, 5,
                                        (lat, lng)->{
                                            // Stored before refreshMap runs, since refreshMap
                                            // returns early without it.
                                            currentLoc = new LatLng(lat, lng);
                                            OnUI(() -> {
                                                refreshMap();
                                                if(isFirstTime) {
                                                    isFirstTime = false;
                                                    // Camera work waits for the map-ready callback; the
                                                    // first fix only sets that callback up.
                                                    map.setOnMapReady(()->{
                                                        // The listener rechecks currentLoc because it runs
                                                        // later, on each click.
                                                        ibMyLocation.setOnClickListener(()->{
                                                            if(currentLoc != null)
                                                            map.animateCamera(currentLoc.latitude, currentLoc.longitude)
                                                                    .fullRadius(XConfig.GoogleMapCircleRadius);
                                                        });
                                                        map.animateCamera(currentLoc.latitude, currentLoc.longitude)
                                                                .fullRadius(XConfig.GoogleMapCircleRadius);
                                                    });
                                                }
                                                // The ring closes only after a fix has arrived and
                                                // been drawn.
                                                dialog.dismiss();
                                            });
                                            // Removing the request after its fix means another fix
                                            // needs a new call to refreshMyLocation.
                                            if(util().idRequestCurrentLocationIsExist(191)) util().removeRequestCurrentLocation(191);
                                        });
                            }))
                            .show();
                } else {
                    // Without permission no request is registered and only an error message is
                    // shown.
                    msg().msgParams(res().getString(R.string.error_permission))
                            .runOnUI()
                            .show();
                }
            });
        } else {
            // Runtime permissions do not exist below API 23, so this branch goes straight to the
            // request.
            msg().ringParams(res().getString(R.string.loading_message))
                    .runOnUI()
                    .setListener((dialog) -> OnBackground(() -> {
                        if(util().idRequestCurrentLocationIsExist(191)) util().removeRequestCurrentLocation(191);
                        util().sleep(1_000);
                        util().addRequestCurrentLocation(191, 5,
                                (lat, lng)->{
                                    currentLoc = new LatLng(lat, lng);
                                    OnUI(() -> {
                                        refreshMap();
                                        if(isFirstTime) {
                                            isFirstTime = false;
                                            map.setOnMapReady(()->{
                                                ibMyLocation.setOnClickListener(()->{
                                                    if(currentLoc != null)
                                                    map.animateCamera(currentLoc.latitude, currentLoc.longitude)
                                                            .fullRadius(XConfig.GoogleMapCircleRadius);
                                                });
                                                map.animateCamera(currentLoc.latitude, currentLoc.longitude)
                                                        .fullRadius(XConfig.GoogleMapCircleRadius);
                                            });
                                        }
                                        dialog.dismiss();
                                    });
                                    if(util().idRequestCurrentLocationIsExist(191)) util().removeRequestCurrentLocation(191);
                                });
                    }))
                    .show();
        }
    }


    /**
     * Implemented by a host that wants uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancels request 191 so no fixes arrive while the fragment is paused.
        if(util().idRequestCurrentLocationIsExist(191)) util().removeRequestCurrentLocation(191);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels request 191 again in case it was registered after onPause.
        if(util().idRequestCurrentLocationIsExist(191)) util().removeRequestCurrentLocation(191);
    }
}
