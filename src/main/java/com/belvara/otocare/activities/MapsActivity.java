/*
 * Shows one destination on a Google map, with buttons to navigate there, call its phone number and
 * recenter on the user's position. Callers hand over the destination through the static initParam
 * before launch, and MAIN copies those values into instance fields before it sets up the toolbar
 * and requests the map. When the map arrives, onMapReady configures it, drops a red marker at the
 * destination and, when online with location access, asks the Directions API for a route from the
 * current location and the Places API for nearby places of the given type. Both requests are
 * asynchronous; their listeners parse the JSON and post polyline and marker drawing to the UI
 * thread.
 */
package com.belvara.otocare.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.nearme.DirectionResponse;
import com.belvara.otocare.models.api.nearme.GooglePlacesResponse;
import com.belvara.otocare.models.api.nearme.Leg;
import com.belvara.otocare.models.api.nearme.Places;
import com.belvara.otocare.models.api.nearme.Route;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iTextView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapsActivity extends BaseYActivity implements OnMapReadyCallback {
    /**
     * Static handoff fields written by initParam and read by assignParam; being static, they keep
     * their values across instances until initParam runs again.
     */
    public static String PAGE_TITLE;
    public static String MARKER_TITLE;
    public static String MARKER_ADDRESS;
    public static LatLng MARKER_LATLNG;
    public static String TELEPHONE;
    public static String GOOGLE_PLACES_TYPE;

    /**
     * Must be called before this activity starts, because MAIN copies these statics through
     * assignParam; NearMeResultActivity.onClick does exactly that.
     */
    public static void initParam(String pageTitle, String markerTitle, String markerAddress, LatLng markerLatLng, String telephone, String googlePlacesType) {
        PAGE_TITLE = pageTitle;
        MARKER_TITLE = markerTitle;
        MARKER_ADDRESS = markerAddress;
        MARKER_LATLNG = markerLatLng;
        TELEPHONE = telephone;
        GOOGLE_PLACES_TYPE = googlePlacesType;
    }

    /**
     * Copies every handoff value into instance fields; a null GOOGLE_PLACES_TYPE replaces the ""
     * default of googlePlacesType.
     */
    private void assignParam() {
        pageTitle = PAGE_TITLE;
        markerTitle = MARKER_TITLE;
        markerAddress = MARKER_ADDRESS;
        markerLatLng = MARKER_LATLNG;
        telephone = TELEPHONE;
        googlePlacesType = GOOGLE_PLACES_TYPE;
    }

    @UI private Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tv_toolbar_title;
    @UI private ImageButton bNavigate;
    @UI private ImageButton bCall;
    @UI private ImageButton bCurrentLoc;
    @UI private iLinearLayout llButton;

    /**
     * Null until onMapReady assigns it; the click handlers and async listeners dereference it, so
     * they depend on the map having loaded.
     */
    GoogleMap mGoogleMap;

    private LatLng markerLatLng;
    private String pageTitle;
    private String markerTitle;
    private String markerAddress;
    private String telephone;
    private String googlePlacesType = "";

    @Override
    protected void MAIN(boolean isParent, int layout) {
        // The layout is fixed here whatever arguments are passed in, and the toolbar and buttons
        // are used right after this call.
        super.MAIN(false, R.layout.activity_maps);

        // Must run before the title is set, since pageTitle only gets its value here.
        assignParam();
        setSupportActionBar(toolbar);
        // The built-in title is hidden so the custom tv_toolbar_title can show pageTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_toolbar_title.setText(pageTitle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without a telephone number the call button is removed, so callClicked cannot be reached
        // with an empty number.
        if (util().isNullOrEmpty(telephone)) {
            bCall.setVisibility(View.GONE);
        }

        initializeMap();
    }

    /**
     * Opens turn-by-turn navigation in the Google Maps app; for a destination of -6.2,106.8 the
     * URI is "google.navigation:q=-6.2,106.8".
     */
    @Click(viewID = R.id.bNavigate) private void navigateClicked() {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + markerLatLng.latitude + "," + markerLatLng.longitude );
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    @Click(viewID = R.id.bCall) private void callClicked() {
        // Prompt is the localized confirmation text, a space, the place title and a question mark.
        String answer = res().getString(R.string.call_confirmation) + " " + markerTitle + "?";
        msg().msgParams(res().getString(R.string.please_confirm), answer)
                .setButton(res().getString(R.string.cancel), res().getString(R.string.ok))
                .onClicked((whichButton) -> {
                    // Only button index 1 leads to a call; the other button just closes the
                    // dialog.
                    if (whichButton == 1) {
                        if (whichButton == 1) {
                            // From API 23 the call permission is granted at runtime, so the call
                            // waits for call_checkPermission's result; older versions call
                            // straight away.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                util().call_checkPermission((bool) -> {
                                    if (bool) {
                                        util().call(telephone);
                                    } else {
                                        msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                                    }
                                });
                            } else {
                                util().call(telephone);
                            }
                        }
                    }
                }).show();
    }

    @Click(viewID = R.id.bCurrentLoc) private void currentLocClicked() {
        CameraPosition cameraPosition;
        // Until drawDirection stores a fix, currentLoc is null and the camera falls back to
        // 0.0,0.0.
        if (currentLoc == null) {
            currentLoc = new LatLng(0.0, 0.0);
        }
        // Zoom 15 matches the initial view set in onMapReady.
        cameraPosition = new CameraPosition.Builder().target(currentLoc).zoom(15).build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void initializeMap() {
        // The map is requested only while mGoogleMap is unset; getMapAsync later calls onMapReady
        // on this activity.
        if (mGoogleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(this);
        }
    }

    private void setupMap() {
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The my-location layer is switched on only when fine or coarse location is granted,
        // because the Maps SDK throws a SecurityException otherwise.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        // The built-in my-location button is hidden; bCurrentLoc fills that role.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    String result;
    /**
     * Set by drawDirection and read by currentLocClicked and by the route camera; destination is a
     * copy of markerLatLng.
     */
    LatLng currentLoc;
    LatLng destination;
    private String urlData;

    /**
     * Example: origin -6.2,106.8 and dest -6.3,106.9 give
     * ".../directions/json?origin=-6.2,106.8&destination=-6.3,106.9&sensor=false&key=...".
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest){
        // Coordinates use Double's default text form, so full precision goes into the URL.
        String str_origin = "origin="+origin.latitude+","+origin.longitude;
        String str_dest = "destination="+dest.latitude+","+dest.longitude;
        String sensor = "sensor=false";
        // The API key is URI-encoded before it is appended; sensor is always false.
        String parameters = str_origin+"&"+str_dest+"&"+sensor+"&key="+Uri.encode(getString(R.string.google_maps_api_key));
        String output = "json";
        return "https://maps.googleapis.com/maps/api/directions/"+output+"?"+parameters;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes the screen; every item returns true, so each selection counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Stores currentLoc for later recentering, builds the Directions URL to markerLatLng and
     * fetches it; the listener flattens each step's encoded polyline into points, draws one
     * polyline and fits the camera to both ends.
     */
    private void drawDirection(LatLng currentLoc) {
        this.currentLoc = currentLoc;
        destination = markerLatLng;
        urlData = getDirectionsUrl(currentLoc, destination);
        List<List<HashMap<String, String>>> routes = new ArrayList<>();

        // The request is asynchronous, so map changes inside the listener are posted with
        // runOnUiThread.
        service().setURL(urlData)
            .setHttp(XTypes.HTTP.GET)
            .setType(XTypes.Service.Asynchronous)
            .setListener((requestData, dialog) -> {
                // An empty response body draws nothing and leaves the camera where it is.
                if (!util().isNullOrEmpty(requestData)) {
                    DirectionResponse directionResponse = json().deserialize(requestData,
                            DirectionResponse.class);

                    // Walks route, then leg, then step, then decoded point, collecting points for
                    // each route in order.
                    for (int k = 0; k < directionResponse.routes.size(); k++) {
                        Route route = directionResponse.routes.get(k);
                        List<HashMap<String, String>> path = new ArrayList<>();

                        for (int i = 0; i < route.legs.size(); i++) {
                            Leg leg = route.legs.get(i);

                            for (int j = 0; j < leg.steps.size(); j++) {
                                String polyline = leg.steps.get(j).polyline.points;
                                // Util.decodePoly turns the step's encoded "points" string into
                                // LatLng values; each is stored as a map with "lat" and "lng"
                                // string entries.
                                List<LatLng> list = Util.decodePoly(polyline);

                                for (int l = 0; l < list.size(); l++) {
                                    HashMap<String, String> hm = new HashMap<>();
                                    hm.put("lat", Double.toString(((LatLng)list.get(l)).latitude) );
                                    hm.put("lng", Double.toString(((LatLng)list.get(l)).longitude) );
                                    path.add(hm);
                                }
                            }
                            routes.add(path);
                        }
                    }

                    ArrayList<LatLng> points = new ArrayList<>();
                    PolylineOptions lineOptions = new PolylineOptions();

                    // Double.toString and Double.parseDouble round-trip exactly, so the rebuilt
                    // LatLng values equal the decoded ones.
                    for(int i=0;i<routes.size();i++){
                        List path = routes.get(i);

                        for(int j=0;j<path.size();j++){
                            HashMap point = (HashMap)path.get(j);
                            double lat = Double.parseDouble((String)point.get("lat"));
                            double lng = Double.parseDouble((String)point.get("lng"));
                            LatLng position = new LatLng(lat, lng);
                            points.add(position);
                        }
                        lineOptions.addAll(points);
                        // The line is drawn 10 px wide in the app's primary color.
                        lineOptions.width(10);
                        lineOptions.color(res().getColor(R.color.colorPrimary));
                    }

                    // Map objects must be changed on the UI thread, hence the post from the
                    // network callback.
                    runOnUiThread(() -> {
                        mGoogleMap.addPolyline(lineOptions);
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(this.currentLoc);
                        builder.include(this.destination);
                        // The bounds hold only the start and the destination, not every point of
                        // the polyline.
                        LatLngBounds bounds = builder.build();
                        CameraUpdate cu;

                        // If animating with 250 px padding throws, it retries once with 150 px; an
                        // exception from the retry is not caught here.
                        try {
                            cu = CameraUpdateFactory.newLatLngBounds(bounds, 250);
                            mGoogleMap.animateCamera(cu);
                        } catch(Exception ex) {
                            cu = CameraUpdateFactory.newLatLngBounds(bounds, 150);
                            mGoogleMap.animateCamera(cu);
                        }
                    });
                }
            })
            .execute();
    }

    /**
     * Results of the latest successful Places search, replaced on each OK response.
     */
    private List<Places> nearPlaces;

    /**
     * Does nothing when googlePlacesType is empty; otherwise searches within 2000 m of the
     * destination marker, not of the user, and adds an azure marker per accepted result.
     */
    private void drawGooglePlacesMarkers() {
        if (!util().isNullOrEmpty(googlePlacesType)) {
            String url = "https://maps.googleapis.com/maps/api/place/search/json";
            String KEY = "key";
            String LOCATION = "location";
            String RADIUS = "radius";
            String SENSOR = "sensor";
            String TYPES = "types";
            String GoogleMapKey = getString(R.string.google_maps_api_key);
            String latLngStr = markerLatLng.latitude + "," + markerLatLng.longitude;
            // Key/value pairs handed to setParameter as the query parameters of the search
            // request.
            String[][] parameters = {{KEY, GoogleMapKey.toString()}, {LOCATION, latLngStr}, {RADIUS, "2000"}, {SENSOR, "false"}, {TYPES, googlePlacesType}};
            service().setURL(url)
                    .setHttp(XTypes.HTTP.GET)
                    .setParameter(parameters)
                    .setType(XTypes.Service.Asynchronous)
                    .setListener((strResult, dialog) -> {
                        GooglePlacesResponse placesResponse;
                        if (!util().isNullOrEmpty(strResult)) {
                            placesResponse = json().deserialize(strResult, GooglePlacesResponse.class);
                            // Markers are added only when the response parsed and its status is
                            // "OK", compared case-insensitively; any other status adds none.
                            if (placesResponse != null && placesResponse.status.equalsIgnoreCase("OK")) {
                                nearPlaces = placesResponse.results;
                                for (Places place : nearPlaces) {
                                    MarkerOptions markerOptions;
                                    // For the insurance_agency type only places whose name
                                    // contains the literal substring, matched case-sensitively,
                                    // get a marker; for every other type all results do.
                                    if (googlePlacesType.equals("insurance_agency")) {
                                        if (place.name.contains("garda")) {
                                            markerOptions = new MarkerOptions()
                                                    .position(new LatLng(place.geometry.location.lat, place.geometry.location.lng))
                                                    .title(place.name)
                                                    .snippet(place.vicinity)
                                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                                            // Each marker is posted to the UI thread on its own,
                                            // since this listener runs from the network callback.
                                            runOnUiThread(() -> {
                                                mGoogleMap.addMarker(markerOptions);
                                            });
                                        }
                                    } else {
                                        markerOptions = new MarkerOptions()
                                                .position(new LatLng(place.geometry.location.lat, place.geometry.location.lng))
                                                .title(place.name)
                                                .snippet(place.vicinity)
                                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

                                        runOnUiThread(() -> {
                                            mGoogleMap.addMarker(markerOptions);
                                        });
                                    }
                                }
                            }
                        }
                    })
                    .execute();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;

        // Setup, the marker and the requests all need the map, so they run only when one was
        // delivered.
        if (mGoogleMap != null) {
            setupMap();

            // The destination marker is red, which sets it apart from the azure nearby-place
            // markers.
            MarkerOptions markerOptions = new MarkerOptions()
                        .position(markerLatLng)
                        .title(markerTitle)
                        .snippet(markerAddress)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            mGoogleMap.addMarker(markerOptions);

            CameraPosition cameraPosition;
            cameraPosition = new CameraPosition.Builder().target(markerLatLng).zoom(15).build();
            // Starts centered on the destination at zoom 15 before any route is known.
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Offline, only the destination marker is shown; the route and nearby places are not
            // requested.
            if (Util.checkInternetConnection(util())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and up, location access is confirmed first; a denial shows an
                    // error and skips both the route and the nearby-place search.
                    util().getCurrentLocation_checkPermission((bool) -> {
                        if (bool) {
                            LatLng currentLoc = util().getCurrentLocation();
                            drawDirection(currentLoc);
                            // The places search runs only after the location step even though it
                            // is centered on the destination, not on the user.
                            drawGooglePlacesMarkers();
                        } else {
                            msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                        }
                    });
                } else {
                    LatLng currentLoc = util().getCurrentLocation();
                    drawDirection(currentLoc);
                    drawGooglePlacesMarkers();
                }
            }
        }
    }
}
