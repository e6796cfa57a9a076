package com.belvara.xoom.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.ccontrols.CircleImageView;
import com.belvara.xoom.dexter.XDexter;
import com.belvara.xoom.helpers.ErrorServiceHandler;
import com.belvara.xoom.layoutattributes.RLGoogleMap;
import com.belvara.xoom.models.GMapBasicMarkerModel;
import com.belvara.xoom.models.GMapMarkerModel;
import com.belvara.xoom.models.PlaceDetails;
import com.belvara.xoom.models.Places;
import com.belvara.xoom.services.ServiceLocation;
import com.belvara.xoom.support.ActivitySupport;
import com.belvara.xoom.support.XOOMSupportMapFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import kotlin.Unit;

@SuppressWarnings("WeakerAccess")
public class GoogleMapCore {
    /**
     * get1Listener returns objects by key (MAP, MAPBuild, marker list, place-detail map, inflater,
     * utility, context, fragment managers, resources, see the accessors near the end).
     * get2Listener key 1 returns a view for a resource id. set1Listener receives the MAP and
     * MAPBuild objects, marker lists, exceptions and thread tasks. set2Listener registers (key 1)
     * and unregisters (key 2) the location receiver.
     */
    private Interfaces.xRun4 get1Listener;
    private Interfaces.xRun5 get2Listener;
    private Interfaces.iRun5 set1Listener;
    private Interfaces.iRun6 set2Listener;

    /**
     * Only stores the four host callbacks; MAIN must still run before the map, builder or camera
     * objects exist.
     */
    public GoogleMapCore(
            Interfaces.xRun4 get1Listener,
            Interfaces.xRun5 get2Listener,
            Interfaces.iRun5 set1Listener,
            Interfaces.iRun6 set2Listener
    ) {
        this.get1Listener = get1Listener;
        this.get2Listener = get2Listener;
        this.set1Listener = set1Listener;
        this.set2Listener = set2Listener;
    }

    /**
     * Relative tolerance for boundsWithCenterAndLatLngDistance: each search stops once the last
     * measured distance is within 1% of its target, e.g. within 5 m of a 500 m half-span.
     */
    private static final float ACCURACY = 0.01f;
    /**
     * Starting offset in degrees for each of those searches; it doubles while the distance is too
     * short and is then narrowed by halving.
     */
    private static final double ASSUMED_INIT_LATLNG_DIFF = 1.0;
    /**
     * One registry entry: the live marker, the position it was added at and the caller's id that
     * the click listener reports. Position lookups compare this stored LatLng, not the marker's
     * current position.
     */
    private class AddMarkerModel {
        private Marker marker;
        private LatLng latLng;
        private String markerId;

        private AddMarkerModel(Marker marker, LatLng latLng, String markerId) {
            this.marker = marker;
            this.latLng = latLng;
            this.markerId = markerId;
        }
    }

    /**
     * Registry of markers added through MAP: written by addMarkerToHashMap, scanned by the click
     * listener, isMarkerExist and removeMarker(LatLng), and emptied by clear().
     */
    private volatile List<AddMarkerModel> listAddMarker = new ArrayList<>();
    /**
     * Places whose details are still to be fetched; updateFromGoogle replaces the whole list per
     * search and LoadPlaceDetail pops its head after each reply.
     */
    private volatile List<PlaceDetails> placeDetailses = new ArrayList<>();

    private Interfaces.MapServiceLocation myLocationListener = null;
    private Interfaces.MapServiceLocation updateLocationListener = null;
    private IAnimateCamera animateCameraInterface;
    private Interfaces.MapServiceLocation arriveAtDestinationListener = null;
    private XOOMSupportMapFragment xMap = null;
    /**
     * Null until the getMapAsync callback in initializeMap stores it; most MAP methods use it
     * directly, so they need execute() to have finished initializing.
     */
    private volatile GoogleMap googleMap = null;
    /**
     * Read by reflection in MAIN; while null, getMarkerBitmapFromView uses its dp defaults.
     */
    private RLGoogleMap.Attributes attrModel = null;
    /**
     * Passed to GoogleMap.setMapType on first initialization; 1 is the Maps API value of
     * MAP_TYPE_NORMAL.
     */
    private int mapType = 1;
    private BitmapDescriptor myLocationIcon = null;
    private LatLng destinationLocation = null;
    private LatLng myLocation = null;
    /**
     * currentLine is the one replaceable line shared by route drawing and addLines; currentLines
     * collects lines from addNewDrawLine until clear().
     */
    private Polyline currentLine = null;
    private List<Polyline> currentLines = null;
    private Marker myMarker = null;
    private Circle circle = null;

    /**
     * buildMyMarker adds the own-location marker only while this title is non-empty, so the
     * default draws none.
     */
    private String myLocationTitle = "";
    private String myLocationSnippet = null;
    /**
     * Set by the first broadcast the receiver handles, which is then treated as type 0 whatever
     * type it carries; nothing resets it.
     */
    private boolean isLoadMyLocation = false;
    private boolean isMyLocationEnabled = true;
    /**
     * When false, startService returns at once, so the location service is neither started nor
     * marked active.
     */
    private boolean isNeedServiceLocation = true;
    private Interfaces.iRun1 markerClickListener = null;

    private Interfaces.IDragMap dragMapListener = null;

    private String mapCenterMarkerIconName = "";
    private View mapCenterMarkerIcon = null;
    /**
     * Screen pixel reported as the map center after a drag; -1 until onWindowFocusChanged computes
     * it with a drag listener set.
     */
    private int mapCenterX = -1;

    private int mapCenterY = -1;
    /**
     * Once true, initializeMap skips the fragment lookup and runs its callback at once, so options
     * read there (map type, my-location layer, drag listener, center icon) apply only to the first
     * execute().
     */
    private boolean isInitializeMap = false;
    /**
     * -1 before any registration, 1 while registered, 0 after unregistering; it stops a second
     * register or unregister in a row.
     */
    private int receiverStatus = -1;

    /**
     * Must run before anything else: it sets the default red marker icon, hands new MAP and
     * MAPBuild instances to the host under keys 1 and 2, which map() and mapBuild() later ask
     * get1Listener for, and creates the single IAnimateCamera that animateCamera reuses.
     */
    public void MAIN(RLGoogleMap attrModel) {
        iconHue = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        set1Listener.run(1, new MAP());
        set1Listener.run(2, new MAPBuild());
        animateCameraInterface = new IAnimateCamera();

        if (attrModel!=null) {
            // attrModel is a private field of RLGoogleMap, so it is read through
            // XCore.Utils.getValuePrivateField; the result may be null.
            this.attrModel = (RLGoogleMap.Attributes) XCore.Utils.getValuePrivateField(attrModel, "attrModel");
        }
    }

    /**
     * Tear-down: clearing the Picasso targets lets pending loads be collected, the receiver is
     * unregistered, ServiceLocation is told the map screen is gone, and set1Listener key 10 is
     * sent only when no current-location request is still running. Exceptions go to set1Listener
     * key 11.
     */
    public void onFinish() {
        try {
            MAP map =(MAP)get1Listener.run(1);

            if (map!=null){
                map.protectedFromGarbageCollectorTargets.clear();
            }

            unregisterReceiver();
            ServiceLocation.IsXYMapActivityActive = false;

            if (!ServiceLocation.IsRequestCurrentLocationActive) {
                set1Listener.run(10,null);
            }
        } catch (Exception ex) {
            set1Listener.run(11,ex);
            LOG(ex);
        }
    }

    /**
     * Location broadcasts are received only while the host is resumed; registerReceiver ignores a
     * repeated call.
     */
    public void onResume() {
        registerReceiver();
    }

