/*
 * Runs a map screen inside an XActivity by handing all map work to a GoogleMapCore. MAIN inflates
 * the layout, then loadGMC builds the core with four callbacks. Through them the core reads and
 * writes this activity's map fields, finds views, runs actions and registers receivers. Lifecycle
 * calls are forwarded to the core, and the map methods only delegate to it, so they need MAIN to
 * have run first.
 */
package com.belvara.xoom.api;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.core.GoogleMapCore;
import com.belvara.xoom.layoutattributes.RLGoogleMap;
import com.belvara.xoom.models.PlaceDetails;
import com.belvara.xoom.services.ServiceLocation;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Merupakan sebuah XActivity, hanya saja di dalam aktivitas ini dibuat sebuah mesin sistem mapping aktivitas.
 */
public class XMapActivity extends XActivity {
    protected GoogleMapCore.MAP map;

    protected GoogleMapCore.MAPBuild mapBuild;
    /**
     * Volatile because the core may replace this list through setter code 3. placeDetails has no
     * setter code, so the core only works on the map instance created here.
     */
    protected volatile List<Marker> googleMarkers = new ArrayList<>();
    protected volatile HashMap<LatLng, PlaceDetails> placeDetails = new HashMap<>();
    private GoogleMapCore gmc;

    @Override
    protected void MAIN(boolean isDynamicLayout, int layoutId) {
        // A layoutId of 0 selects R.layout.activity_map. loadGMC runs after super.MAIN because it
        // looks up the map view through ui().
        super.MAIN(isDynamicLayout, layoutId == 0 ? R.layout.activity_map : layoutId);
        loadGMC();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling finish here routes the back press through the finish override below, so the
        // core's onFinish runs.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        gmc.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        gmc.onPause();
    }

    @Override
    public void finish() {
        // The core is told to finish before the activity itself does.
        gmc.onFinish();
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        gmc.onWindowFocusChanged(hasFocus);
    }

    /**
     * The codes the core uses are fixed by these switches: the core reads with the first lambda,
     * finds views with the second, writes fields or triggers actions with the third, and registers
     * receivers with the fourth.
     */
    private void loadGMC() {
        gmc = new GoogleMapCore(
                // pengambil variable berdasarkan kode
                o -> {
                    // Codes 1 to 4 return the shared map state and 10 to 15 return services of
                    // this activity. For example, code 3 returns googleMarkers; any unknown code
                    // returns null.
                    switch (o) {
                        case 1:
                            return map;
                        case 2:
                            return mapBuild;
                        case 3:
                            return googleMarkers;
                        case 4:
                            return placeDetails;
                        case 10:
                            return getSystemService(LAYOUT_INFLATER_SERVICE);
                        case 11:
                            return util();
                        case 12:
                            return context();
                        case 13:
                            return fragmentManager();
                        case 14:
                            return google();
                        case 15:
                            return res();
                        default:
                            return null;
                    }
                },
                (navigationPosition, o) -> {
                    // Only code 1 is handled: the argument is cast to an int view id and looked up
                    // in this activity. Other codes return null.
                    switch (navigationPosition) {
                        case 1:
                            return findViewById((int) o);
                        default:
                            return null;
                    }
                },
                // pengisi variable dan aksi berdasarkan kode
                (buttonPosition, o) -> {
                    // Codes 1 to 3 replace the map fields, 10 stops ServiceLocation, 11 logs the
                    // passed Exception as an error, and 12 posts the passed iThread to the UI
                    // thread. Each cast throws if the core passes another type.
                    switch (buttonPosition) {
                        case 1:
                            map = (GoogleMapCore.MAP) o;
                            break;
                        case 2:
                            mapBuild = (GoogleMapCore.MAPBuild) o;
                            break;
                        case 3:
                            googleMarkers = (List<Marker>) o;
                            break;
                        case 10:
                            stopService(new Intent(this, ServiceLocation.class));
                            break;
                        case 11:
                            LOG(XTypes.LOGType.Error, "XOTHG", XStore.LogTag, (Exception) o);
                            break;
                        case 12:
                            OnUI((Interfaces.iThread) o);
                            break;
                        default:
                            break;
                    }
                },
                (i, broadcastReceiver, intentFilter) -> {
                    // Code 1 registers and code 2 unregisters the given receiver on this activity;
                    // other codes do nothing.
                    switch (i) {
                        case 1:
                            registerReceiver((BroadcastReceiver) broadcastReceiver, (IntentFilter) intentFilter);
                            break;
                        case 2:
                            unregisterReceiver((BroadcastReceiver) broadcastReceiver);
                            break;
                    }
                });

        // The layout must contain a view with id googleMapAttr of type RLGoogleMap, or this cast
        // fails.
        RLGoogleMap googleMapAttr = (RLGoogleMap) ui().find(R.id.googleMapAttr);
        gmc.MAIN(googleMapAttr);
    }

    /**
     * Each map helper below delegates straight to the core, so gmc must already exist.
     */
    public void drawDirectionLogic(double mLat, double mLong) {
        gmc.drawDirectionLogic(mLat, mLong);
    }

    protected void updateFromGoogle(double latitude, double longitude, String title) {
        gmc.updateFromGoogle(latitude, longitude, title);
    }

    protected void updateFromGoogle(double latitude, double longitude, String title,
                                    BitmapDescriptor bitmapDescriptor) {
        gmc.updateFromGoogle(latitude, longitude, title, bitmapDescriptor);
    }

    protected void updateFromGoogle(double latitude, double longitude, String title, int type,
                                    BitmapDescriptor bitmapDescriptor) {
        gmc.updateFromGoogle(latitude, longitude, title, type, bitmapDescriptor);
    }

    protected void setCircle(double latitude, double longitude, int circleRadiusInMeter, int strokeColor) {
        gmc.setCircle(latitude, longitude, circleRadiusInMeter, strokeColor);
    }

    protected void setCircle(double latitude, double longitude, int circleRadiusInMeter,
                             int fillColor, int strokeColor) {
        gmc.setCircle(latitude, longitude, circleRadiusInMeter, fillColor, strokeColor);
    }

}
