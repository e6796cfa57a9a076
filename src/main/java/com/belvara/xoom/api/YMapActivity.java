/*
 * Activity that hosts a Google map and hands the map work to GoogleMapCore. MAIN substitutes the
 * default map layout when given 0, then loadGMC builds the core with four callback lambdas keyed
 * by integer codes. Through these callbacks the core reads and replaces this class's map fields
 * and reaches the context, services and receivers. Resume, pause, finish and window focus are
 * forwarded to the core, and the drawing helpers delegate to it. gmc exists only after MAIN, so
 * every forwarding method depends on MAIN having run.
 */
package com.belvara.xoom.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.core.GoogleMapCore;
import com.belvara.xoom.layoutattributes.RLGoogleMap;
import com.belvara.xoom.models.PlaceDetails;
import com.belvara.xoom.services.ServiceLocation;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YMapActivity extends YActivity {
    /**
     * Map state is held here but set and read by GoogleMapCore through loadGMC's callbacks. The
     * marker list and place details are volatile, so a replacement made on another thread is seen.
     */
    protected GoogleMapCore.MAP map;
    protected GoogleMapCore.MAPBuild mapBuild;
    protected volatile List<Marker> googleMarkers = new ArrayList<>();
    protected volatile HashMap<LatLng, PlaceDetails> placeDetails = new HashMap<>();
    private GoogleMapCore gmc;

    @Override
    protected void MAIN(boolean isDynamicLayout, int rootViewID) {
        // Passing 0 means no layout was chosen, so R.layout.activity_map is used instead.
        // Whichever layout is used must contain googleMapAttr for loadGMC.
        super.MAIN(isDynamicLayout, rootViewID==0?R.layout.activity_map:rootViewID);
        this.loadGMC();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Maps SDK is initialised before the base creation runs, so map factories such as
        // those producing BitmapDescriptor are usable once the map is set up.
        MapsInitializer.initialize(this.getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish explicitly so that this class's finish override, which tells the map core
        // to finish, runs.
        this.finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        this.gmc.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gmc.onPause();
    }

    @Override
    public void finish() {
        // The core is told first, while the activity is still live, and only then does
        // super.finish run.
        this.gmc.onFinish();
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are forwarded to the core without calling super.
        this.gmc.onWindowFocusChanged(hasFocus);
    }

    private void loadGMC(){

        // Each lambda is a switch on an integer code. The first returns state or context objects:
        // code 1 reads the current map field, so a map stored through setter code 1 comes back on
        // the next getter call. The second looks up a view, the third sets a field or runs a
        // command, and the fourth registers or unregisters a receiver. Unknown codes return null
        // or do nothing.
        this.gmc= new GoogleMapCore(
                e -> {
                    switch (e){
                        //getMap
                        case 1:
                            return this.map;
                        //getMapBuild
                        case 2:
                            return this.mapBuild;
                        //getMapMarkers
                        case 3:
                            return this.googleMarkers;
                        //getMapDictionary
                        case 4:
                            return this.placeDetails;
                        //getSystemService
                        case 10:
                            return this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        case 11:
                            return this.util();
                        //getContext
                        case 12:
                            return this.context();
                        //getFragmentManager
                        case 13:
                            return this.fragmentManager();
                        case 14:
                            return this.google();
                        case 15:
                            return this.res();
                        default:
                            return null;
                    }
                },
                (e, v)->{
                    switch (e){
                        //findViewById
                        case 1:
                            // v arrives as an Object and is cast to int, so the core must pass an
                            // Integer view id.
                            return this.findViewById((int)v);
                        default:
                            return null;
                    }
                },
                (e, h)->{
                    switch (e){
                        //setMap
                        case 1:
                            this.map= (GoogleMapCore.MAP) h;
                            break;
                        //setMapBuild
                        case 2:
                            this.mapBuild= (GoogleMapCore.MAPBuild) h;
                            break;
                        //setMapMarkers
                        case 3:
                            // Replaces the whole list reference rather than its contents; because
                            // the field is volatile, the new list is visible to other threads.
                            this.googleMarkers= (List<Marker>) h;
                            break;
                        //stopService
                        case 10:
                            this.stopService(new Intent(this, ServiceLocation.class));
                            break;
                        //LOG
                        case 11:
                            // Logs with module "XOTHG", with XStore.LogTag passed in the message
                            // slot; h must be an Exception, or the cast throws.
                            this.LOG(XTypes.LOGType.Error, "XOTHG", XStore.LogTag, (Exception) h);
                            break;
                        //OnUI
                        case 12:
                            this.OnUI((Interfaces.iThread) h);
                            break;

                    }

                },
                (e, b, i)->{
                    switch (e){
                        //registerReceiver
                        case 1:
                            this.registerReceiver((BroadcastReceiver)b, (IntentFilter)i);
                            break;
                        //unregisterReceiver
                        case 2:
                            this.unregisterReceiver((BroadcastReceiver)b);
                            break;
                    }
                }
        );

        // The layout must contain googleMapAttr as an RLGoogleMap, because the core's setup starts
        // from that view.
        RLGoogleMap rlGoogleMap= (RLGoogleMap) this.ui().find(R.id.googleMapAttr);
        this.gmc.MAIN(rlGoogleMap);
    }
    /**
     * Each drawing, update and circle helper below forwards its arguments unchanged to the
     * GoogleMapCore method of the same name.
     */
    public void drawDirectionLogic(double toLatitude, double toLongitude) {
        this.gmc.drawDirectionLogic(toLatitude, toLongitude);
    }

    public void drawDirectionLogic(double toLatitude, double toLongitude, String toTitle) {
        this.gmc.drawDirectionLogic(toLatitude, toLongitude, toTitle);
    }
    public void drawDirectionLogic(double toLatitude, double toLongitude, String toTitle, int Icon) {
        this.gmc.drawDirectionLogic(toLatitude, toLongitude, toTitle, Icon);
    }
    protected void updateFromGoogle(double lat, double lon, String googleStaticUrl) {
        this.gmc.updateFromGoogle(lat, lon, googleStaticUrl);
    }
    protected void updateFromGoogle(double lat, double lon, String googleStaticUrl, BitmapDescriptor iconSrc) {
        this.gmc.updateFromGoogle(lat, lon, googleStaticUrl, iconSrc);
    }
    protected void updateFromGoogle(double lat, double lon, String googleStaticUrl, int zoom, BitmapDescriptor iconSrc) {
        this.gmc.updateFromGoogle(lat, lon, googleStaticUrl, zoom, iconSrc);
    }

    protected void setCircle(double lat, double lon, int radius, int circleColor) {
        this.gmc.setCircle(lat, lon, radius, circleColor);
    }

    protected void setCircle(double lat, double lon, int radius, int circleColor, int zoom) {
        this.gmc.setCircle(lat, lon, radius, circleColor, zoom);
    }
}
