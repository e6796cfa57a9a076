/*
 * Hosts the same GoogleMapCore map as the activity variant, but from a fragment, so services,
 * receivers, view lookup and the inflater all go through the host activity. MAIN inflates the
 * layout, hooks this fragment's finish and focus handlers into the host XActivity's listener
 * lists, then builds the core. The finished flag lets onDestroy release the core only when the
 * host's finish has not already done so. The listeners are removed on destroy.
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
 * Merupakan sebuah kelas fragment,yang didalamnya mencakup maps activity secara otonomi.
 */
public class XMapFragment extends XFragment {
    protected GoogleMapCore.MAP map;

    protected GoogleMapCore.MAPBuild mapBuild;
    protected volatile List<Marker> googleMarkers = new ArrayList<>();
    /**
     * placeDetails has no setter code, so the core only works on the map instance created here.
     */
    protected volatile HashMap<LatLng, PlaceDetails> placeDetails = new HashMap<>();
    private GoogleMapCore gmc;
    /**
     * Held so that the same objects added to the host's lists can be removed later; remove needs
     * the instances that were added.
     */
    private Interfaces.iRun0 fmlFinishListener;
    private Interfaces.iRun3 fmlFocusListener;
    private boolean finished;

    @Override
    protected void MAIN(boolean isDynamicLayout, int layoutId) {
        // A layoutId of 0 selects R.layout.activity_map, as in the activity variant.
        super.MAIN(isDynamicLayout, layoutId == 0 ? R.layout.activity_map : layoutId);
        registerloadFragmentMethodListener();
        loadGMC();
    }

    private void registerloadFragmentMethodListener() {
        // Removing any earlier pair first keeps a repeated MAIN from adding this fragment to the
        // host's lists twice.
        unregisterloadFragmentMethodListener();
        // The host must be an XActivity, or this cast throws.
        XActivity xActivity = (XActivity) activity();

        fmlFinishListener = (Interfaces.iRun0) this::onFinish;
        fmlFocusListener = (Interfaces.iRun3) this::onWindowFocusChanged;
        xActivity.fmlOnFinish.add(fmlFinishListener);
        xActivity.fmlOnWindowFocusChanged.add(fmlFocusListener);
    }

    private void unregisterloadFragmentMethodListener() {
        // Does nothing when no listeners are held or the fragment has no activity. In the second
        // case the listener fields stay set.
        if (fmlFinishListener == null || activity() == null) return;
        XActivity xActivity = (XActivity) activity();
        xActivity.fmlOnFinish.remove(fmlFinishListener);
        xActivity.fmlOnWindowFocusChanged.remove(fmlFocusListener);
        fmlFinishListener = null;
        fmlFocusListener = null;
    }

    private void onFinish() {
        // Set first so that onDestroy does not finish the core a second time after the host
        // already did.
        finished = true;
        gmc.onFinish();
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
    public void onDestroy() {
        // A fragment removed while its host stays alive releases its map core here.
        if (fmlFinishListener != null && !finished) onFinish();
        // Runs after the finish check so that the host's lists no longer hold this fragment's
        // handlers once it is destroyed.
        unregisterloadFragmentMethodListener();
        super.onDestroy();
    }

    /**
     * Called through the host's fmlOnWindowFocusChanged list, not by the framework.
     */
    private void onWindowFocusChanged(boolean hasFocus) {
        gmc.onWindowFocusChanged(hasFocus);
    }

    /**
     * Uses the same callback codes as the activity variant, but view lookup, the inflater,
     * services and receivers go through activity(), so the fragment must be attached when the core
     * calls them.
     */
    private void loadGMC() {
        gmc = new GoogleMapCore(
                // pengambil variable berdasarkan kode
                o -> {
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
                            // The literal equals Context.LAYOUT_INFLATER_SERVICE.
                            return activity().getSystemService("layout_inflater");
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
                        // Code 16 exists only in the fragment and returns the child fragment
                        // manager.
                        case 16:
                            return getChildFragmentManager();
                        default:
                            return null;
                    }
                },
                (navigationPosition, o) -> {
                    switch (navigationPosition) {
                        case 1:
                            // Views are searched in the host activity's hierarchy, not in this
                            // fragment's root view.
                            return activity().findViewById((int) o);
                        default:
                            return null;
                    }
                },
                // pengisi variable dan aksi berdasarkan kode
                (buttonPosition, o) -> {
                    // Codes 1 to 3 replace the map fields, 10 stops ServiceLocation through the
                    // host, 11 logs the Exception as an error, and 12 posts the iThread to the UI
                    // thread.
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
                            activity().stopService(new Intent(activity(), ServiceLocation.class));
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
                    // Code 1 registers and code 2 unregisters the receiver on the host activity;
                    // other codes do nothing.
                    switch (i) {
                        case 1:
                            activity().registerReceiver((BroadcastReceiver) broadcastReceiver, (IntentFilter) intentFilter);
                            break;
                        case 2:
                            activity().unregisterReceiver((BroadcastReceiver) broadcastReceiver);
                            break;
                    }
                });
        // The fragment's layout must contain a googleMapAttr view of type RLGoogleMap, or this
        // cast fails.
        RLGoogleMap googleMapAttr = (RLGoogleMap) ui().find(R.id.googleMapAttr);
        gmc.MAIN(googleMapAttr);
    }

    /**
     * These helpers delegate to the core and need MAIN to have run first.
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
