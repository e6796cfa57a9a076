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
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.PlaceAutoCompleteAdapter;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.emergencyassistance.EmergencyRequest;
import com.belvara.otocare.models.api.emergencyassistance.EmergencyRequestResult;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.generic.OtocareResponse2;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.EmergencyRequestHistory;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.otocare.services.GASIOfficerUpdateService;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YMapActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iCircleImageView;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.controls.iView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.GMapMarkerModel;
import com.belvara.xoom.models.JsonModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * mapBuild, map and helpers such as db(), msg(), util(), ui() and popup() are not declared here,
 * so they come from YMapActivity; Places client failures arrive through onConnectionFailed.
 */
public class EmergencyActivity extends YMapActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Serves both as the id of the one-shot location request registered through util() and as the
     * request code for the permission prompt and the location settings screen, which lets
     * onRequestPermissionsResult and onActivityResult recognise their own results and retry.
     */
    private static final int REQUEST_LOCATION_UPDATE = 226;
    /**
     * The receiver's IntentFilter matches only this action, so only local broadcasts sent with it
     * reach onUpdateReceived.
     */
    private static final String BROADCAST_EMERGENCY_REQUEST = "com.belvara.otocare.EMERGENCY_REQUEST";

    @UI
    private Toolbar toolbar;

    // region UI
    @UI
    private RelativeLayout rlMap;
    @UI
    private iButton btnToMyLocation;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnSendRequest;
    @UI
    private iCircleImageView ivOfficerPicture;
    @UI
    private iListView lvPlacesSuggestion;
    @UI
    private iImageView btnSetLocation;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvEstimatedTime;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvAssignedOfficer;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvContactNumber;
    /**
     * Bound by the id of the text field inside the support SearchView, so place suggestions and
     * the address text set by code appear in the search box itself, and svPlacesSearch.getQuery()
     * returns that same text.
     */
    @UI(R.id.search_src_text)
    private AutoCompleteTextView mAutoCompleteTextView;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvLocationNotes;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etContactNumber;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etLocationNotes;
    @UI
    private iLinearLayout wrapperNotes;
    @UI
    private iLinearLayout wrapperContactInfo;
    @UI
    private iLinearLayout wrapperAssignment;
    @UI
    private iLinearLayout wrapperSendButton;
    @UI
    private iLinearLayout wrapperSearch;
    @UI
    private iButton btnLocationAbangnya;
    @UI
    private SearchView svPlacesSearch;
    // endregion


    //region Variable
    private boolean shouldPerformFiltering;
    /**
     * Radius passed to fullRadius when the camera moves to a chosen place, the user's location or
     * the officer; the setting-based zoomRadiusLevel is used only for the first camera move in
     * entry mode.
     */
    private final int MAP_ZOOM_RADIUS = 200;
    /**
     * selectedPositionLatLng is the pickup point that gets submitted, and null means there is no
     * valid point, which keeps the send button disabled; centerMarkerLatLng follows drags and the
     * location button and becomes the pickup point only when btnSetLocation is tapped.
     */
    private LatLng selectedPositionLatLng, centerMarkerLatLng;
    private Insurance vehicleInsurance;
    private Vehicle defaultVehicle;
    private EmergencyRequestHistory requestHistory;
    private Account account;
    private CustomerProfile mCostumerProfile;
    /**
     * Last officer marker drawn; its coordinates are passed to map.removeMarker later, and null
     * means no officer marker has been drawn yet.
     */
    private GMapMarkerModel officerMarker;
    private XCCFont tfVAGLight, tfVAGBold;
    /**
     * Key used to find the open request and to deactivate the GOXC row. It holds the chassis
     * number extra, otherwise the policy/GOXC extra, otherwise a notification's ID.
     */
    private String chassisOrGoxc = "";
    private PlaceAutoCompleteAdapter mAutoCompleteAdapter;
    private GoogleApiClient mGoogleApiClient;
    private String requestId;
    /**
     * The open request being tracked; null in MAIN selects entry mode, and onUpdateReceived
     * replaces it with each update it accepts.
     */
    private EmergencyRequestHistory mHistory;
    /**
     * registerReceiver registers only while this is null, so its null state decides whether
     * onResume and tracking setup register a receiver.
     */
    BroadcastReceiver mUpdateReceiver;
    private ScheduledExecutorService scheduleTaskExecutor;
    /**
     * Greatest distance between pickup and officer at which the officer is still drawn;
     * getOfficerRadius sets it from a kilometre setting times 1000.
     */
    private int officerRadius;
    private double zoomRadiusLevel;


    //endregion
    

    @Override
    protected void MAIN(boolean hasApplicationCore, int layoutID) {
        // The fixed layout and false are passed whatever arguments arrive; the toolbar and the
        // other @UI fields are used only after this call.
        super.MAIN(false, R.layout.activity_emergency);
        /*executor that periodically starts the officer update service*/
        scheduleTaskExecutor = Executors.newScheduledThreadPool(5);

        // These fonts are applied by hand to the confirm popup's views in buildPopupDialogView,
        // because those views are not @UI fields.
        tfVAGLight = new XCCFont("VAGRoundedStd-Light.otf");
        tfVAGBold = new XCCFont("VAGRoundedStd-Bold.ttf");

        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(getString(R.string.emergency));
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }
        // Fallback officer picture used by img() when nothing else is loaded.
        img().setDefaultImageId(R.drawable.pp_gasi_unassigned);

        // loadData returns false only after it has sent the user to the splash screen or shown the
        // error dialog, so no map is built in those cases.
        if (loadData()) {

            if (mHistory == null) {
                buildMapInit();
                setupView();
            } else {
                // The stored pickup point replaces the default set in loadData, so the tracking
                // map and its destination marker are centred on the request itself.
                selectedPositionLatLng = new LatLng(mHistory.PickupLat, mHistory.PickupLong);
                buildMapForGasiTracking();

            }
        }

    }

    /**
     * Loads everything the screen needs before any map is built: the profile, the vehicle key, any
     * open request, then the map defaults. Any exception here, for example when neither key extra
     * is present and trim() meets null, reaches the catch at the end, which shows an error dialog
     * that finishes the activity and returns false.
     */
    private boolean loadData() {
        try {
            mCostumerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");

            if (util().isNullOrEmpty(getIntent().getStringExtra("chassis_number"))) {
                //the chassis number can be empty, fall back to the policy or GOXC number
                chassisOrGoxc = getIntent().getStringExtra("policy_or_goxc_number");
            } else {
                chassisOrGoxc = getIntent().getStringExtra("chassis_number");
            }

            // A launch from a notification needs a logged-in account. With no Account rows the
            // user gets a toast and SplashActivity and false is returned. Otherwise the
            // notification's ID becomes the key. Exceptions here are only printed and the intent
            // key is kept.
            if (XNotificationData != null) {
                /*get data chasisNumber*/
                try {
                    int count = db().count("SELECT COUNT(*) FROM Account");
                    if (count <= 0) {
                        msg().toast(res().getString(R.string.please_login_first));
                        util().startActivity(SplashActivity.class);
                        finish();
                        return false;
                    } else {
                        NotificationData data = (NotificationData) XNotificationData;
                        chassisOrGoxc = data.ID;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Selects a request that is not cancelled and whose status is none of the four final
            // states, comparing trimmed key to trimmed column. A key of " ABC " and a stored "
            // ABC" both become "ABC", so padding on either side does not stop the match.
            String query = String.format("IsCanceled = 0 AND RequestStatus != %s AND RequestStatus != %s AND RequestStatus != %s AND RequestStatus != %s AND TRIM(ChassisOrGoxcNumber) = %s",Enums.GASIStatus.CANCEL.getNumVal(),Enums.GASIStatus.REJECT.getNumVal(),Enums.GASIStatus.DONE_WITHOUT_ASSIGNMENT.getNumVal(), Enums.GASIStatus.DONE_WITH_ASSIGNMENT.getNumVal(), DBUtil.parseString(chassisOrGoxc.trim()));
            mHistory = db().getData(EmergencyRequestHistory.class, String.format("SELECT * FROM EmergencyRequestHistory WHERE %s",query));
            // Opened from a notification but no open request is left: the main screen starts with
            // "emergency_done" set to "1" and this activity finishes. The method still goes on to
            // read the settings below and returns true.
            if (XNotificationData instanceof NotificationData) {
                if (mHistory == null) {
                    util().startActivity(Main2Activity.class, "emergency_done", "1");
                    finish();
                }
            }

            // Each read passes 0 as getOneValue's default. A null or zero radius makes
            // getZoomRadiusLevel and getOfficerRadius fall back to their built-in values.
            Double mhistoryLatInSetting = db().getOneValue("SELECT Value FROM Setting WHERE Key = 'GASIDefaultLocationLat'", Double.class,0);
            Double mhistoryLongInSetting = db().getOneValue("SELECT Value FROM Setting WHERE Key = 'GASIDefaultLocationLong'", Double.class,0);
            Double defaultzoomRadiuslevel = db().getOneValue(String.format("SELECT Value FROM Setting WHERE Key = %s",DBUtil.parseString("GASIDefaultLocationRadiusKm")), Double.class,0);
            Integer gasiDisplaynOfficer = db().getOneValue(String.format("SELECT Value FROM Setting WHERE [Key] = %s",DBUtil.parseString("GASIDisplayOfficerLocationRadiusKm")), Integer.class, 0);

            // The stored default location is the starting pickup point until a location fix or a
            // user choice replaces it. Without both values a fixed coordinate is used.
            if (mhistoryLatInSetting != null && mhistoryLongInSetting != null) {
                selectedPositionLatLng = new LatLng(mhistoryLatInSetting, mhistoryLongInSetting);
            }else {
                selectedPositionLatLng = new LatLng(-6.2297281, 106.6894301);
            }

            if(defaultzoomRadiuslevel !=null)
                zoomRadiusLevel = getZoomRadiusLevel(defaultzoomRadiuslevel);
            else
                zoomRadiusLevel = getZoomRadiusLevel(0);

            if(gasiDisplaynOfficer !=null)
                officerRadius= getOfficerRadius(gasiDisplaynOfficer);
            else
                officerRadius = getOfficerRadius(0); // Setting 5 km
            // Sets the send button from the starting pickup point and the contact field as it is
            // now; setupView fills the number later and checks again on every change.
            checkBtnSendRequest();
            return true;
        }catch(Exception e){
            LOG(e);
            msg().msgParams(res().getString(R.string.error_while_get_data)).runOnUI().onClicked(v->finish()).show();
            return false;
        }
    }

    /**
     * Builds the entry map with the map's own location features off. Each drag of btnSetLocation
     * reports coordinates that are stored only in centerMarkerLatLng, and buildMap runs once the
     * map has been built.
     */
    private void buildMapInit() {
        mapBuild
                .setMyLocationEnabled(false)
                .setLocationServiceEnabled(false)
                .setOnDragListener("btnSetLocation", (latitude, longitude) -> {
                    centerMarkerLatLng = new LatLng(latitude, longitude);
                })
                .execute(() -> {
                    buildMap();
                });
    }


    private void buildMap() {
        ui().find(2,iView.class).setVisibility(View.GONE);
        // When a fix can be requested, the callback receives a single fix that becomes both the
        // pickup point and the centre. If the profile has a phone number, the address is looked
        // up, and the confirm popup opens straight away if the lookup succeeds. When no fix can be
        // requested, the camera moves to the starting point from loadData once the map is ready.
        if (!checkWhetherWeCanGetLocation(REQUEST_LOCATION_UPDATE, true, (latitude, longitude) -> {
            selectedPositionLatLng = new LatLng(latitude, longitude);
            map.loadMyLocation(latitude, longitude);
            centerMarkerLatLng = selectedPositionLatLng;
            checkBtnSendRequest();
            if (!util().isNullOrEmpty(mCostumerProfile.PhoneNumber))
                getAddressOfSelectedPosition(b -> {
                    if (b) buildPopupDialogView();
                });
        }))
        {
            centerMarkerLatLng = selectedPositionLatLng;
            map.setOnMapReady(()->
                map.animateCamera(this.selectedPositionLatLng)
                        .fullRadius(zoomRadiusLevel)
            );
        }
    }

    /**
     * Shows the entry form: contact number prefilled from the profile, the notes field, the search
     * box with Places suggestions and the send button. Officer assignment views are hidden.
     */
    private void setupView() {
        wrapperAssignment.setVisibility(View.GONE);
        wrapperContactInfo.setVisibility(View.VISIBLE);
        wrapperNotes.setVisibility(View.VISIBLE);
        wrapperSendButton.setVisibility(View.VISIBLE);
        // Every edit of the contact number rechecks the send button, so the button follows the
        // ten-character rule in checkBtnSendRequest as the user types.
        etContactNumber.setText(mCostumerProfile.PhoneNumber)
                .onTextChanged(s-> checkBtnSendRequest());

        btnLocationAbangnya.setVisibility(View.GONE);

        btnSetLocation
                .setOnClickListener(() -> {
                    // Takes the dragged point only when it differs from the current pickup point
                    // or the search box is empty. A second tap on the same point does not geocode
                    // it again, but a tap after the user cleared the text does.
                    if (
                            centerMarkerLatLng != null
                                    &&
                                    (
                                            !centerMarkerLatLng.equals(selectedPositionLatLng)
                                                    || util().isNullOrEmpty(svPlacesSearch.getQuery().toString())
                                    )
                    ) {
                        selectedPositionLatLng = centerMarkerLatLng;
                        getAddressOfSelectedPosition(null);
                        checkBtnSendRequest();
                    }
                })
                .setVisibility(View.VISIBLE);

        // Before the popup opens, a pickup point and non-empty search text are both required, then
        // an internet check must pass; each failure shows its message and stops.
        btnSendRequest.setOnClickListener(() -> {
            util().hideKeyboard();
            if (selectedPositionLatLng == null || util().isNullOrEmpty(svPlacesSearch.getQuery().toString())) {
                msg().msgParams(getString(R.string.please_select_your_position)).runOnUI().show();
                return;
            }


            if (!Util.checkInternetConnection(util())) {
                msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().show();
                return;
            }

            buildPopupDialogView();
        });
        wrapperSearch.setVisibility(View.VISIBLE);

        // Connection failures reach onConnectionFailed (auto-manage needs an androidx activity).
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addApi(Places.GEO_DATA_API)
                .build();
        mGoogleApiClient.connect();
        // The adapter fetches place predictions through mGoogleApiClient, which is connected on
        // the line above.
        mAutoCompleteAdapter = new PlaceAutoCompleteAdapter(context(), R.layout.item_place_list, R.id.tvPlaceName, mGoogleApiClient);
        mAutoCompleteTextView.setTypeface(util().getFont("VAGRoundedStd-Light.otf"));
        mAutoCompleteTextView.setDropDownAnchor(R.id.search_bar);
        mAutoCompleteTextView.setAdapter(mAutoCompleteAdapter);

        // NOTE : make sure that the dropdown width is the same as the width of the search wrapper
        View ss = ui().find(mAutoCompleteTextView.getDropDownAnchor(), svPlacesSearch);
        if (ss != null) {
            // Runs on every layout change of the dropdown anchor. Once wrapperSearch is wider than
            // 1 pixel, the suggestion dropdown is set to that width with no vertical offset.
            ss.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                final int width = ui().find(R.id.wrapperSearch, View.class).getWidth();
                if (width > 1) {
                    final Rect padding = new Rect();
                    mAutoCompleteTextView.getDropDownBackground().getPadding(padding);
                    mAutoCompleteTextView.setDropDownWidth(width);
                    mAutoCompleteTextView.setDropDownVerticalOffset(0);
                }
            });
        }
        EmergencyActivity act = this;
        // A tapped suggestion goes to onSuggestionItemClick, which fetches the place and sets the
        // pickup point.
        mAutoCompleteTextView.setOnItemClickListener((adapterView, view, i, l) -> act.onSuggestionItemClick(adapterView, view, i, l));
        svPlacesSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // While the flag is true, the change came from typing: the old pickup point no
                // longer matches the text, so it is cleared and the send button disabled. When
                // code has just set the text, the flag is false, so the adapter is told not to
                // filter this change and the flag is set again for the next keystroke. The old
                // flag value is returned.
                boolean bb = shouldPerformFiltering;
                if (shouldPerformFiltering) {
                    selectedPositionLatLng = null;
                    checkBtnSendRequest();
                } else {
                    mAutoCompleteAdapter.doNotPerformFiltering();
                    shouldPerformFiltering = true;
                }
                return bb;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView; a pickup point comes only from
                // a suggestion tap, the map or a location fix, never from submitted text.
                return false;
            }
        });
    }

    private void buildMapForGasiTracking() {
        // Tracking map: the destination marker (default marker, hue 0) sits on the stored pickup
        // point, and setupViewForGasiTracking runs only after the map is built, so the map exists
        // when it loads locations and markers.
        mapBuild
                .setMyLocationEnabled(false)
                .setLocationServiceEnabled(false)
                .setDestination(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude)
                .setDestinationMarker(new MarkerOptions().position(selectedPositionLatLng).icon(BitmapDescriptorFactory.defaultMarker(0.0f)))
                .execute(() -> setupViewForGasiTracking());

    }

    private void setupViewForGasiTracking() {
        wrapperSearch.setVisibility(View.GONE);
        wrapperSendButton.setVisibility(View.GONE);
        btnSendRequest.setVisibility(View.GONE);
        // The button starts disabled and is enabled only when an officer within officerRadius has
        // been drawn. Tapping it centres the camera on the last officer coordinates in mHistory
        // and adds an officer marker there.
        btnLocationAbangnya.setOnClickListener(() -> {
            LatLng latLng = new LatLng(mHistory.LastOfficerLat, mHistory.LastOfficerLong);
            map
                    .animateCamera(latLng)
                    .fullRadius(MAP_ZOOM_RADIUS);
            map.addMarker(officerMarker -> {
                        officerMarker.markerId = "OfficerPos";
                        officerMarker.latitude = mHistory.LastOfficerLat;
                        officerMarker.longitude = mHistory.LastOfficerLong;
                        officerMarker.imageResId = R.drawable.marker_gasi;
                        this.officerMarker = officerMarker;

                    });

        })
                .setEnable(false)
                .setVisibility(View.VISIBLE);
        wrapperAssignment.setVisibility(View.VISIBLE);
        wrapperContactInfo.setVisibility(View.GONE);
        btnSetLocation.setVisibility(View.GONE);

        // Height 0 with weight 4.0 gives the map a weighted share of the parent LinearLayout now
        // that the entry widgets are hidden.
        rlMap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4.0f));
        ui().find(2,iView.class).setVisibility(View.GONE);

        // registerReceiver acts only while no receiver exists yet, so a receiver already
        // registered by onResume is kept and not registered a second time.
        registerReceiver();
        // Starts GASIOfficerUpdateService with the request id at once (initial delay 0) and then
        // every 3 minutes. The runs stop once the executor is shut down in onDestroy, in
        // onBackPressed or on a done update.
        scheduleTaskExecutor.scheduleAtFixedRate(() -> {
            Intent mIntent = new Intent(this, GASIOfficerUpdateService.class);
            mIntent.putExtra("emergency_request_id", mHistory.RequestID);
            startService(mIntent);
            Log.e("gasi", "scheduleTaskExecutor execute service");
        }, 0, 3, TimeUnit.MINUTES);
        // The request is not assigned yet: the map shows the pickup point and the texts say an
        // officer is being assigned.
        if (mHistory.RequestStatus == Enums.GASIStatus.NEW.getNumVal() || mHistory.RequestStatus == Enums.GASIStatus.HOLD.getNumVal() ||mHistory.RequestStatus == Enums.GASIStatus.WAITING.getNumVal()) {
            btnLocationAbangnya.setEnable(false);
            map
                    .loadMyLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude);
            if (mHistory.RequestStatus == Enums.GASIStatus.NEW.getNumVal() || mHistory.RequestStatus == Enums.GASIStatus.HOLD.getNumVal() || mHistory.RequestStatus == Enums.GASIStatus.WAITING.getNumVal()) {
                tvAssignedOfficer.setText(res().getString(R.string.assigning_garda_siaga));
                tvEstimatedTime.setText(res().getString(R.string.emergency_please_wait));
                ivOfficerPicture.getObject().setImageResource(R.drawable.pp_gasi_unassigned);
            }
        } else { // Assigned or InProgress
                tvEstimatedTime.setText("");

            // The officer is drawn only with both coordinates and an assigned officer present, and
            // only if getDistance from the pickup point is at most officerRadius. With the 5 km
            // fallback, officerRadius is 5000, so a result of 3200 draws the marker and enables
            // the button, while 7000 shows the pickup point instead.
            if (mHistory.LastOfficerLat != null && mHistory.LastOfficerLong != null && !util().isNullOrEmpty(mHistory.OfficerAssigned)) {
                double jarak = util().getDistance(mHistory.PickupLat, mHistory.PickupLong, mHistory.LastOfficerLat, mHistory.LastOfficerLong);
                if (jarak <= officerRadius) {
                    map.loadMyLocation(mHistory.LastOfficerLat, mHistory.LastOfficerLong);
                    btnLocationAbangnya.setEnable(true);
                    map.addMarker(officerMarker -> {
                        officerMarker.markerId = "OfficerPos";
                        officerMarker.latitude = mHistory.LastOfficerLat;
                        officerMarker.longitude = mHistory.LastOfficerLong;
                        officerMarker.imageResId = R.drawable.marker_gasi;
                        this.officerMarker = officerMarker;

                    });

                } else {
                    map.loadMyLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude);
                    btnLocationAbangnya.setEnable(false);
                }

                if (selectedPositionLatLng != null && mHistory.LastOfficerLat != 0 && mHistory.LastOfficerLong !=0) {
                    Log.e("Gasi","settextEstimate");
                }
            } else {
                map.loadMyLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude);
            }
                Log.e("Gasi","settextOfficeName1");
                // The officer name is shown in every assigned or in-progress case, even when the
                // officer's location is not drawn.
                tvAssignedOfficer.setText(mHistory.OfficerName);

            // A picture URL loads into the round image view; with none, the unassigned placeholder
            // is shown.
            if (!util().isNullOrEmpty(mHistory.OfficerPictureUrl)) {
                img().load(mHistory.OfficerPictureUrl, ivOfficerPicture.getObject());
            } else {
                ivOfficerPicture.getObject().setImageResource(R.drawable.pp_gasi_unassigned);
            }
        }
    }

    /**
     * Requests the current location when the location permissions are granted and a provider is enabled;
     * otherwise optionally asks the user to enable them and returns false.
     */
    private boolean checkWhetherWeCanGetLocation(int requestCode, boolean checkPermission, Interfaces.IRequestCurrentLocation listener) {
        // Both fine and coarse permission must be granted and either the GPS or the network
        // provider enabled. True means only that a request was started; the listener gets its fix
        // later.
        LocationManager lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (lManager != null && (lManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                if (listener != null) {
                    // On API 23 and above the util permission check runs first and shows an error
                    // message if it fails. On both paths the request is removed in its first
                    // callback, so the listener runs once per call.
                    if (Build.VERSION.SDK_INT >= 23) {
                        util().addRequestCurrentLocation_checkPermission((isEnable) -> {
                            if (isEnable)
                                util().addRequestCurrentLocation(REQUEST_LOCATION_UPDATE, 3, (latitude, longitude) -> {
                                    util().removeRequestCurrentLocation(REQUEST_LOCATION_UPDATE);
                                    listener.run(latitude, longitude);
                                });
                            else
                                msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                        });
                    } else
                        util().addRequestCurrentLocation(REQUEST_LOCATION_UPDATE, 3, (latitude, longitude) -> {
                            util().removeRequestCurrentLocation(REQUEST_LOCATION_UPDATE);
                            listener.run(latitude, longitude);
                        });
                }
                return true;
            } else {
                // Providers are off. If checkPermission is true, the user is asked to open the
                // location settings, and the first button (index 0) opens them with requestCode.
                // onActivityResult retries only when that code is REQUEST_LOCATION_UPDATE.
                if (checkPermission)
                    msg().msgParams(res().getString(R.string.gps_option))
                            .setButton(res().getString(R.string.yes), res().getString(R.string.no))
                            .onClicked(v -> {
                                switch (v) {
                                    case 0:
                                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                                        break;
                                }
                            })
                            .runOnUI().show();

            }
        } else {
            // Permissions are missing. The request goes out directly unless a rationale should be
            // shown; in that case the explanation message comes first and its button makes the
            // request. The retries pass false, so a refused prompt does not start another prompt.
            if (checkPermission) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
                else
                    msg().msgParams(getString(R.string.location_permission_explanation))
                            .onClicked((v) -> {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
                            })
                            .runOnUI().show();
            }
        }
        return false;
    }

    /**
     * Example: pickup point set and "0812345678" typed gives 10 characters, so the button is
     * enabled. Nine characters, or a null pickup point, disables it.
     */
    private void checkBtnSendRequest() {
        btnSendRequest.setEnable(
                selectedPositionLatLng != null
                        && !util().isNullOrEmpty(etContactNumber.getText())
                        && etContactNumber.getText().length() >= 10
        );
    }

    /**
     * Turns selectedPositionLatLng into an address line in the search box. The listener, if given,
     * gets true only when an address was found. The pickup point is cleared whenever no address
     * can be produced.
     */
    private void getAddressOfSelectedPosition(OnTaskCompleted listener) {
        Geocoder geocoder = new Geocoder(context(), Locale.getDefault());
        // The flag is cleared before each setText done by code, so the search listener does not
        // treat the loading text as typing and clear the pickup point.
        shouldPerformFiltering = false;
        mAutoCompleteTextView.setText(getString(R.string.loading_message));

        OnBackground(() -> {
            try {
                // Geocoder.getFromLocation blocks on a network lookup, so it runs on a background
                // thread and asks for at most 1 result; only its first address line is used.
                List<Address> addresses = geocoder.getFromLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude, 1);

                String address = null;
                if (addresses != null && addresses.size() > 0) {
                    address = addresses.get(0).getAddressLine(0);
                } else {
                    // With no result, "Unknown location" is shown but the pickup point is cleared,
                    // so the listener gets false and the send button is disabled.
                    address = "Unknown location";
                    selectedPositionLatLng = null;
                }
                String addressCopy = address;
                OnUI(() -> {
                    // Cleared again because the loading text set earlier has already reset the
                    // flag to true in the search listener.
                    shouldPerformFiltering = false;
                    mAutoCompleteTextView.setText(addressCopy);
                    if (listener != null)
                        listener.run(selectedPositionLatLng != null);
                });

            } catch (IOException e) {
                // A failed lookup clears the pickup point, shows the service message and empties
                // the search box; the empty text also blocks the send click.
                LOG(e);
                selectedPositionLatLng = null;
                msg().msgParams(getString(R.string.service_not_available)).runOnUI().show();
                OnUI(() ->
                        mAutoCompleteTextView.setText("")

                );
            } finally {
                // Runs after both success and failure, so the send button always reflects whether
                // a pickup point is still set.
                OnUI(() -> checkBtnSendRequest());
            }
        });
    }

    /*
    POPUP SUBMIT REQUEST
     */
    private void buildPopupDialogView() {
        // A list popup with one placeholder item renders dialog_gasi once. Its texts repeat the
        // search box text, the contact number and the vehicle info extra, so the user can check
        // what will be sent.
        popup().listView(R.layout.dialog_gasi)
                .setItem(new Object(), (v, item, position, dialog) -> {
                    ui().find(R.id.tvTitle, v, iTextView.class).setFont(tfVAGBold);
                    ui().find(R.id.tvLocationLabel, v, iTextView.class).setFont(tfVAGLight);
                    ui().find(R.id.tvContact, v, iTextView.class).setFont(tfVAGLight);
                    ui().find(R.id.tvVehicleTitle, v, iTextView.class).setFont(tfVAGLight);
                    ui().find(R.id.tvLocationValue, v, iTextView.class).setFont(tfVAGLight).setText(to()._string(svPlacesSearch.getQuery()));
                    ui().find(R.id.tvContactValue, v, iTextView.class).setFont(tfVAGLight).setText(etContactNumber.getText());
                    ui().find(R.id.tvVehicleInfo, v, iTextView.class).setFont(tfVAGLight).setText(getIntent().getStringExtra("vehicle_info_for_request"));

                    ((iButton) ui().iFind(R.id.btnDialogEdit, v))
                            .setFont(tfVAGBold)
                            .setOnClickListener(() -> {
                                // Edit only closes the popup; the form keeps its values for
                                // another try.
                                dialog.dismiss();
                            });

                    ((iButton) ui().iFind(R.id.btnDialogConfirm, v))
                            .setFont(tfVAGBold)
                            .setOnClickListener(() -> {
                                // Confirm closes the popup, shows a wait message and submits only
                                // if the connection check passes. The wait message is dismissed in
                                // both cases.
                                dialog.dismiss();

                                msg().ringParams(getString(R.string.pleasewait))
                                        .setListener(ding -> {
                                            if (Util.checkInternetConnection(util())) {
                                                submitEmergencyRequest((b) -> {
                                                    ding.dismiss();
                                                    // On success, the confirmation's button clears the
                                                    // map and rebuilds it for tracking, using the
                                                    // mHistory that submitEmergencyRequest just stored.
                                                    // Failures show no message here; for API errors the
                                                    // submit code shows its own.
                                                    if (b)
                                                        msg().msgParams(getString(R.string.request_submitted), getString(R.string.emergency_request_submitted)).onClicked((v2) -> {
                                                            map.clear();
                                                            buildMapForGasiTracking();
                                                        }).runOnUI().show();
                                                });
                                            } else {
                                                ding.dismiss();
                                                msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().show();
                                            }
                                        }).runOnUI().show();
                            });
                }).setCancelable(true).show();
    }

    /**
     * Loads the vehicle named by the vehicle_id extra and then its insurance. An exception is only
     * logged, so either field can stay null or keep an earlier value.
     */
    private void getVehicleInfo() {
        try {
            defaultVehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE VehicleId = " + DBUtil.parseString(getIntent().getStringExtra("vehicle_id")));
            vehicleInsurance = db().getData(Insurance.class, "SELECT * FROM Insurance WHERE InsuranceID = " + DBUtil.parseString(defaultVehicle.InsuranceID));
        } catch (Exception e) {
            LOG(e);
        }
    }

    /**
     * Builds the request from the account, the intent extras, the form, the pickup point and the
     * vehicle data, posts it, and reports the outcome once through the handler. Failures before
     * the post report false.
     */
    private void submitEmergencyRequest(OnTaskCompleted handler) {
        HashMap<String, String> headers = Util.getAuthenticationHeader(service(), json());
        EmergencyRequest mEmergencyRequest = new EmergencyRequest();
        getVehicleInfo();
        try {
            // Without an Account row no device ids can be sent, so the handler gets false and
            // nothing is posted.
            Account accountHere = db().getData(Account.class, "SELECT * FROM Account");
            mEmergencyRequest.AccountMobileDeviceID = accountHere.AccountMobileDeviceID;
            mEmergencyRequest.AccountMobileID = (int) accountHere.AccountMobileID;
        } catch (Exception e) {
            LOG(e);
            if (handler != null)
                handler.run(false);
            return;
        }

        // An empty or missing chassis extra is sent as "", never as null.
        mEmergencyRequest.ChassisNumber = util().isNullOrEmpty(getIntent().getStringExtra("chassis_number")) ? "" : getIntent().getStringExtra("chassis_number");
        mEmergencyRequest.CustomerID = mCostumerProfile.CustomerID;
        mEmergencyRequest.PhoneNumber = etContactNumber.getText();
        mEmergencyRequest.PickupLat = to()._string(selectedPositionLatLng.latitude);
        mEmergencyRequest.PickupLong = to()._string(selectedPositionLatLng.longitude);
        mEmergencyRequest.PickupLocation = to()._string(svPlacesSearch.getQuery());
        mEmergencyRequest.PolicyOrGOXCNumber = getIntent().getStringExtra("policy_or_goxc_number");
        mEmergencyRequest.Notes = etLocationNotes.getText();
        mEmergencyRequest.VehicleId = getIntent().getStringExtra("vehicle_id");
        // Policy dates are formatted as yyyy-MM-dd when the insurance row was found and sent as ""
        // otherwise.
        mEmergencyRequest.PeriodFrom = vehicleInsurance != null ? to()._string(vehicleInsurance.PolicyPeriodFrom, "yyyy-MM-dd") : "";
        mEmergencyRequest.PeriodTo = vehicleInsurance != null ? to()._string(vehicleInsurance.PolicyPeriodTo, "yyyy-MM-dd") : "";
        mEmergencyRequest.PoliceNumber = defaultVehicle.PoliceNumber;
        mEmergencyRequest.VehicleSeriesID = defaultVehicle.VehicleSeriesID;
        mEmergencyRequest.VehicleYear = defaultVehicle.VehicleYearID;
        mEmergencyRequest.EngineNumber = defaultVehicle.EngineNumber;
        mEmergencyRequest.VehicleBrandID = defaultVehicle.VehicleBrandID;
        mEmergencyRequest.VehicleTypeID = defaultVehicle.VehicleTypeID;

        // Asynchronous POST with the authentication headers built above and the request object as
        // its body.
        service().setURL(Constants.API_GASI_REQUEST_URL)
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setHeader(headers)
                .setComplexParameter(mEmergencyRequest)
                .setListener((response, __) -> {
                    // The response is parsed on a background thread, so the handler is also called
                    // from there; the callers' messages use runOnUI.
                    OnBackground(() -> {
                        boolean result = true;
                        if (!util().isNullOrEmpty(response)) {
                            GenericResponse<OtocareResponse2<EmergencyRequestResult>> otocareResponse = json().deserialize(response, new JsonModel<GenericResponse<OtocareResponse2<EmergencyRequestResult>>>() {
                            });
                            // Success needs a non-empty response, metadata code 200, a response
                            // body and isSuccess with a result. Any other case reports false, and
                            // a message appears only on the isSuccess failure path.
                            if (otocareResponse != null && otocareResponse.metadata != null && otocareResponse.metadata.Code == 200) {
                                if (otocareResponse.response != null) {
                                    if (otocareResponse.response.isSuccess && otocareResponse.response.result != null) {
                                        // The new request is saved locally with its status, the
                                        // pickup point, the vehicle key and IsSync 0, so the
                                        // tracking view and later launches of this screen find it
                                        // as the open request.
                                        mHistory = new EmergencyRequestHistory();
                                        mHistory.RequestID = otocareResponse.response.result.RequestID;
                                        mHistory.RequestStatus = otocareResponse.response.result.RequestStatus.getNumVal();
                                        mHistory.PickupLat = selectedPositionLatLng.latitude;
                                        mHistory.PickupLong = selectedPositionLatLng.longitude;
                                        mHistory.ChassisOrGoxcNumber = chassisOrGoxc;
                                        mHistory.DateTimeCreated = to()._string(new Date(), "yyyy-MM-dd HH:mm:ss");
                                        mHistory.DateTimeUpdated = to()._string(new Date(), "yyyy-MM-dd HH:mm:ss");
                                        mHistory.IsSync = 0;
                                        try {
                                            db().execute(Util.generateInsertOrReplaceQuery(mHistory));
                                        } catch (Exception e) {
                                            LOG(e);
                                            result = false;
                                        }

                                    } else {
                                        result = false;
                                        String msgerror;
                                        try {
                                            // errorMessage is read as code|text; the pipe is
                                            // escaped because split takes a regex. "123|x" shows
                                            // the requested-twice string, "456|Busy" shows "Busy",
                                            // and "oops" or a null message shows the generic API
                                            // error.
                                            String[] otocareError = otocareResponse.response.errorMessage.split("\\|");
                                            if (otocareError.length == 2)
                                                if (otocareError[0].equals("123"))
                                                    msgerror = getString(R.string.emergency_error_requested_twice);
                                                else
                                                    msgerror = otocareError[1];
                                            else
                                                msgerror = getString(R.string.error_api);
                                        } catch (Exception e) {
                                            LOG(e);
                                            msgerror = getString(R.string.error_api);
                                        }

                                        msg().msgParams(msgerror).runOnUI().show();
                                    }
                                } else
                                    result = false;
                            } else
                                result = false;
                        } else
                            result = false;
                        if (handler != null)
                            handler.run(result);
                    });
                })
                .execute();
    }

    private void onSuggestionItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The place text is set with the flag cleared so it does not clear the pickup point. The
        // coordinates come only from the later place lookup.
        final AutocompletePrediction item = mAutoCompleteAdapter.getItem(i);

        shouldPerformFiltering = false;
        mAutoCompleteTextView.setText(item.getPrimaryText(null));
        
        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, item.getPlaceId());
        // On success, the place's coordinates become both the pickup point and the centre, and the
        // camera moves there. On failure, only a log line is written, so the pickup point stays
        // null after the text change.
        placeResult.setResultCallback((places)-> {
            if (!places.getStatus().isSuccess()) {
                Log.e("EmergencyRequest", "Place query did not complete. Error: " + places.getStatus().toString());
            } else {
                final Place place = places.get(0);
                centerMarkerLatLng = selectedPositionLatLng = place.getLatLng();
                map.animateCamera(place.getLatLng()).fullRadius(MAP_ZOOM_RADIUS);
                checkBtnSendRequest();
            }
            // The PlaceBuffer is released in both branches, as the Places API requires for
            // buffers.
            places.release();        
        });
        mAutoCompleteTextView.dismissDropDown();
        util().hideKeyboard();
    }

    /**
     * Marks the GOXC row whose trimmed number matches the trimmed key as inactive and unsynced.
     * Errors are only logged.
     */
    private void changeStatusGoxc() {
        try {
            db().execute("UPDATE GOXC SET IsActive = 0, IsSync = 0 WHERE TRIM(GOXCNumber)=" + DBUtil.parseString(chassisOrGoxc.trim()));
        } catch (Exception e) {
            LOG(e);
        }
    }

    /**
     * Handles one update from the service. Updates for another request, or with no history, are
     * ignored and mHistory is left unchanged. A final status closes tracking, and an active status
     * redraws the officer marker and texts.
     */
    private void onUpdateReceived(EmergencyRequestHistory history, String duration) {
        Log.d("Gasi onUpdateReceive", "Update Received");
        if (history == null || !history.RequestID.equalsIgnoreCase(mHistory.RequestID)) return;
        Enums.GASIStatus status = Enums.GASIStatus.getValue(history.RequestStatus);
        Log.d("Gasi status", String.valueOf(status));
        // Cancelled or rejected: the GOXC row is deactivated, and unless the activity is already
        // finishing, a message whose button finishes it is shown.
        if (status == Enums.GASIStatus.CANCEL || status== Enums.GASIStatus.REJECT) {

            changeStatusGoxc();

            if (!isFinishing())
                msg().msgParams(res().getString(R.string.gasi_cancel)).onClicked((u) -> finish()).runOnUI().show();

        } else if (status == Enums.GASIStatus.DONE_WITHOUT_ASSIGNMENT) {
            changeStatusGoxc();

            if (!isFinishing())
                msg().msgParams(res().getString(R.string.done_without_assignment)).onClicked((v) -> finish()).runOnUI().show();


        } else if (status == Enums.GASIStatus.DONE_WITH_ASSIGNMENT && !getRatingStatus(this.mHistory.RequestID)) {
            changeStatusGoxc();

            unregisterReceiver();
            scheduleTaskExecutor.shutdown();
            util().startActivity(EmergencyServiceRating2Activity.class, "emergency_request_id", mHistory.RequestID);
            finish();

        } else if (status == Enums.GASIStatus.DONE_WITH_ASSIGNMENT) {
            scheduleTaskExecutor.shutdown();
            changeStatusGoxc();
            unregisterReceiver();
            finish();
        } else if (status == Enums.GASIStatus.NEW || status == Enums.GASIStatus.HOLD || status ==  Enums.GASIStatus.WAITING) {
            btnLocationAbangnya.setEnable(false);
            if(this.officerMarker != null) {
                if (this.officerMarker.latitude != 0 && this.officerMarker.longitude != 0)
                    map.removeMarker(this.officerMarker.latitude, this.officerMarker.longitude);
            }
            map.loadMyLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude);
            tvAssignedOfficer.setText(res().getString(R.string.assigning_garda_siaga));
            tvEstimatedTime.setText(res().getString(R.string.emergency_please_wait));
            ivOfficerPicture.getObject().setImageResource(R.drawable.pp_gasi_unassigned);

        } else if (status == Enums.GASIStatus.ASSIGNED || Enums.GASIStatus.getValue(history.RequestStatus) == Enums.GASIStatus.IN_PROGRESS) {
            btnLocationAbangnya.setEnable(false);
            // No officer marker yet: one is drawn when the officer has coordinates and an
            // assignment and is within officerRadius; otherwise the pickup point is shown.
            if (this.officerMarker == null) {
                if (history.LastOfficerLat != null && history.LastOfficerLong != null && !util().isNullOrEmpty(history.OfficerAssigned)) {
                    double jarak = util().getDistance(this.mHistory.PickupLat, this.mHistory.PickupLong, history.LastOfficerLat, history.LastOfficerLong);
                    if (jarak <= this.officerRadius) {
                        map.loadMyLocation(history.LastOfficerLat, history.LastOfficerLong);

                        map.addMarker(officerMarker -> {
                            officerMarker.markerId = "OfficerPos";
                            officerMarker.latitude = history.LastOfficerLat;
                            officerMarker.longitude = history.LastOfficerLong;
                            officerMarker.imageResId = R.drawable.marker_gasi;
                            this.officerMarker = officerMarker;

                        });

                        btnLocationAbangnya.setEnable(true);
                    } else {
                        map.loadMyLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude);
                        btnLocationAbangnya.setEnable(false);

                    }

                } else {
                    map.loadMyLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude);
                    btnLocationAbangnya.setEnable(false);
                    tvEstimatedTime.setText("");
                }
            } else {
                // An existing marker is always removed before a new one is drawn, so only the
                // latest officer position is shown.
                this.map.removeMarker(this.officerMarker.latitude, this.officerMarker.longitude);
                double jarak = util().getDistance(this.mHistory.PickupLat, this.mHistory.PickupLong, history.LastOfficerLat, history.LastOfficerLong);

                if (jarak <= this.officerRadius && !util().isNullOrEmpty(history.OfficerAssigned)) {
                    map.loadMyLocation(history.LastOfficerLat, history.LastOfficerLong);

                    map.addMarker(officerMarker -> {
                        officerMarker.markerId = "OfficerPos";
                        officerMarker.latitude = history.LastOfficerLat;
                        officerMarker.longitude = history.LastOfficerLong;
                        officerMarker.imageResId = R.drawable.marker_gasi;
                        this.officerMarker = officerMarker;

                    });

                    btnLocationAbangnya.setEnable(true);

                }else {
                    this.map.removeMarker(this.officerMarker.latitude, this.officerMarker.longitude);
                    map.loadMyLocation(selectedPositionLatLng.latitude, selectedPositionLatLng.longitude);
                    this.btnLocationAbangnya.setEnable(false);
                }
            }

            Log.e("Gasi","setextOfficerName");
            tvAssignedOfficer.setText(history.OfficerName);

            if (!util().isNullOrEmpty(history.OfficerPictureUrl)) {
                img().load(history.OfficerPictureUrl, ivOfficerPicture.getObject());
            } else {
                ivOfficerPicture.getObject().setImageResource(R.drawable.pp_gasi_unassigned);
            }
            // The duration from the broadcast is shown only when this update has non-zero officer
            // coordinates and an assignment and the previous mHistory also had officer
            // coordinates. If the previous one had none, the old text stays.
            if (selectedPositionLatLng != null && history.LastOfficerLat !=null && history.LastOfficerLong!=null && history.LastOfficerLat != 0 && history.LastOfficerLong !=0 && !util().isNullOrEmpty(history.OfficerAssigned)) {

                if (this.mHistory.LastOfficerLat != null && this.mHistory.LastOfficerLong != null) {
                    OnUI(()->tvEstimatedTime.setText(duration));
                }
            } else {
                tvEstimatedTime.setText("");
            }
        } else {
            // Any other status closes the screen only if the request is marked cancelled; the
            // receiver is unregistered first.
            if (history.IsCanceled == 1) {
                unregisterReceiver();

                msg().msgParams(res().getString(R.string.emergency_request_canceled_msg)).onClicked((v) -> finish()).runOnUI().show();
            }
        }
        // Stored after all branches, so the next update is compared with, and measured from, this
        // one.
        this.mHistory = history;
    }

    /**
     * Builds a receiver that reads the history parcel and the duration string from the broadcast
     * and passes them to onUpdateReceived. Each call stores a new instance in mUpdateReceiver and
     * returns it.
     */
    private BroadcastReceiver getBroadcastReceiver() {
        if (mUpdateReceiver == null) {
            mUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    EmergencyRequestHistory emergencyHistoryData = intent.getParcelableExtra("emergency_history_data");
                    String officerDuration = intent.getStringExtra("emergency_officer_duration");
                    onUpdateReceived(emergencyHistoryData,officerDuration);
                }
            };
        }else {
            mUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    EmergencyRequestHistory emergencyHistoryData = intent.getParcelableExtra("emergency_history_data");
                    String officerDuration = intent.getStringExtra("emergency_officer_duration");
                    onUpdateReceived(emergencyHistoryData,officerDuration);                }
            };
        }
        return mUpdateReceiver;
    }

    private void registerReceiver() {
        // Registers only while no receiver exists, so repeated onResume calls do not add
        // receivers.
        if (mUpdateReceiver == null) {
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(getBroadcastReceiver(),
                            new IntentFilter(BROADCAST_EMERGENCY_REQUEST));
        }
    }

    private void unregisterReceiver() {
        // The field is not reset after unregistering, so a later registerReceiver call does not
        // register again.
        if (mUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        }
    }

    @Override
    public void onPause() {
        // A pending one-shot location request is removed while paused, so no fix arrives after the
        // screen leaves the foreground.
        super.onPause();
        if (util().idRequestCurrentLocationIsExist(REQUEST_LOCATION_UPDATE))
            util().removeRequestCurrentLocation(REQUEST_LOCATION_UPDATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the update receiver on resume; registerReceiver returns early if one already
        // exists.
        registerReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the location settings screen: tries again without prompting. A fix becomes the
        // pickup point and the centre, gets geocoded and moves the map.
        if (requestCode == REQUEST_LOCATION_UPDATE) {
            checkWhetherWeCanGetLocation(requestCode, false, (latitude, longitude) -> {
                selectedPositionLatLng = new LatLng(latitude, longitude);
                getAddressOfSelectedPosition(null);
                map.loadMyLocation(latitude, longitude);
                centerMarkerLatLng = selectedPositionLatLng;
                checkBtnSendRequest();
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same retry after the permission prompt. Passing false keeps a denied prompt from coming
        // back.
        if (requestCode == REQUEST_LOCATION_UPDATE)
            checkWhetherWeCanGetLocation(requestCode, false, (latitude, longitude) -> {
                selectedPositionLatLng = new LatLng(latitude, longitude);
                getAddressOfSelectedPosition(null);
                map.loadMyLocation(latitude, longitude);
                centerMarkerLatLng = selectedPositionLatLng;
                checkBtnSendRequest();
            });
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Click(viewID = R.id.btnToMyLocation)
    private void onMyLocationClicked() {
        checkWhetherWeCanGetLocation(0, true, (latitude, longitude) -> {
            map
                    .animateCamera(latitude,longitude)
                    .fullRadius(MAP_ZOOM_RADIUS);
            centerMarkerLatLng = new LatLng(latitude, longitude);
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only a message is shown; the Places client stays as it is.
        msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().show();
    }

    /**
     * Kilometres to the officer distance limit. 3 becomes 3000, and 0 or a negative value falls
     * back to 5000.
     */
    private int getOfficerRadius(int inKilometer){
        return inKilometer>0?inKilometer*1000:5*1000;
    }

    /**
     * Kilometres to the first camera radius. 2.5 becomes 2500.0, and 0 or a negative value falls
     * back to 10*2000 = 20000.
     */
    private double getZoomRadiusLevel(double inKilometer){
        return inKilometer>0?inKilometer*1000:10*2000;
    }

    /*
    Lifecycle override
     */
    @Override
    public void onDestroy() {
        // Stops the update service and the scheduled starts, then drops the receiver, so no update
        // reaches a destroyed screen.
        super.onDestroy();
        stopService(new Intent(context(), GASIOfficerUpdateService.class));
        scheduleTaskExecutor.shutdown();
        unregisterReceiver();
    }

    @Override
    public void onBackPressed() {
        // The executor is shut down before the default back handling finishes the screen, so no
        // further service starts are scheduled.
        scheduleTaskExecutor.shutdown();
        super.onBackPressed();
    }

    /**
     * True only when the stored row for this request id has a ServiceRating. A missing row or any
     * exception gives false, which sends the user to the rating screen.
     */
    private boolean getRatingStatus(String requestId){
        boolean bool = false;
        try {
            bool = db().getData(EmergencyRequestHistory.class,String.format("SELECT * FROM EmergencyRequestHistory WHERE REQUESTID = %s",DBUtil.parseString(requestId.trim()))).ServiceRating != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }
}
