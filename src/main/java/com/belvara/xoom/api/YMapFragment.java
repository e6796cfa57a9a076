/*
 * Fragment version of the map host. It builds the same GoogleMapCore bridge as YMapActivity, but
 * calls that only an activity supports are routed through the host activity: system service, view
 * lookup, stopService and receivers. It also adds code 16 for the child fragment manager. A
 * fragment gets neither finish nor window-focus callbacks, so MAIN adds listeners to the host
 * YActivity's lists for both. onDestroy removes those listeners and runs the finish teardown if
 * the host never did, and the finished flag keeps that teardown to a single run. Resume and pause
 * reach the core after the base fragment's own handling.
 */
package com.belvara.xoom.api;

import android.content.BroadcastReceiver;
import android.content.Context;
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

public class YMapFragment extends YFragment {
    protected GoogleMapCore.MAP map;
    protected GoogleMapCore.MAPBuild mapBuild;
    protected volatile List<Marker> googleMarkers = new ArrayList<>();
    protected volatile HashMap<LatLng, PlaceDetails> placeDetails = new HashMap<>();
    private GoogleMapCore gmc;
    /**
     * Both listeners are kept so that onDestroy removes the exact objects it added; evaluating
     * this::onFinish again would generally give a different, unequal instance.
     */
    private Interfaces.iRun0 finishListener;
    private Interfaces.iRun3 focusListener;
    /**
     * Set by onFinish, so gmc.onFinish runs once whether the host's finish listener or onDestroy
     * gets there first.
     */
    private boolean finished;

    @Override
    protected void MAIN(boolean isDynamicLayout, int rootViewID) {
        super.MAIN(isDynamicLayout, rootViewID==0?R.layout.activity_map:rootViewID);

        // Listeners are added before loadGMC creates gmc. The host must be a YActivity, or the
        // cast inside throws ClassCastException.
        this.registerloadFragmentMethodListener();
        this.loadGMC();
    }

    private void registerloadFragmentMethodListener(){
        YActivity MainActivity= (YActivity) this.activity();

        this.finishListener= (Interfaces.iRun0 )(this::onFinish);
        this.focusListener= (Interfaces.iRun3 )(this::onWindowFocusChanged);
        MainActivity.fmlOnFinish.add(this.finishListener);
        MainActivity.fmlOnWindowFocusChanged.add(this.focusListener);
    }

    @Override
    public void onDestroy() {
        // finishListener is non-null only once MAIN has run, so a fragment destroyed before
        // building its view skips the removal and the teardown.
        if (this.finishListener != null) {
            YActivity MainActivity= (YActivity) this.activity();
            MainActivity.fmlOnFinish.remove(this.finishListener);
            MainActivity.fmlOnWindowFocusChanged.remove(this.focusListener);
            // If the host already finished, onFinish ran through its listener and is not repeated
            // here.
            if (!this.finished) {
                this.onFinish();
            }
        }
        super.onDestroy();
    }

    /**
     * This is called from the host's finish listeners, since a fragment does not receive finish
     * itself, or from onDestroy when the fragment goes away before the host finishes.
     */
    private void onFinish(){
        this.finished= true;
        this.gmc.onFinish();
    }

    @Override
    public void onResume(){
        super.onResume();
        // gmc is created in MAIN, so this and onPause rely on onCreateView having run first.
        this.gmc.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gmc.onPause();
    }

    private void onWindowFocusChanged(boolean hasFocus) {
        this.gmc.onWindowFocusChanged(hasFocus);
    }

    private void loadGMC(){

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
                            // Goes through the activity, because the fragment has no
                            // getSystemService of its own.
                            return this.activity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
                        case 16:
                            // Code 16 has no counterpart in YMapActivity; it returns the child
                            // fragment manager, which only a fragment has.
                            return this.getChildFragmentManager();
                        default:
                            return null;
                    }
                },
                (e, v)->{
                    switch (e){
                        //findViewById
                        case 1:
                            // Searches the whole activity's view hierarchy, not only this
                            // fragment's root view.
                            return this.activity().findViewById((int)v);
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
                            this.googleMarkers= (List<Marker>) h;
                            break;
                        //stopService
                        case 10:
                            // The service is stopped, and receivers below are registered and
                            // unregistered, on the activity, so their lifetime follows the
                            // activity's context.
                            this.activity().stopService(new Intent(this.activity(), ServiceLocation.class));
                            break;
                        //LOG
                        case 11:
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
                            // Registration goes through the activity, so the matching code 2 must
                            // unregister on the same activity.
                            this.activity().registerReceiver((BroadcastReceiver)b, (IntentFilter)i);
                            break;
                        //unregisterReceiver
                        case 2:
                            this.activity().unregisterReceiver((BroadcastReceiver)b);
                            break;
                    }
                }
        );

        RLGoogleMap rlGoogleMap= (RLGoogleMap) this.ui().find(R.id.googleMapAttr);
        this.gmc.MAIN(rlGoogleMap);
    }
    /**
     * Forwards to gmc; unlike YMapActivity, the fragment exposes only this two-coordinate
     * drawDirectionLogic overload.
     */
    public void drawDirectionLogic(double toLatitude, double toLongitude) {
        this.gmc.drawDirectionLogic(toLatitude, toLongitude);
    }

    /**
     * The update and circle helpers below pass their arguments unchanged to the GoogleMapCore
     * methods of the same name.
     */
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