    /**
     * Pairs with onResume; unregisterReceiver ignores a repeated call.
     */
    public void onPause() {
        unregisterReceiver();
    }

    /**
     * Computes the center only when a drag listener was set, reading the size of xMap's view, so
     * initializeMap must already have found the fragment. Example: a 1080x1920 view with a 100 px
     * tall center icon gives (540, 1060).
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (dragMapListener != null) {
            int width = xMap.getView().getWidth();
            int height = xMap.getView().getHeight();

            // The map center point sits below the center marker icon
            mapCenterX = width / 2;
            mapCenterY = height / 2 + (mapCenterMarkerIcon == null ? 0 : mapCenterMarkerIcon.getHeight());
        }
    }

    /**
     * Destination pin options; execute() adds and selects the pin once the map is ready.
     * setDestination alone draws no pin.
     */
    private MarkerOptions destinationMarker = null;
    /**
     * Default red marker icon set in MAIN, used by updateFromGoogle's shorter overloads and by
     * addMarker(double, double).
     */
    private BitmapDescriptor iconHue = null;

    /**
     * Fluent builder handed to the host: each setter writes a field of the enclosing GoogleMapCore
     * and returns the same builder, and nothing reaches the map until execute().
     */
    public class MAPBuild {
        private MAPBuild() { }

        /**
         * Sets the route end that drawDirectionLogic needs; without it no route is requested. A
         * null argument throws on unboxing.
         */
        public MAPBuild setDestination(Double Lat, Double Lng) {
            destinationLocation = new LatLng(Lat, Lng);
            return this;
        }
        public MAPBuild setDestinationMarker(MarkerOptions marker) {
            destinationMarker = marker;
            return this;
        }
        public MAPBuild setDestinationMarker(Double Lat, Double Lng, String title, String desc, BitmapDescriptor icon) {
            destinationMarker = new MarkerOptions().position(new LatLng(Lat, Lng))
                    .title(title)
                    .snippet(desc)
                    .icon(icon)
            ;
            return this;
        }

        public MAPBuild setMapType(int mapType) {
            GoogleMapCore.this.mapType = mapType;
            return this;
        }
        public MAPBuild setMyLocationTitle(String name) {
	        myLocationTitle = name;
            return this;
        }
        /**
         * Applied through GoogleMap.setMyLocationEnabled during the first initialization only.
         */
        public MAPBuild setMyLocationEnabled(boolean set) {
	        isMyLocationEnabled = set;
            return this;
        }
        public MAPBuild setMyLocationSnippet(String label) {
            myLocationSnippet = label;
            return this;
        }
        public MAPBuild setMyLocationIcon(BitmapDescriptor icon) {
            myLocationIcon = icon;
            return this;
        }
        public MAPBuild setListenerMyLocation(Interfaces.MapServiceLocation listener) {
            myLocationListener = listener;
            return this;
        }
        public MAPBuild setListenerUpdateLocation(Interfaces.MapServiceLocation listener) {
            updateLocationListener = listener;
            return this;
        }

        /**
         * The icon name is resolved to a view and the touch listener attached during the first
         * initialization only; the icon's height moves the reported center down in
         * onWindowFocusChanged.
         */
        public MAPBuild setOnDragListener(String centerMarkerIconName, Interfaces.IDragMap listener) {
            mapCenterMarkerIconName = centerMarkerIconName;
            dragMapListener = listener;

            return this;
        }
        public MAPBuild setListenerArriveAtDestination(Interfaces.MapServiceLocation listener) {
            arriveAtDestinationListener = listener;
            return this;
        }
        public MAPBuild setLocationServiceEnabled(boolean enabled) {
	        isNeedServiceLocation = enabled;
            return this;
        }

        /**
         * When set, execute() replaces the map's marker click handler with the one from
         * markersClickLogic, which reports the markerId of tracked markers.
         */
        public MAPBuild setOnMarkerClickListener(Interfaces.iRun1 listener) {
            markerClickListener = listener;
            return this;
        }

        /**
         * Waits for the map, then starts the location service if enabled, installs the click
         * handler, and adds and selects the destination pin before calling listener. If
         * initializeMap throws, the error is logged and listener never runs.
         */
        public void execute(Interfaces.VoidIVoid listener) {
            initializeMap(() -> {
                startService();
                markersClickLogic();

                if (destinationMarker != null) {
                    // The pin goes to xMap.setMarker, the same call the default click handler
                    // makes, and then its info window is opened.
                    Marker destinationGMarker = googleMap.addMarker(destinationMarker);

                    xMap.setMarker(destinationGMarker);
                    destinationGMarker.showInfoWindow();
                }

                listener.run();
            });
        }
    }

    /**
     * Holds one camera target set through MAP.animateCamera; each method moves the camera to it
     * and does nothing while both coordinates are 0, which is also the never-set state.
     */
    public class IAnimateCamera
    {
        /**
         * Target in degrees; both 0 means unset, so a target at exactly (0, 0) is never animated
         * to.
         */
        private double _lat=0;
        private double _lng=0;

        private IAnimateCamera() { }

        public void zoom(float zoomLevel) {
            if (_lat==0 && _lng==0) return;

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(_lat,_lng)) // Sets the center of the map to location user
                    .zoom(zoomLevel)          // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        public void fullRadius(double fullRadius) {
            fullRadius(fullRadius,0);
        }

        /**
         * fullRadius is meters from the target to each edge, so the span is doubled before
         * building bounds, and padding is pixels around them. Example: fullRadius(500) asks for
         * 1000 m both ways, which the helper halves back to 500 m each side.
         */
        public void fullRadius(double fullRadius,int padding) {
            if (_lat==0 && _lng==0) return;

            LatLngBounds latLngBounds = boundsWithCenterAndLatLngDistance(new LatLng(_lat, _lng), fullRadius*2, fullRadius*2);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
        }

