/*
 * Lets the user choose a meetup's destination on a map and saves it to the server. A point can
 * come from the dragged center marker, the device's current location, or a Places autocomplete
 * suggestion. Intent extras give the meetup id and a starting latitude and longitude. MAIN builds
 * the map and then runs setupView, which wires the location button, the Places client and the
 * search field. The chosen point is kept in selectedPositionLatLng and reverse-geocoded into the
 * search text. The save action posts it through setTripMeetUp, which updates the local MeetUp row
 * and lets getMeetUpList refresh the local meetup table before reporting. The
 * shouldPerformFiltering flag lets code write into the search field without starting autocomplete
 * or clearing the selection.
 */
package com.belvara.otocare.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.PlaceAutoCompleteAdapter;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.api.meetup.SetTripMeetUpRequest;
import com.belvara.otocare.models.api.meetup.SetTripResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YMapActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.controls.iView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the Places client's connection-failure callback, so the GoogleApiClient built in
 * setupView reports failures to onConnectionFailed.
 */
public class SetDestinationActivity extends YMapActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used as the request code for the permission request and the location-settings screen, and as
     * the key of the current-location request registered through util(). The result overrides
     * below only react to this code, so requests started with any other code go straight to the
     * superclass.
     */
    private static final int REQUEST_LOCATION = 226;

    @UI
    iImageView btnSetLocation;
    /**
     * Bound to search_src_text, the text field inside the SearchView, so every setText on it
     * changes the SearchView query and fires onQueryTextChange.
     */
    @UI(R.id.search_src_text)
    AutoCompleteTextView mAutoCompleteTextView;
    @UI
    SearchView svPlacesSearch;
    @UI
    iListView lvPlacesSuggestion;
    @UI
    iTextView tvNotifyAll, tvIndicator, tvNextSign;

    @UI
    iLinearLayout wrapperNotifyAll;

    @UI
    iButton btnToMyLocation;

    private GoogleApiClient mGoogleApiClient;
    private PlaceAutoCompleteAdapter mAutoCompleteAdapter;

    /**
     * selectedPositionLatLng is the point that will be saved; null means there is no usable
     * destination, and saving then shows a warning. centerMarkerLatLng follows the draggable
     * center marker and only becomes the selection when btnSetLocation is pressed.
     */
    private LatLng selectedPositionLatLng, centerMarkerLatLng;

    /**
     * Code sets this to false just before it writes into the search field. The next
     * onQueryTextChange consumes the false value, skips filtering once and sets it back to true.
     * While it is true, a text change counts as a user edit and clears the selection.
     */
    private boolean shouldPerformFiltering;

    /**
     * result holds the latest raw response and is shared by both service listeners. latitudeX and
     * longitudeX keep the extras as raw strings, while latPos and longPos hold the parsed values
     * and stay 0 when the extras are missing.
     */
    private String meetupID = "", accountMobileID = "", result, latitudeX = "", longitudeX = "";
    private double latPos, longPos;

    private MeetUp meetUpDetail;

    @Override
    public void onResume(){
        // Registers for "RefreshListMeetUp" broadcasts here; onPause unregisters them, so the two
        // calls stay paired over each resume and pause.
        super.onResume();
        IntentFilter filter = new IntentFilter("RefreshListMeetUp");
        LocalBroadcastManager.getInstance(SetDestinationActivity.this).registerReceiver(mReceiver,filter);

        // Loads the meetup row off the UI thread and sets the on/off text on the UI thread. If no
        // row matches, the indicator is left as it was and meetUpDetail stays null, which later
        // gives an empty group name when saving.
        OnBackground(()->{
            try {
                meetUpDetail = db().getData(MeetUp.class,"SELECT * FROM MeetUp WHERE MeetUpID="+ Util.sqlEscapeString(meetupID));

                if(meetUpDetail!= null) {
                    if (meetUpDetail.IsPushNotification == 1)
                        OnUI(()->tvIndicator.setText(res().getString(R.string.on)));
                    else
                        OnUI(()->tvIndicator.setText(res().getString(R.string.off)));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void MAIN(boolean saveinstancestate, int layoutID) {
        // Ignores both arguments and always passes false with this activity's own layout.
        super.MAIN(false, R.layout.activity_set_destination);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        actionBar().setTitle(res().getString(R.string.set_destination_title), "VAGRoundedStd-Bold.ttf");

        tvNotifyAll.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvIndicator.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvNextSign.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // Each extra is optional; a missing or empty one keeps the field's default of "" or 0.
        if (!util().isNullOrEmpty(getIntent().getStringExtra("id")))
            meetupID = getIntent().getStringExtra("id");
        if (!util().isNullOrEmpty(getIntent().getStringExtra("accountMobileID")))
            accountMobileID = getIntent().getStringExtra("accountMobileID");
        if (!util().isNullOrEmpty(getIntent().getStringExtra("lat"))) {
            latitudeX = getIntent().getStringExtra("lat");
            latPos = Double.parseDouble(getIntent().getStringExtra("lat"));
        }
        if (!util().isNullOrEmpty(getIntent().getStringExtra("long"))) {
            longitudeX = getIntent().getStringExtra("long");
            longPos = Double.parseDouble(getIntent().getStringExtra("long"));
        }

        wrapperNotifyAll.setOnClickListener(() ->
                util().startActivity(NotifyAllActivity.class,"id", meetupID,"targetid","3"));

        // The starting selection comes from the extras. For example, "lat" = "-6.2" and "long" =
        // "106.8" give LatLng(-6.2, 106.8); with no extras it is (0, 0).
        selectedPositionLatLng = new LatLng(latPos,longPos);

        // setupView is only reached through the map builder's completion callback. The geocode
        // below starts at once and fills the search field with the address of the starting point.
        buildMap();
        getAddressOfSelectedPosition(null);
    }

    private void buildMap() {
        // Turns on the my-location layer and turns off the builder's location service. The drag
        // listener tied to btnSetLocation only records the marker's center and leaves the
        // selection unchanged.
        mapBuild.setMyLocationEnabled(true)
                .setLocationServiceEnabled(false)
                .setOnDragListener("btnSetLocation", (lat, lng) -> centerMarkerLatLng = new LatLng(lat, lng))
                .execute(() -> setupView());
    }

    private void setupView() {
        ui().find(2, iView.class).setVisibility(View.GONE);

        // If a location fix is possible now, the callback replaces the selection and recenters the
        // map when the fix arrives; it does not geocode, so the search text keeps the address of
        // the starting point. Otherwise the map is centered on the position from the extras right
        // away.
        if(!checkWhetherWeCanGetLocation(REQUEST_LOCATION, true, (lat,lng) -> {
            selectedPositionLatLng = new LatLng(lat,lng);
            map.loadMyLocation(lat,lng);
            centerMarkerLatLng = selectedPositionLatLng;
        })) {
            map.loadMyLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude);
            centerMarkerLatLng = selectedPositionLatLng;
        }

        // Adopts the marker position only when it differs from the selection or the query is
        // empty. For example, after a suggestion is picked, both fields hold the same LatLng and
        // the query holds the place name, so pressing the button does nothing and the name is not
        // overwritten with a geocoded address.
        btnSetLocation.setOnClickListener(() -> {
            if (centerMarkerLatLng != null &&
                    (!centerMarkerLatLng.equals(selectedPositionLatLng) || util().isNullOrEmpty(svPlacesSearch.getQuery().toString()))) {
                selectedPositionLatLng = centerMarkerLatLng;
                getAddressOfSelectedPosition(null);
            }
        }).setVisibility(View.VISIBLE);

        // Builds a client with only the Geo Data API. The autocomplete adapter and
        // onSuggestionItemClick both use it, and onDestroy disconnects it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addApi(Places.GEO_DATA_API)
                .build();
        mGoogleApiClient.connect();
        mAutoCompleteAdapter = new PlaceAutoCompleteAdapter(context(), R.layout.item_place_list, R.id.tvPlaceName, mGoogleApiClient);
        mAutoCompleteTextView.setTypeface(util().getFont("VAGRoundedStd-Light.otf"));
        mAutoCompleteTextView.setDropDownAnchor(R.id.search_bar);
        mAutoCompleteTextView.setAdapter(mAutoCompleteAdapter);

        View view = ui().find(mAutoCompleteTextView.getDropDownAnchor(), svPlacesSearch);
        if(view != null){
            // On each layout change of the anchor, sets the drop-down width to the width of
            // wrapperSearch. Widths of 0 or 1, as seen before measuring, are skipped.
            view.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) ->{
                View vv = ui().find(R.id.wrapperSearch, View.class);
                int viewWidth = vv.getWidth();

                if (viewWidth > 1) {
                    Rect rc = new Rect();
                    mAutoCompleteTextView.getDropDownBackground().getPadding(rc);
                    mAutoCompleteTextView.setDropDownWidth(viewWidth);
                    mAutoCompleteTextView.setDropDownVerticalOffset(15);
                }
            });
        }

        mAutoCompleteTextView.setOnItemClickListener((parent, view1, position, id) -> onSuggestionItemClick(parent, view1, position, id));

        svPlacesSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) { return false; }
            @Override
            public boolean onQueryTextChange(String s) {
                boolean result = shouldPerformFiltering;
                if (shouldPerformFiltering)
                    selectedPositionLatLng = null;
                else {
                    mAutoCompleteAdapter.doNotPerformFiltering();
                    shouldPerformFiltering = true;
                }
                return result;
            }
        });
    }

    /**
     * Returns true only when both location permissions are granted and the GPS or network provider
     * is on. In that case a non-null irequest is registered as a current-location request under
     * REQUEST_LOCATION rather than requestCode; it removes itself on the first fix and then runs
     * irequest. Every other case returns false. With shouldRequestPermission true, it first asks
     * for the permissions or offers the settings screen; with false it does nothing more.
     */
    private boolean checkWhetherWeCanGetLocation(int requestCode, boolean shouldRequestPermission, Interfaces.IRequestCurrentLocation irequest){
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // If either permission is missing, both are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED){
            if (shouldRequestPermission) {
                // Explain first if the user has refused the permission before
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    msg().msgParams(getString(R.string.location_permission_explanation))
                            .onClicked(which ->
                                    ActivityCompat.requestPermissions(this, new String[]{
                                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION}
                                            , requestCode))
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION}
                            , requestCode);
                }
            }
        } else if (lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            if(irequest != null)
                util().addRequestCurrentLocation(REQUEST_LOCATION, 3, (lat, lng) -> {
                    util().removeRequestCurrentLocation(REQUEST_LOCATION);

                    irequest.run(lat,lng);
                });
            return true;
        } else {
            // Location providers are off: offer to open the location settings
            if (shouldRequestPermission)
                msg().msgParams(res().getString(R.string.gps_option))
                        .setButton(res().getString(R.string.yes), res().getString(R.string.no))
                        .onClicked(which -> {
                            // Index 0 is the first button, "yes". The settings screen is opened
                            // for a result, so onActivityResult runs the check again when the user
                            // comes back.
                            if(which == 0)
                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                        }).show();
        }
        return false;
    }

    private void getAddressOfSelectedPosition(OnTaskCompleted onTaskCompleted) {
        Geocoder geocoder = new Geocoder(context(), Locale.getDefault());

        // Clears the flag before showing the loading text, so that text change neither filters nor
        // clears the selection.
        shouldPerformFiltering = false;
        mAutoCompleteTextView.setText(getString(R.string.loading_message));

        OnBackground(()->{
            try {
                // getFromLocation blocks, which is why it runs in the background. It asks for at
                // most one result, and only the first address line of that result is used.
                List<Address> addresses = geocoder.getFromLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude, 1);

                final String address = (addresses != null && addresses.size() > 0)  ? addresses.get(0).getAddressLine(0) : "Unknown location";

                // With no result, the text becomes "Unknown location" and the selection is
                // cleared, so a later save shows the choose-destination warning instead of
                // posting.
                if (addresses == null || addresses.size() <= 0) {
                    selectedPositionLatLng = null;
                }
                OnUI(()->{
                    // The loading text's change has already used up the earlier false value, so
                    // the flag is cleared again before the address is written.
                    shouldPerformFiltering = false;
                    mAutoCompleteTextView.setText(address);
                    // Reports whether a usable selection is left; every call in this class passes
                    // null.
                    if (onTaskCompleted != null)
                        onTaskCompleted.run(selectedPositionLatLng != null);
                });
            } catch (IOException e) {
                LOG(e);
                // When the geocoder service cannot be reached, the selection is dropped and the
                // field is emptied. That setText("") runs with the flag already true, so it counts
                // as a user edit and only sets the already null selection to null again.
                selectedPositionLatLng = null;

                msg().msgParams(getString(R.string.service_not_available)).runOnUI().show();

                OnUI(()->mAutoCompleteTextView.setText(""));
            }
        });
    }

    @Click(viewID = R.id.btnToMyLocation)
    private void onMyLocationClicked(){
        // Passes 0 as the request code, so a permission result or settings return started from
        // here is not handled by this class. A fix moves the camera and the marker position but
        // leaves the selection unchanged until Set Location is pressed.
        checkWhetherWeCanGetLocation(0, true, (lat,lng) -> {
            map.animateCamera(lat,lng).fullRadius(XConfig.GoogleMapCircleRadius);
            centerMarkerLatLng = new LatLng(lat,lng);
        });
    }

    @Override
    public void onPause(){
        // Besides unregistering the receiver, this cancels any pending current-location request,
        // so its callback cannot fire while the activity is paused.
        LocalBroadcastManager.getInstance(SetDestinationActivity.this).unregisterReceiver(mReceiver);
        super.onPause();

        if (util().idRequestCurrentLocationIsExist(REQUEST_LOCATION))
            util().removeRequestCurrentLocation(REQUEST_LOCATION);
    }

    /**
     * Stores the "lastActiveMine" extra as the Parameter row of type "LastActiveMine" with an
     * insert-or-replace query. Broadcasts without that extra are ignored, and a failed write is
     * only logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("lastActiveMine")!=null){
                Parameter parameter = new Parameter();
                parameter.ParameterType = "LastActiveMine";
                parameter.Value = intent.getStringExtra("lastActiveMine");
                try {
                    db().execute(Util.generateInsertOrReplaceQuery(parameter));
                }catch (Exception e){
                    e.printStackTrace();
                }

                Log.e("lastActive", intent.getStringExtra("lastActiveMine"));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the location settings, this checks again without prompting. If a
        // provider is now on, the fix becomes the selection, is geocoded and centers the map;
        // otherwise nothing happens.
        if (requestCode == REQUEST_LOCATION) {
            checkWhetherWeCanGetLocation(requestCode, false, (lat, lng) -> {
                selectedPositionLatLng = new LatLng(lat,lng);
                getAddressOfSelectedPosition(null);
                map.loadMyLocation(lat,lng);
                centerMarkerLatLng = selectedPositionLatLng;
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read; the new check decides, so a denied permission simply returns
        // false without asking again.
        if (requestCode == REQUEST_LOCATION) {
            checkWhetherWeCanGetLocation(requestCode, false, (lat, lng) -> {
                selectedPositionLatLng = new LatLng(lat,lng);
                getAddressOfSelectedPosition(null);
                map.loadMyLocation(lat,lng);
                centerMarkerLatLng = selectedPositionLatLng;
            });
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Posts the new destination for this meetup. A missing Account row sends AccountMobileID 0.
     * onTaskCompleted is called from the list refresh, or directly when the response body is
     * empty or cannot be read.
     */
    private void setTripMeetUp(int targetTypeID, long refID, String lat, String lng, String location,
                               String groupName, OnTaskCompleted onTaskCompleted) {
        // The request sends the local meetup id, the stored account (or 0), the caller's target
        // type and ref id, the coordinates as strings, the place text and a device id of 0.
        final String baseURL = Constants.API_SET_TRIP_MEET_UP_URL;
        Account account = null;
        try {
            account = db().getData(Account.class,"SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SetTripMeetUpRequest setTripMeetUpRequest = new SetTripMeetUpRequest();
        setTripMeetUpRequest.setMeetUpID(to()._long(meetupID));
        setTripMeetUpRequest.setAccountMobileID(account == null ? 0L : account.AccountMobileID);
        setTripMeetUpRequest.setTargetTypeID(targetTypeID);
        setTripMeetUpRequest.setRefID(refID);
        setTripMeetUpRequest.setLatitude(lat);
        setTripMeetUpRequest.setLongitude(lng);
        setTripMeetUpRequest.setLocation(location);
        setTripMeetUpRequest.setAccountMobileDeviceID(0L);

        service().setURL(baseURL)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(setTripMeetUpRequest)
                .setListener((result,provider)->{
                    // The raw response goes into the shared field and is read back on a background
                    // thread.
                    this.result = result;

                    OnBackground(()->{
                        if(!util().isNullOrEmpty(this.result)){
                            try {
                                SetTripResponse setTripResponse = json().deserialize(this.result, new JsonModel<SetTripResponse>() {});

                                if(setTripResponse != null) {
                                    // The status is compared as the text "200", ignoring case. On
                                    // success the local MeetUp row gets the same values that were
                                    // sent, and the refresh is told it succeeded. Otherwise the
                                    // server's message, or "Internal Server Error" for an
                                    // unreadable body, is handed to getMeetUpList for display.
                                    if (setTripResponse.getStatus().equalsIgnoreCase("200")) {
                                        db().execute("UPDATE MeetUp SET TargetTypeID=" + setTripMeetUpRequest.getTargetTypeID() + "," +
                                                "RefID=" + Util.sqlEscapeString(setTripMeetUpRequest.getRefID() + "") + "," +
                                                "Lat=" + Util.sqlEscapeString(setTripMeetUpRequest.getLatitude()) + "," +
                                                "Long=" + Util.sqlEscapeString(setTripMeetUpRequest.getLongitude()) + "," +
                                                "Location=" + Util.sqlEscapeString(setTripMeetUpRequest.getLocation()) +
                                                " WHERE MeetUpID=" + Util.sqlEscapeString(meetupID));

                                        getMeetUpList(true, groupName, "", onTaskCompleted);
                                    } else
                                        getMeetUpList(false, groupName, setTripResponse.getMessage(), onTaskCompleted);
                                }else getMeetUpList(false,groupName, "Internal Server Error",onTaskCompleted);
                            } catch (Exception e){
                                e.printStackTrace();
                                // Each path in this method and in getMeetUpList passes true, so
                                // the save dialog waiting on this callback is dismissed whatever
                                // the outcome.
                                onTaskCompleted.run(true);
                            }
                        }else{
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI()
                                    .setGravity(Gravity.CENTER)
                                    .show();
                            onTaskCompleted.run(true);
                        }
                    });
                }).execute();
    }

    /**
     * Pulls meetups changed since the newest local ModifiedDate and writes them to the local
     * table, then shows the outcome of the save. With no local meetup, lastModified falls back to
     * "1990-01-01 00:00:00.000"; with no account row, accountMobileID is sent empty.
     */
    private void getMeetUpList(boolean isSucceed, String groupName, String errorMessage, OnTaskCompleted onTaskCompleted) {
        final String baseURL = Constants.API_MEET_UP_LIST_URL;
        Account account = null;
        MeetUp meetUp = null;
        try {
            meetUp = db().getData(MeetUp.class,"SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            account = db().getData(Account.class,"SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[][] parameters = new String[][]{
                {"applicationID", "2"},
                {"accountMobileID", account != null ? account.AccountMobileID + "" : ""},
                {"lastModified", meetUp == null ? "1990-01-01 00:00:00.000" : meetUp.ModifiedDate}
        };

        service().setURL(baseURL)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameters)
                .setListener((result, provider) -> {
                    this.result = result;

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(this.result)) {
                            // A body of exactly "[]" is an empty list and is not parsed.
                            if (!this.result.equalsIgnoreCase("[]")) {
                                try {
                                    ArrayList<MeetUpListResponse> meetUpListResponse =
                                            (ArrayList<MeetUpListResponse>) json()
                                                    .deserialize(this.result, new JsonModel<ArrayList<MeetUpListResponse>>() {});

                                    if (meetUpListResponse != null && meetUpListResponse.size() > 0) {

                                        ArrayList<MeetUp> meetUps = new ArrayList<>();
                                        // Maps each response item to a MeetUp row. Null strings
                                        // become "", booleans become 1 or 0, and numeric ids and
                                        // counts become strings.
                                        for (MeetUpListResponse muResponse :meetUpListResponse) {
                                            MeetUp mu = new MeetUp();
                                            mu.MeetUpID = muResponse.getMeetUpID() + "";
                                            mu.Name = muResponse.getName() == null ? "" : muResponse.getName();
                                            mu.MeetUpImageURL = muResponse.getMeetUpImageURL() == null ? "" : muResponse.getMeetUpImageURL();
                                            mu.TotalMember = muResponse.getTotalMember() + "";
                                            mu.TargetTypeID = muResponse.getTargetTypeID();
                                            mu.RefID = muResponse.getRefID() + "";
                                            mu.RefName = muResponse.getRefName() == null ? "" : muResponse.getRefName();
                                            mu.Lat = muResponse.getLat() == null ? "" : muResponse.getLat();
                                            mu.Long = muResponse.getLong() == null ? "" : muResponse.getLong();
                                            mu.Location = muResponse.getLocation() == null ? "" : muResponse.getLocation();
                                            mu.TargetImageURL = muResponse.getTargetImageURL() == null ? "" : muResponse.getTargetImageURL();
                                            mu.IsPushNotification = muResponse.isPushNotification() ? 1 : 0;
                                            mu.Radius = muResponse.getRadius();
                                            mu.NotifyTypeID = muResponse.getNotifyTypeID();
                                            mu.Status = muResponse.isStatus() ? 1 : 0;
                                            mu.CreatedDate = muResponse.getCreatedDate() == null ? "" : muResponse.getCreatedDate();
                                            mu.ModifiedDate = muResponse.getModifiedDate() == null ? "" : muResponse.getModifiedDate();

                                            meetUps.add(mu);

                                            // For a meetup whose TargetTypeID is 0 or whose Status
                                            // is 0, its MemberNotified rows are deleted before the
                                            // meetup row is written.
                                            if(mu.TargetTypeID == 0 || mu.Status == 0)
                                                db().execute("DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(mu.MeetUpID));

                                        }
                                        // The rows go to the slicing helper with 400, and each
                                        // slice it hands back is written with one
                                        // insert-or-replace query; a failing slice is only logged,
                                        // and the other slices are still attempted.
                                        Util.sliceArrayListAndDoTheJob(meetUps, 400, sliced -> {
                                            try {
                                                db().execute(Util.generateInsertOrReplaceQuery(sliced));
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        });
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI()
                                    .setGravity(Gravity.CENTER)
                                    .show();
                        }
                        // Runs whether or not the sync worked, so an empty response shows the
                        // no-internet message and then this result message. On success the text is
                        // the search-field text, the success string and the group name; pressing
                        // OK (index 0) returns RESULT_OK and closes the screen.
                        if(isSucceed)
                            msg().msgParams(mAutoCompleteTextView.getText().toString() + " " +  getResources().getString(R.string.success_set_destination) + " " + groupName)
                                    .runOnUI()
                                    .setGravity(Gravity.CENTER)
                                    .setButton(getResources().getString(R.string.ok))
                                    .onClicked(which -> {
                                        if(which == 0) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }).show();
                        else
                            msg().msgParams(errorMessage + "")
                                    .setGravity(Gravity.CENTER)
                                    .runOnUI()
                                    .show();
                        onTaskCompleted.run(true);
                    });
                }).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu provides action_save, which is handled below.
        getMenuInflater().inflate(R.menu.menu_add_new_meet_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                // Shows a loading dialog, then does the checks in the background. It needs a
                // connection, a non-null selection and non-empty search text. Each failed check
                // shows a message and dismisses the dialog itself; otherwise the dialog is
                // dismissed from the setTripMeetUp callback.
                msg().ringParams(res().getString(R.string.loading_message))
                        .runOnUI()
                        .setListener(dialog -> {
                            OnBackground(() -> {
                                if (Util.checkInternetConnection(util())) {
                                    if(selectedPositionLatLng != null && !util().isNullOrEmpty(mAutoCompleteTextView.getText().toString())) {
                                        String groupName = meetUpDetail == null ? "" : meetUpDetail.Name;
                                        // Uses target type 3 and ref id 0, and turns the doubles
                                        // into strings by concatenation; for example, -6.2 becomes
                                        // "-6.2".
                                        setTripMeetUp(3, 0L, selectedPositionLatLng.latitude + "", selectedPositionLatLng.longitude + "",
                                                mAutoCompleteTextView.getText().toString(), groupName, isSucceed->{
                                                    if(isSucceed)
                                                        OnUI(dialog::dismiss);
                                                });
                                    }else {
                                        msg().msgParams(res().getString(R.string.choose_destination_warning))
                                                .runOnUI()
                                                .setGravity(Gravity.CENTER)
                                                .show();
                                        OnUI(dialog::dismiss);
                                    }
                                } else {
                                    msg().msgParams(res().getString(R.string.no_internet_connection))
                                            .runOnUI()
                                            .setGravity(Gravity.CENTER)
                                            .show();
                                    OnUI(dialog::dismiss);
                                }
                            });
                        }).show();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only shows a message; autocomplete predictions and place lookups both depend on this
        // client.
        msg().msgParams(getString(R.string.error_connection_failed)).show();
    }

    @Override
    public void onDestroy() {
        // The client is null when setupView never ran, for example if the map build did not
        // complete.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.unregisterConnectionFailedListener(this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    private void onSuggestionItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*
         Take the selected prediction and show its primary text (the name of the place) in the search field
          */

        final AutocompletePrediction item = mAutoCompleteAdapter.getItem(position);
        // Clears the flag before showing the place name, so writing it neither re-filters nor
        // clears the selection.
        shouldPerformFiltering = false;
        mAutoCompleteTextView.setText(item.getPrimaryText(null));

        /*
        Issue a request to the Places Geo Data API to retrieve a Place Object with additional details about the place
         */

        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, item.getPlaceId());

        // The lookup is asynchronous. Typing the query has already cleared the selection, so if
        // the lookup fails the selection stays null and saving warns. On success, both the
        // selection and the marker take the place's LatLng, and the buffer is released in both
        // cases.
        placeResult.setResultCallback(places -> {
            if (places.getStatus().isSuccess()) {
                final Place selectedPlace = places.get(0);
                centerMarkerLatLng = selectedPositionLatLng = selectedPlace.getLatLng();
                map.animateCamera(selectedPlace.getLatLng()).fullRadius(XConfig.GoogleMapCircleRadius);
            } else
                Log.e("EmergencyRequest", "Place query did not complete. Error: " + places.getStatus().toString());
            places.release();
        });
        // Close the suggestion list and the keyboard
        mAutoCompleteTextView.dismissDropDown();
        util().hideKeyboard();
    }
}
