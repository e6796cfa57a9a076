/*
 * Shows the user and one friend as two markers on a map and frames the camera around both. MAIN
 * reads the friend's name, both coordinate pairs and the friend image URL from intent extras,
 * turns off the map's own location features, and builds the map with loadMap as the callback.
 * loadMap adds both markers, wires the two buttons to jump to each point, and fits the view once
 * the map is ready. While the screen is resumed, a local broadcast receiver stores any
 * "lastActiveMine" value it receives.
 */
package com.belvara.otocare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YMapActivity;
import com.belvara.xoom.controls.iImageView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * Activity untuk menampilkan posisi antara lokasi user dan teman
 */
public class DetailFriendLocationActivity extends YMapActivity {

    @UI iImageView ibMyLocation, ibFriendLocation;
    private CustomerProfile myProfile;
    String friendImageURL;
    private String name = "";
    double friendLat, friendLong, myLat, myLong;
    private ArrayList<Marker> listmarker;

    private String myName = "";

    /**
     * Registering here and unregistering in onPause keeps the receiver active only while the
     * screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RefreshList");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onPause();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without this extra are ignored. Otherwise the value is written as the
            // LastActiveMine Parameter row through an insert-or-replace query; a database error is
            // only printed, and the value is still logged.
            if (intent.getStringExtra("lastActiveMine") != null) {
                Parameter parameter = new Parameter();
                parameter.ParameterType = "LastActiveMine";
                parameter.Value = intent.getStringExtra("lastActiveMine");
                try {
                    db().execute(Util.generateInsertOrReplaceQuery(parameter));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Log.e("lastActive",intent.getStringExtra("lastActiveMine"));
            }
        }
    };

    @Override
    protected void MAIN(boolean isRestartState, int layoutResID) {
        super.MAIN(false, R.layout.activity_detail_friend_location);
        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        name = getIntent().getStringExtra("Name");
        // All four coordinate extras must be present numeric strings, since Double.parseDouble
        // throws on null or malformed text.
        myLat = Double.parseDouble(getIntent().getStringExtra("MyLat"));
        myLong = Double.parseDouble(getIntent().getStringExtra("MyLong"));
        friendLat = Double.parseDouble(getIntent().getStringExtra("FriendLat"));
        friendLong = Double.parseDouble(getIntent().getStringExtra("FriendLong"));
        friendImageURL = getIntent().getStringExtra("FriendImageURL");

        // A missing or empty name gives an empty title.
        if (!util().isNullOrEmpty(name)) {
            actionBar().setTitle(name, "VAGRoundedStd-Bold.ttf");
        } else {
            actionBar().setTitle("", "VAGRoundedStd-Bold.ttf");
        }

        mapBuild.setMyLocationEnabled(false)
                .setLocationServiceEnabled(false)
                .execute(this::loadMap);
    }

    private void loadMap() {

        myName = "";
        try {
            // Profile lookup errors are only printed; myName then stays empty, and the user's
            // marker gets no image when no profile row was read.
            myProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
            if (myProfile != null && !util().isNullOrEmpty(myProfile.Name)) {
                myName = myProfile.Name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        listmarker = new ArrayList<>();

        map.addMarker((argGMapMarkerModel) -> {
            argGMapMarkerModel.markerId = "markerMyLocation";
            argGMapMarkerModel.markerType = XTypes.XMarkerType.V1;
            argGMapMarkerModel.latitude = myLat;
            argGMapMarkerModel.longitude = myLong;
            argGMapMarkerModel.imageUrl = myProfile != null
                    ? "https://cms.example/profile/" + myProfile.ProfileImageFile : null;
            argGMapMarkerModel.markerTitle = myName;
            argGMapMarkerModel.isMarkerTarget = false;
        });

        map.addMarker((argGMapMarkerModel) -> {
            argGMapMarkerModel.markerId = "markerFriendLocation";
            argGMapMarkerModel.markerType = XTypes.XMarkerType.V1;
            argGMapMarkerModel.latitude = friendLat;
            argGMapMarkerModel.longitude = friendLong;
            argGMapMarkerModel.imageUrl = friendImageURL;
            argGMapMarkerModel.markerTitle = name + "";
            argGMapMarkerModel.isMarkerTarget = false;
        });



        // Each button recentres the camera on one marker, using the configured circle radius for
        // the zoom.
        ibMyLocation.setOnClickListener(() -> map.animateCamera(myLat, myLong)
                .fullRadius(XConfig.GoogleMapCircleRadius));

        ibFriendLocation.setOnClickListener(() -> map.animateCamera(friendLat, friendLong)
                .fullRadius(XConfig.GoogleMapCircleRadius));

        // The camera span scales with the distance between the two points around their midpoint.
        // For example, a distance of 2000 gives spans of 1500 and 3000 in the same unit, so both
        // markers fit on screen.
        map.setOnMapReady(() -> {
            //create LatLng bound for both My Location and Friend Location
            LatLng centerLatLng = util().getCenterLatLngs()
                    .addLatLng(myLat, myLong)
                    .addLatLng(friendLat, friendLong)
                    .getCenter();

            //count the distance between me and my friend
            double distance = util().getDistance(myLat, myLong, friendLat, friendLong);

            //use the distance to set the map size
            map.animateCamera(centerLatLng.latitude, centerLatLng.longitude)
                    .distanceLatLng(0.75 * distance, 1.5 * distance);

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, and the item is still passed on to the base handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back only finishes the activity and does not call the base handler.
        finish();
    }
}