        /**
         * Full spans in meters, north-south first, then east-west, with no padding.
         */
        public void distanceLatLng(double latDistanceMeters, double lngDistanceMeters) {
            if (_lat==0 && _lng==0) return;

            LatLngBounds latLngBounds = boundsWithCenterAndLatLngDistance(new LatLng(_lat, _lng), latDistanceMeters, lngDistanceMeters);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
        }
    }

    /**
     * Needs the ActivitySupport reached through util(); when it cannot be found, the service is
     * not started and nothing is reported. Only a granted permission leads on to starting the
     * service.
     */
    private void startService() {
        if (!isNeedServiceLocation) return;

        ActivitySupport activitySupport = getActivitySupport();
        if (activitySupport != null) {
                checkPermission(activitySupport, XPTypes.Permission.Location, XPTypes.RequestPermission.RP4, (Boolean hasPermission) -> {
                if (hasPermission) {
                    __need_permission_startService();
                }
            });
        }
    }

    /**
     * Reads util()'s private field logic, then that object's private field AS; returns null when
     * any step is null.
     */
    private ActivitySupport getActivitySupport(){
        ActivitySupport activitySupport = null;

        UtilityInterface.UserInterface getUtility = util();
        if (getUtility!=null) {
            UtilityLogic logic = (UtilityLogic) XCore.Utils.getValuePrivateField(getUtility, "logic");

            if (logic!=null) {
                activitySupport = (ActivitySupport) XCore.Utils.getValuePrivateField(logic, "AS");
            }
        }

        return activitySupport;
    }

    /**
     * Starts ServiceLocation only when it is not already active, through
     * ErrorServiceHandler.WhileTry; the lambda returns Unit.INSTANCE because it implements a
     * Kotlin function type. The map is marked active even when the service was already running.
     */
    private void __need_permission_startService() {
        if (!ServiceLocation.IsServiceActive) {
            ErrorServiceHandler.WhileTry.INSTANCE.run(()->{
                util().startService(ServiceLocation.class);
                return Unit.INSTANCE;
            });
        }

        ServiceLocation.IsXYMapActivityActive = true;
    }

    /**
     * Replaces the handler set in initializeMap, since a GoogleMap keeps one marker click
     * listener. Only markers in listAddMarker report their markerId, and only those with a
     * non-blank title open an info window. Returning true consumes every click, so untracked
     * markers such as the own-location marker or destination pin get neither the default info
     * window nor a camera move.
     */
    private void markersClickLogic() {
        if (markerClickListener==null) return;

        googleMap.setOnMarkerClickListener(marker -> {
            AddMarkerModel modelMarker = null;
            int listAddMarkerSize = listAddMarker.size();

            for (int i = 0; i < listAddMarkerSize; i++) {
                AddMarkerModel model = listAddMarker.get(i);
                if (model.marker.equals(marker)) {
                    modelMarker = model;
                    break;
                }
            }

            if (modelMarker != null) {
                String title = modelMarker.marker.getTitle();
                if (title != null && !title.trim().equals("")) {
                    modelMarker.marker.showInfoWindow();
                }

                markerClickListener.run(modelMarker.markerId);
            }

            return true;
        });
    }

    /**
     * Acts only on ACTION_UP, when a drag ends: the stored center pixel is turned into a LatLng
     * with the current projection and passed to the drag listener. Before onWindowFocusChanged has
     * run, that pixel is (-1, -1).
     */
    private void onDragLogic(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            Projection projection = null;

            if (googleMap != null && googleMap.getProjection() != null) {
                projection = googleMap.getProjection();
            }
            if (projection != null) {
                Point point = new Point(mapCenterX, mapCenterY);
                LatLng latLng = projection.fromScreenLocation(point);
                dragMapListener.run(latLng.latitude, latLng.longitude);
            }
        }
    }

    /**
     * Finds the map fragment, wires its place-detail, call and drag listeners, then asks for the
     * GoogleMap asynchronously; listener runs from that callback once the map is configured. An
     * exception thrown here is logged and listener does not run.
     */
    private void initializeMap(Interfaces.VoidIVoid listener) {
        try {
            if (isInitializeMap) {
                listener.run();
            } else {
                // Looked up by R.id.googleMap, then by the id named googleMap in
                // XConfig.PackageName, then in the child fragment manager; the cast below expects
                // an XOOMSupportMapFragment.
                Fragment fragment = fragmentManager().findFragmentById(R.id.googleMap);

                if (fragment == null) {
                    fragment = fragmentManager().findFragmentById(res().getIdentifier("googleMap", "id", XConfig.PackageName));
                }
                if (fragment == null) {
                    fragment = getChildFragmentManager().findFragmentById(res().getIdentifier("googleMap", "id", XConfig.PackageName));
                }

                xMap = (XOOMSupportMapFragment) fragment;

                // Place-detail requests read the host's detail map, and call requests go to the
                // utility object.
                xMap.setListenerPlaceDetail(place_id -> placeDetails().get(place_id));
                xMap.setListenerCall(phone_number -> {
                    util().call(phone_number);
                });

                if (mapCenterMarkerIconName != null) {
                    Interfaces.xRun5 findViewById = get2Listener;
                    mapCenterMarkerIcon = (View) findViewById.run(1, res().getIdentifier(mapCenterMarkerIconName, "id", XConfig.PackageName));
                }
                if (dragMapListener != null) {
                    xMap.setOnDragListener((MotionEvent e) -> onDragLogic(e));
                }

                // The map is stored before it is configured because later steps and every MAP
                // method read the field.
                xMap.getMapAsync(googleMap -> {
                    GoogleMapCore.this.googleMap = googleMap;

                    GoogleMapCore.this.googleMap.setMapType(mapType);
                    GoogleMapCore.this.googleMap.setMyLocationEnabled(isMyLocationEnabled);
                    // Default handlers: a marker click makes it the fragment's selected marker and
                    // a map click clears that; markersClickLogic may replace the first one.
                    GoogleMapCore.this.googleMap.setOnMarkerClickListener(marker -> xMap.setMarker(marker));
                    GoogleMapCore.this.googleMap.setOnMapClickListener(latLng -> xMap.setMarker(null));

                    UiSettings uiSettings = googleMap.getUiSettings();
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setMyLocationButtonEnabled(true);
                    uiSettings.setCompassEnabled(true);
                    uiSettings.setRotateGesturesEnabled(true);
                    uiSettings.setZoomGesturesEnabled(true);
                    uiSettings.setMapToolbarEnabled(false);

                    // The flag is set only here, so a call made before this callback has run
                    // repeats the lookup and map request.
                    isInitializeMap = true;
                    listener.run();
                });
            }
        } catch (Exception e) {
            LOG(e);
        }
    }

    /**
     * Marker, line, circle and camera operations handed to the host. Photo markers appear in
     * stages: a framed marker without a photo first, then a replacement at the same position once
     * the image arrives from a resource, Picasso (two tries) or Glide (two tries), each retry a
     * second later on the main thread. The temp fields pass the newest marker and its id between
     * helpers: each add sets tempMarkerId just before the call and reads and clears tempMarker
     * just after.
     */
    public class MAP {
        /**
         * Pixel sizes cached by the getters below; 0 means not computed yet.
         */
        private int frameMarkerWidth = 0;
        private int profileMarkerIconSize = 0;
        private int profileMarkerIconStarSize = 0;
        /**
         * Scratch state shared by the add helpers: tempMarkerId is consumed by addMarkerToHashMap,
         * tempMarker holds the marker the last add created, and tempMarkerStatus tells whether an
         * addMarker call has claimed them.
         */
        private String tempMarkerId = null;
        private Marker tempMarker = null;
        private int tempMarkerStatus = 0;
        /**
         * Source of the 0 to 999 suffix of generated marker ids.
         */
        private Random random = new Random();
        private final int maxRandom = 1000;

        private MAP() { }

        /**
         * Passes Picasso's Target callbacks to optional lambdas; a callback with no lambda does
         * nothing.
         */
        class PicassoTarget implements Target {
            Interfaces.iRun2 onBitmapLoadedListener = null;
            Interfaces.iRun0 onBitmapFailedListener = null;
            Interfaces.iRun0 onPrepareLoadListener = null;

            private PicassoTarget() {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (onBitmapLoadedListener != null) {
                    onBitmapLoadedListener.run(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (onBitmapFailedListener != null) {
                    onBitmapFailedListener.run();
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                if (onPrepareLoadListener != null) {
                    onPrepareLoadListener.run();
                }
            }

            private PicassoTarget setOnBitmapLoadedListener(Interfaces.iRun2 listener) {
                onBitmapLoadedListener = listener;
                return this;
            }

            private PicassoTarget setOnBitmapFailed(Interfaces.iRun0 listener) {
                onBitmapFailedListener = listener;
                return this;
            }

            private PicassoTarget setOnPrepareLoad(Interfaces.iRun0 listener) {
                onPrepareLoadListener = listener;
                return this;
            }

            /**
             * Drops the lambdas, which capture this target and the marker arguments, so nothing
             * stays reachable once a load has ended.
             */
            private void GCAction() {
                onBitmapLoadedListener = null;
                onBitmapFailedListener = null;
                onPrepareLoadListener = null;
            }
        }

        /**
         * Claims the scratch state: returns 1 and marks it taken when free, or 0 when an earlier
         * call still holds it. Example: the first addMarker gets 1, a nested one gets 0.
         */
        private int getTempMarkerStatus() {
            if (tempMarkerStatus == 0) {
                tempMarkerStatus = 1;
                return 1;
            }

            return 0;
        }

        /**
         * Resets the scratch state only for the caller whose status matches, so a call that got 0
         * leaves the holder's state alone.
         */
        private void clearTempMarker(int markerStatus) {
            if (markerStatus == tempMarkerStatus) {
                tempMarkerStatus = 0;
                tempMarker = null;
            }
        }

        /**
         * Adds a marker with a caller-supplied icon, title and snippet and no markerId. (0, 0)
         * counts as unset and is ignored, and any tracked marker at exactly the same position is
         * removed first.
         */
        public void addBasicMarker(Interfaces.IGMapBasicMarkerModel listener) {
            GMapBasicMarkerModel marker = new GMapBasicMarkerModel();
            listener.run(marker);

            if (marker.latitude == 0 && marker.longitude == 0) return;

            LatLng latLng = new LatLng(marker.latitude, marker.longitude);
            removeMarker(latLng);

            MarkerOptions currentMarker = new MarkerOptions();
            if (!marker.markerTitle.isEmpty()) {
                currentMarker.title(marker.markerTitle);
            }
            if (!marker.markerSnippet.isEmpty()) {
                currentMarker.snippet(marker.markerSnippet);
            }
            currentMarker.position(latLng);
            currentMarker.icon(marker.markerIcon);

            addMarker(currentMarker);
        }

        /**
         * Adds a photo marker: listener fills the model, a missing id is generated, a framed
         * marker without a photo is drawn at once, and the image then comes from imageResId when
         * it is non-zero, otherwise from imageUrl.
         */
        public void addMarker(Interfaces.IGMapMarkerModel listener) {
            GMapMarkerModel marker = new GMapMarkerModel();
            listener.run(marker);

            if (marker.latitude == 0 && marker.longitude == 0) return;
            if (marker.markerId == null) marker.markerId = "";

            // Seconds since the epoch followed by a random number below 1000, with no padding;
            // e.g. 1234 seconds and 56 give "123456".
            if (marker.markerId.trim().equals("")) {
                marker.markerId = String.valueOf(System.currentTimeMillis() / 1000) + String.valueOf(random.nextInt(maxRandom));
            }

            int markerStatus = getTempMarkerStatus();

            removeMarker(new LatLng(marker.latitude, marker.longitude));
            tempMarkerId = marker.markerId;
            // The null bitmap makes getMarkerBitmapFromView draw the frame without a photo; when
            // that yields no marker, the image step is skipped.
            addMarker(marker.markerType, marker.latitude, marker.longitude,
                    null, marker.isMarkerTarget);

            if (tempMarker != null) {
                // The placeholder gets the title now; the image step later removes it and copies
                // its title onto the replacement.
                tempMarker.setTitle(marker.markerTitle);
                tempMarker = null;

                if (marker.imageResId != 0) {
                    addMarkerFromResources(marker.markerType, marker.latitude, marker.longitude,
                            marker.imageResId, marker.markerId, marker.isMarkerTarget);
                } else {
                    addMarkerTry1(marker.markerType, marker.latitude, marker.longitude,
                            marker.imageUrl, marker.markerId, marker.isMarkerTarget);
                }
            } else {
                return;
            }

            clearTempMarker(markerStatus);
        }

        /**
         * Decodes the resource on the calling thread and swaps the marker at this position for one
         * showing it, keeping the old title. Without a context, or when the resource does not
         * decode, the placeholder stays.
         */
        private void addMarkerFromResources(XTypes.XMarkerType markerType, double latitude, double longitude,
                                            int resId, String markerId, boolean isMarkerTarget) {
            if (resId == 0) return;
            if (context() == null) return;

            Bitmap imgBitmap = BitmapFactory.decodeResource(context().getResources(), resId);
            if (imgBitmap == null) return;

            String title = null;
            // removeMarker returns null when nothing matched, so it is dereferenced only after
            // isMarkerExist confirms a match.
            if (isMarkerExist(new LatLng(latitude, longitude))) {
                Marker existMarker = removeMarker(new LatLng(latitude, longitude));
                title = existMarker.getTitle();
            }

            tempMarkerId = markerId;
            addMarker(markerType, latitude, longitude, imgBitmap, isMarkerTarget);
            if (tempMarker != null) {
                tempMarker.setTitle(title);
                tempMarker = null;
            }
        }

        /**
         * First network try: Picasso loads with memory and network caches skipped, resized to the
         * profile icon size and center-cropped. Success replaces the marker at this position and
         * keeps its title; failure invalidates the URI in Picasso and runs addMarkerTry2 a second
         * later. A null or blank URL leaves the placeholder.
         */
        private void addMarkerTry1(XTypes.XMarkerType markerType, double latitude, double longitude,
                                   String imageUrl,String markerId, boolean isMarkerTarget) {
            if (imageUrl == null) return;
            if (imageUrl.trim().equals("")) return;
            if (context() == null) return;

            Picasso pic = Picasso.with(context());
            PicassoTarget target = new PicassoTarget();
            Uri uri = Uri.parse(imageUrl);

            target.setOnBitmapLoadedListener(o -> {
                    Bitmap bitmap = (Bitmap) o;
                    if (bitmap != null) {
                        String title = null;
                        if (isMarkerExist(new LatLng(latitude, longitude))) {
                            Marker existMarker = removeMarker(new LatLng(latitude, longitude));
                            title = existMarker.getTitle();
                        }

                        // Set right before the add so addMarkerToHashMap records the new marker
                        // under the caller's id.
                        tempMarkerId = markerId;
                        addMarker(markerType, latitude, longitude, bitmap, isMarkerTarget);

                        if (tempMarker != null) {
                            tempMarker.setTitle(title);
                            tempMarker = null;
                        }
                    }

                    // Runs whether or not a bitmap arrived, ending this target's life.
                    target.GCAction();
                    protectedFromGarbageCollectorTargets.remove(target);
                }
            );

            target.setOnBitmapFailed(() -> {
                pic.invalidate(uri);
                target.GCAction();
                protectedFromGarbageCollectorTargets.remove(target);

                delay(() -> addMarkerTry2(markerType, latitude, longitude, imageUrl, markerId, isMarkerTarget), 1 * 1000);
            });

            // Picasso keeps only a weak reference to its Target, so the set holds it until a
            // callback removes it; onFinish clears the set.
            protectedFromGarbageCollectorTargets.add(target);
            pic.load(uri)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .resize(getProfileMarkerIconSize(), getProfileMarkerIconSize())
                    .centerCrop()
                    .into(target);
        }

        /**
         * Second Picasso try with the same options but no invalidate on failure, after which
         * addMarkerTry3 runs a second later. addMarkerTry1, its only caller, has already checked
         * the URL.
         */
        private void addMarkerTry2(XTypes.XMarkerType markerType, double latitude, double longitude,
                                   String imageUrl,String markerId, boolean isMarkerTarget) {
            if (context() == null) return;

            Picasso pic = Picasso.with(context());
            PicassoTarget target = new PicassoTarget();
            Uri uri = Uri.parse(imageUrl);

            target.setOnBitmapLoadedListener(o -> {
                    Bitmap bitmap = (Bitmap) o;
                    if (bitmap != null) {
                        String title = null;
                        if (isMarkerExist(new LatLng(latitude, longitude))) {
                            Marker existMarker = removeMarker(new LatLng(latitude, longitude));
                            title = existMarker.getTitle();
                        }

                        tempMarkerId = markerId;
                        addMarker(markerType, latitude, longitude, bitmap, isMarkerTarget);

                        if (tempMarker != null) {
                            tempMarker.setTitle(title);
                            tempMarker = null;
                        }
                    }

                    target.GCAction();
                    protectedFromGarbageCollectorTargets.remove(target);
                }
            );

            target.setOnBitmapFailed(() -> {
                target.GCAction();
                protectedFromGarbageCollectorTargets.remove(target);

                delay(() -> addMarkerTry3(markerType, latitude, longitude, imageUrl, markerId, isMarkerTarget), 1 * 1000);
            });

            protectedFromGarbageCollectorTargets.add(target);
            pic.load(uri)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .resize(getProfileMarkerIconSize(), getProfileMarkerIconSize())
                    .centerCrop()
                    .into(target);
        }

        /**
         * Third try, through Glide, sized to the profile icon; on failure addMarkerTry4 runs a
         * second later. Exceptions while starting the request are swallowed.
         */
        private void addMarkerTry3(XTypes.XMarkerType markerType, double latitude, double longitude,
                                   String imageUrl,String markerId, boolean isMarkerTarget) {
            Context context = context();
            if (context == null) return;

            try {
                Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(getProfileMarkerIconSize(), getProfileMarkerIconSize()) {
                                  @Override
                                  public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                                      if (bitmap != null) {
                                          String title = null;
                                          if (isMarkerExist(new LatLng(latitude, longitude))) {
                                              Marker existMarker = removeMarker(new LatLng(latitude, longitude));
                                              title = existMarker.getTitle();
                                          }

                                          tempMarkerId = markerId;
                                          addMarker(markerType, latitude, longitude, bitmap, isMarkerTarget);

                                          if (tempMarker != null) {
                                              tempMarker.setTitle(title);
                                              tempMarker = null;
                                          }
                                      }
                                  }

                                  @Override
                                  public void onLoadFailed(Exception e, final Drawable errorDrawable) {
                                      delay(() -> addMarkerTry4(markerType, latitude, longitude, imageUrl, markerId, isMarkerTarget), 1 * 1000);
                                  }
                              }
                        );
            } catch (Exception ig) {

            }
        }

        /**
         * Last try, like addMarkerTry3 but with no failure handler, so when it fails the
         * placeholder marker stays.
         */
        private void addMarkerTry4(XTypes.XMarkerType markerType, double latitude, double longitude,
                                   String imageUrl,String markerId, boolean isMarkerTarget) {
            Context context = context();
            if (context == null) return;

            try {
                Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(getProfileMarkerIconSize(), getProfileMarkerIconSize()) {
                                  @Override
                                  public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                                      if (bitmap != null) {
                                          String title = null;
                                        if (isMarkerExist(new LatLng(latitude, longitude))) {
                                            Marker existMarker = removeMarker(new LatLng(latitude, longitude));
                                            title = existMarker.getTitle();
                                        }

                                        tempMarkerId = markerId;
                                        addMarker(markerType, latitude, longitude, bitmap, isMarkerTarget);

                                        if (tempMarker != null) {
                                            tempMarker.setTitle(title);
                                            tempMarker = null;
                                          }
                                      }
                                  }
                              }
                        );
            } catch (Exception ig) {

            }
        }

        /**
         * Draws the framed marker view around bitmap (null for none) and adds it. When drawing
         * returns null, which happens without a context, nothing is added and tempMarker is not
         * updated.
         */
        private void addMarker(XTypes.XMarkerType markerType, double latitude, double longitude,
                               Bitmap bitmap, boolean isMarkerTarget) {
            Bitmap selectedBitmap = getMarkerBitmapFromView(markerType, bitmap, isMarkerTarget);
            if (selectedBitmap != null) {
                MarkerOptions markerOptions = new MarkerOptions();

                markerOptions.position(new LatLng(latitude, longitude));
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(selectedBitmap));

                addMarker(markerOptions);
            }
        }

        /**
         * Adds a marker with the default red icon and leaves it in tempMarker without registering
         * it, so isMarkerExist, removeMarker(LatLng) and click handling do not see it.
         */
        private void addMarker(double latitude, double longitude) {
            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions.position(new LatLng(latitude, longitude));
            markerOptions.icon(iconHue);

            tempMarker = googleMapLoadMarker(markerOptions);
        }

        /**
         * Adds and registers a marker; if googleMap.addMarker throws, tempMarker becomes null and
         * nothing is registered.
         */
        private void addMarker(MarkerOptions marker) {
            tempMarker = googleMapLoadMarker(marker);

            if (tempMarker != null) addMarkerToHashMap(tempMarker);
        }

        /**
         * Adds the options in order and registers each marker; any pending tempMarkerId goes to
         * the first new marker, the rest get a null id. Exceptions from addMarker reach the caller
         * here.
         */
        private synchronized List<Marker> addMarkers(List<MarkerOptions> markers) {
            List<Marker> gMarkers = loadMarkers(markers);

            for (int i = 0; i < gMarkers.size(); i++) {
                addMarkerToHashMap(gMarkers.get(i));
            }

            return gMarkers;
        }

        private boolean isMarkerExist(double latitude, double longitude) {
            return isMarkerExist(new LatLng(latitude, longitude));
        }

        /**
         * Exact LatLng equality on the stored position, so a marker at a slightly different
         * coordinate is not a match.
         */
        private boolean isMarkerExist(LatLng latLng) {
            for (int i = listAddMarker.size() - 1; i >= 0; i--) {
                AddMarkerModel value = listAddMarker.get(i);
                if (value.latLng.equals(latLng)) {
                    return true;
                }
            }

            return false;
        }

        private void removeMarker(List<Marker> markers) {
            removeMarkerLogic(markers);
        }

        /**
         * Removes the marker from the map only; a registry entry for it stays.
         */
        private void removeMarker(Marker marker) {
            marker.remove();
        }

        public void removeMarker(double latitude, double longitude) {
            removeMarker(new LatLng(latitude, longitude));
        }

        /**
         * Removes each tracked marker stored at exactly this position from the map and the
         * registry; walking backwards keeps the indices still to visit valid after each removal.
         * Returns the match nearest the start of the list, or null when none matched.
         */
        private Marker removeMarker(LatLng latLng) {
            Marker oldMarker = null;

            for (int i = listAddMarker.size() - 1; i >= 0; i--) {
                AddMarkerModel model = listAddMarker.get(i);
                if (model.latLng.equals(latLng)) {
                    oldMarker = model.marker;
                    model.marker.remove();
                    listAddMarker.remove(model);
                }
            }

            return oldMarker;
        }

        /**
         * First location: own marker, route request and a camera move to zoom 15.
         */
        public void loadMyLocation(double latitude, double longitude) {
            loadMyLocationLogic(latitude, longitude);
        }

        /**
         * Later locations refresh only the route; the own marker and the camera stay where they
         * are.
         */
        public void updateMyLocation(double latitude, double longitude) {
            drawDirectionLogic(latitude, longitude);
        }

        /**
         * Replaces the single current line, a drawn route included, with a 5 px blue geodesic
         * line.
         */
        public void drawLine(List<LatLng> polylineArrayList) {
            addLines(polylineArrayList);
        }

        /**
         * The new line stays beside earlier ones until clear().
         */
        public void addDrawLine(int lineColor, List<LatLng> polylineArrayList) {
            addNewDrawLine(lineColor, polylineArrayList);
        }

        /**
         * Removes the markers in the host's key-3 list from the end, empties that list and the
         * registry, then clears the whole map, which also takes the own marker, destination pin
         * and circle. Lines are removed one by one as well.
         */
        public void clear() {
            for (int i = googleMarkers().size() - 1; i >= 0; i--) {
                Marker marker = googleMarkers().get(i);
                marker.remove();
            }

            googleMarkers().clear();
            listAddMarker.clear();
            googleMap.clear();

            if (currentLine != null) {
                currentLine.remove();
            }
            if (currentLines != null) {
                for (int i = 0; i < currentLines.size(); i++) {
                    currentLines.get(i).remove();
                }

                currentLines.clear();
            }
        }

        public IAnimateCamera animateCamera(LatLng location) {
            return animateCamera(location.latitude, location.longitude);
        }

        /**
         * Only stores the target in the shared IAnimateCamera; the camera moves when zoom,
         * fullRadius or distanceLatLng is called on the returned object.
         */
        public IAnimateCamera animateCamera(double latitude, double longitude) {
            animateCameraInterface._lat = latitude;
            animateCameraInterface._lng = longitude;

            return animateCameraInterface;
        }

        public synchronized Circle addCircle(CircleOptions circleOptions) {
            return googleMap.addCircle(circleOptions);
        }

        private Set<Target> protectedFromGarbageCollectorTargets = new HashSet<>();

        /**
         * Sets listener as the map's loaded callback, replacing any earlier one; googleMap must
         * already be set.
         */
        public void setOnMapReady(Interfaces.iRun0 listener) {
            googleMap.setOnMapLoadedCallback(()->listener.run());
        }

        /**
         * Posts listener on the main looper after play_time milliseconds, so image retries and
         * their marker changes run on the UI thread.
         */
        void delay(Interfaces.iRun0 listener, int play_time) {
            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(() -> listener.run(), play_time);
        }

        /**
         * Registers marker with its current position and the pending tempMarkerId, then clears
         * that id; a marker already listed is not added again and leaves tempMarkerId set.
         */
        private void addMarkerToHashMap(Marker marker) {
            int listAddMarkerSize = listAddMarker.size();
            boolean isExist = false;

            for (int i = 0; i < listAddMarkerSize; i++) {
                AddMarkerModel model = listAddMarker.get(i);

                if (model.marker.equals(marker)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                listAddMarker.add(new AddMarkerModel(marker, marker.getPosition(), tempMarkerId));
                tempMarkerId = null;
            }
        }

        /**
         * Converts the dp setting from XConfig to whole pixels once; a result of 0 is recomputed
         * on every call.
         */
        private int getFrameMarkerWidth() {
            if (frameMarkerWidth == 0) {
                frameMarkerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, XConfig.XCustomMarkerV1IconFrameWidth, res().getDisplayMetrics());
            }

            return frameMarkerWidth;
        }

        /**
         * Same caching; this size is the resize for Picasso loads and the target size for Glide
         * loads.
         */
        private int getProfileMarkerIconSize() {
            if (profileMarkerIconSize == 0) {
                profileMarkerIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, XConfig.XCustomMarkerV1IconSize, res().getDisplayMetrics());
            }

            return profileMarkerIconSize;
        }

        private int getProfileMarkerIconStarSize() {
            if (profileMarkerIconStarSize == 0) {
                profileMarkerIconStarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, XConfig.XCustomMarkerV1IconStarSize, res().getDisplayMetrics());
            }

            return profileMarkerIconStarSize;
        }

        /**
         * Converts dp to pixels with the screen density, truncating; e.g. 7 dp at density 1.5
         * gives 10 px.
         */
        private int getDP(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res().getDisplayMetrics());
        }

        private Bitmap getMarkerBitmapFromView(XTypes.XMarkerType markerType, Bitmap bitmap) {
            return getMarkerBitmapFromView(markerType, bitmap, false);
        }

        /**
         * Builds the marker image by inflating a layout off-screen, sizing its views, measuring
         * and laying it out at its natural size and drawing it into an ARGB_8888 bitmap; returns
         * null without a context. Only the V1 type inflates a layout.
         */
        private Bitmap getMarkerBitmapFromView(XTypes.XMarkerType markerType, Bitmap bitmap, boolean isMarkerTarget) {
            View customMarkerView = null;
            if (context() == null) return null;

            switch (markerType) {
                case V1:
                    LayoutInflater li = (LayoutInflater) get1Listener.run(10);
                    customMarkerView = li.inflate(R.layout.xoom_custom_marker_v1, null);

                    // Defaults while attrModel is null: a 20 dp round image, 2 dp of extra frame
                    // width and a 7 dp target badge.
                    int width = getDP(20);
                    int height = getDP(20);
                    int frameMarker=getDP(2);
                    int starIconMarker=getDP(7);

                    // Attribute values are used as given, without dp conversion, and a negative
                    // value keeps the default. Example: diameter 60, no frame-width attribute and
                    // a target marker give a 60 px image, 6 px extra frame width (10% rounded) and
                    // a 66 px wide frame.
                    if (attrModel != null) {
                        if (attrModel.marker_v1_icon_diameter >= 0) {
                            height = attrModel.marker_v1_icon_diameter;
                        }

                        width = height;

                        if (attrModel.marker_v1_icon_target_diameter >= 0) {
                            starIconMarker = attrModel.marker_v1_icon_target_diameter;
                        }

                        if (attrModel.marker_v1_frame_width >= 0) {
                            width = attrModel.marker_v1_frame_width;
                        }
                        else{
                            if (isMarkerTarget) {
                                frameMarker = (int) Math.round(width * 0.1);
                            }
                        }
                    }

                    RelativeLayout frameView = customMarkerView.findViewById(R.id.rlMarker);
                    frameView.getLayoutParams().height = height;
                    frameView.getLayoutParams().width = width + frameMarker;

                    CircleImageView markerImageView = customMarkerView.findViewById(R.id.profileImage);
                    markerImageView.getLayoutParams().width = height;
                    markerImageView.getLayoutParams().height = height;
                    markerImageView.requestLayout();

                    if (attrModel != null) {
                        markerImageView.setBorderWidth(attrModel.marker_v1_icon_border_width);
                        markerImageView.setBorderColor(attrModel.marker_v1_icon_border_color);
                    }

                    CircleImageView iconStarMarkerView = customMarkerView.findViewById(R.id.starIcon);

                    // The badge is shown and sized only for target markers; otherwise it takes no
                    // space in the layout.
                    if (!isMarkerTarget) {
                        iconStarMarkerView.setVisibility(View.GONE);
                    }
                    else {
                        iconStarMarkerView.setVisibility(View.VISIBLE);
                        iconStarMarkerView.getLayoutParams().height = starIconMarker;
                        iconStarMarkerView.getLayoutParams().width = starIconMarker;
                        iconStarMarkerView.requestLayout();
                    }

                    if (bitmap != null) {
                        markerImageView.setImageBitmap(bitmap);
                    }

                    break;
                default:
                    break;
            }

            // UNSPECIFIED lets the view take its content size, and laying it out at that size is
            // needed before draw paints anything.
            customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
            customMarkerView.buildDrawingCache();
            Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(returnedBitmap);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);

            Drawable drawable = customMarkerView.getBackground();
            if (drawable != null) {
                drawable.draw(canvas);
            }

            customMarkerView.draw(canvas);
            return returnedBitmap;
        }
    }

    /**
     * Host-owned marker list behind get1Listener key 3; clear() empties it.
     */
    private List<Marker> googleMarkers(){
        return (List<Marker>) get1Listener.run(3);
    }

    /**
     * Host-owned details map behind key 4, keyed by place location and filled by LoadPlaceDetail.
     */
    private HashMap<LatLng, PlaceDetails> placeDetails(){
        return (HashMap<LatLng, PlaceDetails>) get1Listener.run(4);
    }

    /**
     * Typed accessors over get1Listener keys; each call asks the host again instead of caching the
     * result.
     */
    private Context context() { return  (Context)get1Listener.run(12); }
    private FragmentManager fragmentManager() { return  (FragmentManager)get1Listener.run(13); }
    private FragmentManager getChildFragmentManager() { return  (FragmentManager)get1Listener.run(16); }
    private Resources res(){
        return (Resources)get1Listener.run(15);
    }
    private UtilityInterface.UserInterface util() { return (UtilityInterface.UserInterface)get1Listener.run(11);}
    private GoogleInterface.UserInterface google() { return (GoogleInterface.UserInterface)get1Listener.run(14);}
    private MAP map() {return (MAP)get1Listener.run(1);}
    private MAPBuild mapBuild() {return (MAPBuild)get1Listener.run(2);}

    /**
     * Hands thread to the host through set1Listener key 12; used for map work that starts in
     * network callbacks.
     */
    private void OnUI(Interfaces.iThread thread){
        set1Listener.run(12,thread);
    }
    private void LOG(Exception ex) { set1Listener.run(11,ex); }

    /**
     * Returns null instead of throwing when googleMap.addMarker fails, including while googleMap
     * is still null.
     */
    private Marker googleMapLoadMarker(MarkerOptions marker) {
        try{
            return googleMap.addMarker(marker);
        }
        catch (Exception ig) {}

        return null;
    }

    private List<Marker> loadMarkers(List<MarkerOptions> markers) {
        List<Marker> gMarkers = new ArrayList<>();
        int markersSize = markers.size();

        for (int i = 0; i < markersSize; i++) {
            MarkerOptions marker = markers.get(i);
            gMarkers.add(googleMap.addMarker(marker));
        }

        return gMarkers;
    }

    /**
     * myLocation is set before buildMyMarker reads it; the route request and camera move then use
     * the same point.
     */
    private void loadMyLocationLogic(double myLatitude, double myLongitude) {
        myLocation = new LatLng(myLatitude, myLongitude);
        buildMyMarker();
        drawDirectionLogic(myLatitude, myLongitude);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(myLocation) // Sets the center of the map to location user
                .zoom(15)          // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Replaces the own-location marker; with an empty title the old one is removed and none is
     * added.
     */
    private void buildMyMarker() {
        if (myMarker != null) {
            myMarker.remove();
        }
        if (myLocation != null && !myLocationTitle.equals("")) {
            MarkerOptions currentLoc = new MarkerOptions()
                    .position(myLocation)
                    .title(myLocationTitle)
                    .icon(myLocationIcon);

            if (myLocationSnippet != null) {
                currentLoc.snippet(myLocationSnippet);
            }

            myMarker = googleMap.addMarker(currentLoc);
        }
    }

    public void drawDirectionLogic(double myLatitude, double myLongitude) {
        drawDirectionLogic(myLatitude, myLongitude, "#0000FF");
    }

    public void drawDirectionLogic(double myLatitude, double myLongitude, String color) {
        drawDirectionLogic(myLatitude, myLongitude, color, 10);
    }

    /**
     * Stores the position even when no destination is set, then asks for a route from it to
     * destinationLocation in the given color and width. The route is applied through OnUI,
     * replacing currentLine. An invalid color string makes Color.parseColor throw.
     */
    public void drawDirectionLogic(double myLatitude, double myLongitude, String color, int allWidth) {
        myLocation = new LatLng(myLatitude, myLongitude);

        if (destinationLocation == null) return;

        google().direction()
                .setDirection(myLocation, destinationLocation)
                .setColor(Color.parseColor(color))
                .setWidth(allWidth)
                .setListener(polylineOptions -> {
                    OnUI(() -> updateLine(polylineOptions));
                })
                .execute();
    }

    /**
     * A null reply keeps the previous line.
     */
    private synchronized void updateLine(PolylineOptions polylineOptions) {
        if (polylineOptions == null) return;

        if (currentLine != null) {
            currentLine.remove();
        }

        currentLine = googleMap.addPolyline(polylineOptions);
    }

    /**
     * Removes the line drawn by updateLine or an earlier call, then adds the given points in
     * order.
     */
    public synchronized void addLines(List<LatLng> polylineArrayList) {
        if (currentLine != null) {
            currentLine.remove();
        }

        PolylineOptions options = new PolylineOptions()
                .width(5).color(Color.BLUE)
                .geodesic(true);

        for (LatLng point : polylineArrayList) {
            options.add(point);
        }

        currentLine = googleMap.addPolyline(options);
    }

    /**
     * The list of lines is created on first use; an empty point list adds nothing.
     */
    public synchronized void addNewDrawLine(int lineColor, List<LatLng> polylineArrayList) {
        if (currentLines == null) {
            currentLines = new ArrayList<>();
        }

        if (polylineArrayList.size() > 0) {
            PolylineOptions options = new PolylineOptions()
                    .width(5).color(lineColor)
                    .geodesic(true);

            for (int i = 0; i < polylineArrayList.size(); i++) {
                LatLng point = polylineArrayList.get(i);
                options.add(point);
            }

            currentLines.add(googleMap.addPolyline(options));
        }
    }

    /**
     * Removes each marker from the map, then empties the caller's list; registry entries are not
     * touched.
     */
    private void removeMarkerLogic(List<Marker> markers) {
        int markersSize = markers.size();
        for (int i = 0; i < markersSize; i++) {
            Marker baseMarker = markers.get(i);
            baseMarker.remove();
        }

        markers.clear();
    }

    /**
     * Uses the configured default radius and the default red icon.
     */
    public void updateFromGoogle(double latitude, double longitude, String type) {
        updateFromGoogle(latitude, longitude, type, XConfig.GoogleMapRadius, iconHue);
    }

    public void updateFromGoogle(double latitude, double longitude, String type, BitmapDescriptor icon) {
        updateFromGoogle(latitude, longitude, type, XConfig.GoogleMapRadius, icon);
    }

    /**
     * Nearby search for type with XConfig's key. Each place gets a marker with its name and
     * address, and its place id is queued for details; the detail chain starts and the markers are
     * added through OnUI, their list going to the host under set1Listener key 3. A null result
     * changes nothing; an empty one empties the queue and passes back an empty list.
     */
    public void updateFromGoogle(double latitude, double longitude, String type, int radius, BitmapDescriptor icon) {
        google().place()
                .setLocation(latitude, longitude)
                .setRadius(radius)
                .setType(type)
                .setKey(XConfig.GoogleMapKEY)
                .setListener(places -> {
                    if (places == null) return;

                    int placesSize = places.size();
                    List<MarkerOptions> markers = new ArrayList<>();
                    // Starts a new detail queue. A chain still running from an earlier search
                    // stops once its in-flight request returns.
                    placeDetailses = new ArrayList<>();

                    for (int i = 0; i < placesSize; i++) {
                        Places place = places.get(i);
                        markers.add(new MarkerOptions()
                                .position(place.location)
                                .title(place.name)
                                .snippet(place.address)
                                .icon(icon));

                        PlaceDetails details = new PlaceDetails();
                        details.location = place.location;
                        details.placeId = place.placeId;
                        placeDetailses.add(details);
                    }

                    LoadPlaceDetail();
                    OnUI(() -> set1Listener.run(3, map().addMarkers(markers)));
                })
                .execute();
    }

    public void setCircle(double latitude, double longitude, int strokeColor, int fillColor) {
        setCircle(latitude, longitude, strokeColor, fillColor, XConfig.GoogleMapCircleRadius);
    }

    /**
     * Only one circle is kept: the previous one is removed first. The radius is in meters, as
     * CircleOptions takes it.
     */
    public void setCircle(double latitude, double longitude, int strokeColor, int fillColor, int radius) {
        if (circle != null) {
            circle.remove();
        }

        circle = map().addCircle(new CircleOptions()
                .center(new LatLng(latitude, longitude))
                .radius(radius)
                .strokeColor(strokeColor)
                .fillColor(fillColor));
    }

    // Loads the details of the queued places one after another
    private void LoadPlaceDetail() {
        // The list is captured so each reply can tell whether a newer search has replaced
        // placeDetailses. Example: three places give three requests in turn, and a null reply
        // still moves on to the next.
        List<PlaceDetails> queue = placeDetailses;
        if (queue.size() > 0) {
            google().placeDetail()
                    .setPlaceId(queue.get(0).placeId)
                    .setKey(XConfig.GoogleMapKEY)
                    .setListener(details -> {
                        if (details != null) {
                            placeDetails().put(details.location, details);
                        }

                        if (queue != placeDetailses) return;
                        queue.remove(0);
                        LoadPlaceDetail();
                    })
                    .execute();
        }
    }

    private BroadcastReceiver _receiver = null;
    /**
     * Created once and reused, so registration and unregistration always pass the same instance.
     */
    private BroadcastReceiver receiver() {
        if (_receiver == null) {
            _receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intentService) {
                    try {
                        Bundle extra = intentService.getExtras();

                        if (extra != null) {
                            int type = extra.getInt("type", 0);
                            if (!isLoadMyLocation) {
                                isLoadMyLocation = true;
                                type = 0;
                            }

                            // Bundle.getDouble gives 0.0 for a missing key.
                            double myLatitude = extra.getDouble("myLatitude");
                            double myLongitude = extra.getDouble("myLongitude");

                            // 0 runs the full load and the my-location listener, 1 refreshes the
                            // route and calls the update listener, 2 refreshes it and calls the
                            // arrival listener; other types are ignored.
                            switch (type) {
                                case 0:
                                    map().loadMyLocation(myLatitude, myLongitude);
                                    if (myLocationListener != null) {
                                        myLocationListener.run(myLatitude, myLongitude);
                                    }
                                    break;
                                case 1:
                                    map().updateMyLocation(myLatitude, myLongitude);
                                    if (updateLocationListener != null) {
                                        updateLocationListener.run(myLatitude, myLongitude);
                                    }
                                    break;
                                case 2:
                                    map().updateMyLocation(myLatitude, myLongitude);
                                    if (arriveAtDestinationListener != null) {
                                        arriveAtDestinationListener.run(myLatitude, myLongitude);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        LOG(ex);
                    }
                }
            };
        }

        return _receiver;
    }

    /**
     * Registers for broadcasts whose action is ServiceLocation.packageName through set2Listener
     * key 1.
     */
    private void registerReceiver() {
        if (receiverStatus != 1) {
            set2Listener.run(1, receiver(), new IntentFilter(ServiceLocation.packageName));

            receiverStatus = 1;
        }
    }

    /**
     * From the initial -1, as with an onPause before any onResume, it still asks the host to
     * unregister; the status is set to 0 before that call.
     */
    private void unregisterReceiver() {
        if (receiverStatus != 0) {
            receiverStatus = 0;
            set2Listener.run(2, receiver(),null);
        }
    }

    /**
     * Grants at once below Android M or when RP7 is already in XDexter's allowed set; otherwise
     * XDexter asks for permission under requestInit and reports through callBack.
     */
    private void checkPermission(ActivitySupport activity, XPTypes.Permission permission, XPTypes.RequestPermission requestInit, Interfaces.iRun3 callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callBack.run(true);
        }
        else {
            if (XDexter.RequestPermission.rpAllowed.contains(XPTypes.RequestPermission.RP7)) {
                callBack.run(true);
            }
            else {
                XDexter.RequestPermission.run(activity, permission, requestInit, callBack);
            }
        }
    }

    /**
     * Builds bounds around center spanning the given full distances in meters. Each half-distance
     * is matched by searching for a degree offset whose Location.distanceBetween result lies
     * within ACCURACY of it: the offset doubles while short, and after the first overshoot it
     * moves halfway between the last short value and itself. Example for a 1000 km half-span east
     * at the equator: 1, 2, 4, 8 and 16 degrees by doubling, then narrowing between 8 and 16.
     */
    private static LatLngBounds boundsWithCenterAndLatLngDistance(LatLng center,
                                                                  double latDistanceInMeters,
                                                                  double lngDistanceInMeters) {
        latDistanceInMeters /= 2;
        lngDistanceInMeters /= 2;

        LatLngBounds.Builder builder = LatLngBounds.builder();
        float[] distance = new float[1];

        boolean foundMax = false;
        double foundMinLngDiff = 0;
        double assumedLngDiff = ASSUMED_INIT_LATLNG_DIFF;

        // Longitude is solved once and mirrored east and west, since distance along a parallel is
        // the same either way.
        do {
            Location.distanceBetween(center.latitude, center.longitude,
                    center.latitude, center.longitude + assumedLngDiff, distance);

            double distanceDiff = distance[0] - lngDistanceInMeters;

            if (distanceDiff < 0) {
                double nextLngDiff = !foundMax
                        ? assumedLngDiff * 2
                        : assumedLngDiff + (assumedLngDiff - foundMinLngDiff) / 2;
                foundMinLngDiff = assumedLngDiff;
                assumedLngDiff = nextLngDiff;
            } else {
                assumedLngDiff = assumedLngDiff - (assumedLngDiff - foundMinLngDiff) / 2;
                foundMax = true;
            }
        } while (Math.abs(distance[0] - lngDistanceInMeters) > lngDistanceInMeters * ACCURACY);

        builder.include(new LatLng(center.latitude, center.longitude + assumedLngDiff));
        builder.include(new LatLng(center.latitude, center.longitude - assumedLngDiff));

        // North is searched with fresh state; south follows the same way below.
        double assumedLatDiff = ASSUMED_INIT_LATLNG_DIFF;
        double foundMinLatDiff = 0;
        foundMax = false;

        do {
            Location.distanceBetween(center.latitude, center.longitude,
                    center.latitude + assumedLatDiff, center.longitude, distance);

            double distanceDiff = distance[0] - latDistanceInMeters;
            if (distanceDiff < 0) {
                double nextLatDiff = !foundMax
                        ? assumedLatDiff * 2
                        : assumedLatDiff + (assumedLatDiff - foundMinLatDiff) / 2;
                foundMinLatDiff = assumedLatDiff;
                assumedLatDiff = nextLatDiff;
            } else {
                assumedLatDiff = assumedLatDiff - (assumedLatDiff - foundMinLatDiff) / 2;
                foundMax = true;
            }
        } while (Math.abs(distance[0] - latDistanceInMeters) > latDistanceInMeters * ACCURACY);
        builder.include(new LatLng(center.latitude + assumedLatDiff, center.longitude));

        assumedLatDiff = ASSUMED_INIT_LATLNG_DIFF;
        foundMinLatDiff = 0;
        foundMax = false;

        do {
            Location.distanceBetween(center.latitude, center.longitude,
                    center.latitude - assumedLatDiff, center.longitude, distance);
            double distanceDiff = distance[0] - latDistanceInMeters;
            if (distanceDiff < 0) {
                double nextLatDiff = !foundMax
                        ? assumedLatDiff * 2
                        : assumedLatDiff + (assumedLatDiff - foundMinLatDiff) / 2;
                foundMinLatDiff = assumedLatDiff;
                assumedLatDiff = nextLatDiff;
            } else {
                assumedLatDiff = assumedLatDiff - (assumedLatDiff - foundMinLatDiff) / 2;
                foundMax = true;
            }
        } while (Math.abs(distance[0] - latDistanceInMeters) > latDistanceInMeters * ACCURACY);
        builder.include(new LatLng(center.latitude - assumedLatDiff, center.longitude));

        return builder.build();
    }
}
